package com.welrorel.http.function;

/**
 * Asks the server to e-mail a diagnosis report with its uploaded files; the parameter is a
 * DiagReportEmailBean.
 */
public class AddDiagnosisEmailWithAttach extends BasePostFunction {

    @Override
    protected String getPath() {
        return "diagnosis/addDiagnosisEmailWithAttach";
    }
}
