/*
 * Wraps one process-wide ThreadPoolExecutor of 20 threads and a bounded queue of 10, through which
 * callers submit Runnables.
 */
package com.jaltanex.aframework.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadManager instance;
    // 等待队列的最大值为10
    private static final int WORK_QUEUE_SIZE = 10;
    public static final int MAX_POOL_SIZE = 20;
    private static final int CORE_POOL_SIZE = 20;
    private static final int KEEP_ALIVE_TICK = 0;
    //保持时间的单位为纳秒
    private static final TimeUnit TICK_UNIT = TimeUnit.NANOSECONDS;
    private BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(WORK_QUEUE_SIZE);

    private ThreadPoolExecutor pool;

    public static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private ThreadManager() {
        // Core and maximum are both 20, so the pool never grows past its core threads. A task
        // arriving while all 20 are busy and 10 are queued is refused by the executor's default
        // policy with RejectedExecutionException. The zero keep-alive applies only to threads
        // above core size, of which there are none.
        pool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TICK, TICK_UNIT, sPoolWorkQueue);
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
