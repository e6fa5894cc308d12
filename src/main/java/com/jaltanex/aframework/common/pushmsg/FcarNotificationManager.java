package com.jaltanex.aframework.common.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.jaltanex.aframework.common.GlobalVer;

import java.text.DecimalFormat;

public class FcarNotificationManager {

    /**
     * Multiplies by 100 and shows no decimals: 0.456 gives "46%".
     */
    private static DecimalFormat df = new DecimalFormat("#%");

    public static void showNotification(String title,String msg,int drawableIcon,PendingIntent pendingIntent,int notifiMsgId){

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(GlobalVer.getAppContext());
        notificationBuilder.setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(drawableIcon)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification notification = notificationBuilder.build();
        // Assignment replaces any flags the builder set. AUTO_CANCEL removes the notification when
        // it is tapped.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) GlobalVer.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifiMsgId,notification);

    }

    public static void showProgressNotification(String title, int id, PendingIntent pendingIntent,int notifiProId, float maxProgress,float progerss){

        NotificationManager notificationManager = (NotificationManager) GlobalVer.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A maximum of 0 removes the progress notification instead of dividing by zero, which
        // would show Infinity or NaN percent.
        if (maxProgress ==0){
            notificationManager.cancel(notifiProId);
            return;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(GlobalVer.getAppContext());
        notificationBuilder.setContentTitle(title)
                .setContentText(df.format(progerss/maxProgress))
                .setSmallIcon(id)
                .setContentIntent(pendingIntent)
                .setProgress((int)maxProgress,(int) progerss,false)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Notification notification = notificationBuilder.build();
        // The user cannot swipe it away; it stays until a call with maxProgress 0 cancels that id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notifiProId,notification);
    }
}
