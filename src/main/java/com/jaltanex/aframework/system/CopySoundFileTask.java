/*
 * Finishes a sound recording when no source file is given: it resolves the recorder's returned
 * content Uri to a file path through MediaStore, copies that file into the destination folder, and
 * deletes the original.
 */
package com.jaltanex.aframework.system;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;

/**
 * 录音文件的拷贝任务
 */

class CopySoundFileTask extends CopySystemFileTask
{
    CopySoundFileTask(Intent data, String srcFile, String dstFile, ResultListener copyDoneTask)
    {
        super(data, srcFile, dstFile, copyDoneTask);
    }

    @Override
    protected boolean copyFile(Intent data, String dstFile)
    {
        Cursor cursor = FcarApplication.getInstence().getContentResolver().query(data.getData(), null, null, null, null);
        if(cursor != null)
        {
            //从系统表中查询指定Uri对应的录音文件
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            String path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            if (path != null && new File(path).exists())
            {
                // dstFile is treated as a folder: with dstFile /sdcard/rec and path
                // /storage/x/a.amr the copy is /sdcard/rec/a.amr, and setDstFile makes that the
                // reported path.
                String dstFilePath = new File(dstFile, new File(path).getName()).getAbsolutePath();
                FileTools.copyFile(path, dstFilePath, null);
                setDstFile(dstFilePath);
                FileTools.delete(path);
                cursor.close();
                return true;
            }
            cursor.close();
        }
        // A null cursor, a missing DATA column or an absent file gives false and leaves dstFile as
        // passed in.
        return false;
    }
}
