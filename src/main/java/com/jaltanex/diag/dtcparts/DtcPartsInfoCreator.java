/*
 * Runs a dedicated Looper thread that moves queued records into the database. addInfo puts a
 * record in a bounded queue and posts a drain message. The handler on this thread empties the
 * queue, saves it in one call and asks DtcPartsInfoPostMgr to start an upload 5 s later. The
 * database stays open until the exit message closes it and quits the looper.
 */
package com.jaltanex.diag.dtcparts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Worker thread that queues info and saves it to the database
 */
class DtcPartsInfoCreator extends Thread {
    private static final int MSG_CREATE_INFO = 0x01;
    private static final int MSG_EXIT = 0x02;

    protected volatile AtomicBoolean exit = new AtomicBoolean(false);

    private volatile Handler mHandler;
    private BlockingQueue<DtcPartsInfo> infoQueue;

    DtcPartsInfoCreator() {
        // The queue holds at most 100 records. add on a full queue throws IllegalStateException
        // instead of blocking the caller.
        infoQueue = new ArrayBlockingQueue<>(100);
    }

    @Override
    public void run() {
        super.run();
        // Looper.prepare has to come first, because the handler created next binds to this
        // thread's looper.
        Looper.prepare();
        mHandler = new CreateHandler(infoQueue);
        // Records added before mHandler existed could not signal a drain, so one is posted here to
        // pick them up.
        createInfoInQueue();
        // If release ran before mHandler was set, its exit message was skipped. It is sent here,
        // after the drain message, so pending records are saved before the database closes.
        if (exit.get()) {
            mHandler.obtainMessage(MSG_EXIT).sendToTarget();
        }
        Looper.loop();
    }

    private void createInfoInQueue() {
        if (mHandler != null) {// 发送信号，指示更新info队列
            mHandler.obtainMessage(MSG_CREATE_INFO).sendToTarget();
        }
    }

    void addInfo(DtcPartsInfo info) {
        infoQueue.add(info);
        createInfoInQueue();
    }

    private void cancel() {
        exit.set(true);
        interrupt();
    }

    public void release() {
        cancel();
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_EXIT).sendToTarget();
        }
    }

    public boolean isCancelled() {
        return exit.get();
    }

    private static class CreateHandler extends Handler {
        private WeakReference<BlockingQueue<DtcPartsInfo>> infoQueueRef;
        private DtcPartsInfoDb infoDb;

        private CreateHandler(BlockingQueue<DtcPartsInfo> infoQueue) {
            infoQueueRef = new WeakReference<>(infoQueue);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_INFO:
                    saveQueueInfo();
                    break;
                case MSG_EXIT:
                    looperQuit();
                    break;
                default:
                    break;
            }
        }

        /**
         * Polls until the queue is empty and saves the batch in one call. It requests an upload
         * even when nothing was drained; if a poster is already running, that request does
         * nothing.
         */
        private void saveQueueInfo() {
            BlockingQueue<DtcPartsInfo> queue = infoQueueRef.get();
            if (queue != null) {
                List<DtcPartsInfo> infoList = new ArrayList<>();
                DtcPartsInfo info;
                while ( (info = queue.poll()) != null) {
                    infoList.add(info);
                }
                if (!infoList.isEmpty()) {
                    openDb().save(infoList);
                }
                DtcPartsInfoPostMgr.get().startPoster(5000);
            }
        }

        /**
         * The database is opened on the first save and reused for every later drain until
         * looperQuit closes it.
         */
        private DtcPartsInfoDb openDb() {
            if (infoDb == null) {
                infoDb = DtcPartsInfoDb.get();
                infoDb.openDb();
            }
            return infoDb;
        }

        private void closeDb() {
            if (infoDb != null) {
                infoDb.closeDb();
                infoDb = null;
            }
        }

        private void looperQuit() {
            closeDb();
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quitSafely();
            }
        }
    }
}
