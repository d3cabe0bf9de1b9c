/*
 * Builds bounded ThreadPoolExecutors from a fluent ThreadPoolConfig and wraps them in
 * ManagedThreadPool for monitoring and shutdown. The preset factories fill a config and pass it to
 * createManagedPool. That method adds a naming thread factory and, unless the config supplies one,
 * a rejection handler that logs the task and runs it on the submitting thread. ManagedThreadPool
 * keeps the config, so its queue-health check reads the configured capacity and its graceful
 * shutdown reads the termination timeout. shutdownPool does the two-stage stop.
 */
package com.renvivex.swstclient.module.base.util;

import com.renvivex.log.loglib.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {

    private static final String LOG_TAG = "ThreadPoolUtil";

    // Default configuration constants
    private static final int DEFAULT_CORE_POOL_SIZE = 2;
    private static final int DEFAULT_MAX_POOL_SIZE = 4;
    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 30L;
    private static final int DEFAULT_QUEUE_CAPACITY = 10;
    /**
     * The number of seconds shutdownGracefully waits before forcing a stop. It is the config's
     * default termination timeout.
     */
    private static final long DEFAULT_SHUTDOWN_TIMEOUT = 5L;

    // ========== BLE Pool ==========

    /**
     * Create BLE operation thread pool (2-4 threads, 10 queue capacity)
     */
    public static ManagedThreadPool createBleHelperPool() {
        // With core 2, max 4 and queue 10, the first two concurrent tasks start core threads and
        // the next ten wait in the queue. Two more tasks start extra threads, and the fifteenth
        // task in flight goes to the rejection handler.
        return createManagedPool("BleHelper", new ThreadPoolConfig()
                .setThreadName("BleHelper-Worker")
                .setCorePoolSize(DEFAULT_CORE_POOL_SIZE)
                .setMaxPoolSize(DEFAULT_MAX_POOL_SIZE)
                .setQueueCapacity(DEFAULT_QUEUE_CAPACITY)
                .setKeepAliveTime(DEFAULT_KEEP_ALIVE_SECONDS));
    }

    private static RejectedExecutionHandler createRejectionHandler(String poolName) {
        // Captures poolName so the shared rejection logic can report which pool refused the task.
        return (r, executor) -> logRejectedTask(poolName, r, executor);
    }

    // ========== File Pool ==========

    /**
     * Create file operation thread pool (1-3 threads, 15 queue capacity)
     */
    public static ManagedThreadPool createFilePool() {
        // Keep-alive is 120 seconds. Core timeout is on by default, so even the single core thread
        // exits after that much idle time.
        return createManagedPool("File", new ThreadPoolConfig()
                .setThreadName("File-Worker")
                .setCorePoolSize(1)
                .setMaxPoolSize(3)
                .setQueueCapacity(15)
                .setKeepAliveTime(120L));
    }

    // ========== Network Pool ==========

    /**
     * Create network operation thread pool (3-6 threads, 20 queue capacity)
     */
    public static ManagedThreadPool createNetworkPool() {
        return createManagedPool("Network", new ThreadPoolConfig()
                .setThreadName("Network-Worker")
                .setCorePoolSize(3)
                .setMaxPoolSize(6)
                .setQueueCapacity(20)
                .setKeepAliveTime(60L));
    }

    /**
     * Create customized managed thread pool
     *
     * @param poolName Pool name for logging
     * @param config   Configuration object
     * @return Configured ManagedThreadPool
     */
    public static ManagedThreadPool createManagedPool(String poolName, ThreadPoolConfig config) {
        ThreadFactory threadFactory = createThreadFactory(
                config.getThreadName(),
                config.getUncaughtExceptionHandler());

        // A handler set in the config fully replaces the default that logs the task and runs it on
        // the caller.
        RejectedExecutionHandler rejectionHandler = config.getRejectionHandler() != null ? config.getRejectionHandler() : createRejectionHandler(poolName);

        // The constructor throws IllegalArgumentException for a negative core size, a max below
        // one or below core, or a negative keep-alive. LinkedBlockingQueue rejects a capacity
        // below one. Turning on core timeout also throws when keep-alive is zero. Threads above
        // core size start only once the queue is full.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                config.getCorePoolSize(),
                config.getMaxPoolSize(),
                config.getKeepAliveTime(),
                config.getTimeUnit(),
                new LinkedBlockingQueue<>(config.getQueueCapacity()),
                threadFactory,
                rejectionHandler);

        // Let core threads time out when idle, as configured
        pool.allowCoreThreadTimeOut(config.isAllowCoreThreadTimeOut());

        // Log pool creation
        Logger.debug(LOG_TAG, String.format(
                "Created thread pool [%s] - Core: %d, Max: %d, Queue: %d, KeepAlive: %d%s",
                poolName,
                config.getCorePoolSize(),
                config.getMaxPoolSize(),
                config.getQueueCapacity(),
                config.getKeepAliveTime(),
                config.getTimeUnit().toString().toLowerCase()));

        return new ManagedThreadPool(pool, config, poolName);
    }

    /**
     * Create a named thread pool with default configuration
     */
    public static ManagedThreadPool createNamedPool(String poolName) {
        // Uses the config defaults: 2 to 4 threads, a queue of 10, a 30-second keep-alive, and
        // threads named Pool-Worker-1, Pool-Worker-2 and so on.
        return createManagedPool(poolName, new ThreadPoolConfig());
    }

    // ========== Thread Factory ==========

    /**
     * Create thread factory with custom thread naming
     */
    private static ThreadFactory createThreadFactory(
            String threadNamePrefix,
            Thread.UncaughtExceptionHandler exceptionHandler) {
        return new ThreadFactory() {
            // The counter starts at 1 and belongs to this factory alone, so each pool numbers its
            // own threads from 1.
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, threadNamePrefix + "-" + counter.getAndIncrement());
                // Daemon status and priority are set explicitly because a new Thread otherwise
                // inherits both from whichever thread creates it.
                thread.setDaemon(false);
                thread.setPriority(Thread.NORM_PRIORITY);

                // Set exception handler
                if (exceptionHandler != null) {
                    // A configured handler replaces the logging fallback. Tasks sent through
                    // submit are wrapped in a Future that holds their exceptions, so these
                    // handlers see failures only from tasks passed to execute.
                    thread.setUncaughtExceptionHandler(exceptionHandler);
                } else {
                    thread.setUncaughtExceptionHandler((t, e) -> {
                        logUncaughtException(t, e);
                    });
                }

                return thread;
            }

            private void logUncaughtException(Thread thread, Throwable throwable) {
                Logger.errorThrowable(LOG_TAG, "Uncaught exception in thread " + thread.getName(), throwable);
            }
        };
    }

    // ========== Rejection Handler ==========

    /**
     * Handle rejected tasks by executing in caller thread if pool is not shutdown
     */
    private static void logRejectedTask(String poolName, Runnable r, ThreadPoolExecutor executor) {
        // Runs on the thread that called execute or submit, so a rejected task's work happens
        // there synchronously and delays that caller.
        Logger.warn(LOG_TAG, String.format(
                "Task rejected by pool [%s]. Queue: %d, Active: %d, Pool: %d",
                poolName,
                executor.getQueue().size(),
                executor.getActiveCount(),
                executor.getPoolSize()));
        // Once the pool is shut down, the task is logged and dropped. Only Exception is caught, so
        // an Error from the task propagates to the submitting caller.
        if (!executor.isShutdown()) {
            try {
                r.run();
            } catch (Exception e) {
                Logger.errorThrowable(LOG_TAG, "Error executing rejected task in caller thread", e);
            }
        }
    }

    // ========== Pool Shutdown ==========

    /**
     * Gracefully shutdown thread pool with timeout
     *
     * @param pool           Thread pool to shutdown
     * @param timeoutSeconds Maximum time to wait for termination
     * @param poolName       Pool name for logging
     */
    public static void shutdownPool(
            java.util.concurrent.ExecutorService pool,
            long timeoutSeconds,
            String poolName) {
        // A null pool or one already shut down is ignored, so repeated calls do nothing.
        if (pool == null || pool.isShutdown()) {
            return;
        }
        try {
            // Blocks the calling thread for up to timeoutSeconds plus two seconds. With the
            // default of 5, that is about 7 seconds.
            Logger.debug(LOG_TAG, "Shutting down thread pool [" + poolName + "]...");
            // Initiate graceful shutdown
            pool.shutdown();
            // Wait for termination with timeout
            boolean terminated = pool.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
            if (terminated) {
                Logger.debug(LOG_TAG, "Pool [" + poolName + "] shut down gracefully");
            } else {
                Logger.warn(LOG_TAG, String.format(
                        "Pool [%s] did not terminate gracefully within %d seconds. Forcing shutdown...",
                        poolName, timeoutSeconds));
                // Force shutdown and get pending tasks
                List<Runnable> pending = pool.shutdownNow();
                // shutdownNow interrupts running workers and returns queued tasks that never
                // started. Those tasks are only counted in the log, not run.
                if (!pending.isEmpty()) {
                    Logger.warn(LOG_TAG, String.format(
                            "Pool [%s] cancelled %d pending tasks",
                            poolName, pending.size()));
                }
                // Wait a bit more for tasks to acknowledge interruption
                if (!pool.awaitTermination(2, TimeUnit.SECONDS)) {
                    Logger.error(LOG_TAG, "Pool [" + poolName + "] failed to terminate even after forced shutdown");
                }
            }
        } catch (InterruptedException e) {
            Logger.warnThrowable(LOG_TAG, "Interrupted while shutting down pool [" + poolName + "]", e);
            // Restores the interrupt flag for the caller, then forces the stop without waiting
            // again.
            Thread.currentThread().interrupt();
            pool.shutdownNow();
        } catch (Exception e) {
            Logger.errorThrowable(LOG_TAG, "Error shutting down pool [" + poolName + "]", e);
            pool.shutdownNow();
        }
    }

    /**
     * Thread pool configuration builder class
     */
    public static class ThreadPoolConfig {
        // Core configuration
        private String threadName = "Pool-Worker";
        /**
         * The defaults match the BLE preset's sizes. Every setter returns this so calls chain.
         * ManagedThreadPool keeps this same object, so later changes affect what it reads
         * afterwards but not the executor already built.
         */
        private int coreSize = DEFAULT_CORE_POOL_SIZE;
        private int maxSize = DEFAULT_MAX_POOL_SIZE;
        private long keepAliveTime = DEFAULT_KEEP_ALIVE_SECONDS;
        /**
         * Applies to keepAliveTime only. The termination timeout is always in seconds.
         */
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        private int queueCapacity = DEFAULT_QUEUE_CAPACITY;
        /**
         * On by default, so idle core threads also exit after keep-alive. This requires a
         * keepAliveTime above zero.
         */
        private boolean allowCoreThreadTimeOut = true;

        // Optional components
        private RejectedExecutionHandler rejectionHandler;
        /**
         * When null, threads get the factory's logging handler instead.
         */
        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

        // Lifecycle
        private long terminationTimeout = DEFAULT_SHUTDOWN_TIMEOUT;

        public ThreadPoolConfig setAllowCoreThreadTimeOut(boolean allow) {
            this.allowCoreThreadTimeOut = allow;
            return this;
        }

        public ThreadPoolConfig setCorePoolSize(int coreSize) {
            this.coreSize = coreSize;
            return this;
        }

        public ThreadPoolConfig setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
            this.uncaughtExceptionHandler = handler;
            return this;
        }

        public int getCorePoolSize() {
            return coreSize;
        }

        public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
            return uncaughtExceptionHandler;
        }

        public long getKeepAliveTime() {
            return keepAliveTime;
        }

        public int getMaxPoolSize() {
            return maxSize;
        }

        public int getQueueCapacity() {
            return queueCapacity;
        }

        public RejectedExecutionHandler getRejectionHandler() {
            return rejectionHandler;
        }

        /**
         * Read by ManagedThreadPool.shutdownGracefully as the first wait, in seconds.
         */
        public long getTerminationTimeout() {
            return terminationTimeout;
        }

        public String getThreadName() {
            return threadName;
        }

        public TimeUnit getTimeUnit() {
            return timeUnit;
        }

        public boolean isAllowCoreThreadTimeOut() {
            return allowCoreThreadTimeOut;
        }

        public ThreadPoolConfig setKeepAliveTime(long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public ThreadPoolConfig setMaxPoolSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * getStatusSummary and isQueueHealthy read this again after the pool is built, so changing
         * it later changes their reported capacity but not the real queue size.
         */
        public ThreadPoolConfig setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }

        public ThreadPoolConfig setRejectionHandler(RejectedExecutionHandler handler) {
            this.rejectionHandler = handler;
            return this;
        }

        public ThreadPoolConfig setTerminationTimeout(long timeout) {
            this.terminationTimeout = timeout;
            return this;
        }

        public ThreadPoolConfig setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public ThreadPoolConfig setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }
    }

    /**
     * Managed thread pool wrapper with additional monitoring and lifecycle management
     */
    public static class ManagedThreadPool {
        private final ThreadPoolExecutor executor;
        private final ThreadPoolConfig config;
        private final String poolName;
        /**
         * Only createManagedPool constructs instances, so the executor and config always come from
         * the same settings.
         */
        private ManagedThreadPool(ThreadPoolExecutor executor, ThreadPoolConfig config, String poolName) {
            this.executor = executor;
            this.config = config;
            this.poolName = poolName;
        }

        /**
         * Get the underlying ExecutorService
         */
        public ExecutorService getExecutor() {
            // Tasks handed straight to this executor skip submitTask's shutdown check. After
            // shutdown they go to the rejection handler instead.
            return executor;
        }

        /**
         * Get pool statistics for monitoring
         */
        public String getStatusSummary() {
            // Locale.ROOT keeps the digits ASCII whatever the device locale. Total is the
            // executor's approximate count of all tasks ever scheduled.
            return String.format(Locale.ROOT,
                    "[%s] Core: %d, Active: %d, Pool: %d, Queue: %d/%d, Completed: %d, Total: %d",
                    poolName,
                    executor.getCorePoolSize(),
                    executor.getActiveCount(),
                    executor.getPoolSize(),
                    executor.getQueue().size(),
                    config.getQueueCapacity(),
                    executor.getCompletedTaskCount(),
                    executor.getTaskCount());
        }

        /**
         * Check if pool queue is healthy (below 80% capacity)
         */
        public boolean isQueueHealthy() {
            if (executor.isShutdown() || executor.isTerminated()) {
                return false;
            }
            int queueSize = executor.getQueue().size();
            // Example with capacity 10: 7 queued gives 0.7 and counts as healthy. 8 queued gives
            // 0.8, which fails the strict check and logs a warning.
            double utilization = (double) queueSize / config.getQueueCapacity();
            boolean isHealthy = utilization < 0.8;
            if (!isHealthy) {
                Logger.warn(LOG_TAG, String.format(
                        "Pool [%s] queue approaching capacity: %d/%d (%.1f%%)",
                        poolName, queueSize, config.getQueueCapacity(), utilization * 100));
            }
            return isHealthy;
        }

        // ========== Delegate methods for convenience ==========

        public boolean isShutdown() {
            return executor.isShutdown();
        }

        public boolean isTerminated() {
            return executor.isTerminated();
        }

        /**
         * Gracefully shutdown the pool with configured timeout
         */
        public void shutdownGracefully() {
            shutdownPool(executor, config.getTerminationTimeout(), poolName);
        }

        /**
         * Submit task unless the pool is already shut down
         */
        public void submitTask(Runnable task) {
            // If the pool shuts down between this check and submit, the rejection handler sees the
            // shutdown and drops the task after logging it.
            if (executor.isShutdown()) {
                Logger.warn(LOG_TAG, "Cannot submit task to shutdown pool: " + poolName);
                return;
            }
            executor.submit(task);
        }
    }
}
