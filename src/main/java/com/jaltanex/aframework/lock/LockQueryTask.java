/*
 * Runs one network fetch of the lock parameters for the given lock on its own thread and, unless
 * cancelled meanwhile, hands the raw response to LockHandle as message 10001.
 */
package com.jaltanex.aframework.lock;

import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.upgrade.Http;

class LockQueryTask extends CancelableThread {

    private int lock;

    LockQueryTask(int lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        String data = Http.getLockParam(lock);
        if (!isCancelled()) {
            LockHandle.getInstance().handleMainMsg(10001, data);
        }
    }
}
