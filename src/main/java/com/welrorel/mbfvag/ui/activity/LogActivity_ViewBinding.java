package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

/**
 * Binds the log list screen's views into LogActivity and routes the select, delete and send
 * buttons to onViewClicked(View).
 */
public class LogActivity_ViewBinding implements Unbinder {
    private LogActivity target;

    private View layoutSettingBtSelectView;
    private View layoutSettingBtDelView;
    private View layoutSettingBtSendView;

    @UiThread
    public LogActivity_ViewBinding(LogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogActivity_ViewBinding(final LogActivity target, View source) {
        this.target = target;

        View view;
        target.layoutRecyclerView = Utils.findRequiredViewAsType(source, R.id.layoutRecyclerView, "field 'layoutRecyclerView'", RecyclerView.class);
        target.layout_setting_layout_control = Utils.findRequiredView(source, R.id.layout_setting_layout_control, "field 'layout_setting_layout_control'");
        view = Utils.findRequiredView(source, R.id.layout_setting_btSelect, "field 'layout_setting_btSelect' and method 'onViewClicked'");
        target.layout_setting_btSelect = Utils.castView(view, R.id.layout_setting_btSelect, "field 'layout_setting_btSelect'", Button.class);
        layoutSettingBtSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_btDel, "field 'layout_setting_btDel' and method 'onViewClicked'");
        target.layout_setting_btDel = Utils.castView(view, R.id.layout_setting_btDel, "field 'layout_setting_btDel'", Button.class);
        layoutSettingBtDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_setting_btSend, "field 'layout_setting_btSend' and method 'onViewClicked'");
        target.layout_setting_btSend = Utils.castView(view, R.id.layout_setting_btSend, "field 'layout_setting_btSend'", Button.class);
        layoutSettingBtSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutRecyclerView = null;
        target.layout_setting_layout_control = null;
        target.layout_setting_btSelect = null;
        target.layout_setting_btDel = null;
        target.layout_setting_btSend = null;

        layoutSettingBtSelectView.setOnClickListener(null);
        layoutSettingBtSelectView = null;
        layoutSettingBtDelView.setOnClickListener(null);
        layoutSettingBtDelView = null;
        layoutSettingBtSendView.setOnClickListener(null);
        layoutSettingBtSendView = null;
    }
}
