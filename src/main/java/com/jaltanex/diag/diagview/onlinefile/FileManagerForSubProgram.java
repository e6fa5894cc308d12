/*
 * Manages downloaded program files on external storage and guards them with an MD5 stored inside
 * the file itself. Each public method resolves its target the same way: FILE_PATH + programName +
 * versionSoftware, or ABS_PATH/versionSoftware (ignoring programName) once setAbsPath has set a
 * non-null path. The digest covers only the bytes after the first 1024, and writeMd5ExitHeadToFile
 * stores it as text in bytes 256 to 511, inside that skipped region. isFileAvalid recomputes the
 * digest and compares it with that slot, so the payload and header must be fully written before
 * the MD5 is written.
 */
package com.jaltanex.diag.diagview.onlinefile;

import android.os.Environment;
import android.util.Log;

import com.jaltanex.diag.utils.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FileManagerForSubProgram {

    /**
     * Built once at class load and ending in "/", so names are appended to it directly.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/flash/online/tmp/";
    /**
     * Shared static state read by every path-resolving method; null selects the FILE_PATH layout.
     */
    public static String ABS_PATH = null;

    public static void setAbsPath(String path) {
        ABS_PATH = path;
    }

    /**
     * Renames the old root directory only when it exists; a failed rename is logged and otherwise
     * ignored.
     */
    public static void changeRootName() {
        File oldDir = new File(Environment.getExternalStorageDirectory() + "/fcar");
        if (oldDir.exists()) {
            if (!oldDir.renameTo(new File(Environment.getExternalStorageDirectory() + "/flash"))) {
                Log.e("changeRootName", "fcar renameTo flush failed");
            }
        }
    }

    /**
     * Empties the whole temporary download tree, removing files but leaving the directories in
     * place.
     */
    public static void init() {
        File tmpDir = new File(FileManagerForSubProgram.FILE_PATH);
        deleteOldFile(tmpDir);
    }

    public static void deleteOldFile(String programName, String versionSoftware) {
        File file = new File(FILE_PATH + programName + versionSoftware);
        if (ABS_PATH != null) {
            file = new File(ABS_PATH, versionSoftware);
        }
        deleteOldFile(file);
    }

    /**
     * Deletes regular files and recurses into directories without removing the directories
     * themselves; for a missing path isFile is false and listFiles returns null, so nothing
     * happens.
     */
    private static void deleteOldFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    deleteOldFile(subFile);
                }
            }
        }
    }

    /**
     * Returns null for files under 1024 bytes or on I/O error; otherwise skips 256 bytes and
     * returns up to 256 bytes as text, including any zero padding, which is why the caller
     * compares only a prefix.
     */
    protected static String readMD5ExitHeadFromFile(File headFile) {
        FileInputStream mmInputStream = null;
        String fileMD5 = null;

        try {
            mmInputStream = new FileInputStream(headFile);

            if (mmInputStream.available() >= 1024) {
                byte[] head = new byte[256];
                mmInputStream.skip(256);
                int head_size = mmInputStream.read(head);
                fileMD5 = new String(head, 0, head_size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (mmInputStream != null) {
                    mmInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileMD5;
    }

    public static void writeMd5ExitHeadToFile(String programName, String versionSoftware) {
        File file = new File(FILE_PATH + programName + versionSoftware);
        if (ABS_PATH != null) {
            file = new File(ABS_PATH, versionSoftware);
        }
        writeMd5ExitHeadToFile(file);
    }

    protected static void writeMd5ExitHeadToFile(File downloadFile) {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(downloadFile.getAbsolutePath(), "rw");
            String md5;
            if ((md5 = countFileMD5ExitHead(downloadFile)) != null) {
                // Pads the digest text with zero bytes, or cuts it, to exactly 256 bytes so it
                // fills the slot from 256 to 511.
                byte[] info = Arrays.copyOf(md5.getBytes(), 256);
                // Writing inside the first 1024 bytes leaves the digested region unchanged, so the
                // stored MD5 stays valid after it is written.
                randomAccessFile.seek(256);
                randomAccessFile.write(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hashes everything after byte 1024; for a shorter file the skip reaches the end and the
     * digest of empty input is still returned, not null. Returns null only when the file cannot be
     * opened or read.
     */
    private static String countFileMD5ExitHead(File CntFile) {
        InputStream fis = null;
        MessageDigest messagedigest = null;
        String fileMD5 = null;

        try {
            messagedigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(CntFile);
            byte[] buffer = new byte[1024];
            int numRead;
            fis.skip(1024);
            // The loop stops when read returns -1 at end of stream.
            while ((numRead = fis.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, numRead);
            }
            fis.close();
            fileMD5 = Hex.toString(messagedigest.digest());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileMD5;
    }

    /**
     * A missing file yields a null digest, so the result is false; otherwise the header text is
     * cut to the digest's length, dropping its zero padding, before the comparison.
     */
    public static boolean isFileAvalid(String programName, String versionSoftware) {
        File downloadFile = new File(FILE_PATH + programName + versionSoftware);
        if (ABS_PATH != null) {
            downloadFile = new File(ABS_PATH, versionSoftware);
        }
        String downloadFileMD5 = countFileMD5ExitHead(downloadFile);
        boolean fileAvalid = false;
        if (downloadFileMD5 != null) {
            String headMD5 = readMD5ExitHeadFromFile(downloadFile);
            if (headMD5 != null) {
                fileAvalid = downloadFileMD5.equals(headMD5.substring(0, downloadFileMD5.length()));
            }
        }
        return fileAvalid;
    }

    public static String getFileModifyTime(String programName, String versionSoftware) {
        File modifyTime = new File(FILE_PATH + programName + versionSoftware);
        if (ABS_PATH != null) {
            modifyTime = new File(ABS_PATH, versionSoftware);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // File.lastModified returns 0 for a missing file, so that case formats as the epoch in the
        // local time zone.
        return format.format(new Date(modifyTime.lastModified()));
    }

    /**
     * Lists names inside the resolved directory; a path that is not a readable directory gives an
     * empty array instead of null.
     */
    public static String[] getLocalFile(String programName, String versionSoftware) {

        String path = FILE_PATH + programName + versionSoftware;
        if (ABS_PATH != null) {
            path = new File(ABS_PATH, versionSoftware).getAbsolutePath();
        }
        String[] file = new File(path).list();
        if (file == null) {
            file = new String[]{};
        }
        return file;
    }

    public static String createFile(String programName, String versionSoftware) {
        File file = new File(FILE_PATH + programName + versionSoftware);
        if (ABS_PATH != null) {
            file = new File(ABS_PATH, versionSoftware);
        }
        // Removing an existing file first means the returned path always points to a new empty
        // file; null is returned if creation throws.
        if(file.exists()){
            file.delete();
        }
        // 路径不存在时，先自行创建完整路径
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath() ;
    }

    public static String getFileWholePath(String programName, String versionSoftware){
        // Applies the same resolution rule as the other methods without touching the disk.
        return ABS_PATH != null ? new File(ABS_PATH, versionSoftware).getAbsolutePath() : FILE_PATH + programName + versionSoftware;
    }
}
