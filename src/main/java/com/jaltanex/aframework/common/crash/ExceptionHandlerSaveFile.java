package com.jaltanex.aframework.common.crash;

import android.os.Build;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves each crash as a text file under GlobalVer.getCrashLogPath(): device, app version, serial
 * number, thread and stack trace.
 */
public class ExceptionHandlerSaveFile implements CrashExceptionHandler.CrashListener {

    @Override
    public void onCrash(Thread thread, Throwable ex) {
        long now = System.currentTimeMillis();
        StringWriter trace = new StringWriter();
        PrintWriter pw = new PrintWriter(trace);
        ex.printStackTrace(pw);
        pw.flush();

        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(FcarCommon.getDTStr(now)).append('\n');
        sb.append("model: ").append(Build.MODEL).append('\n');
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("app version: ").append(FcarCommon.getCurrentAppVerName())
                .append(" (").append(FcarCommon.getCurrentAppVersion()).append(")\n");
        sb.append("sn: ").append(GlobalVer.getSerialNumber()).append('\n');
        sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append('\n').append(trace.toString());

        File file = new File(GlobalVer.getCrashLogPath(), "crash_" + FcarCommon.getDTStr1(now) + ".log");
        FileTools.writeStringToFile(sb.toString(), file);
    }
}
