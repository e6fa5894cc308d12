package com.welrorel.mbfvag.tools;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.welrorel.mbfvag.common.JsonHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xutils.common.util.IOUtil;

/**
 * Eagerly created singleton that writes data stream items to a file as JSON.
 */
public class DiagnosisStreamHelper {

    private static DiagnosisStreamHelper instance = new DiagnosisStreamHelper();

    private DiagnosisStreamHelper() {
    }

    public static DiagnosisStreamHelper getInstance() {
        return instance;
    }

    public boolean saveStream2File(List<DiagDataStreamItem> data, String filePath) {
        DebugLog.d(getClass().getName(), "saveStream2File: " + filePath + "\n" + data);
        // createFile is evaluated before the data checks, so it runs even for null or empty data;
        // the method then returns false.
        if (FileTools.createFile(filePath) && data != null && !data.isEmpty()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                IOUtil.writeStr(out, JsonHelper.toJson(data));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(out);
            }
        }
        return false;
    }

}
