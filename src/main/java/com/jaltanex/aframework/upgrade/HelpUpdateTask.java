/*
 * Downloads the help archive help.7z and extracts it next to the data directory, reporting each
 * stage to a FileTaskListener on the main thread. startTask or startTaskAgain runs checkSn on a
 * new thread. After Http.checkSn returns 0 and Http.getUserMsg returns data, getFiles is posted to
 * the main looper; it reads the download path from the user-info XML and downloads through
 * Http.getHelpFile. A successful download calls install, which unpacks with Un7zTools. One
 * tryTimes budget is drawn down by sn checks, user-info polls, download retries and extraction
 * retries alike, and cancelUpdate stops whichever downloader or extraction is running.
 */
package com.jaltanex.aframework.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.Un7zTools;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vehicle.VehicleMenu;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 升级向导和pincode
 */
public class HelpUpdateTask extends UpdateTask{
    /**
     * Fixed archive location in the temp directory. It is deleted when the task reports 15 or 16,
     * and before a download that is not resumed.
     */
    private final File help7z = new File(GlobalVer.getTmpPath(), "help.7z");

    private int state;
    private String messgage;
    private FileTaskListener listener;
    private FileDownloader fileDownloader = null;
    private Un7zTools.Un7zTask un7zTask = null;

    /**
     * When false, getFiles deletes any partial archive before downloading. Network retries set it
     * true to keep the partial file, and extraction retries set it false to start clean.
     */
    private boolean resume = false;
    /**
     * Single retry budget shared by every stage. The loops use post-decrement, so a spent budget
     * leaves it at -1, which is what the tryTimes<0 checks detect.
     */
    private int tryTimes = 10;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancel = false;

    public int getState(){
        return state;
    }
    public void setState(int state){this.state=state;}
    public String getMessgage(){
        return messgage;
    }
    public void setFileTaskListener(FileTaskListener listener) {
        this.listener = listener;
    }
    /**
     * States above 13 (15 after extraction, 16 from cancelUpdate) delete help.7z, while 13 keeps
     * it so startTaskAgain can resume. The listener call runs later on the main thread and
     * rechecks cancel then, letting only 16 through after cancelUpdate.
     */
    private void updateTaskLisntener(final int state, final String msg) {
        if (state >= 13) {
            if (state > 13) {
                FileTools.delete(help7z);
            }
            FcarApplication.getInstence().changePermission();
        }
        this.state = state;
        this.messgage = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((!cancel || state == 16) && listener != null) {
                    listener.omTaskStateChanged(state, msg);
                }
            }
        });
    }

    /**
     * State 2 when needUpdate finds content missing, 0 when everything is already on disk.
     */
    public HelpUpdateTask(){
        if (needUpdate()) {
            state = 2;
        } else {
            state = 0;
        }
        messgage = "";
    }

    /**
     * True when the manual file is missing. It is also true when the vehicle menu supports pincode
     * and the pincode file is missing, even though the manual exists.
     */
    protected boolean needUpdate(){
        File manualFile = new File(GlobalVer.getManualPath());
        boolean manual_downloaded = manualFile.exists();
        VehicleMenu carMenu = FcarApplication.carMenu;
        if(carMenu!=null && manual_downloaded && carMenu.isSupportPincode()){
            File pincodeFile = new File(GlobalVer.getPincodePath());
            manual_downloaded = pincodeFile.exists();
        }
        return !manual_downloaded;
    }
    private String getHelpUrl(){
        Map<String,String> userInfo = getUserInfos();
        return userInfo.get("downloadurl");
    }
    /**
     * Parses the user-info XML into up to three entries. Any failure is caught, such as a missing
     * file or a missing tag (item(0) is then null), and the map keeps what was added so far: with
     * no mode tag, downloadurl is present but mode and manual are absent.
     */
    private static Map<String, String> getUserInfos() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document document;
        Map<String, String> infos = new HashMap<>();
        FileInputStream in = null;
        try {
            builder = factory.newDocumentBuilder();
            in = new FileInputStream(GlobalVer.getUserInfoPath());
            document = builder.parse(in);
            Element rootElement = document.getDocumentElement();
            String helpUrl = rootElement.getElementsByTagName("help").item(0).getTextContent().trim();
            // Only the part before the first comma is used: "a/help.7z,b/help.7z" gives
            // "a/help.7z". A comma at index 0 stays because the test is index>0.
            int index = helpUrl.indexOf(",");
            if(index>0){
                helpUrl = helpUrl.substring(0, index);
            }
            infos.put("downloadurl", helpUrl);
            infos.put("mode", rootElement.getElementsByTagName("mode").item(0).getTextContent().trim());
            infos.put("manual", rootElement.getElementsByTagName("manual").item(0).getTextContent().trim());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(in);
        }
        return infos;
    }

    /**
     * Returns the comma-separated manual entry as an array, or null when the XML could not supply
     * it.
     */
    public static String[] getManualLang() {
        Map<String, String> userInfo = getUserInfos();
        String manual = userInfo.get("manual");
        if (manual != null) {
            return manual.split(",");
        }
        return null;
    }

    @Override
    protected boolean checkSn() {
        updateTaskLisntener(4, "0");

        boolean failed=true;
        // Each pass checks the network and cancel, then calls Http.checkSn. A result of 0 ends the
        // loop as a pass, and -1 ends it with MSG_VerifyErr. A result of -2 ends it with
        // MSG_NetErr only if the network is now down. Otherwise the loop sleeps 5 seconds and
        // tries again.
        while(tryTimes-->0){
            if(!FcarCommon.networkStatuIsOK()){
                updateTaskLisntener(13, "MSG_NetErr");
                break;
            }
            if (cancel) {
                break;
            }
            int r = Http.checkSn();
            if (cancel) {
                break;
            }
            if (r == 0) {
                failed = false;
                break;
            } else if (r == -1) {
                updateTaskLisntener(13, "MSG_VerifyErr");
                break;
            } else if (r == -2) {
                // 不管什么问题，只要校验时网络错误的，就认为时网络异常
                if(!FcarCommon.networkStatuIsOK()){
                    updateTaskLisntener(13, "MSG_NetErr");
                    break;
                }
            }
            FcarCommon.threadSleep(5000L);
        }
        // Only budget exhaustion reaches this error; the early breaks for network or verify errors
        // left tryTimes at 0 or more and have already reported 13. Example: 10 failing passes
        // leave tryTimes at -1.
        if(failed && !cancel && tryTimes<0){
            updateTaskLisntener(13, "MSG_NetErr");
            return false;
        }
        if(!failed && !cancel){
            if(tryTimes<0){
                updateTaskLisntener(13, "MSG_NetErr");
                return false;
            }
            // Polls Http.getUserMsg with no pause, drawing on the same budget. On the first
            // non-null result the next stage is posted to the main thread and the method returns
            // true.
            while(tryTimes-->0 && !cancel) {
                if (Http.getUserMsg() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTaskLisntener(4, "100");
                            getFiles();
                        }
                    });
                    break;
                }
            }
            if(!cancel){
                // A value of -1 here means every remaining poll returned null.
                if(tryTimes<0) {
                    updateTaskLisntener(13, "MSG_NetErr");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean getFiles() {
        if (cancel) {
            return false;
        }
        // A fresh start or an extraction retry discards the old archive; a network retry keeps it
        // so the download can resume.
        if(!resume){
            FileTools.delete(help7z);
        }

        long freeSpaceSize = new File(GlobalVer.getTmpPath()).getFreeSpace();
        // Needs at least 4294967296 bytes (4 GiB) free in the temp directory before downloading.
        if (freeSpaceSize < 4294967296L) {
            updateTaskLisntener(13, "MSG_CapacityErr");
            return false;
        }

        String url = getHelpUrl();
        // The URL comes from the help tag; an empty value or the literal text "null" stops the
        // task with MSG_URL Error.
        if(TextUtils.isEmpty(url) || TextUtils.equals(url, "null")){
            updateTaskLisntener(13, "MSG_URL Error");
            return false;
        }
        String baseUrl = Http.getUriHead();
        String fullUrl = baseUrl+url;
        Log.e("Help getFiles",url);
        fileDownloader= Http.getHelpFile(resume, help7z, url, new HttpCallBack() {
            @Override
            public void onStart() {
                if (!cancel) {
                    updateTaskLisntener(9, "0");
                }
            }
            @Override
            public void onProgress(long current, long count) {
                if (!cancel) {
                    updateTaskLisntener(9, current + "/" + count);
                    Log.e("getHelpFile", current+"/"+count);
                }
            }
            @Override
            public void onNetErr() {
                if (!cancel) {
                    // Uses up one try. The new thread checks the network first, so a dead
                    // connection ends the task with MSG_NetErr at once instead of waiting.
                    if (tryTimes-- > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean netOK = FcarCommon.networkStatuIsOK();
                                if(netOK){
                                    // Waits 60 seconds, then resumes on the main thread with
                                    // resume set so the partial archive is kept.
                                    FcarCommon.threadSleep(60000L);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 网络错误，就再尝试一次。
                                            HelpUpdateTask.this.resume = true;
                                            getFiles();
                                        }
                                    });
                                } else {
                                    updateTaskLisntener(13, "MSG_NetErr");
                                }
                            }
                        }).start();
                    } else {
                        updateTaskLisntener(13, "MSG_NetErr");
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                if (!cancel) {
                    // Goes straight on to extraction unless the task was canceled.
                    install(fileProvider);
                }
            }
        });
        return false;
    }


    /**
     * Hook for subclasses. It receives every extraction result, where 0 means success, and it runs
     * even after cancelUpdate.
     */
    protected void onInstallResult(int r){}

    @Override
    protected boolean install(String fileProvider) {
        if (cancel) {
            return false;
        }
        long freeSpaceSize = new File(GlobalVer.getTmpPath()).getFreeSpace();
        // Requires 2147483648 bytes (2 GiB) free in the temp directory before unpacking.
        if (freeSpaceSize < 2147483648L) {
            updateTaskLisntener(13, "MSG_CapacityErr");
            return false;
        }

        // Unpacks into the parent of the data directory, one level above it.
        File dir = new File(GlobalVer.getDataDirPath()).getParentFile();
        un7zTask=Un7zTools.un7Z(help7z.getAbsolutePath(), dir.getAbsolutePath(),
                new Un7zTools.DepressInterface() {
                    @Override
                    public void onPrepare() {
                        if (!cancel) {
                            updateTaskLisntener(10, "0");
                        }
                    }

                    @Override
                    public void onProgress(long current, long count) {
                        if (!cancel) {
                            updateTaskLisntener(10, current + "/" + count);
                        }
                    }

                    @Override
                    public void onResult(int result) {
                        onInstallResult(result);
                        if (!cancel) {
                            // Result 0 reports 15, which also deletes help.7z through
                            // updateTaskLisntener.
                            if (result == 0) {
                                updateTaskLisntener(15, "");
                                return;
                            }
                            // 解压失败，就再尝试一次。
                            if (tryTimes-- > 0) {
                                // After 60 seconds the archive is downloaded again from scratch
                                // with resume false, since the old one failed to unpack. cancel is
                                // checked again because the wait may span a cancelUpdate.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FcarCommon.threadSleep(60000L);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!cancel) {
                                                    HelpUpdateTask.this.resume = false;
                                                    getFiles();// 重新下载
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                updateTaskLisntener(13, "MSG_NetErr");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        return false;
    }

    @Override
    public void startTask() {
        // Resets the shared state so that a task canceled earlier can run again; any setTryTimes
        // value set before this call is replaced by 10.
        cancel=false;
        tryTimes=10;
        resume=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(FcarCommon.networkStatuIsOK()){
                    checkSn();
                }else{
                    updateTaskLisntener(13, "MSG_NetErr");
                }
            }
        }).start();
    }


    /**
     * Same reset as startTask but with resume true, so the first getFiles keeps a partial help.7z
     * left by an earlier error.
     */
    protected void initPara() {
        cancel=false;
        tryTimes=10;
        resume=true;
    }
    public void startTaskAgain() {
        initPara();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(FcarCommon.networkStatuIsOK()){
                    checkSn();
                }else{
                    updateTaskLisntener(13, "MSG_NetErr");
                }
            }
        }).start();
    }

    @Override
    public void cancelUpdate() {
        // cancel is set before stopping the downloader and extractor so that their late callbacks
        // report nothing; the final 16 also deletes help.7z.
        cancel = true;
        if(fileDownloader!=null) {
            fileDownloader.cancel();
            fileDownloader = null;
        }
        if(null != un7zTask) {
            un7zTask.cancel();
            un7zTask = null;
        }
        updateTaskLisntener(16, "");
    }
    @Override
    public int getTaskState(){
        return state;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    /**
     * Returns this for chaining. startTask and startTaskAgain overwrite the value, so it only
     * affects a task already running.
     */
    public HelpUpdateTask setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
        return this;
    }
}
