package com.jaltanex.aframework.common.file;

/**
 * Kinds of files, each with the name extensions (lower case, without dot) that belong to it.
 */
public enum FileTypeEnum {
    FILE_TYPE_TEXT("txt", "log");

    private final String[] extensions;

    FileTypeEnum(String... extensions) {
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }
}
