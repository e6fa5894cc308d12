/*
 * Activity base for a single swapped fragment: subclasses must name a container, and
 * changeChildFragment replaces its contents and commits at once.
 */
package com.welrorel.baseui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 只替换一个Fragment的窗口基类
 */
public abstract class FragmentReplaceActivity extends BaseActivity{
    @Override
    protected abstract int getFragmentContainerId();

    @Override
    protected void changeChildFragment(Fragment fragment) {
        // A non-positive container id or a null fragment leaves the container unchanged.
        int containerId = getFragmentContainerId();
        if (containerId <= 0){
            return;
        }
        if (fragment == null){
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId,fragment);
        transaction.commitNowAllowingStateLoss();
    }
}
