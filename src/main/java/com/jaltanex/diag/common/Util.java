package com.jaltanex.diag.common;

import android.widget.EditText;

/**
 * Small view helpers shared by the diagnosis screens.
 */
public class Util {

    /**
     * Puts the cursor after the last character, so typing appends to the preset text.
     */
    public static void defaultTextCursorEnd(EditText editText) {
        if (editText == null) return;
        editText.setSelection(editText.getText().length());
    }
}
