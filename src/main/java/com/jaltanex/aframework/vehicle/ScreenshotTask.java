/*
 * Captures an activity's root view from its drawing cache on the calling thread and writes it as a
 * PNG on a background thread. It then reports the result through MainHandle's handler. startTask
 * builds the task and calls take(). take either reports null at once, or enables the cache, grabs
 * the bitmap and starts the thread. run() writes the file, then posts screenshotEnd together with
 * disabling the cache. The listener receives the file, or null if the file could not be written.
 */
package com.jaltanex.aframework.vehicle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.jaltanex.aframework.common.FcarCommon;
import com.welrorel.f7s.service.MainHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotTask extends Thread {
    private View view;
    private IScreenshotListener listener;
    private Bitmap bitmap;
    private File file;

    private ScreenshotTask(Activity activity, File saveFile, IScreenshotListener listener) {
        view = activity.getWindow().getDecorView().getRootView();
        file = saveFile;
        this.listener = listener;
    }

    /**
     * 截图
     * @return true-已开始截图;false-无法截图
     */
    public boolean take() {
        boolean result = true;
        // A view whose drawing cache is already enabled is refused, so this task never turns off a
        // cache it did not turn on. The null result is reported before false is returned.
        if (view == null || view.isDrawingCacheEnabled() || file == null) {
            screenshotEnd(null);
            result = false;
        } else {
            view.setDrawingCacheEnabled(true);
            //获取截屏图像
            bitmap = view.getDrawingCache();
            // Starts the thread that runs run(). A Thread cannot be started twice, so take() is
            // called once per task, as startTask does.
            super.start();
        }
        return result;
    }

    @Override
    public void run() {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);//将截屏文件保存到指定路径
            os.flush();
        } catch (IOException e) {
            // Nulling the file makes the callback report the save as failed.
            file = null;
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(os);
            // Posted from finally, so the listener is called and the cache is disabled even after
            // an IOException.
            MainHandle.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    screenshotEnd(file);
                    try {
                        view.setDrawingCacheEnabled(false);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 开始截图
     * @param activity 截屏页面
     * @param saveFile 保存文件
     * @param listener 结果回调
     * @return true-文件可用;false-文件不可用,此时回调结果为null
     */
    public static boolean startTask(Activity activity, File saveFile, IScreenshotListener listener) {
        ScreenshotTask task = new ScreenshotTask(activity, saveFile, listener);
        return task.take();
    }

    /**
     * 截屏结束
     * @param screenshotFile 截屏文件（可能为null，即保存失败）
     */
    private void screenshotEnd(File screenshotFile) {
        if (listener != null) {
            listener.onScreenshot(screenshotFile);
        }
    }

    /**
     * 截屏结束
     */
    public interface IScreenshotListener {
        /**
         * 截屏结束
         * @param screenshotFile 截屏文件（可能为null，即保存失败）
         */
        void onScreenshot(File screenshotFile);
    }
}
