package com.jaltanex.aframework.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照文件的拷贝任务
 * Used when the camera returned a result intent. When the picture went to a temporary file, the
 * base class copies it; otherwise the picture is taken from the file the camera wrote, the
 * returned uri, or the thumbnail bitmap in the extras, in that order.
 */
class CopyCameraFileTask extends CopySystemFileTask
{
    CopyCameraFileTask(Intent data, String srcFile, String dstFile, ResultListener copyDoneTask)
    {
        super(data, srcFile, dstFile, copyDoneTask);
    }

    @Override
    protected boolean copyFile(Intent data, String dstFile)
    {
        File dst = new File(dstFile);
        if (dst.exists())
        {
            //相机已直接写入目标文件
            return true;
        }

        File dir = dst.getParentFile();
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }

        Uri uri = data.getData();
        if (uri != null)
        {
            return copyUri(uri, dst);
        }

        Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
        if (thumb instanceof Bitmap)
        {
            return saveBitmap((Bitmap) thumb, dst);
        }
        return false;
    }

    private boolean copyUri(Uri uri, File dst)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = FcarApplication.getInstence().getContentResolver().openInputStream(uri);
            if (in == null)
            {
                return false;
            }
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            close(in);
            close(out);
        }
    }

    private boolean saveBitmap(Bitmap bitmap, File dst)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(dst);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            close(out);
        }
    }

    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (Exception ignored)
            {
            }
        }
    }
}
