package com.welrorel.http.function;

/**
 * Adds a diagnosis report record without attachments; the parameter is a DiagReportBean.
 */
public class AddDiagnosis extends BasePostFunction {

    @Override
    protected String getPath() {
        return "diagnosis/addDiagnosis";
    }
}
