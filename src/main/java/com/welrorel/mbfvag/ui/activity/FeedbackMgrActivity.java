/*
 * Lists stored feedback entries so the user can select some of them, edit exactly one, or send the
 * selected ones. initData takes the list and registers this screen as a send callback on the
 * shared FeedbackMgr, and fillView hands the list to the adapter. Edit results arrive through
 * onActivityResult and send results through onResult. Both paths end in onSentStatusChanged, which
 * sets the sent flag on the matching beans and redraws that row.
 */
package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.ToastHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.feedback.FeedbackMgr;
import com.welrorel.mbfvag.feedback.SendCallback;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;
import com.welrorel.mbfvag.ui.adapter.FeedbackListAdapter;
import com.welrorel.mbfvag.ui.decoration.RecyclerViewDecoration;
import com.welrorel.mbfvag.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMgrActivity extends UiBaseActivity implements View.OnClickListener, SendCallback {
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.feedback_list)
    RecyclerView feedbackList;
    @BindView(R.id.feedback_edit)
    Button feedbackEdit;
    @BindView(R.id.feedback_send)
    Button feedbackSend;

    private FeedbackMgr feedbackMgr;
    private List<FeedbackBean> feedbackBeanList;
    /**
     * Selected feedback ids, each stored as both key and value; its size decides whether edit
     * (exactly one) and send (one or more) are enabled.
     */
    private SparseIntArray selectedIds;
    private FeedbackListAdapter adapter;

    @Override
    protected void initData() {
        super.initData();

        selectedIds = new SparseIntArray(10);
        feedbackMgr = FeedbackMgr.getInstance();
        feedbackBeanList = feedbackMgr.getFeedbackList();

        // release undoes this registration with removeCallback.
        feedbackMgr.addCallback(this);
    }

    @Override
    protected void initView() {
        super.initView();

        titleText.setText(R.string.feedback);

        // 编辑仅在单选时可用，发送至少需要选中一项
        feedbackEdit.setEnabled(selectedIds.size() == 1);
        // initView reads selectedIds here, so it depends on initData having created it.
        feedbackSend.setEnabled(selectedIds.size() > 0);
        feedbackList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewDecoration decoration = new RecyclerViewDecoration(this, 1,
                DisplayUtil.dip2px(this, 1), getColorEx(R.color.item_space));
        decoration.setMargin(DisplayUtil.dip2px(this, 10), 0, DisplayUtil.dip2px(this, 10), 0);
        feedbackList.addItemDecoration(decoration);
    }

    @Override
    protected void fillView() {
        super.fillView();
        fillFeedbackList();
    }

    private void fillFeedbackList() {
        // The adapter is built once; later fills only push the list again through setContent.
        if (adapter == null) {
            adapter = new FeedbackListAdapter();
            adapter.initContext(this);
            adapter.initItemList(feedbackBeanList);
            // Passing this activity lets the adapter route row clicks to onClick, whose
            // feedback_item case is not in the @OnClick list.
            adapter.initOnClickListener(this);
            feedbackList.setAdapter(adapter);
        } else {
            adapter.setContent(feedbackBeanList);
        }
    }

    @Override
    protected void release() {
        feedbackMgr.removeCallback(this);

        super.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_list;
    }

    @Override
    @OnClick({R.id.titleIcon, R.id.feedback_edit, R.id.feedback_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleIcon:
                finish();
                break;
            case R.id.feedback_item:
                onFeedbackItemClick(view);
                break;
            case R.id.feedback_edit:
                onFeedbackEditClick();
                break;
            case R.id.feedback_send:
                onSendClick();
                break;
            default:break;
        }
    }

    private void onFeedbackItemClick(View view) {
        // The clicked row holds the selection indicator view in its tag, and that indicator holds
        // the FeedbackBean in its own tag.
        View selectedInd = (View) view.getTag();
        FeedbackBean feedbackBean = (FeedbackBean) selectedInd.getTag();
        // SparseIntArray.get returns 0 for an absent key, and the stored value is the id itself.
        // For a positive id, a result above 0 means it is already selected, so this click
        // deselects it: id 5 stored returns 5, and absent returns 0.
        if (selectedIds.get(feedbackBean.getId()) > 0) {
            selectedIds.delete(feedbackBean.getId());
            selectedInd.setSelected(false);
        } else {
            selectedIds.put(feedbackBean.getId(), feedbackBean.getId());
            selectedInd.setSelected(true);
        }

        // Recomputed after every toggle. Selecting ids 3 and 8 gives size 2, so send stays enabled
        // and edit turns off.
        feedbackEdit.setEnabled(selectedIds.size() == 1);
        feedbackSend.setEnabled(selectedIds.size() > 0);
    }

    private void onFeedbackEditClick() {
        Intent intent = new Intent(this, FeedbackEditActivity.class);
        // Edit is enabled only when exactly one id is selected, so index 0 is that entry. Request
        // code 1000 is matched in onActivityResult.
        intent.putExtra("integer_key", selectedIds.valueAt(0));
        startActivityForResult(intent, 1000);
    }

    private void onSendClick() {
        int selected = selectedIds.size();
        if (selected > 0) {
            List<Integer> sendIds = new ArrayList<>(selectedIds.size());
            for (int i = 0; i < selected; i++) {
                sendIds.add(selectedIds.valueAt(i));
            }

            // Without a network nothing is sent and only an error toast is shown.
            if (!FcarCommon.networkStatuIsOK()) {
                ToastHelper.show(getString(R.string.net_error));
            } else {
                feedbackMgr.requestSend(sendIds);
                ToastHelper.show(getString(R.string.feedback_send_notify));
            }
        }
    }

    private void onEditDone(int id) {
        //修改后状态为“未发送”
        onSentStatusChanged(id, false);
    }

    /**
     * Scans the whole list, sets the sent flag on every bean with this id, and keeps the index of
     * the last match. It then redraws that row with a payload, so the adapter can rebind it
     * partially. For example, ids [3, 7, 9] with id 7 give index 1. The index stays -1 when no
     * bean matches.
     */
    private void onSentStatusChanged(int id, boolean success) {
        int index = -1;
        int n = feedbackBeanList.size();
        FeedbackBean bean;
        for (int i = 0; i < n; i++) {
            bean = feedbackBeanList.get(i);
            if (bean.getId() == id) {
                index = i;
                bean.setSent(success);
            }
        }
        adapter.notifyItemChanged(index, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The edit screen returns the edited id under the same integer_key extra, with
                    // -1 as the fallback when the extra is absent. Only RESULT_OK results reach
                    // this point.
                    onEditDone(data.getIntExtra("integer_key", -1));
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int id, boolean success) {
        onSentStatusChanged(id, success);
    }
}
