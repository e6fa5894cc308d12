package com.welrorel.mbfvag.utils;

import android.widget.EditText;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Puts the cursor after the last character of the text.
     */
    public static void defaultTextCursorEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
