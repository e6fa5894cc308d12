/*
 * Hosts MotorcycleDiagFragment, created from the "version" string extra that MainActivity builds,
 * and lets the fragment handle back presses first.
 */
package com.welrorel.mbfvag.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.fragment.MotorcycleDiagFragment;

public class MotorcycleDiagActivity extends BaseActivity {

    private MotorcycleDiagFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag);
        // After recreation the existing fragment is taken back from the manager, so no second copy
        // gets added.
        if (savedInstanceState != null) {
            fragment = (MotorcycleDiagFragment) getSupportFragmentManager().findFragmentById(R.id.diagFragment);
        }
        if (fragment == null) {
            fragment = MotorcycleDiagFragment.newInstance(getIntent().getStringExtra("version"));
            showFragment(fragment);
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.diagFragment, fragment); // 参数1是容器视图id，参数2是Fragment实例
        ft.commit(); //PS:需要注意，事务需要最后才能commit，否则不能执行事务了
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the fragment reports it did not
        // handle the press.
        if (!fragment.onBackPressed()) super.onBackPressed();
    }
}
