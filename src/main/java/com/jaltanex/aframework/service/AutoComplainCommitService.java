/*
 * Drains AutoComplainDb one row at a time. addAutoComplainRecord stores a complaint and starts the
 * service, onCreate sends the first row through ComplainSender with this service as listener, and
 * each onResult chains the next send. sendingItem ties each result to its row, so only one send
 * may be in flight.
 */
package com.jaltanex.aframework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.AutoComplainDb;
import com.jaltanex.aframework.vehicle.AutoComplainDbItem;
import com.jaltanex.aframework.vehicle.AutoComplainParam;
import com.welrorel.http.bean.ComplainBean;
import com.welrorel.http.impl.ComplainSender;
import com.welrorel.http.impl.SendResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends stored complaints one at a time. A successful result deletes the sent row and then
 * fetches the next; a failed result keeps the row and stops the service. The service also stops
 * itself once AutoComplainDb returns nothing.
 */
public class AutoComplainCommitService extends Service implements SendResultListener {

    private AutoComplainDbItem sendingItem = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SLog.d("AUTO_COMPLAIN", "+++++++onCreate");
        // Work starts here and not in onStartCommand, so startSend on an already running service
        // creates no second pass; Android calls onCreate only once per instance.
        autoComplainSend();
    }

    private void autoComplainSend() {
        sendingItem = AutoComplainDb.getOne();
        if (sendingItem == null) {
            stopSelf();
            return;
        }

        try {
            AutoComplainParam autoComplainParam = JSON.parseObject(sendingItem.getComplainJson(), AutoComplainParam.class);
            List<String> attachList = new ArrayList<>();
            if (autoComplainParam.getAttachList() != null) {
                for (String attach : autoComplainParam.getAttachList()) {
                    File file = new File(attach);
                    // Only attachments that still exist as non-empty regular files are sent.
                    // Missing ones are dropped silently, so a complaint still goes out after its
                    // files are deleted.
                    if (file.exists() && file.isFile() && (file.length() > 0)) {
                        attachList.add(attach);
                    }
                }
            }

            new ComplainSender(GlobalVer.isInternal(), autoComplainParam.getComplainInfo(), this).setAttach(attachList).send();
        } catch (Exception e) {
            // A parse or send error counts as success, so the row is deleted and the next one
            // tried; otherwise the same unreadable row would be fetched again first on every
            // start.
            this.onResult(true, 0);

        }
    }

    @Override
    public void onDestroy() {
        SLog.d("AUTO_COMPLAIN", "onDestroy-------");
    }

    @Override
    public void onResult(boolean ok, int errCode) {
        // On failure the row is kept and the service stops; the next startSend tries it again.
        if (ok) {
            AutoComplainDb.delete(sendingItem.getId());
        } else {
            stopSelf();
            return;
        }

        autoComplainSend();
    }

    //此处添加补发数据，并且启动补发程序
    public static void addAutoComplainRecord(Context c, ComplainBean complainBean, List<String> attachList) {
        AutoComplainDb.addRecord(complainBean, attachList);
        startSend(c);
    }

    public static void startSend(Context c) {
        c.startService(new Intent(c, AutoComplainCommitService.class));
    }
}
