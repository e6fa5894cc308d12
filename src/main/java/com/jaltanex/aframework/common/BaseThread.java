/*
 * Thread base class with volatile stop and pause flags that subclasses can poll. pauseThread
 * blocks its caller on this object's monitor until continueThread calls notifyAll.
 */
package com.jaltanex.aframework.common;

public abstract class BaseThread extends Thread {
    protected volatile boolean stop = false;
    protected volatile boolean pause = false;

    public void stopThread() {
        stop = true;
        interrupt();
    }

    public synchronized void pauseThread() throws InterruptedException {
        pause = true;
        wait();
    }

    public synchronized void continueThread() {
        pause = false;
        notifyAll();
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isPause() {
        return pause;
    }

    @Override
    public void run() {
        super.run();
        // Clears stop when run starts, so a stopThread call made before the thread started is
        // lost.
        stop = false;
    }
}
