package com.welrorel.http.bean;

/**
 * desc:    诊断报告附件, fileName is the OSS key of the uploaded file
 */
public class DiagReportAttachBean extends AttachBean {

    private int diagnosisFileType;

    public DiagReportAttachBean setDiagnosisFileType(int diagnosisFileType) {
        this.diagnosisFileType = diagnosisFileType;
        return this;
    }

    @Override
    protected String getSubStr() {
        return "        diagnosisFileType=" + diagnosisFileType + "\n";
    }
}
