package com.ixrovo.aidemedical.v7.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background thread: tasks given to it run one after the other, in order.
 */
public class SingleThreadExecutorFactory {

    private static ExecutorService sExecutor;

    public static synchronized ExecutorService getSingleThreadExecutor() {
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }
}
