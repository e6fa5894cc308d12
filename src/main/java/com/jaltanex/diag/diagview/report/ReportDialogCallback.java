package com.jaltanex.diag.diagview.report;

import java.io.File;

/**
 * Answer of the auto-report dialog: the file (or folder) the report is to be written to.
 */
public interface ReportDialogCallback {
    void onClick(File file);
}
