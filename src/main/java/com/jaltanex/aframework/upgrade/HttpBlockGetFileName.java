/*
 * Opens a blocking connection to a URL and takes the file name from its Content-Disposition
 * header. It returns null on an empty URL, a missing filename= field or any error.
 */
package com.jaltanex.aframework.upgrade;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 同步获取文件名
 */
public class HttpBlockGetFileName {
    private String downloadUrl;

    public HttpBlockGetFileName(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String get(){
        String filename = null;
        if(downloadUrl!=null && !downloadUrl.isEmpty()){
            HttpURLConnection conn = null;
            try {
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                String str = conn.getHeaderField("Content-Disposition");
                // The header bytes are reread as GBK. The value after filename=, up to the first
                // ';', is then trimmed, URL-decoded as UTF-8 and stripped of quotes:
                // filename="a%20b.zip"; size=9 gives a b.zip. A missing header leaves str null,
                // and the caught exception returns null.
                str = new String(str.getBytes("ISO-8859-1"), "GBK");

                // 取"filename="之后的值，并按UTF-8解码
                int start = str.indexOf("filename=");
                if (start < 0) {
                    return null;
                }
                filename = str.substring(start + "filename=".length());
                int end = filename.indexOf(';');
                if (end >= 0) {
                    filename = filename.substring(0, end);
                }
                filename = filename.trim();
                filename = URLDecoder.decode(filename, "UTF-8");
                filename = filename.replace("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
                filename = null;
            } finally {
                if(conn!=null) {
                    conn.disconnect();
                }
            }
        }
        return filename;
    }
}
