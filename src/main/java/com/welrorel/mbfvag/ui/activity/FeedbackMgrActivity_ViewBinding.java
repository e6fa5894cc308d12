package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

/**
 * Binds the feedback list screen's views into FeedbackMgrActivity and routes the back icon and
 * the edit and send buttons to onClick(View).
 */
public class FeedbackMgrActivity_ViewBinding implements Unbinder {
    private FeedbackMgrActivity target;

    private View feedbackEditView;
    private View feedbackSendView;
    private View titleIconView;

    @UiThread
    public FeedbackMgrActivity_ViewBinding(FeedbackMgrActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackMgrActivity_ViewBinding(final FeedbackMgrActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.feedbackList = Utils.findRequiredViewAsType(source, R.id.feedback_list, "field 'feedbackList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.feedback_edit, "field 'feedbackEdit' and method 'onClick'");
        target.feedbackEdit = Utils.castView(view, R.id.feedback_edit, "field 'feedbackEdit'", Button.class);
        feedbackEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_send, "field 'feedbackSend' and method 'onClick'");
        target.feedbackSend = Utils.castView(view, R.id.feedback_send, "field 'feedbackSend'", Button.class);
        feedbackSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.titleIcon, "method 'onClick'");
        titleIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackMgrActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.feedbackList = null;
        target.feedbackEdit = null;
        target.feedbackSend = null;

        feedbackEditView.setOnClickListener(null);
        feedbackEditView = null;
        feedbackSendView.setOnClickListener(null);
        feedbackSendView = null;
        titleIconView.setOnClickListener(null);
        titleIconView = null;
    }
}
