/*
 * Thread whose cancellation is a flag that run() must poll through isCancelled(); cancel() also
 * interrupts, waking blocking calls.
 */
package com.jaltanex.aframework.process;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 安全退出线程
 */

public abstract class CancelableThread extends Thread implements Cancelable{

    protected volatile AtomicBoolean exit;

    public CancelableThread() {
        this.exit = new AtomicBoolean(false);
    }

    public void exit() {
        exit.set(true);
        interrupt(); //可以让处于阻塞状态的线程抛出InterruptedException,退出线程执行
    }

    public CancelableThread oStart() {
        this.start();
        return this;
    }

    private boolean exited() {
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
     * Always returns null, so a caller can cancel and drop its reference in one statement, t =
     * cancelThread(t). Null or already-cancelled threads are left alone.
     */
    public static CancelableThread cancelThread(CancelableThread t) {
        if (t != null && !t.isCancelled()) {
            t.cancel();
        }
        return null;
    }
}
