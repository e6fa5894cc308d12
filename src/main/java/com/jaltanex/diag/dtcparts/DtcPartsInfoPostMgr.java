/*
 * Main-thread Handler singleton that holds one creator reference and one poster reference. addInfo
 * starts a DtcPartsInfoCreator on demand and forwards records to it. The creator and the poster
 * call startPoster and stopPoster from their own threads; those calls become messages, so
 * createPoster and deletePoster run only on the main thread and the poster field is touched from
 * that thread alone.
 */
package com.jaltanex.diag.dtcparts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Data submission manager
 * 1. Queue for saving data to the database
 * 2. Database and submission tasks
 */
public class DtcPartsInfoPostMgr extends Handler {
    private static final int START_POSTER = 0x3E9;
    private static final int POST_END = 0x3EA;

    private static DtcPartsInfoPostMgr instance;
    private DtcPartsInfoCreator dtcPartsInfoCreator;
    private DtcPartsInfoPoster dtcPartsInfoPoster;

    private DtcPartsInfoPostMgr() {
        super(Looper.getMainLooper());
    }

    public static DtcPartsInfoPostMgr get() {
        if (instance == null) {
            synchronized (DtcPartsInfoPostMgr.class) {
                if (instance == null) {
                    instance = new DtcPartsInfoPostMgr();
                }
            }
        }
        return instance;
    }

    public void addInfo(DtcPartsInfo info) {
        if (dtcPartsInfoCreator == null) {
            dtcPartsInfoCreator = new DtcPartsInfoCreator();
            dtcPartsInfoCreator.start();
        }
        dtcPartsInfoCreator.addInfo(info);
    }

    public void stopCreator() {
        if (dtcPartsInfoCreator != null) {
            dtcPartsInfoCreator.release();
            // Clearing the field means the next addInfo starts a fresh creator thread, because a
            // released one no longer drains its queue.
            dtcPartsInfoCreator = null;
        }
    }

    public void startPoster() {
        startPoster(0);
    }

    void startPoster(int wait) {
        if (isMainThread()) {
            createPoster(wait);
        } else {
            // wait is boxed into msg.obj as an Integer and unboxed again in handleMessage.
            obtainMessage(START_POSTER, wait).sendToTarget();
        }
    }

    void stopPoster() {
        if (isMainThread()) {
            deletePoster();
        } else {
            obtainMessage(POST_END).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case START_POSTER:
                createPoster((Integer) msg.obj);
                break;
            case POST_END:
                deletePoster();
                break;
            default:
                break;
        }
    }

    private void createPoster(int wait) {
        if (dtcPartsInfoPoster == null) {// only one poster runs at a time
            dtcPartsInfoPoster = new DtcPartsInfoPoster(wait);
            dtcPartsInfoPoster.start();
        }
    }

    /**
     * The poster requests this at the end of its run. The interrupt cuts short any sleep still
     * pending, and clearing the field lets the next startPoster create a new poster.
     */
    private void deletePoster() {
        if (dtcPartsInfoPoster != null) {
            dtcPartsInfoPoster.interrupt();
            dtcPartsInfoPoster = null;
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
