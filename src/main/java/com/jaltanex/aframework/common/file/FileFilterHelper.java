package com.jaltanex.aframework.common.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File filters by file type, and a search of a folder's entries.
 */
public class FileFilterHelper {

    private FileFilterHelper() {
    }

    /**
     * Accepts files whose extension belongs to the type; folders only when acceptDir is set.
     */
    public static FileFilter getFileFilter(final FileTypeEnum type, final boolean acceptDir) {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return acceptDir;
                }
                String name = file.getName().toLowerCase(Locale.US);
                for (String ext : type.getExtensions()) {
                    if (name.endsWith("." + ext)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * The entries directly in root that the filter accepts; empty when root is not a folder.
     */
    public static List<File> searchFile(File root, FileFilter filter) {
        List<File> result = new ArrayList<>();
        File[] children = root.listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (filter.accept(child)) {
                result.add(child);
            }
        }
        return result;
    }
}
