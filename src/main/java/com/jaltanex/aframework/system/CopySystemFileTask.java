/*
 * Base for tasks that move a file produced by a system app to the caller's target and report back.
 * run either copies a given source file directly or defers to the subclass's copyFile, then posts
 * the outcome through MainHandle's handler to the ResultListener, with whatever destination
 * setDstFile last stored.
 */
package com.jaltanex.aframework.system;

import android.content.Intent;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.process.CancelableThread;
import com.welrorel.f7s.service.MainHandle;

import java.io.File;

/**
 * 拷贝系统文件的任务基类
 *
 */

abstract class CopySystemFileTask extends CancelableThread
{
    private Intent data;
    private String srcFile;
    private String dstFile;
    private ResultListener copyDoneTask;
    /**
     * Set in run and read later by MainTask once the post is handled.
     */
    private boolean success;

    public interface ResultListener
    {
        /**
         * 拷贝完成
         */
        void onCopyDone(boolean success, String filePath);
    }

    CopySystemFileTask(Intent data, String srcFile, String dstFile, ResultListener copyDoneTask)
    {
        this.srcFile = srcFile;
        this.dstFile = dstFile;
        this.data = data;
        this.copyDoneTask = copyDoneTask;
    }

    protected abstract boolean copyFile(Intent data, String dstFile);

    /**
     * Lets copyFile replace the reported path, e.g. when dstFile is a folder and the copy gets its
     * own file name.
     */
    protected void setDstFile(String dstFile)
    {
        this.dstFile = dstFile;
    }

    @Override
    public void run()
    {
        success = false;
        // With no source, or one equal to dstFile, the subclass resolves the file from the Intent
        // instead; a named source that does not exist ends with success false and copyFile is not
        // tried.
        if(srcFile != null && !srcFile.equals(dstFile))
        {
            //直接从源文件拷贝
            if(new File(srcFile).exists())
            {
                FileTools.syncCopyFile(srcFile, dstFile, null);
                // Removes the source's whole parent directory, not just the copied file.
                FileTools.delete(new File(srcFile).getParentFile());
                success = true;
            }
        }
        else
        {
            success = copyFile(data, dstFile);
        }

        if(copyDoneTask != null)
            MainHandle.getInstance().getHandler().post(new MainTask());
    }

    private class MainTask implements Runnable
    {
        @Override
        public void run()
        {
            if(copyDoneTask != null)
                copyDoneTask.onCopyDone(success, dstFile);
        }
    }
}
