/*
 * Buffers objects in a LinkedBlockingQueue and hands them, in arrival order, to one Consumer on a
 * single background thread started in the constructor. dispatch bypasses the queue and calls the
 * consumer on the caller's thread, so a dispatched event can reach the consumer before earlier
 * queued ones. shutdown stops the worker and drops anything still waiting.
 */
package com.renvivex.fridayreport.internal;

import com.renvivex.fridayreport.internal.bean.CustomEvent;
import com.renvivex.fridayreport.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue {
    private LinkedBlockingQueue queue;
    private Consumer consumer;

    private QueueWorker worker;
    private ExecutorService executor;
    private Future future;

    public EventQueue(Consumer consumer) {
        queue = new LinkedBlockingQueue<>();
        this.consumer = consumer;
        worker = new QueueWorker(queue, consumer);
        executor = Executors.newSingleThreadExecutor();
        future = executor.submit(worker);
    }

    public void enqueue(Object object) {
        // The queue is created without a capacity, so offer fails only when Integer.MAX_VALUE
        // items are waiting; the log line is the only trace of a dropped record.
        if (!queue.offer(object)) {
            Logger.log("record error");
        }
    }

    public void shutdown() {
        if (future != null) {
            // cancel(true) interrupts the worker while it is blocked in take, which ends its loop.
            future.cancel(true);
            future = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (worker != null) {
            worker = null;
        }
        if (queue != null) {
            queue.clear();
            queue = null;
        }
        consumer = null;
    }

    public void dispatch(CustomEvent event) {
        consumer.accept(event);
    }

    class QueueWorker implements Runnable {
        private BlockingQueue queue;
        private Consumer consumer;

        QueueWorker(BlockingQueue queue, Consumer consumer) {
            this.queue = queue;
            this.consumer = consumer;
        }

        private void consume(Object obj) {
            consumer.accept(obj);
        }

        /**
         * An interrupt restores the thread's flag and ends the loop. A RuntimeException from the
         * consumer is logged and the next item is taken, so one failing record does not stop the
         * worker.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    Object object = queue.take();
                    consume(object);
                } catch (InterruptedException e) {
                    Logger.error("CustomerRunnable take", e);
                    Thread.currentThread().interrupt();
                    break;
                } catch (RuntimeException e) {
                    Logger.error("CustomerRunnable consume", e);
                }

            }
        }
    }
}
