/*
 * Callbacks LockMgr fires on each listener after a server lock query succeeds or fails.
 */
package com.jaltanex.aframework.lock;

public interface LockListener {
    void onQuerySuccess();

    void onQueryFailed();

    void onLocalTimeDiff(long timeDiff);
}
