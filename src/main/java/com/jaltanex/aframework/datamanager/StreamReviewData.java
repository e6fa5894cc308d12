package com.jaltanex.aframework.datamanager;

/**
 * One data stream item of a review file. toString gives the definition line written by
 * StreamReviewHelper.createStreamReviewFile: checked, index, name and value joined by "#@#".
 */
public class StreamReviewData {
    private static final String SEPARATOR = "#@#";

    private String index;
    private String name;
    private String value;
    private boolean checked;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return checked + SEPARATOR + index + SEPARATOR + name + SEPARATOR + value;
    }
}
