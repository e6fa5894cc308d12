/*
 * Receives a send's outcome: the success flag and the new record id, or -1.
 */
package com.welrorel.http.impl;

public interface SendResultListener {
    void onResult(boolean success, int recordId);
}
