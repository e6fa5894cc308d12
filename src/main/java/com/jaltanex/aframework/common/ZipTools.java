package com.jaltanex.aframework.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder into a zip archive.
 */
public class ZipTools {

    private ZipTools() {
    }

    /**
     * Zips srcPath into zipPath. A folder's contents are stored with paths relative to the
     * folder; a single file is stored under its name.
     */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        addEntry(out, child, child.getName());
                    }
                }
            } else {
                addEntry(out, src, src.getName());
            }
            out.finish();
        } finally {
            FcarCommon.closeIO(out);
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            FcarCommon.closeIO(in);
        }
        out.closeEntry();
    }
}
