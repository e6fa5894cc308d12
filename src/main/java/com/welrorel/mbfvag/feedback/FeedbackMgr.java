/*
 * Keeps a bounded history of feedback records and uploads the ones the user picks, one at a time.
 * createNew trims old rows through FeedbackDbMgr and inserts a fresh record. requestSend queues
 * ids, and sendNext starts a FeedbackSender for the first of them. onResult posts the outcome
 * through SendHandler, so sendComplete runs on the handler's thread, updates the sent flag,
 * notifies the SendCallbacks and starts the next id. sendingFeedback is the guard: while it is
 * non-null no new upload begins.
 */
package com.welrorel.mbfvag.feedback;

import android.content.Context;
import android.util.SparseIntArray;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;
import com.welrorel.http.impl.SendResultListener;
import com.welrorel.mbfvag.common.FIDHelper;
import com.welrorel.mbfvag.feedback.db.DbKey;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;
import com.welrorel.mbfvag.feedback.db.FeedbackDbMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackMgr implements SendResultListener {
    /**
     * Upper bound on stored records; also the initial capacity of sendQueue, and doubled for
     * getFeedbackList.
     */
    private static final int MAX_SAVED = 10;
    private static FeedbackMgr instance;
    private Context mContext = FcarApplication.getInstence();
    private FeedbackDbMgr feedbackDbMgr = FeedbackDbMgr.createInstance();
    /**
     * Keyed by record id, so a repeated id is queued once; keys stay sorted, so uploads go in
     * ascending id order.
     */
    private SparseIntArray sendQueue = new SparseIntArray(MAX_SAVED);
    private List<SendCallback> callbackList = new ArrayList<>();
    /**
     * Created with the manager, so results are delivered on the looper of the thread that first
     * calls getInstance.
     */
    private SendHandler sendHandler = new SendHandler(this);
    private FeedbackBean sendingFeedback;


    private FeedbackMgr() {
    }

    public static FeedbackMgr getInstance() {
        if (instance == null) {
            instance = new FeedbackMgr();
        }
        return instance;
    }

    public FeedbackBean createNew(String dir) {
        //删除超过限制条数的反馈及其附件
        List<FeedbackBean> feedbackBeanList = feedbackDbMgr.getFeedbackList(MAX_SAVED);
        // With ten stored records, the tenth-newest loses its log file and every row older than
        // the ninth-newest is deleted, leaving nine plus the new one.
        if (feedbackBeanList.size() >= MAX_SAVED) {
            //删除本地文件
            FileTools.delete(feedbackBeanList.get(MAX_SAVED - 1).getLogPath());

            //删除数据库记录
            feedbackDbMgr.deleteExpiredFeedback(feedbackBeanList.get(MAX_SAVED - 2).getTime());
        }

        FeedbackBean feedbackBean = new FeedbackBean();
        Date date = new Date();
        feedbackBean.setTime(date.getTime());
        feedbackBean.setTimeStr(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
        feedbackBean.setName("Feedback_" + feedbackBean.getTimeStr());
        //logPath
        feedbackBean.setLogName(feedbackBean.getName() + DbKey.DOT + "log");
        feedbackBean.setLogPath(new File(dir, feedbackBean.getLogName()).getAbsolutePath());

        //Db
        feedbackDbMgr.saveBindingId(feedbackBean);
        return feedbackBean;
    }

    public FeedbackDbMgr getFeedbackDbMgr() {
        return feedbackDbMgr;
    }

    public List<FeedbackBean> getFeedbackList() {
        return feedbackDbMgr.getFeedbackList(MAX_SAVED * 2);
    }


    public void requestSend(List<Integer> list) {
        for (Integer i : list) {
            sendQueue.put(i, i);
        }
        sendNext();

    }

    private void sendNext() {
        if (sendingFeedback != null) {
            return;
        }
        SLog.d("\r\nsendNext");
        if (sendQueue.size() > 0) {
            int id = sendQueue.valueAt(0);
            sendQueue.removeAt(0);
            SLog.d("sendNext sendId : " + id);
            FeedbackBean feedbackBean = feedbackDbMgr.getFeedbackWithAttach(id);
            SLog.d("sendNext feedbackBean : " + feedbackBean.getId());
            if (feedbackBean.getSent()) {
                // Already sent: post id -1 so sendComplete skips the database update and just
                // moves on.
                sendHandler.sendResult(-1, false, null);
            } else {
                sendingFeedback = feedbackBean;
                new FeedbackSender(feedbackBean, FIDHelper.getDeviceID(mContext), this).send();
            }
        }
        return;
    }

    void sendComplete(int id, boolean success, FeedbackBean feedbackBean) {
        //更新发送状态
        if (id > 0) {
            FeedbackBean dbBean = feedbackDbMgr.getFeedback(id);
            // If the record was deleted or edited during the upload, its sent flag stays as is and
            // no callback fires.
            if (dbBean != null && dbBean.getModifyTime() == feedbackBean.getModifyTime()) {
                //无其他修改且数据库中未删除记录
                dbBean.setSent(success);
                feedbackDbMgr.save(dbBean);

                for (SendCallback callback : callbackList) {
                    callback.onResult(id, success);
                }
            }
        }
        // Must be cleared before sendNext, whose guard would otherwise return at once and stall
        // the queue.
        sendingFeedback = null;
        sendNext();
    }

    public void addCallback(SendCallback callback) {
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    public void removeCallback(SendCallback callback) {
        callbackList.remove(callback);
    }

    public void release() {
        callbackList.clear();
    }

    @Override
    public void onResult(boolean success, int id) {
        SLog.d("onResult success=" + success + ",id=" + id);
        // The id argument is ignored; id and bean come from sendingFeedback, and sendComplete then
        // runs on the handler's thread.
        sendHandler.sendResult(sendingFeedback.getId(), success, sendingFeedback);
    }

}
