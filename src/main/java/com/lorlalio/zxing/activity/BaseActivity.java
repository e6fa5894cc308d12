/*
 * Abstract activity base that sets the subclass's layout and then runs its single setup hook in
 * onCreate. It also offers shortcuts for launching an activity by class and for reading a color
 * resource.
 */
package com.lorlalio.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initAll so that any views the setup looks up already exist.
        setContentView(getLayoutId());
        initAll();
    }

    public abstract int  getLayoutId();

    public abstract void initAll();

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        super.startActivityForResult(intent, requestCode);
    }

    public int getColorEx(int resid) {
        return ContextCompat.getColor(this,resid);
    }

}
