// Stand-in for the maker's com.fenvetro.mars.common.MARSScheduler: runs periodic tasks on one daemon thread.
package com.fenvetro.mars.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MARSScheduler {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "mars-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private MARSScheduler() {
    }

    public static void schedule(Runnable task, long period, TimeUnit unit) {
        EXECUTOR.scheduleAtFixedRate(task, period, period, unit);
    }
}
