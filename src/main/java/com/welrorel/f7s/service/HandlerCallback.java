/*
 * Receives main-thread messages that MainHandle dispatches for registered what codes.
 */
package com.welrorel.f7s.service;

import android.os.Message;

public interface HandlerCallback {
    void onMessage(Message msg);
}
