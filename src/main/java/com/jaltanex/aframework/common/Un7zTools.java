/*
 * Extracts 7z archives into a target directory with the Apache Commons Compress SevenZFile reader,
 * and reports progress and results to a listener on the Android main thread. Each asynchronous
 * un7Z overload builds an Un7zTask, runs its start() on a new thread and returns the task at once
 * so the caller can cancel it. syncUn7Z instead runs start() on the calling thread and returns its
 * code. A task first sizes the archive and checks free space, then streams each entry to disk.
 * Along the way it renames some files by hash, and skips, defers or deletes entries according to
 * its lists. checkCarData separately checks that a vehicle data archive lists the files an update
 * item needs.
 */
package com.jaltanex.aframework.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.upgrade.CarUpdateItem;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class Un7zTools {

    /**
     * Callback codes that postInterface maps to listener methods. postInterface drops any value
     * outside ON_PREPARE..ON_FILE_RELEASE, so a new code has to fall inside that range to be
     * delivered.
     */
    private static final int ON_PREPARE = 0;
    private static final int ON_PROGRESS = 1;
    private static final int ON_RESULT = 2;
    private static final int ON_CANCEL = 3;
    private static final int ON_OUT_OF_DISK = 4;
    private static final int ON_FILE_RELEASE = 5;

    /**
     * No skip list, no overwrite and the default 3 GiB reserve, reached through the skip-list
     * overload.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, DepressInterface depressInterface) {
        return un7Z(path7z, pathTarget, (List<String>) null, depressInterface);
    }

    /**
     * Caller-chosen reserve with no skip list and no overwrite. The worker thread does the
     * extraction, while the returned task stays usable for cancel().
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, long reservedSize, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, null, false, reservedSize, depressInterface);
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }

    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, DepressInterface depressInterface) {
        return un7Z(path7z, pathTarget, skipFiles, false, depressInterface);
    }

    public static Un7zTask un7Z(final String path7z, final String pathTarget, boolean cover, DepressInterface depressInterface) {
        return un7Z(path7z, pathTarget, null, cover, depressInterface);
    }

    /**
     * Each call starts its own thread. The returned task is the only handle for cancelling it, and
     * the outcome arrives through onResult.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, boolean cover, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, skipFiles, cover, depressInterface);
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }

    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, boolean cover, long reservedSize, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, skipFiles, cover, reservedSize, depressInterface);
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }

    /**
     * The handler is attached before the thread starts, so it applies to every entry. It can send
     * individual entries to another base directory.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, boolean cover, long reservedSize,
                                SpecialFileHandler specialFileHandler, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, skipFiles, cover, reservedSize, depressInterface);
        task.setSpecialFileHandler(specialFileHandler);

        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }


    /**
     * Deferred-copy variant with no retain list and the default reserve.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, List<String> lastCopy, boolean cover, DepressInterface depressInterface) {
        return un7Z(path7z, pathTarget, skipFiles, lastCopy, null, cover, depressInterface);
    }

    /**
     * This goes through the constructor that takes lastCopy, so deferred files can be combined
     * with a custom reserve. No retain list is used.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, List<String> lastCopy,
                                long reservedSize, boolean cover, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, skipFiles, lastCopy, reservedSize, null, cover, depressInterface);
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }

    /**
     * Retain-list variant with the default 3 GiB reserve.
     */
    public static Un7zTask un7Z(final String path7z, final String pathTarget, List<String> skipFiles, List<String> lastCopy,
                                List<RetainDir> retainDirs, boolean cover, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, skipFiles, lastCopy, retainDirs, cover, depressInterface);
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }


    /**
     * A releasedSize of 0 makes the task scan the archive to compute the unpacked total.
     */
    public static Un7zTask un7Z(String psw, final String path7z, final String pathTarget, DepressInterface depressInterface) {
        return un7Z(psw, path7z, 0, pathTarget, depressInterface);
    }

    /**
     * A non-null password replaces the default one derived from the serial number, and is encoded
     * in UTF-16LE like that default. A positive releasedSize is taken as the unpacked total, which
     * skips the pre-scan and becomes the progress denominator.
     */
    public static Un7zTask un7Z(String psw, final String path7z, long releasedSize, final String pathTarget, DepressInterface depressInterface) {
        final Un7zTask task = new Un7zTask(path7z, pathTarget, depressInterface).setReleasedSize(releasedSize);
        if (psw != null) {
            try {
                task.pwd = psw.getBytes("utf-16LE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Thread() {
            @Override
            public void run() {
                task.start();
            }
        }.start();
        return task;
    }

    /**
     * 同步版本，阻塞调用方的执行
     *
     * @return 执行结果：
     * 0 成功
     * -1 失败
     */
    public static int syncUn7Z(String path7z, String pathTarget, DepressInterface depressInterface) {
        // Runs on the calling thread, but callbacks are still posted to the main looper. If this
        // is called from the main thread, those callbacks are delivered only after it returns.
        final Un7zTask task = new Un7zTask(path7z, pathTarget, depressInterface);
        return task.start();
    }

    /**
     * * 同步版本，阻塞调用方的执行
     *
     * @param psw 密码
     * @return 执行结果：
     * 0 成功
     * -1 失败
     */
    public static int syncUn7Z(String psw, String path7z, String pathTarget, DepressInterface depressInterface) {
        // The given password overwrites the serial-derived default before start() opens the
        // archive.
        final Un7zTask task = new Un7zTask(path7z, pathTarget, depressInterface);
        try {
            task.pwd = psw.getBytes("utf-16LE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task.start();
    }


    public static class Un7zTask {

        /**
         * 3 * 1024^3 = 3,221,225,472 bytes. The long literal keeps the product from overflowing
         * int, whose maximum is 2,147,483,647.
         */
        public final static long DEFAULT_RESERVED = 3L * 1024 * 1024 * 1024;

        private String path7z;
        private String pathTarget;
        private List<String> skipFiles;
        private SevenZFile zipFile;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Volatile because cancel() runs on another thread while the worker polls this flag
         * between entries and between read chunks.
         */
        private volatile boolean isCancel = false;
        /**
         * Set by start() once the work returns, so a later cancel() posts no ON_CANCEL.
         */
        private boolean workDone = false;
        /**
         * Default password: the UTF-16LE bytes of the MD5 of the device serial, set in the main
         * constructor. The password overloads overwrite it.
         */
        byte[] pwd = null;
        /**
         * Set by countOutLength when the archive needed the password, so createZipFile opens it
         * with pwd directly instead of failing first.
         */
        boolean pwdNeeded = false;
        private boolean fileCover = false;
        /**
         * Free space that must remain beyond the unpacked size. Negative values are clamped to 0.
         */
        private long reservedSize = 0;
        private long releasedSize = 0;
        /**
         * Total uncompressed bytes, used as the progress denominator. finish counts the bytes
         * written or skipped so far.
         */
        private long length = 0;
        private long finish = 0;
        /**
         * Time of the last progress post. It is reset to 0 at start, so the first increment posts
         * at once.
         */
        private long time = 0;
        private SpecialFileHandler specialFileHandler;
        // 压缩包中含noxname.txt时使用实际文件名，否则部分文件需要换成哈希名
        private boolean needHashName = true;
        /**
         * The last path written by copyEntryFile, after any hash rename. startDepress reports it.
         */
        private File releasedFile;
        private final static String noxNameFlagName = "noxname.txt";

        private List<String> lastCopy;
        /**
         * Maps each temporary ".tmp" path to its final path. Insertion order keeps the final
         * copies in archive order.
         */
        private LinkedHashMap<String, String> lastCopyMap;
        private List<RetainDir> retainDirs;

        private DepressInterface depressInterface;

        /**
         * Every other constructor ends here.
         */
        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles,
                        List<String> lastCopy, List<RetainDir> retainDirs, boolean cover, long reservedSpace, DepressInterface depressInterface) {
            this.path7z = path7z;
            this.pathTarget = pathTarget;
            this.skipFiles = skipFiles;
            this.lastCopy = lastCopy;
            this.retainDirs = retainDirs;
            this.depressInterface = depressInterface;
            fileCover = cover;
            this.reservedSize = reservedSpace > 0 ? reservedSpace : 0;
            // The map exists only when lastCopy is non-empty. startDepress touches it only after
            // lastCopy(fullName) matched, which implies the same condition.
            if (lastCopy != null && !lastCopy.isEmpty()) {
                lastCopyMap = new LinkedHashMap<>();
            }
            try {
                // If the MD5 or the encoding throws, pwd stays null.
                pwd = FcarCommon.getMd5(GlobalVer.getSerialNumber()).getBytes("utf-16LE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getSpecialTargetPath(String entryName) {
            return null == specialFileHandler ? null : specialFileHandler.specialTargetPath(entryName);
        }

        /**
         * A null or empty result from the handler falls back to pathTarget. For example, a handler
         * returning "" for every name leaves all entries under pathTarget.
         */
        private String getTargetPath(String entryName) {
            String targetPath = getSpecialTargetPath(entryName);
            targetPath = (null == targetPath || targetPath.isEmpty()) ? pathTarget : targetPath;
            return targetPath;
        }

        public Un7zTask setSpecialFileHandler(SpecialFileHandler handler) {
            specialFileHandler = handler;
            return this;
        }

        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles, boolean overwrite, long reservedSpace, DepressInterface depressInterface) {
            this(path7z, pathTarget, skipFiles, null, null, overwrite, reservedSpace, depressInterface);
        }

        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles, boolean overwrite, DepressInterface depressInterface) {
            this(path7z, pathTarget, skipFiles, overwrite, DEFAULT_RESERVED, depressInterface);
        }

        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles, List<String> lastCopy, List<RetainDir> retainDirs,
                        boolean overwrite, DepressInterface depressInterface) {
            this(path7z, pathTarget, skipFiles, lastCopy, retainDirs, overwrite, DEFAULT_RESERVED, depressInterface);
        }

        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles, List<String> lastCopy, long reservedSize,
                        List<RetainDir> retainDirs, boolean overwrite, DepressInterface depressInterface) {
            this(path7z, pathTarget, skipFiles, lastCopy, retainDirs, overwrite, reservedSize, depressInterface);
        }

        public Un7zTask(String path7z, String pathTarget, List<String> skipFiles, DepressInterface depressInterface) {
            this(path7z, pathTarget, skipFiles, false, depressInterface);
        }

        public Un7zTask(String path7z, String pathTarget, DepressInterface depressInterface) {
            this(path7z, pathTarget, null, depressInterface);
        }

        /**
         * Used only by the password overload. A positive value replaces the archive pre-scan.
         */
        private Un7zTask setReleasedSize(long releasedSize){
            this.releasedSize = releasedSize;
            return this ;
        }


        /**
         * Posts ON_CANCEL at most once, and only while work is running. The worker sees the flag
         * at its next check and returns -1 without posting ON_RESULT.
         */
        public void cancel() {
            if (!isCancel && !workDone) {
                isCancel = true;
                postInterface(ON_CANCEL, depressInterface, 0, 0);
            }
        }

        /**
         * s is the lowercased absolute output path, so skipFiles entries match only when written
         * the same way. Any path ending in the marker name is skipped, so the marker file is never
         * written.
         */
        private boolean skip(String s) {
            if (s.endsWith(noxNameFlagName)) {
                return true;
            }
            return null != skipFiles && skipFiles.contains(s);
        }

        // 与parent匹配但无子目录匹配的，不保留
        private boolean retained(String name){
            // The first RetainDir whose parent prefixes the name decides the outcome. With parent
            // "cardb/" and child ["cardb/a"]: "cardb/a/x" is kept, "cardb/b/y" is deleted, and
            // "other/z" is kept because no parent matches.
            if(null != retainDirs && !retainDirs.isEmpty()){
                for(RetainDir retainDir:retainDirs){
                    if(name.startsWith(retainDir.getParent())){
                        for(String child:retainDir.getChild()){
                            if(name.startsWith(child)){
                                // child匹配成功，需要保留
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Matched against the lowercased absolute output path, like skip().
         */
        private boolean lastCopy(String fileName){
            return null != lastCopy && lastCopy.contains(fileName);
        }

        /**
         * Returns 0 on success and -1 on any failure or cancel.
         */
        public int start() {
            int result = startDepress();
            workDone = true;
            return result;
        }

        private int startDepress() {
            // A 500 ms pause on the worker thread before ON_PREPARE is posted.
            FcarCommon.threadSleep(500);
            postInterface(ON_PREPARE, depressInterface, 0, 0);
            // A caller-supplied releasedSize skips countOutLength. pwdNeeded then stays false and
            // createZipFile retries with the password if the archive requires one. An
            // empty archive, or one that fails to open, yields 0 and ends with -1.
            length = releasedSize > 0 ? releasedSize : countOutLength(path7z);
            if (length <= 0) {
                postInterface(ON_RESULT, depressInterface, -1, 0);
                return -1;
            } else {
                // Example: an unpacked size of 1 GiB with the default 3 GiB reserve needs 4 GiB
                // usable space without cover. With cover, the unpacked size is not counted, so 3
                // GiB is enough.
                File targetDir = new File(pathTarget);
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                long space = targetDir.getUsableSpace();
                if (space < reservedSize + (fileCover ? 0 : length)) {
                    // The listener receives -2, but the caller gets -1.
                    postInterface(ON_RESULT, depressInterface, -2, 0);
                    return -1;
                }
            }
            // clearData is called directly on the worker thread, not through the handler.
            if (depressInterface instanceof DepressInterfaceEx) {
                ((DepressInterfaceEx) depressInterface).clearData();
            }
            SLog.d("start depress");
            SevenZArchiveEntry entry = null;
            try {
                time = 0;
                postInterface(ON_PROGRESS, depressInterface, 0L, 0L);
                File file7zPath = new File(path7z);
                zipFile = createZipFile(file7zPath);
                finish = 0;
                // 先遍历看看里面是用hash做文件名还是用实际文件名做文件名，根据其中的标识
                needHashName = true;
                long start = SystemClock.elapsedRealtime();
                Iterable<SevenZArchiveEntry> entries = zipFile.getEntries();
                if(null != entries){
                    for(SevenZArchiveEntry oneEntry:entries){
                        if(oneEntry.getName().endsWith(noxNameFlagName)){
                            needHashName = false; // 标识用到了文件名，不需要哈希名
                            break;
                        }
                    }
                }
                DebugLog.i("Un7zTools", "needHashName = " + needHashName + ", spend time = " + (SystemClock.elapsedRealtime() - start));
                while ((entry = zipFile.getNextEntry()) != null) {
                    if (isCancel) {
                        return -1;
                    }
                    // Names are lowercased before building the output path, so extracted paths are
                    // always lowercase.
                    String entryName = entry.getName().toLowerCase();
                    String targetPath = getTargetPath(entryName);
                    File outFile = new File(targetPath, entryName);
                    // Canonical paths catch entries such as "../x" that would land outside the
                    // base. The thrown IOException ends the run with -1 through the catch block.
                    if (!isInsideDir(new File(targetPath, ""), outFile)) {
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    }
                    String fullName = outFile.getAbsolutePath().toLowerCase();
                    if (skip(fullName)) {
                        // Skipped entries still advance progress, so finish can reach length.
                        progressIncrement(entry.getSize());
                        continue;
                    }
                    boolean keep = false;
                    // A deferred file is written to "<path>.tmp" and copied to its real path only
                    // after every other entry is done.
                    if(lastCopy(fullName)){
                        keep = true;
                        String target = outFile.getAbsolutePath();
                        outFile = new File(outFile.getAbsolutePath() + ".tmp");
                        lastCopyMap.put(outFile.getAbsolutePath(), target);
                    }
                    if (!copyEntryFile(outFile, entry)) {
                        return -1;
                    }

                    // Deferred files are reported after their final copy. Directories, and files
                    // deleted by retained(), fail isFile() and are not reported.
                    if(!keep && releasedFile.isFile()){
                        postInterface(ON_FILE_RELEASE, depressInterface, releasedFile.getAbsolutePath()); // 释放出ZIP包中的单个文件
                    }
                }
                // 将最后的临时文件，命名为目标文件，并通告
                if(null != lastCopyMap && !lastCopyMap.isEmpty()){
                    // Each temp file is copied to its final path, deleted, then reported, in the
                    // order it was extracted.
                    for(Map.Entry<String,String> oneItem:lastCopyMap.entrySet()){
                        File tempFile = new File(oneItem.getKey());
                        FileTools.syncCopyFile(tempFile,new File(oneItem.getValue()),null) ;
                        FileTools.delete(tempFile);
                        postInterface(ON_FILE_RELEASE, depressInterface, oneItem.getValue()); // 释放出ZIP包中的单个文件
                    }
                }
                postInterface(ON_RESULT, depressInterface, 0, 0);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e("Un7zTools", "Un7zTask Exception 2 =" + SLog.parseException(e));
                DebugLog.e("Un7zTools", "Un7zTask Exception 2 entry name =" + (null != entry ? entry.getName() : "null"));
                postInterface(ON_RESULT, depressInterface, -1, 0);
            } finally {
                FcarCommon.closeIO(zipFile);
            }
            return -1;
        }

        /**
         * The separator is appended so that a base of /data/a does not accept /data/ab/x as inside
         * it.
         */
        private static boolean isInsideDir(File baseDir, File file) throws IOException {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        }

        private boolean copyEntryFile(File outFile, SevenZArchiveEntry entry) throws IOException {
            String absolute = outFile.getName();
            // When needHashName is set, .so files (except libprogram*), .oml and .qml files are
            // renamed. For "foo.so", the new name is the decimal hashCode of "foo" plus the
            // serial, which may be negative, followed by ".so". A name like ".so" has last = 0 and
            // keeps its name.
            if (needHashName && ((absolute.endsWith(".so") && !absolute.startsWith("libprogram")) || absolute.endsWith(".oml") || absolute.endsWith(".qml"))) {  // libprogram开头的so文件保留原名
                int last = absolute.lastIndexOf(".");
                if (last > 0) {  // 有些文件无后缀，不加在尾部
                    String end = absolute.substring(last, absolute.length());
                    absolute = absolute.substring(0, last);
                    int code = (absolute + GlobalVer.getSerialNumber()).hashCode();
                    absolute = code + end;
                    outFile = new File(outFile.getParentFile(), absolute);
                }
            }
            // Set before the directory branch, so startDepress always reports the path actually
            // written.
            releasedFile = outFile;
            if (entry.isDirectory()) {
                FileTools.mkdirs(outFile);
            } else {
                FileTools.createFile(outFile);
            }
            if (entry.isDirectory()) {
                return true;
            }
            // A zero-size entry leaves an empty file, and no data is read for it.
            if (entry.getSize() <= 0) {
                DebugLog.e("Un7zTools", "entry.getSize() <= 0: name:" + entry.getName());
                return true;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] buf = new byte[1024 * 64];
            int numBytesRead = 0;
            try {
                // zipFile.read returns data of the entry last returned by getNextEntry, in chunks
                // of up to 64 KiB. Each chunk is flushed and counted toward progress.
                while ((numBytesRead = zipFile.read(buf)) > 0) {
                    // On cancel the stream is closed and false makes startDepress return -1.
                    if (isCancel) {
                        bos.close();
                        return false;
                    }
                    bos.write(buf, 0, numBytesRead);
                    bos.flush();
                    progressIncrement(numBytesRead);
                }
            } finally {
                bos.close();
            }
            // 不在保留范围内的文件解压后删除
            if (!retained(entry.getName())) {
                FileTools.delete(outFile);
            }
            return true;
        }

        /**
         * Throttles progress posts to at most one per second. Bytes still accumulate in finish
         * between posts.
         */
        private void progressIncrement(long length) {
            finish += length;
            long time2 = SystemClock.elapsedRealtime();
            if (time2 - this.time > 1000) {
                postInterface(ON_PROGRESS, depressInterface, finish, 0L + this.length);
                this.time = time2;
                DebugLog.e("depress", "current:" + finish + " count:" + this.length);
            }
        }

        // 只创建 7z 包 zipfile
        private SevenZFile createZipFile(File absolutePath) throws IOException {
            // After countOutLength found a password was needed, this opens with pwd directly.
            // Otherwise it tries without a password and retries with pwd on
            // PasswordRequiredException.
            if (!pwdNeeded) {
                try {
                    return new SevenZFile(absolutePath);
                } catch (PasswordRequiredException e) {
                    pwdNeeded = true;
                }
            }
            return new SevenZFile(absolutePath, pwd);
        }

        /**
         * The params must be boxed to match the casts in the Runnable: Long for progress, Integer
         * for result, String for file release. A mismatch throws ClassCastException on the main
         * thread.
         */
        private void postInterface(final int flag, final DepressInterface depressInterface, final Object... param) {
            if (null == depressInterface) {
                return;
            }
            if (flag < 0 || flag > ON_FILE_RELEASE) {
                return;
            }
            // Every listener callback is delivered on the main looper, in posting order.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (flag) {
                        case ON_PREPARE:
                            depressInterface.onPrepare();
                            break;
                        case ON_PROGRESS:
                            depressInterface.onProgress((Long) param[0], (Long) param[1]);
                            break;
                        case ON_RESULT:
                            depressInterface.onResult((Integer) param[0]);
                            break;
                        case ON_CANCEL:
                            depressInterface.onCancel();
                            break;
                        case ON_OUT_OF_DISK:
                            if (depressInterface instanceof DepressInterfaceEx) {
                                ((DepressInterfaceEx) depressInterface).onOutOfDisk((Long) param[0], (Long) param[1]);
                            }
                            break;
                        case ON_FILE_RELEASE:
                            if (depressInterface instanceof DepressInterfaceEveryFile) {
                                ((DepressInterfaceEveryFile) depressInterface).onFileRelease((String) param[0]); // 释放出ZIP包中的单个文件
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // 统计zip包实际文件的长度。需要遍历ziPFile,比较废时
        private long countOutLength(String path7z) {
            // Sums the sizes of non-directory entries, decoding the whole archive once, and
            // records whether the password was needed.
            File file = new File(path7z);
            long length = 0L;
            SevenZArchiveEntry entry = null;
            SevenZFile zipFile = null;
            try {
                try {
                    zipFile = new SevenZFile(file);
                    pwdNeeded = false;
                } catch (PasswordRequiredException e) {
                    // 需要密码时用密码重新打开
                    zipFile = new SevenZFile(file, pwd);
                    pwdNeeded = true;
                }
                entry = zipFile.getNextEntry();
                // A cancel stops the scan early and returns the partial sum.
                while (entry != null && !isCancel) {
                    if (!entry.isDirectory()) {
                        length += entry.getSize();
                    }
                    entry = zipFile.getNextEntry();
                }
                return length;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FcarCommon.closeIO(zipFile);
            }
            return 0;
        }
    }

    // 检查车型数据包是否包含所需文件，打开失败时返回true
    public static boolean checkCarData(File file , CarUpdateItem item){
        // Returns true when the archive holds the item's program and data files and either a
        // license file is present or the item is marked as licensed.
        DebugLog.e("Un7zTools", "checkCarData file7z " + file.getAbsolutePath());
        SevenZFile file7z = null;
        List<String> files = new ArrayList<>();
        try {
            file7z = new SevenZFile(file);
            SevenZArchiveEntry entry = file7z.getNextEntry();
            while(null != entry){
                if(!entry.isDirectory()){
                    String getName = entry.getName();
                    files.add(getName);
                }
                entry = file7z.getNextEntry();
            }

            item.getCarPath();
            // For example, carPath "x" and version "v1" give the prefix "cardb/x/v1", matched
            // against the exact names stored in the archive.
            String carPath =  "cardb/" + item.getCarPath() + "/" + item.getNewVerName();
            // A program.prgrm file suffices. Without it, both libprogram.so and libprogram_f7s.so
            // must be present.
            if ( !(files.contains(carPath + "/program.prgrm")) ) {
                if(!files.contains(carPath + "/libprogram.so")){
                    return false;
                }
                if(!files.contains(carPath + "/libprogram_f7s.so")){
                    return false ;
                }
            }

            if(!(files.contains(carPath + "/data." + GlobalVer.getCurrLang())) ){
                return false ;
            }
            if(item.isLic() || files.contains(carPath + "/license." + GlobalVer.getCurrLang()) ){
                return true ;
            }
            return false ;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(file7z);
        }
        return true ;
    }

    /**
     * The task calls these on the main thread through its Handler.
     */
    public interface DepressInterface {

        void onPrepare();

        void onProgress(long current, long count);

        /**
         * 0 means success, -1 means failure, and -2 means usable space fell below the reserve plus
         * the unpacked size.
         */
        void onResult(int result);

        void onCancel();
    }

    public interface DepressInterfaceEx extends DepressInterface {
        /**
         * Called on the worker thread just before extraction begins.
         */
        void clearData();

        void onOutOfDisk(long needSpace, long actionSpace); // 磁盘不足。
    }

    // 释放出ZIP包中的单个文件onFileRelease
    public interface DepressInterfaceEveryFile extends DepressInterface {
        /**
         * Receives the absolute output path after any hash rename, on the main thread.
         */
        void onFileRelease(String filePath);
    }

    /**
     * A parent prefix and child prefixes, all compared with startsWith against full archive entry
     * names, not names relative to the parent.
     */
    public static class RetainDir{
        private String parent ;
        private List<String> child ;
        public String getParent() {
            return parent;
        }

        public RetainDir setParent(String parent) {
            this.parent = parent;
            return this ;
        }

        public List<String> getChild() {
            return child;
        }

        public RetainDir setChild(List<String> child) {
            this.child = child;
            return this ;
        }
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            buffer.append("\n    RetainDir{\n        parent=\"").append(parent).append("\"\n        child=").append(child).append("\n    }RetainDir\n");
            return buffer.toString() ;
        }
    }

    /**
     * Receives the lowercased entry name. The returned directory is also the base for the
     * containment check.
     */
    public interface SpecialFileHandler {
        // 返回值不空，做为目录使用，空或者null 用全局目录
        public String specialTargetPath(String entryName);
    }

}
