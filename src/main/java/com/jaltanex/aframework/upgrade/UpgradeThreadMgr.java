/*
 * Lazily created singleton that wraps one fixed-size thread pool. UpdateTask.taskRun submits its
 * runnables through execute.
 */
package com.jaltanex.aframework.upgrade;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpgradeThreadMgr {
    private static final int CORE_POOL_SIZE = 20;
    private static final int WORK_QUEUE_SIZE = 10;
    private static final TimeUnit TICK_UNIT = TimeUnit.NANOSECONDS;
    private static final int KEEP_ALIVE_TICK = 0;
    private BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(WORK_QUEUE_SIZE);
    /**
     * Core and maximum size are both 20, so the pool never grows past 20 threads. Once 20 tasks
     * are running and 10 are queued, a further execute call is rejected by the executor's default
     * policy.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_TICK, TICK_UNIT, sPoolWorkQueue);
    private static UpgradeThreadMgr instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance and one pool.
     */
    public static synchronized UpgradeThreadMgr getMgr() {
        if (instance == null) {
            instance = new UpgradeThreadMgr();
        }
        return instance;
    }

    private UpgradeThreadMgr() {
    }


    public void execute(Runnable r) {
        pool.execute(r);
    }
}
