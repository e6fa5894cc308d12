/*
 * Moves upload results from FeedbackSender's listener onto this handler's thread and forwards them
 * to FeedbackMgr.sendComplete.
 */
package com.welrorel.mbfvag.feedback;

import android.os.Handler;
import android.os.Message;

import com.welrorel.mbfvag.feedback.db.FeedbackBean;

import java.lang.ref.WeakReference;

public class SendHandler extends Handler {
    private static final int MSG_SEND_COMPLETE = 10002;

    /**
     * Weak, so pending messages do not keep the manager alive; once it is collected, results are
     * dropped.
     */
    private WeakReference<FeedbackMgr> feedbackMgrRef;

    public SendHandler(FeedbackMgr mgr) {
        feedbackMgrRef = new WeakReference<>(mgr);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_COMPLETE:
                // arg2 carries success as 1 or 0, packed by sendResult.
                sendComplete(msg.arg1, msg.arg2 > 0, (FeedbackBean) msg.obj);
                break;
        }
    }

    private void sendComplete(int id, boolean result, FeedbackBean feedbackBean) {
        FeedbackMgr mgr = feedbackMgrRef.get();
        if (mgr != null) {
            mgr.sendComplete(id, result, feedbackBean);
        }
    }

    public void sendResult(int id, boolean success, FeedbackBean feedbackBean) {
        // obtainMessage reuses pooled messages; the id goes in arg1 and the bean in obj.
        obtainMessage(MSG_SEND_COMPLETE, id, success ? 1 : 0, feedbackBean).sendToTarget();
    }
}
