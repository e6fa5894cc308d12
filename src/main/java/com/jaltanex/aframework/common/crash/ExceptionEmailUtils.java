package com.jaltanex.aframework.common.crash;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.email.EmailUtil;
import com.jaltanex.aframework.common.email.HandlerManager;
import com.jaltanex.aframework.manager.ThreadManager;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the crash logs saved by ExceptionHandlerSaveFile to the feedback mailbox, and deletes them
 * once sent.
 */
public class ExceptionEmailUtils {

    private ExceptionEmailUtils() {
    }

    /**
     * Runs in the background; does nothing when there are no logs or no network.
     */
    public static void sendExceptionLogByEmail() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] logs = new File(GlobalVer.getCrashLogPath()).listFiles();
                if (logs == null || logs.length == 0 || !FcarCommon.networkStatuIsOK()) {
                    return;
                }
                List<String> sendTo = new ArrayList<>();
                sendTo.add(FcarApplication.getInstence().getFeedbackEmail());
                EmailUtil email = new EmailUtil();
                email.setSendTo(sendTo);
                email.setDisplayName("Crash Log");
                email.setSubTitle("Crash log " + GlobalVer.getSerialNumber());
                email.setContent("sn: " + GlobalVer.getSerialNumber()
                        + "\napp version: " + FcarCommon.getCurrentAppVerName()
                        + "\nlogs: " + logs.length);
                email.setAttachList(new ArrayList<>(Arrays.asList(logs)));
                if (HandlerManager.sendEmail(email)) {
                    FileTools.delete(logs);
                }
            }
        });
    }
}
