/*
 * Decides whether the device lock has expired, using server-issued times, and detects a local
 * clock that has been set back. It loads the saved LockParam when created and starts a server
 * query. The query's JSON result arrives through LockHandle as LOCK_PARAM_QUERY_END. On success it
 * stores the server time, the expiry time and the local time, then notifies each LockListener.
 * After start, a single one-minute alarm advances the stored last-run time, re-arms itself, and
 * re-queries the server every 60 alarms.
 */
package com.jaltanex.aframework.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.welrorel.f7s.service.AlarmListener;
import com.welrorel.f7s.service.AlarmProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LockMgr implements LockHandleCb, AlarmListener {
    private static final int MINUTE_TICK = 1000 * 60;
    /**
     * Counts alarms since the last periodic query, and start resets it to 0.
     */
    private int lockQueryTick = -1;
    private static final int HOUR_MINUTE = 60;
    private static final int TICK_DIFF_MAX = MINUTE_TICK * HOUR_MINUTE;
    /**
     * Never null after construction, because initLockParam falls back to a fresh LockParam.
     */
    private LockParam mLockParam = null;
    private List<LockListener> listenerList;
    private CancelableThread mLockQueryTask;
    private static LockMgr instance;
    private AlarmProxy alarmProxy;

    private LockMgr() {
        mLockParam = initLockParam();
        LockHandle.getInstance().registerCallback(this, LockHandle.LOCK_PARAM_QUERY_END);
        listenerList = new ArrayList<>();
    }

    public static LockMgr getMgr() {
        if (instance == null) {
            instance = new LockMgr();
        }
        return instance;
    }

    public void addListener(LockListener handleCb) {
        if (!listenerList.contains(handleCb)) {
            listenerList.add(handleCb);
        }
    }

    public void removeListener(LockListener handleCb) {
        listenerList.remove(handleCb);
    }

    public void startQuery() {
        stopQuery();
        mLockQueryTask = new LockQueryTask(0).oStart();
    }

    public void stopQuery() {
        if (mLockQueryTask != null) {
            mLockQueryTask.cancel();
        }
        mLockQueryTask = null;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == LockHandle.LOCK_PARAM_QUERY_END) {
            // obj is read as the JSON reply string.
            handleQueryResult((String) msg.obj);
        }
    }

    private void listenAlarm() {
        if (alarmProxy == null) {
            Context context = FcarApplication.getInstence();
            // The alarm action is the package name joined to this class's name.
            alarmProxy = new AlarmProxy(context, context.getPackageName() + "." + getClass().getName(), this);
        }
    }

    private void unListenAlarm() {
        if (alarmProxy != null) {
            alarmProxy.release();
            alarmProxy = null;
        }
    }

    @Override
    public void onAlarmAction(Intent intent) {
        minuteClock();
    }

    private void handleQueryResult(String json) {
        DebugLog.d("LockMgr", "DebugLog handleQueryResult:" + json);
        try {
            LockData lockData = JSON.parseObject(json, LockData.class);
            DebugLog.d("LockMgr", "DebugLog handleQueryResult:" + lockData);
            // Success needs the success flag, a data object and a positive server time; anything
            // else, including JSON that cannot be parsed, falls through to queryFailed.
            if (lockData.getSuccess() && lockData.getData() != null && lockData.getData().getServerTime() > 0) {
                querySuccess(lockData.getData());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        queryFailed();
    }

    private void querySuccess(LockTime lockTime) {
        long curTick = Calendar.getInstance().getTimeInMillis();
        // The expiry and server times come from the server, while both local ticks take the
        // current device time as the reference that isExpired and localTimeValid later measure
        // against.
        mLockParam.setExpiredTick(lockTime.getWillLockTime());
        mLockParam.setServerBaseTick(lockTime.getServerTime());
        mLockParam.setLocalBaseTick(curTick);
        mLockParam.setLastRunTick(curTick);
        mLockParam.setDataValid(true);
        updateLockParam();

        for (LockListener listener : listenerList) {
            listener.onQuerySuccess();
        }
    }

    private void queryFailed() {
        for (LockListener listener : listenerList) {
            listener.onQueryFailed();
        }
    }

    private LockParam initLockParam() {
        LockParam mLockParam = new LockDataMgr().getLockParam();
        if (mLockParam == null) {
            mLockParam = new LockParam();
        }
        return mLockParam;
    }

    private void updateLockParam() {
        new LockDataMgr().saveLockParam(mLockParam);
    }

    private void minuteClock() {
        // Advances the stored last-run time by exactly one minute instead of reading the clock, so
        // it keeps growing even when the device clock is set back.
        mLockParam.setLastRunTick(mLockParam.getLastRunTick() + MINUTE_TICK);
        updateLockParam();
        // re-query the server once an hour
        ++lockQueryTick;
        // Because start sets the counter to 0, the 60th alarm triggers a query and resets the
        // counter.
        if (lockQueryTick >= HOUR_MINUTE) {
            lockQueryTick = 0;
            startQuery();
        }
        // The alarm fires only once, so each tick must arm the next one or the loop stops.
        startNextQuery();
    }

    public void stop() {
        stopQuery();
        stopLoopQuery();
        unListenAlarm();
    }

    private void stopLoopQuery() {
        if (alarmProxy != null) {
            alarmProxy.cancelAlarm();
        }
    }

    public void start() {
        stopLoopQuery();

        listenAlarm();
        lockQueryTick = 0;
        startQuery();
        startNextQuery();
    }

    private void startNextQuery() {
        if (alarmProxy != null) {
            alarmProxy.alarmSingle(MINUTE_TICK);
        }
    }

    public boolean dataValid() {
        return (mLockParam != null) && mLockParam.isDataValid();
    }

    public boolean isPermanent() {
        return mLockParam.getExpiredTick() == 0;
    }

    public void updateRunTime() {
        mLockParam.setLastRunTick(Calendar.getInstance().getTimeInMillis());
        updateLockParam();
    }

    /**
     * Returns false when the given or current time is not later than the stored last-run time, as
     * happens after the clock is set back.
     */
    public boolean localTimeValid(long runTime) {
        // A runTime of 0 or below means the current time.
        if (runTime <= 0) {
            runTime = Calendar.getInstance().getTimeInMillis();
        }

        DebugLog.d("LockMgr", "DebugLog localTimeValid:" + mLockParam);
        DebugLog.d("LockMgr", "DebugLog localTimeValid:" + runTime + " " + mLockParam.getLastRunTick());
        return (runTime > mLockParam.getLastRunTick());
    }

    public boolean localTimeValid() {
        return localTimeValid(0);
    }

    public boolean isExpired(long runTime) {
        DebugLog.d("LockMgr", "DebugLog isExpired:" + mLockParam);
        if (mLockParam.getExpiredTick() == 0) {
            return false;
        }

        if (runTime <= 0) {
            runTime = Calendar.getInstance().getTimeInMillis();
        }

        // For example, a server base of 1,000,000 and an expiry of 1,600,000 allow 600,000 ms.
        // With a local base of 5,000,000 and a runTime of 5,700,000, 700,000 ms have passed, so
        // the lock is expired whatever the offset between the device and server clocks.
        long localTick = runTime - mLockParam.getLocalBaseTick();
        long serverTick = mLockParam.getExpiredTick() - mLockParam.getServerBaseTick();
        return localTick > serverTick;
    }

    public boolean isExpired() {
        return isExpired(0);
    }
}
