/*
 * Stand-in for com.serenegiant.utils.MessageTask of saki4510t/libcommon (Apache-2.0; not served by the
 * package registries). A Runnable that, on its own thread, initialises (onInit), starts (onStart), then runs
 * the queued events and requests one at a time until release() or an error, and finally stops (onStop) and
 * releases (onRelease). Only the members this project calls.
 */
package com.serenegiant.utils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageTask implements Runnable {

    /** Thrown from processRequest to end the task's loop. */
    public static class TaskBreak extends RuntimeException {
    }

    private static final Object STOP = new Object();

    private static final class Request {
        final int request;
        final int arg1;
        final int arg2;
        final Object obj;

        Request(int request, int arg1, int arg2, Object obj) {
            this.request = request;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.obj = obj;
        }
    }

    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private final Object sync = new Object();
    private volatile boolean running;
    private volatile boolean finished;
    private volatile Thread worker;

    /** Prepares the task on its own thread, before onStart. */
    protected abstract void onInit();

    protected abstract void onStart();

    protected abstract void onStop();

    /** Frees what onInit made, after onStop. */
    protected abstract void onRelease();

    /** @return true to end the task */
    protected abstract boolean onError(Throwable e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj) throws TaskBreak;

    @Override
    public void run() {
        worker = Thread.currentThread();
        running = true;
        try {
            onInit();
            onStart();
            while (running) {
                Object item = queue.take();
                if (item == STOP) {
                    break;
                }
                try {
                    if (item instanceof Runnable) {
                        ((Runnable) item).run();
                    } else {
                        Request r = (Request) item;
                        processRequest(r.request, r.arg1, r.arg2, r.obj);
                    }
                } catch (TaskBreak e) {
                    break;
                } catch (Throwable e) {
                    if (onError(e)) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            // released while waiting
        } catch (Throwable e) {
            onError(e);
        }
        running = false;
        try {
            onStop();
        } finally {
            onRelease();
            synchronized (sync) {
                finished = true;
                sync.notifyAll();
            }
        }
    }

    /** Queues a request for processRequest; false once the task has ended. */
    public boolean offer(int request, int arg1, int arg2, Object obj) {
        if (finished) {
            return false;
        }
        return queue.offer(new Request(request, arg1, arg2, obj));
    }

    /** Runs the task on the task's thread; false once the task has ended. */
    public boolean queueEvent(Runnable task) {
        if (finished || task == null) {
            return false;
        }
        return queue.offer(task);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Ends the task and, unless called from the task's own thread, waits (up to a second) until it has. */
    public void release() {
        running = false;
        queue.offer(STOP);
        if (worker == null || Thread.currentThread() == worker) {
            return;
        }
        synchronized (sync) {
            if (!finished) {
                try {
                    sync.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
