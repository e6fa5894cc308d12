package com.jaltanex.aframework.datamanager;

import java.util.ArrayList;
import java.util.List;

/**
 * A data stream review file as read by StreamReviewHelper.getStreamReview: the header values and
 * dataItemList, whose first lists hold the item definitions and whose later lists hold one
 * recorded frame each.
 */
public class StreamReview {
    private String name;
    private String date;
    private String diagPath;
    private String ver;
    private List<List<StreamReviewData>> dataItemList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiagPath() {
        return diagPath;
    }

    public void setDiagPath(String diagPath) {
        this.diagPath = diagPath;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public List<List<StreamReviewData>> getDataItemList() {
        return dataItemList;
    }
}
