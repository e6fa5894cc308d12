/*
 * Two file helpers: one copies a file byte by byte and adds a timestamp prefix to the destination
 * name when that file already exists; the other reads a UTF-8 text file into lowercased lines.
 * Both print exceptions rather than throw them.
 */
package com.jaltanex.diag.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 复制单个文件，目标文件已存在时在文件名前加时间戳
     *
     * @param srcFileName  待复制的文件名
     * @param descFileName 目标文件名
     */
    public static void copyOneFile(String srcFileName, String descFileName) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File srcFile = new File(srcFileName);
        // 判断被复制文件是否存在
        if (!srcFile.exists()) {
            return;
        }
        File descFile = new File(descFileName);
        if (!descFile.getParentFile().exists()) {
            descFile.getParentFile().mkdirs();
        }
        // The pattern gives twelve digits (year, month, day, hour, minute), which are joined to
        // the name with an underscore, so "logs/a.txt" becomes "logs/<12 digits>_a.txt". A second
        // copy in the same minute reuses that name, and FileOutputStream replaces the file.
        if (descFile.exists()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Calendar c = Calendar.getInstance();
            String time=sdf.format(c.getTime());
            descFileName = descFile.getParent() +"/"+ time+"_" + descFile.getName();
        }
        try {
            fis = new FileInputStream(srcFile);// 被复制文件
            fos = new FileOutputStream(descFileName);// 目标文件
            byte[] readByte = new byte[5 * 1024];// 存储缓冲区数组
            int len = 0;// 每次读取的字节长度
            // 从被复制文件中读取内容，并写入目标文件
            while ((len = fis.read(readByte)) != -1) {
                // Only len bytes are written because the last read usually fills just part of the
                // 5 KiB buffer.
                fos.write(readByte, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input be closed.
            try {
                if (fos != null) {
                    fos.flush();// 刷新缓冲区
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static List<String> readDTCFile(File file) {
        try {
            String encoding = "utf-8";
            // A directory or a missing path skips reading and falls through to return null; an
            // empty file gives an empty list.
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
                try {
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    List<String> dtcList = new ArrayList<>();
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        dtcList.add(lineTxt.toLowerCase());
                    }
                    return dtcList;
                } finally {
                    // Closing the reader also closes the FileInputStream it wraps.
                    read.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
