/*
 * Connects FeedbackListAdapter.ViewHolder's fields to views found by id in a row, and later
 * disconnects them. Each lookup fails if its id is missing or the view has the wrong type, and the
 * message names the field. unbind nulls all five fields and may run only once.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrorel.mbfvag.R;

public class FeedbackListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedbackListAdapter.ViewHolder target;

  @UiThread
  public FeedbackListAdapter$ViewHolder_ViewBinding(FeedbackListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.feedbackItemView = Utils.findRequiredView(source, R.id.feedback_item, "field 'feedbackItemView'");
    target.selectionInd = Utils.findRequiredViewAsType(source, R.id.selection_ind, "field 'selectionInd'", ImageView.class);
    target.feedbackInd = Utils.findRequiredViewAsType(source, R.id.feedback_ind, "field 'feedbackInd'", ImageView.class);
    target.feedbackNameText = Utils.findRequiredViewAsType(source, R.id.feedback_name_text, "field 'feedbackNameText'", TextView.class);
    target.feedbackTimeText = Utils.findRequiredViewAsType(source, R.id.feedback_time_text, "field 'feedbackTimeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListAdapter.ViewHolder target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackItemView = null;
    target.selectionInd = null;
    target.feedbackInd = null;
    target.feedbackNameText = null;
    target.feedbackTimeText = null;
  }
}
