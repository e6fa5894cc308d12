/*
 * Receives the id of each uploaded feedback record and whether the upload succeeded.
 */
package com.welrorel.mbfvag.feedback;

public interface SendCallback {
    /**
     * 发送结果回调
     */
    void onResult(int id, boolean resultOk);
}
