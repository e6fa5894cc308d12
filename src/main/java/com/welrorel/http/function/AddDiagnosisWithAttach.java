package com.welrorel.http.function;

/**
 * Adds a diagnosis report record whose attach list holds the OSS keys of its uploaded files; the
 * parameter is a DiagReportBean.
 */
public class AddDiagnosisWithAttach extends BasePostFunction {

    @Override
    protected String getPath() {
        return "diagnosis/addDiagnosisWithAttach";
    }
}
