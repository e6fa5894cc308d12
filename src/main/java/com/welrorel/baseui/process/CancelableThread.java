/*
 * A thread with a one-way stop flag: exit() sets it and interrupts the thread, and run()
 * implementations must poll exited() or isCancelled() to stop.
 */
package com.welrorel.baseui.process;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CancelableThread extends Thread implements Cancelable {
    protected volatile AtomicBoolean exit = new AtomicBoolean(false);

    public void exit() {
        exit.set(true);
        interrupt();
    }

    public CancelableThread oStart() {
        start();
        return this;
    }

    public boolean exited() {
        return exit.get();
    }

    @Override
    public void cancel() {
        exit();
    }

    @Override
    public boolean isCancelled() {
        return exited();
    }

    /**
     * Always returns null, so a caller can write field = cancelThread(field).
     */
    public static CancelableThread cancelThread(CancelableThread thread) {
        if (thread != null && !thread.isCancelled())
            thread.cancel();
        return null;
    }
}
