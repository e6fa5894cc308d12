/*
 * Sends a complaint report that may carry a screenshot. The constructor picks the attachments and
 * passes them to the base task. start first runs ScreenshotTask, and only its callback starts the
 * base upload. The send type, description and title come from the supplied ComplainInfo.
 */
package com.jaltanex.aframework.vehicle;

import android.app.Activity;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.data.ComplainInfo;

import java.io.File;

public class VehicleComplain extends AutoComplainTask implements ScreenshotTask.IScreenshotListener {
    private Activity activity;
    private ComplainInfo complainInfo;
    private String screenShot;

    public VehicleComplain(Activity activity, VehicleVersion version, ComplainInfo complainInfo, String logFile) {
        super(activity, version);
        this.activity = activity;
        this.complainInfo = complainInfo;
        this.screenShot = initScreenshot(complainInfo.getAttachScreenshot());
        setAttachFile(logFile, screenShot);
    }

    /**
     * Sets the field and returns it: the fixed feedback.png path under the feedback folder when a
     * screenshot was requested, otherwise null.
     */
    private String initScreenshot(boolean attachScreenshot) {
        screenShot = null;
        if (attachScreenshot) {
            screenShot = new File(GlobalVer.getFeedBackPath(), "feedback.png").getAbsolutePath();
        }
        return screenShot;
    }

    /**
     * Deferring super.start to onScreenshot keeps the upload from starting before the screenshot
     * file has been written. A null file is passed when no screenshot was requested.
     */
    @Override
    public void start() {
        File screenshotFile = null;
        if (screenShot != null && !screenShot.isEmpty()) {
            screenshotFile = new File(screenShot);
        }
        ScreenshotTask.startTask(activity, screenshotFile, this);
    }

    @Override
    protected int getSendType() {
        return complainInfo.getSendType();
    }

    @Override
    protected String getDescription() {
        return complainInfo.getDescription();
    }

    /**
     * A missing title is replaced by an automatic-report label built from the send type and the
     * current time formatted by FcarCommon.getDTStr1.
     */
    @Override
    protected String getTitle() {
        String title = complainInfo.getTitle();
        if (title == null || title.isEmpty()) {
            title = "自动上报-" + complainInfo.getSendType() + "-" + FcarCommon.getDTStr1(System.currentTimeMillis());
        }
        return title;
    }

    @Override
    public void onScreenshot(File file) {
        super.start();
    }
}
