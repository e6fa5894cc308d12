/*
 * Wraps one java.util.Timer and its current TimerTask; every start stops the previous schedule and
 * creates a new Timer, because a cancelled Timer cannot schedule again.
 */
package com.jaltanex.diag.task;

import java.util.Timer;
import java.util.TimerTask;

public class TimerProxy {
    private Timer mTimer;
    private TimerTask mTimerTask;

    public TimerProxy stop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
        }
        return this;
    }

    /**
     * Returns null so a caller can clear its field in one step: proxy = proxy.cancel().
     */
    public TimerProxy cancel(){
        stop();
        return null;
    }

    /**
     * One value is a one-shot delay in milliseconds; two values are delay and period for
     * fixed-delay repeats, e.g. (task, 0, 1000). An empty or null list only stops.
     */
    public TimerProxy start(TimerTask task, long... param) {
        this.stop();
        if (param == null || param.length < 1) return this;
        mTimerTask = task;
        mTimer = new Timer();
        if (param.length > 1)
            mTimer.schedule(mTimerTask, param[0], param[1]);
        else
            mTimer.schedule(mTimerTask, param[0]);
        return this;
    }

    public TimerProxy start(TimerTask task,long delay){
        this.stop();
        mTimerTask = task;
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, delay);
        return this;
    }

    public static TimerProxy create(TimerTask task, long... param) {
        return new TimerProxy().start(task, param);
    }

	public static TimerProxy release(TimerProxy proxy){
		if(proxy != null){
			proxy.stop();
		}
		return null;
	}

    public static TimerProxy reCreate(TimerProxy proxy, TimerTask task, long... param){
        release(proxy);
        return create(task, param);
    }
}
