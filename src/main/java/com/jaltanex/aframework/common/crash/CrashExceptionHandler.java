package com.jaltanex.aframework.common.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handler for uncaught exceptions. Created on first use, it takes the place of the
 * default handler, tells its listeners of each crash, then hands the crash on to the handler it
 * replaced (which ends the process).
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Told of an uncaught exception before the process ends.
     */
    public interface CrashListener {
        void onCrash(Thread thread, Throwable ex);
    }

    private static CrashExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final List<CrashListener> listeners = new CopyOnWriteArrayList<>();

    private CrashExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashExceptionHandler getInstance() {
        if (instance == null) {
            instance = new CrashExceptionHandler();
        }
        return instance;
    }

    public void addListener(CrashListener listener) {
        listeners.add(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        for (CrashListener listener : listeners) {
            // One failing listener must not keep the others or the default handler from running.
            try {
                listener.onCrash(thread, ex);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
