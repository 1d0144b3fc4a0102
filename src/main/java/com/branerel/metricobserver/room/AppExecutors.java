/*
 * Holds one lazily made, process-wide single-thread executor, so disk tasks run one at a time in
 * the order they were submitted.
 */
package com.branerel.metricobserver.room;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for database work, shared by the whole library.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so concurrent first calls still make only one instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
