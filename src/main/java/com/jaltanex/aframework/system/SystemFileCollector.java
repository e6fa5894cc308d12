/*
 * Transparent activity that collects one file from a system app, a camera photo, a sound recording
 * or a gallery pick, and returns its path to the activity that launched it. The static helpers
 * start a subclass with an action type and target path; startAction dispatches on the action type,
 * each system app is launched with its ActionType as request code, and onActivityResult routes the
 * reply to the matching done handler. Camera and sound results are copied on a CopySystemFileTask
 * thread behind a wait dialog from showWaitDialog, and outcomes go back through sendResult, which
 * sets the result and finishes. Callers read the path back with getFilePath or getFile.
 */
package com.jaltanex.aframework.system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.ui.PermissionRequestActivity;

import java.io.File;

/**
 * 系统文件采集基类
 *
 */

public abstract class SystemFileCollector extends PermissionRequestActivity
        implements CopySystemFileTask.ResultListener
{
    /**
     * Extra keys; TARGET_PATH carries the requested path in and the resulting path back out, and
     * both paths are also saved under these keys on recreation.
     */
    private static final String ACTION_TYPE = "action_type";
    private static final String TARGET_PATH = "target_path";
    private static final String TEMP_PATH = "temp_path";
    private static final String TAG = "SystemFileCollector";

    //目标存放文件名称
    private String targetPath;
    /**
     * Camera output file; equals targetPath unless FcarCommon.verHigherR is true, when it is a
     * private picture file.
     */
    private String tempFilePath;

    //等待拷贝完成的对话框
    private AlertDialog waitingDialog;

    /**
     * 使用拍照进行文件采集
     * @param context 上下文
     * @param cls 继承类名称
     * @param targetPath 目标文件路径
     * @param requestCode 请求码
     * @param <T> 模板类
     * @return 是否成功启动
     */
    public static <T extends SystemFileCollector> boolean takePicture(Object context,
                Class<T> cls, String targetPath, int requestCode)
    {
        return start(context, cls, ActionType.ACTION_TAKE_PICTURE, targetPath, requestCode);
    }

    /**
     * 使用录音进行文件采集
     * @param context 上下文
     * @param cls 继承类名称
     * @param targetPath 目标文件路径
     * @param requestCode 请求码
     * @param <T> 模板类
     * @return 是否成功启动
     */
    public static <T extends SystemFileCollector> boolean recordSound(Object context,
                Class<T> cls, String targetPath, int requestCode)
    {
        return start(context, cls, ActionType.ACTION_SOUND_RECORD, targetPath, requestCode);
    }

    /**
     * 选择图片进行文件采集
     */
    public static <T extends SystemFileCollector> boolean selectPicture(Object context,
                Class<T> cls, String targetPath, int requestCode)
    {
        return start(context, cls, ActionType.ACTION_SELECT_PICTURE, targetPath, requestCode);
    }

    /**
     * Accepts an Activity or a support Fragment, using the fragment's host activity; any other
     * object returns false without launching. Because the host activity starts it, the result is
     * delivered to that activity's onActivityResult.
     */
    protected static <T extends SystemFileCollector> boolean start(Object context,
                Class<T> cls, int actionType, String targetPath, int requestCode)
    {
        Activity activity;
        if(context instanceof Activity)
        {
            activity = (Activity) context;
        }
        else if(context instanceof Fragment)
        {
            activity = ((Fragment)context).getActivity();
        }
        else
        {
            return false;
        }

        Intent intent = new Intent(activity, cls);
        intent.putExtra(ACTION_TYPE, actionType);
        intent.putExtra(TARGET_PATH, targetPath);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.transparent_activity);
        // Only a fresh start launches the system app; after recreation the saved paths are
        // restored so the pending result can still be handled.
        if (savedInstanceState == null)
        {
            startAction();
        }
        else
        {
            targetPath = savedInstanceState.getString(TARGET_PATH);
            tempFilePath = savedInstanceState.getString(TEMP_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both paths must survive recreation, since takePictureDone copies from tempFilePath to
        // targetPath after the camera returns.
        outState.putString(TARGET_PATH, targetPath);
        outState.putString(TEMP_PATH, tempFilePath);
    }

    private void startAction()
    {
        targetPath  = getIntent().getStringExtra(TARGET_PATH);

        // A missing action type reads as 0, which, like any unknown code, finishes with
        // RESULT_CANCELED.
        int actionType = getIntent().getIntExtra(ACTION_TYPE, 0);
        switch (actionType)
        {
            case ActionType.ACTION_TAKE_PICTURE:
                // The camera needs the CAMERA permission first; permissionSuccess continues with
                // takePicture once it is granted.
                requestCameraPermission();
                break;

            case ActionType.ACTION_SOUND_RECORD:
                takeSoundRecord();
                break;

            case ActionType.ACTION_SELECT_PICTURE:
                selectPicture();
                break;

            default:
                sendResult(false);
                break;
        }
    }

    @Override
    public void permissionSuccess(int requestCode)
    {
        // ACTION_TAKE_PICTURE doubles as the permission request code, so only that grant leads to
        // an action.
        switch (requestCode)
        {
            case ActionType.ACTION_TAKE_PICTURE:
                takePicture();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, whatever the request code, cancels and finishes.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case ActionType.ACTION_TAKE_PICTURE:
                    takePictureDone(data);
                    break;

                case ActionType.ACTION_SOUND_RECORD:
                    takeSoundRecordDone(data);
                    break;

                case ActionType.ACTION_SELECT_PICTURE:
                    selectPictureDone(data);
                    break;

                default:
                    break;
            }
        }
        else
        {
            //操作取消
            sendResult(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /*
    *  拍摄照片处理
    * */
    private void requestCameraPermission()
    {
        requestPermission(ActionType.ACTION_TAKE_PICTURE, Manifest.permission.CAMERA);
    }

    private void takePicture()
    {
        //临时输出文件
        tempFilePath = targetPath;
        // When verHigherR is true the camera writes to a private file, which takePictureDone later
        // copies to targetPath.
        if (FcarCommon.verHigherR()){
            tempFilePath = FcarCommon.createPrivatePictureFile("camera").getAbsolutePath();
        }
        // The request code brings the camera's reply back to onActivityResult as
        // ACTION_TAKE_PICTURE.
        FcarCommon.takePicViaCamera(this, ActionType.ACTION_TAKE_PICTURE, tempFilePath, FcarApplication.getInstence().getFileProvider());
    }

    private void takePictureDone(Intent data)
    {
        // A null Intent means the camera wrote straight to tempFilePath, so it is copied here on
        // the main thread and success is whether targetPath then exists; a non-null Intent goes to
        // a background copy task.
        if(data == null)
        {
            if (tempFilePath != null)
            {
                FileTools.syncCopyFile(tempFilePath, targetPath, null);
            }
            sendResult(new File(targetPath).exists());
        }
        else
        {
            copyCameraFile(data);
        }
    }

    private void copyCameraFile(Intent data)
    {
        waitingDialog = showWaitDialog();
        // This activity is the task's listener, so onCopyDone dismisses the dialog and returns the
        // path.
        new CopyCameraFileTask(data, tempFilePath, targetPath, this).start();
    }

    /**
     * Called before each background copy; a null return is tolerated because onCopyDone checks
     * before dismissing.
     */
    protected abstract AlertDialog showWaitDialog();

    /*
    * 录制声音处理
    * */
    private void takeSoundRecord()
    {
        // Cleared because the recording comes back as a content Uri, not as a file this activity
        // chose.
        tempFilePath = null;
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivityForResult(intent, ActionType.ACTION_SOUND_RECORD);
    }

    private void takeSoundRecordDone(Intent data)
    {
        waitingDialog = showWaitDialog();
        // A null source makes the task resolve the file from the Uri, with targetPath used as the
        // destination folder.
        new CopySoundFileTask(data, null, targetPath, this).start();
    }

    /*
    * 选择图片处理
    * */
    private void selectPicture()
    {
        Intent albumIntent = new Intent();
        albumIntent.setAction(Intent.ACTION_PICK);
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, ActionType.ACTION_SELECT_PICTURE);
    }

    /**
     * No copy is made: targetPath is replaced by the picked image's own path, so the caller gets
     * the gallery file's location. If the lookup fails, targetPath stays as requested and the
     * result is RESULT_CANCELED.
     */
    private void selectPictureDone(Intent data)
    {
        boolean result = false;
        //获取选中图片的路径

        Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
        if(cursor != null)
        {
            //从系统表中查询指定Uri对应的照片
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            if (path != null && new File(path).exists())
            {
                targetPath = path;
                result = true;
            }
            cursor.close();
        }

        // Called directly on this thread, so a pick returns through the same path as the
        // background copy tasks.
        onCopyDone(result, targetPath);
    }

    /**
     * Sets RESULT_OK or RESULT_CANCELED with no data, and finish closes the transparent activity.
     */
    private void sendResult(boolean success)
    {
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private void sendResult(Intent data, boolean success)
    {
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void permissionFail(int requestCode)
    {
        //直接取消
        sendResult(false);
    }

    @Override
    public void onCopyDone(boolean success, String filePath)
    {
        // Copy-task results arrive through MainTask; the dialog is dismissed only if one was shown
        // and is still up.
        if(waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();

        Intent intent = new Intent();
        // The path extra is set whether or not the copy succeeded; only the result code tells
        // success from failure.
        intent.putExtra(TARGET_PATH, filePath);
        sendResult(intent, success);
    }

    public static String getFilePath(Intent intent)
    {
        return intent == null ? null : intent.getStringExtra(TARGET_PATH);
    }

    /**
     * Returns null for a null Intent or a missing or empty path; it does not check that the file
     * exists.
     */
    public static File getFile(Intent intent)
    {
        File file = null;
        if(intent != null)
        {
            String path = intent.getStringExtra(TARGET_PATH);
            if(path != null && !path.isEmpty())
            {
                file = new File(path);
            }
        }

        return file;
    }
}
