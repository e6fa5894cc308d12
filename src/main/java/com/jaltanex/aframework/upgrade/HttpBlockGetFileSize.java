/*
 * Asks the server for a file's size with a blocking HEAD request and returns the Content-Length in
 * bytes.
 */
package com.jaltanex.aframework.upgrade;

import android.util.Log;

import com.jaltanex.aframework.vcimanage.SLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步获取文件大小
 */
public class HttpBlockGetFileSize {
    private String downloadUrl;

    public HttpBlockGetFileSize(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long get(){
        long size=-1;
        if(downloadUrl!=null && !downloadUrl.isEmpty()){
            HttpURLConnection conn = null;
            try {
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("HEAD");
                //获取总长度
                size = conn.getContentLength();
                Log.d("UPDATE", "HttpBlockGetFileSize size : " + size);
            } catch (Exception e) {
                Log.d("UPDATE", "error: " + SLog.parseException(e));
                size=-1;
                e.printStackTrace();
            } finally {
                if(conn!=null) {
                    conn.disconnect();
                }
            }
        }
        return size;
    }
}
