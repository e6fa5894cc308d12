/*
 * Adds the shared add-record flow for senders with attachments: reset state, upload every file in
 * fileList in order, add the record only if all uploads succeeded, parse the record id, then
 * report the result.
 */
package com.welrorel.http.impl;

import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.function.UploadOssFile;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseUploadWithAttachImpl extends BaseUploadImpl {
    protected BaseUploadWithAttachImpl(boolean internal, Object param,
                                       SendResultListener listener) {
        super(internal, param, listener);
    }

    @Override
    protected Runnable getAddRecordTask() {
        return new AddRecordTask();
    }

    @Override
    protected void uploadFiles() {
        // Stops at the first failed upload, leaving attachList with only the files before it;
        // addRecord is then skipped because success is false.
        attachList = new ArrayList<>(fileList.size());
        for (File item : fileList) {
            UploadOssFile ret = uploadFile(item.getAbsolutePath());
            if (!success)
                break;
            attachList.add(createAttach(item.getAbsolutePath(), ret.getFileType(), ret.getKey()));
        }
    }

    @Override
    protected boolean withAttach() {
        return true;
    }

    private class AddRecordTask implements Runnable {

        @Override
        public void run() {
            // Reset on every run so a reused sender does not report an earlier id, attachments or
            // failure.
            recordId = -1;
            attachList = null;
            success = true;
            // With no files, attachList stays null and the record is added without attachments.
            if (!fileList.isEmpty()) {
                uploadFiles();
            }
            if (success) {
                try {
                    JsonRsp rsp = addRecord();
                    success = rsp.getSuccess();
                    if (success && rsp.getData() != null) {
                        // A data value that cannot be parsed as an integer throws; the catch sets
                        // recordId to -1 while success keeps the response's value.
                        recordId = Integer.valueOf(rsp.getData());
                    }

                } catch (Exception ex) {
                    recordId = -1;
                }
            }

            subThreadResult2Main();
        }
    }
}
