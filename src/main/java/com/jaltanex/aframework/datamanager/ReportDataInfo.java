/*
 * Serializable holder that pairs a diagnosis information path with the name of a data file inside
 * that diagnosis data directory.
 */
package com.jaltanex.aframework.datamanager;

import java.io.Serializable;

public class ReportDataInfo implements Serializable {
    private String diagnosisPath; //诊断信息路径
    private String dateFileName; // 诊断数据目录下的数据文件名

    public String getDiagnosisPath() {
        return diagnosisPath;
    }

    public void setDiagnosisPath(String datePath) {
        this.diagnosisPath = datePath;
    }

    public String getDataFileName() {
        return dateFileName;
    }

    public void setDataFileName(String dateFilePath) {
        this.dateFileName = dateFilePath;
    }
}
