package com.jaltanex.aframework.common;

import com.jaltanex.aframework.vehicle.MD5Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static file helpers: create, delete, copy, rename, read and write text files.
 */
public class FileTools {

    /**
     * Told how far a copy has got.
     */
    public interface CopyListener {
        void onProgress(long copied, long total);
    }

    private FileTools() {
    }

    public static void mkdirs(String path) {
        mkdirs(new File(path));
    }

    public static void mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the file and its parent folders if absent; true when the file exists afterwards.
     */
    public static boolean createFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.exists();
    }

    public static boolean createFile(String path) {
        return createFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void delete(File[] files) {
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Renames src to dst, replacing an existing dst.
     */
    public static boolean renameToNewFile(String src, String dst) {
        File dstFile = new File(dst);
        if (dstFile.exists()) {
            delete(dstFile);
        }
        return new File(src).renameTo(dstFile);
    }

    public static void copyFile(String src, String dst, CopyListener listener) {
        copy(new File(src), new File(dst), listener, false);
    }

    /**
     * Copies a file and forces the copy to the storage device before returning.
     */
    public static void syncCopyFile(File src, File dst, CopyListener listener) {
        copy(src, dst, listener, true);
    }

    public static void syncCopyFile(String src, String dst, CopyListener listener) {
        copy(new File(src), new File(dst), listener, true);
    }

    private static boolean copy(File src, File dst, CopyListener listener, boolean sync) {
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            long total = src.length();
            long copied = 0;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                copied += len;
                if (listener != null) {
                    listener.onProgress(copied, total);
                }
            }
            out.flush();
            if (sync) {
                out.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FcarCommon.closeIO(in, out);
        }
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when the name has none.
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    /**
     * MD5 of the file contents as lowercase hex; null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        return MD5Util.getFileMd5(new File(path));
    }

    /**
     * The serial number in a text licence: the first 16 characters of the sixth space-separated
     * field in its first 48 bytes; null when it cannot be read.
     */
    public static String getSNFromLicense(String licensePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(licensePath);
            String head = new String(readBytes(fis, 0, 48));
            return head.split(" ")[5].substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FcarCommon.closeIO(fis);
        }
    }

    /**
     * Up to len bytes from offset; fewer when the stream ends first.
     */
    public static byte[] readBytes(FileInputStream fis, int offset, int len) throws IOException {
        long skipped = 0;
        while (skipped < offset) {
            long n = fis.skip(offset - skipped);
            if (n <= 0) {
                break;
            }
            skipped += n;
        }
        byte[] buffer = new byte[len];
        int read = 0;
        while (read < len) {
            int n = fis.read(buffer, read, len - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (read == len) {
            return buffer;
        }
        byte[] result = new byte[read];
        System.arraycopy(buffer, 0, result, 0, read);
        return result;
    }

    /**
     * The whole file as UTF-8 text; null when it cannot be read.
     */
    public static String readString(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FcarCommon.closeIO(in);
        }
    }

    /**
     * The file's lines, joined with "\n" when keepLineBreaks is set, else joined directly; null
     * when the file cannot be read.
     */
    public static String readFileString(File file, boolean keepLineBreaks) {
        List<String> lines = readStringList(file);
        if (lines == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (keepLineBreaks && i > 0) {
                sb.append('\n');
            }
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    /**
     * The file's lines (UTF-8); null when it cannot be read.
     */
    public static List<String> readStringList(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FcarCommon.closeIO(reader);
        }
    }

    /**
     * Each non-empty trimmed line of the file as a key mapped to value; null when the file cannot
     * be read.
     */
    public static HashMap<String, Boolean> readStringMap(File file, boolean value) {
        List<String> lines = readStringList(file);
        if (lines == null) {
            return null;
        }
        HashMap<String, Boolean> map = new HashMap<>();
        for (String line : lines) {
            String key = line.trim();
            if (!key.isEmpty()) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Writes text (UTF-8) over the file, creating its folders; true on success.
     */
    public static boolean writeStringToFile(String text, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text == null ? "" : text);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FcarCommon.closeIO(writer);
        }
    }

    public static boolean writeStringToFile(String text, String path) {
        return writeStringToFile(text, new File(path));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
