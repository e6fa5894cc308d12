package com.jaltanex.aframework.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.aframework.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CarFileCopyActivity extends Activity implements Runnable {

    private static final String ACTION_USB_PERMISSION = "com.welrorel.fileCopy.USB_PERMISSION";
    private String usbSrcPath = null;
    private PowerManager.WakeLock wakeLock;
    TextView srcFolder;
    TextView tgtFolder;
    TextView srcInfo;
    TextView tgtInfo;
    TextView runStatus;
    ProgressBar progressBar;
    Button btn;
    TextView snText;
    private String sn;
    private boolean isRun;
    private int fileCount;
    private int fileIndex;
    private Handler infoHandle;
    private String changeFilePath1;
    private String changeFilePath2;

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "wakeLock");
        wakeLock.acquire();
        setContentView(R.layout.car_file_copy_activity);
        setTitle("文件拷贝第二版");
        srcFolder = (TextView) findViewById(R.id.et_src);
        tgtFolder = (TextView) findViewById(R.id.et_tgt);
        snText = (TextView) findViewById(R.id.et_sn);
        srcInfo = (TextView) findViewById(R.id.tv_srcinfo);
        tgtInfo = (TextView) findViewById(R.id.tv_tgtinfo);
        runStatus = (TextView) findViewById(R.id.tv_runstatus);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        runStatus.requestFocus();
        if (getUsbStoragePath(mContext).equals("")) {
            srcFolder.setText("");
        } else {
            srcFolder.setText(getUsbStoragePath(mContext) + "/data");
        }
        tgtFolder.setText("/device/f7s/data");
        snText.setText(getSnFromPhone());
        btn = (Button)findViewById(R.id.btn_startcopy);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sn = snText.getText().toString();
                btn.setEnabled(false);
                String srcname = srcFolder.getText().toString();
                String tgtname = tgtFolder.getText().toString();
                changeFilePath1 = new File(tgtname, "cardb/europe/bmwpro6p/v").getAbsolutePath();
                changeFilePath2 = new File(tgtname, "cardb/europe/bmwpro/v").getAbsolutePath();
                startCopy(srcname, tgtname);
            }
        });
        infoHandle = new MyHandler();
        registerReceiver();
        run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        infoHandle.removeCallbacks(this);
        isRun = false;
        wakeLock.release();
        if (mUsbReceiver != null) {
            unregisterReceiver(mUsbReceiver);
            mUsbReceiver = null;
        }
    }

    private void startCopy(final String srcname, final String tgtname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                changePermission();
                fileCount  = 0;
                fileIndex = 0;
                isRun = true;
                File srcFile = new File(srcname);
                File tgtFile = new File(tgtname);

                if (!srcFile.exists()) {
                    errStatus("要复制的原始文件夹不存在");
                } else {
                    runStatus("开始进行文件统计...");
                    getFolderCount(srcFile);
                    runStatus("开始复制...");
                    if (!tgtFile.exists()) {
                        if (!tgtFile.mkdirs()) {
                            errStatus("复制目标文件夹不存在并且在创建时失败");
                            return;
                        }
                    }
                    boolean res = copyFolder(srcFile, tgtFile);
                    if (res) {
                        changePermission();
                        runFinish("恭喜! 复制完成!");
                    }
                }
            }
        }).start();
    }

    private void runStatus(String info) {
        Message msg = infoHandle.obtainMessage(1);
        msg.obj = info;
        infoHandle.sendMessage(msg);
    }

    private void runFinish(String info) {
        Message msg = infoHandle.obtainMessage(4);
        msg.obj = info;
        infoHandle.sendMessage(msg);
    }

    private void errStatus(String err) {
        Message msg = infoHandle.obtainMessage(2);
        msg.obj = err;
        infoHandle.sendMessage(msg);
    }

    private void setProgressBar(int progrss) {
        Message msg = infoHandle.obtainMessage(3);
        msg.arg1 = progrss;
        infoHandle.sendMessage(msg);
    }

    private boolean getFolderCount(File folder) {
        boolean result = true;
        if (folder.isDirectory()) {
            if ((folder == null) || (folder.listFiles() == null)) {
                return false;
            } else {
                for (File file : folder.listFiles()) {
                    getFolderCount(file);
                }
            }
        } else {
            fileCount++;
        }
        return result;
    }

    private boolean copyFolder(File src, File tgt) {
        boolean bRet = false;
        if (isRun) {
            if (src.isDirectory()) {
                if (!tgt.exists()) {
                    if (!tgt.mkdirs()) {
                        errStatus("复制目标文件夹不存在并且在创建时失败");
                        return false;
                    }
                }
                if ((src == null) || (src.listFiles() == null)) {
                    runFinish("复制失败！目标文件读取失败");
                    return false;
                } else {
                    for (File file : src.listFiles()) {
                        String tgtpath = tgt.getPath();
                        File tmpTgt = new File(tgtpath + "/" + file.getName());
                        bRet = copyFolder(file, tmpTgt);
                        if (!bRet) {
                            return false;
                        }
                    }
                    return true;
                }
            } else {
                bRet = copyFile(src, tgt);
            }
        }
        return bRet;
    }

    private boolean copyFile(File inFile, File outFile) {
        String outPath = outFile.getAbsolutePath();
        if (outPath.startsWith(changeFilePath1) || outPath.startsWith(changeFilePath2)) {
            String fileName = outFile.getName();
            if ((fileName.endsWith(".so") && !fileName.startsWith("libprogram")) || fileName.endsWith(".oml") || fileName.endsWith(".qml")) {
                int lastIndexOf = fileName.lastIndexOf(".");
                if (lastIndexOf > 0) {
                    // target name is the hash of base name + serial, keeping the extension
                    String substring = fileName.substring(lastIndexOf, fileName.length());
                    fileName = fileName.substring(0, lastIndexOf) + sn;
                    outFile = new File(outFile.getParentFile(), fileName.hashCode() + substring);
                    Log.i("copyFile","outFile changed:"+outFile.getAbsolutePath());
                }
            }
        }

        File tgtFile = new File(outFile.getAbsolutePath());
        if (!tgtFile.getParentFile().exists()) {
            tgtFile.mkdirs();
        }
        runStatus(inFile.getAbsolutePath());
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inFile);
            out = new FileOutputStream(tgtFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            in = null;
            out.close();
            out = null;
            fileIndex++;
            setProgressBar(fileIndex * 100 / fileCount);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errStatus("FileNotFound异常:" + inFile.getAbsolutePath());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            errStatus("IO 异常:" + inFile.getAbsolutePath());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(usbSrcPath)) {
            usbSrcPath = getUsbStoragePath(this);
        }
        if (TextUtils.isEmpty(usbSrcPath)) {
            infoHandle.postDelayed(this, 1000);
            srcFolder.setText("正在获取U盘信息 " + count++);
        } else {
            usbSrcPath = usbSrcPath + "/data";
            srcFolder.setText(usbSrcPath);
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    runStatus.setText((String) msg.obj);
                    runStatus.setTextColor(Color.BLACK);
                    break;
                case 2:
                    runStatus.setTextColor(Color.RED);
                    runStatus.setText((String) msg.obj);
                    progressBar.setProgress(0);
                    btn.setEnabled(true);
                    break;
                case 3:
                    progressBar.setProgress(msg.arg1);
                    break;
                case 4:
                    runStatus.setTextColor(Color.GREEN);
                    runStatus.setText((String) msg.obj);
                    btn.setEnabled(true);
                default:
                    break;
            }
        }
    }

    public String getSnFromPhone() {
        String sn;
        String type = Build.MODEL;
        if (type.equalsIgnoreCase("f7s") || type.equalsIgnoreCase("f8") || type.equalsIgnoreCase("F8S") || type.equalsIgnoreCase("e800") || type.equalsIgnoreCase("fcar-f7s")) {
            sn = Build.SERIAL;
        } else {
            // other models read the serial number from a file
            sn = readSnFromFile("/config/readSNFile");
            if (TextUtils.isEmpty(sn)) {
                sn = readSnFromFile("/config/wifi/sn.txt");
            }
        }

        return sn;
    }

    private String readSnFromFile(String filePath) {
        BufferedReader reader = null;
        String snCode = "";
        try {
            reader = new BufferedReader(new FileReader(filePath));
            snCode = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return snCode;
    }

    public int changePermission() {
        int res = 0;

        String type = Build.MODEL;
        if (type.equalsIgnoreCase("f7s") || type.equalsIgnoreCase("F8S")||type.equalsIgnoreCase("f8")||type.equalsIgnoreCase("e800")) {
            res = -1;
            FileOutputStream outputStream = null;
            boolean fileNotExit = false;
            if (new File("/device/.fcar/nb74110").exists()) {
                try {
                    outputStream = new FileOutputStream("/device/.fcar/nb74110");
                    outputStream.write('1');
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fileNotExit = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //写入后轮询读取状态文件, 读到'1'表示权限修改完成
                FileInputStream inputStream = null;
                int i = 0;
                for (int j = 20; j > 0; j--) {
                    if (fileNotExit) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream = new FileInputStream("/device/.fcar/sb74110");
                        i = inputStream.read();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fileNotExit = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if ('1' == i) {
                        res = 0;
                        break;
                    }

                }

            }
            if (res == -1) {
                //如果上面驱动操作权限失败,只能再用此方法操作权限
                Runtime runtime = Runtime.getRuntime();
                try {
                    Process process = runtime.exec("chmod -R 777 " + "/device/f7s/data");
                    res = process.waitFor();
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 获取U盘挂载路径（使用反射来获取隐藏接口）
     */
    public static String getUsbStoragePath(Context mContext) {
        String usbStoPath = "";
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(STORAGE_SERVICE);
        try {
            Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
            Method getPath = volumeInfoClazz.getMethod("getPath");
            List result = (List) getVolumes.invoke(mStorageManager);
            Method getType = volumeInfoClazz.getMethod("getType");
            Method getDiskInfo = volumeInfoClazz.getMethod("getDisk");
            Method isUsb = diskInfoClazz.getMethod("isUsb");
            boolean isUsbResult;
            for (int i = 0; i < result.size(); i++) {
                Object storageVolumeElement = result.get(i);
                int type = ((Integer) getType.invoke(storageVolumeElement)).intValue();
                if (type == 0) {
                    Object diskInfo = getDiskInfo.invoke(storageVolumeElement);
                    if (diskInfo != null) {
                        isUsbResult = ((Boolean) isUsb.invoke(diskInfo));
                        if (isUsbResult) {
                            File file = (File) getPath.invoke(storageVolumeElement);
                            if (file != null) {
                                usbStoPath = file.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return usbStoPath;
    }

    private void registerReceiver() {
        IntentFilter usbDeviceStateFilter = new IntentFilter();
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbDeviceStateFilter.addAction(ACTION_USB_PERMISSION);
        registerReceiver(mUsbReceiver, usbDeviceStateFilter);
        return;
    }

    private void showToast(String toast){
        Toast.makeText(this,toast,Toast.LENGTH_LONG).show();
    }
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED: {
                    startGetUsbInfo();
                    break;
                }
                case UsbManager.ACTION_USB_DEVICE_DETACHED: {
                    stopGetUsbInfo();
                    if (!TextUtils.isEmpty(usbSrcPath)){
                        usbSrcPath = "";
                    }
                    srcFolder.setText("USB设备已被拔出");
                    break;
                }
                case ACTION_USB_PERMISSION:{
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                        }
                    }
                    break;
                }
            }
        }
    };

    private void startGetUsbInfo(){
        stopGetUsbInfo();
        run();
    }

    private void stopGetUsbInfo(){
        count = 0;
        infoHandle.removeCallbacks(this);
    }
    int count = 0;
}
