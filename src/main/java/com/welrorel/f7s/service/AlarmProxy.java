/*
 * Schedules one-shot alarms through AlarmManager that broadcast a given action, receives that
 * broadcast itself, and passes it to an AlarmListener while holding a partial wake lock. The
 * constructor registers the receiver on the application context, so release must be called to
 * cancel the pending alarm and unregister. alarmSingle and cancelAlarm build equal PendingIntents
 * (same action, request code 0), which lets cancel match the scheduled alarm.
 */
package com.welrorel.f7s.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class AlarmProxy extends BroadcastReceiver {
    private static final String TAG = "AlarmProxy";

    private Context context;
    private String alarmAction;

    private AlarmListener lister;

    public AlarmProxy(Context context, String alarmAction, AlarmListener lister) {
        this.context = context.getApplicationContext();
        this.alarmAction = alarmAction;
        this.lister = lister;
        this.context.registerReceiver(this, new IntentFilter(alarmAction));
    }

    /**
     * tick is a delay in milliseconds from now, not an absolute time; for example, tick 5000
     * targets currentTimeMillis() + 5000. Because the PendingIntent is equal each time, a new call
     * replaces the previous alarm rather than adding a second one. Newer API levels use
     * setAlarmClock, KitKat uses setExact, and older levels use the inexact set.
     */
    public void alarmSingle(long tick) {
        Log.d(TAG, "alarmSingle : " + tick);
        Intent intent = new Intent(alarmAction);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long targetTick = System.currentTimeMillis() + tick;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(targetTick, pIntent), pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, targetTick, pIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, targetTick, pIntent);
        }
    }

    public void cancelAlarm() {
        Log.d(TAG, "cancelAlarm : ");
        Intent intent = new Intent(alarmAction);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example on a second
     * release; that exception is caught and printed.
     */
    public void release() {
        cancelAlarm();
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive : " + intent.getAction());
        if (lister != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + "." + getClass()
                    .getSimpleName());
            // The wake lock keeps the CPU awake only while the listener call runs synchronously;
            // work the listener hands off elsewhere is not covered once the lock is released.
            wakeLock.acquire();
            lister.onAlarmAction(intent);
            wakeLock.release();
        }
    }
}
