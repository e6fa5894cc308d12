package com.welrorel.mbfvag.ui.activity;

import android.view.View;

/**
 * Base of the screens whose title bar has a back icon.
 */
public abstract class BackBaseActivity extends BaseActivity {

    /**
     * Makes the given title icon close this screen.
     */
    protected void setBackImg(View backView) {
        if (backView == null)
            return;
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
