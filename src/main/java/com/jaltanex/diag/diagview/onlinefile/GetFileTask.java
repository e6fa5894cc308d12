/*
 * Downloads one named file for a car from the configured file server and checks it against an
 * MD5-and-length string the server supplies before reporting the result. The constructor builds
 * the HTTP client and the target file and shows a progress dialog. start() then clears the old
 * file and checks the network on a worker thread. Every later step goes through postToMainThread:
 * GET_MD5 runs getMd5FromNet, GET_FILE runs getFile, PROGRESS updates the dialog text, and the end
 * codes go to the listener. Failures at either stage draw on one shared retry counter, and each
 * retry waits 5 s.
 */
package com.jaltanex.diag.diagview.onlinefile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.diag.R;
import com.jaltanex.diag.utils.Hex;
import com.jaltanex.diag.utils.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetFileTask {
    /**
     * Message codes handled by postToMainThread: GET_MD5 and GET_FILE start a network step,
     * PROGRESS updates the dialog, and the other codes end the task.
     */
    private static final int GET_MD5 = 0x01;
    private static final int GET_FILE = 0x02;
    private static final int NET_ERR = 0x03;
    private static final int VERY_ERR = 0x04;
    private static final int SUCC = 0x05;
    private final static int PROGRESS = 0x06;

    /**
     * Both URLs are format strings filled in order with the device serial, the file name without
     * its first character, and the car name.
     */
    private final static String CHECK_URL = FcarCommon.getHostSetting("ecu_file_server.txt", "http://192.168.3.3") + "/online/kmskey?sn=%s&file=%s&car=%s";
    private final static String FILE_URL = FcarCommon.getHostSetting("ecu_file_server.txt", "http://192.168.3.3") + "/online/kmsfls?sn=%s&file=%s&car=%s";
    /**
     * Static, so each new task replaces the client that every instance uses.
     */
    private static FinalHttp http;
    private String fileName;
    private String sn;
    private String carName;
    private String msg;
    private File file;
    /**
     * Check string from the server, compared with the "md5:length" value computed from the
     * downloaded file.
     */
    private String checkStr;
    private Context context;
    private int times;
    /**
     * Last download percentage, written by onLoading and read when PROGRESS is handled.
     */
    private int progress;
    private ProgressDialog progressDialog;

    DownloadFileCallback listener;

    public interface DownloadFileCallback {
        void callback(int result);
    }

    public GetFileTask(Context context, String fileName, String carName, DownloadFileCallback listener) {
        http = new FinalHttp();
        http.configTimeout(30000);
        http.configCharset("iso-8859-1");
        // Each failure tests times-- > 0, so a start value of 6 allows six retries in total across
        // the MD5 and file stages, and the seventh failure ends the task with NET_ERR.
        times = 0x06;
        this.fileName = fileName;
        this.carName = carName;
        sn = Build.SERIAL;
        this.context = context;
        this.listener = listener;
        msg = context.getResources().getString(R.string.update_download_start);

        // The default path is FILE_PATH + carName + "/" + fileName; a non-null ABS_PATH replaces
        // it with fileName under that directory.
        file = new File(FileManagerForSubProgram.FILE_PATH + this.carName + "/" + fileName);
        if (FileManagerForSubProgram.ABS_PATH != null) {
            file = new File(FileManagerForSubProgram.ABS_PATH, fileName);
        }

        // The dialog is shown here rather than in start(), and the user can't cancel it; only the
        // end codes dismiss it.
        progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes any earlier copy so that the download and the MD5 check start from no
                // file, then makes sure the target directory exists.
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();

                // 如果网络没有连接直接提示
                if (!NetworkUtil.networkStatuIsOK(context)) {
                    GetFileTask.this.postToMainThread(NET_ERR);
                } else {
                    GetFileTask.this.postToMainThread(GET_MD5);
                }
            }
        }).start();


    }

    private void getMd5FromNet() {
        // substring(1, length) drops the first character of fileName, so an empty fileName throws
        // StringIndexOutOfBoundsException here.
        String uri = String.format(CHECK_URL, sn, fileName.substring(1,fileName.length()), carName);
        http.get(uri, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Post-decrement: the current value is tested, so a count of 1 still allows one
                // more try and a count of 0 stops.
                if (times-- > 0) {
                    //5秒后重新获取
                    retryLater(GET_MD5);
                } else {
                    GetFileTask.this.postToMainThread(NET_ERR);
                }
            }

            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                // Runs on a new thread so that the 5 s sleep after a short reply does not block
                // the callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A valid reply must be longer than 32 characters because it is compared
                        // with a 32-character hash plus ":" and the length; a bare 32-character
                        // hash, for example, counts as a failed fetch.
                        if (content.length() > 32) {
                            checkStr = content;
                            //获取MD5成功直接下载文件
                            GetFileTask.this.postToMainThread(GET_FILE);
                        } else if (times-- > 0) {
                            //5秒后重新获取
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            GetFileTask.this.postToMainThread(GET_MD5);
                        } else {
                            GetFileTask.this.postToMainThread(NET_ERR);
                        }

                    }
                }).start();
            }
        });
    }

    private void getFile() {
        String uri = String.format(FILE_URL, sn, fileName.substring(1,fileName.length()), carName);
        String tPath = file.getAbsolutePath();
        http.download(uri, tPath, true, new AjaxCallBack<File>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Widened to long before multiplying so that large byte counts don't overflow; for
                // example, count 2048 and current 512 give 25. A count of 0 would throw
                // ArithmeticException.
                progress = (int) (((long) 100) * current / count);
                GetFileTask.this.postToMainThread(PROGRESS);
            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Hashing runs off the callback's thread; a null result from a read error
                        // is handled like a mismatch.
                        String md5 = getFileMD5AndSn(file);
                        if (md5 == null || !md5.equals(checkStr)) {//下载失败
                            // On a mismatch the file is removed and the retry goes back to
                            // GET_MD5, which fetches a fresh check string before downloading
                            // again.
                            file.delete();
                            if (times-- > 0) {
                                //5秒后重新获取
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                GetFileTask.this.postToMainThread(GET_MD5);
                            } else {
                                GetFileTask.this.postToMainThread(NET_ERR);
                            }
                        } else {
                            //写入文件头
                            if (!file.getAbsolutePath().endsWith(".xml"))
                                FileManagerForSubProgram.writeMd5ExitHeadToFile(file);
                            //下载成功
                            GetFileTask.this.postToMainThread(SUCC);
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed download retries GET_FILE directly and reuses the check string already
                // fetched.
                if (times-- > 0) {
                    //5秒后重新获取
                    retryLater(GET_FILE);
                } else {
                    progressDialog.dismiss();
                    GetFileTask.this.postToMainThread(NET_ERR);
                }
            }
        });
    }

    /**
     * Posts what to the main thread after 5 s, waiting on a thread of its own so that the
     * caller's thread is not held.
     */
    private void retryLater(final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GetFileTask.this.postToMainThread(what);
            }
        }).start();
    }

    /**
     * Every state change is routed through the main looper, so the dialog is updated and each
     * request started on the main thread; worker threads only post codes here.
     */
    private void postToMainThread(final int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case GET_MD5:
                        // Resets the dialog text to the start message, which clears any percentage
                        // left from an earlier download attempt.
                        progressDialog.setMessage(msg);
                        getMd5FromNet();
                        break;
                    case GET_FILE:
                        getFile();
                        break;
                    // Listener result codes are -2 for network failure or used-up retries, -1 for
                    // VERY_ERR and 0 for success; each end code also dismisses the dialog if it is
                    // still shown.
                    case NET_ERR:
                        if (listener != null) {
                            listener.callback(-2);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case VERY_ERR:
                        if (listener != null) {
                            listener.callback(-1);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case SUCC:
                        if (listener != null) {
                            listener.callback(0);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case PROGRESS:
                        progressDialog.setMessage(msg + "  " + progress + "%");
                        break;
                }
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the file's contents with spaces stripped, followed by ":"
     * and the file length in bytes, for example "<32 hex digits>:4096" for a 4096-byte file; any
     * exception gives null.
     */
    private String getFileMD5AndSn(File file) {
        MessageDigest messagedigest;
        InputStream fis = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            int numRead = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // is fed to the digest.
            while ((numRead = fis.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, numRead);
            }
            fis.close();
            String md5 = Hex.toString(messagedigest.digest()).replaceAll(" ", "").toLowerCase();
            return md5 + ":" + file.length();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
