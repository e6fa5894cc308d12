// Stand-in for afinal's FinalHttp (afinal is served by no registry): GET requests and file downloads over HttpURLConnection.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on its own thread and reports to the callback on the main thread.
 */
public class FinalHttp {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;
    private String charset = "utf-8";

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configCharset(String charset) {
        this.charset = charset;
    }

    public void get(final String url, final AjaxCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, 0);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(conn, out, null);
                    final String content = new String(out.toByteArray(), charset);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(content);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e);
                }
            }
        }).start();
    }

    /**
     * Downloads url to target; with isResume an existing partial file is continued with a Range
     * request.
     */
    public void download(final String url, final String target, final boolean isResume, final AjaxCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    long start = isResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = open(url, start);
                    boolean append = start > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(conn, out, callBack);
                    } finally {
                        out.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e);
                }
            }
        }).start();
    }

    private HttpURLConnection open(String url, long start) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpError(code, conn.getResponseMessage());
        }
        return conn;
    }

    private void copy(HttpURLConnection conn, OutputStream out, final AjaxCallBack<?> progress) throws Exception {
        final long count = conn.getContentLength();
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                current += len;
                if (progress != null && count > 0) {
                    final long done = current;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(count, done);
                        }
                    });
                }
            }
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    private void fail(final AjaxCallBack<?> callBack, final Exception e) {
        final int code = e instanceof HttpError ? ((HttpError) e).code : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, code, e.getMessage());
            }
        });
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
