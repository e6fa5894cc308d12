/*
 * Shows feedback records as rows with a name, a formatted time and a sent indicator. Each row's
 * click target carries the selection indicator as its tag, and the indicator carries the row's
 * FeedbackBean. A click handler can follow these two tags from the clicked view to the record.
 * Payload updates refresh only the sent indicator.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jaltanex.aframework.vcimanage.SLog;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;

public class FeedbackListAdapter extends ExpoRecyclerAdapter<FeedbackListAdapter.ViewHolder> {

    @Override
    protected ViewHolder createHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.feedback_item;
    }

    public class ViewHolder extends ExpoRecyclerAdapter.ViewHolder {

        @BindView(R.id.selection_ind)
        ImageView selectionInd;
        @BindView(R.id.feedback_ind)
        ImageView feedbackInd;
        @BindView(R.id.feedback_name_text)
        TextView feedbackNameText;
        @BindView(R.id.feedback_time_text)
        TextView feedbackTimeText;
        @BindView(R.id.feedback_item)
        View feedbackItemView;

        public ViewHolder(View view) {
            super(view);
            // The listener is read when the holder is created, so initOnClickListener must run
            // before rows are created.
            feedbackItemView.setOnClickListener(onClickListener);
            feedbackItemView.setTag(selectionInd);
        }

        @Override
        public void onBind(int pos) {
            // itemList must hold FeedbackBean objects, or this cast throws.
            FeedbackBean feedbackBean = (FeedbackBean) itemList.get(pos);
            selectionInd.setTag(feedbackBean);
            // The selected state mirrors whether the record was sent.
            feedbackInd.setSelected(feedbackBean.getSent());
            feedbackNameText.setText(feedbackBean.getName());
            feedbackTimeText.setText(millis2CsTime(feedbackBean.getTime()));
        }

        @Override
        public void partRefresh(int pos) {
            SLog.d("partRefresh position=" + pos );
            FeedbackBean feedbackBean = (FeedbackBean) itemList.get(pos);
            feedbackInd.setSelected(feedbackBean.getSent());
        }
    }
}
