/*
 * Creates and deletes files and directories, logging failures instead of throwing. Creating a file
 * first makes any missing parent directories. Deletion walks directories depth first and falls
 * back to running rm -Rf in a child process when File.delete reports failure.
 */
package com.jaltanex.diag.dict;

import android.text.TextUtils;

import com.jaltanex.diag.utils.SLog;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static boolean createFile(String path){
        return createFile(new File(path));
    }

    /**
     * Returns true when the path already exists, even as a directory. A path with no parent, such
     * as a bare relative name, fails because mkdirs(null) returns false. An IOException from
     * createNewFile counts as failure.
     */
    public static boolean createFile(File file){
        if (file.exists()){
            SLog.d("FileTools", "file has exit! ->" + file.getAbsolutePath());
            return true;
        }
        if(!mkdirs(file.getParentFile())){
            return false;
        }
        boolean isOk = false;
        try {
            isOk = file.createNewFile();
        } catch (IOException e) {
        }
        if(!isOk){
            SLog.d("FileTools", "createFile fail! ->" + file.getAbsolutePath());
        }
        return isOk;
    }

    public static boolean mkdirs(String path){
        return mkdirs(new File(path));
    }

    /**
     * True when the directory already exists or was just created, false for null or a failed
     * mkdirs.
     */
    public static boolean mkdirs(File file){
        SLog.d("FileTools","mkdirs ->"+file);
        if(file!=null){
            if(file.exists()){
                return true;
            }else{
                if(!file.mkdirs()){
                    SLog.d("FileTools", "mkdirs fail! ->" + file.getAbsolutePath());
                }else {
                    return true;
                }
            }
        }
        return false;
    }

    public static void delete(String file) {
        if(!TextUtils.isEmpty(file)) {
            delete(new File(file));
        }
    }


    public static void delete(File[] files) {
        if (files == null || files.length == 0) return;
        for (File f : files) {
            delete(f);
        }
    }


    /**
     * Children are removed first because File.delete cannot remove a non-empty directory. A path
     * that does not exist is only logged.
     */
    public static void delete(final File f){
        if (f==null) return;
        if(f.exists()){
            if(f.isDirectory()){
                File[] files = f.listFiles();
                if (files != null) {
                    for (File fileTmp : f.listFiles()) {
                        delete(fileTmp);
                    }
                }
            }
            // 普通删除失败时改用 rm 命令强制删除
            if(!f.delete()){
                // state is the exit code of rm, and 0 counts as success.
                int state = deleteFileByCmd(f.getAbsolutePath());
                if (state != 0) {
                    SLog.d("FileTools", "delete fail! ->" + f.getAbsolutePath());
                    return;
                }
            }else {
                SLog.d("FileTools","delete success:"+f);
            }
        }else{
            SLog.d("FileTools","file is not exit! ->"+f.getAbsolutePath());
        }
    }

    /**
     * Returns the process exit code, or -1 if the command could not start or the wait was
     * interrupted.
     */
    public static int deleteFileByCmd(String temp){
        int state = -1;
        Runtime runtime = Runtime.getRuntime();
        try {
            state = runtime.exec(new String[]{"rm", "-Rf", temp}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

}
