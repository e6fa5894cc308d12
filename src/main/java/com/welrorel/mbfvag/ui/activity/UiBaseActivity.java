package com.welrorel.mbfvag.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.welrorel.mbfvag.common.AttachBaseContextHelper;

import java.io.File;

/**
 * Base of the app's screens built on the baseui template: the layout of getLayoutId() is set and
 * bound with ButterKnife, then initData, initView and fillView run; release runs on destroy.
 * Permission requests with a listener come from the baseui base. This class adds the app's
 * language context, its FileProvider and taking a picture with the camera.
 */
public abstract class UiBaseActivity extends com.welrorel.baseui.activity.BaseActivity {
    private static final String FILE_PROVIDER = "com.welrorel.mbfvag.fileProvider";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AttachBaseContextHelper.initContext(newBase));
    }

    @Override
    protected String getFileProvider() {
        return FILE_PROVIDER;
    }

    /**
     * Starts the camera app; the picture is written to file and the result comes back to
     * onActivityResult with requestCode.
     */
    public void takePicViaCamera(int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(file));
        startActivityForResult(intent, requestCode);
    }
}
