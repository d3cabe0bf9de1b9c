// Stand-in for com.serenegiant.utils.MessageTask of saki4510t libcommon (Apache-2.0, GitHub only, not on Maven
// Central). Only the members the project calls: a Runnable that, once run on a thread, initialises, starts and
// then serves a queue of requests (queued Runnables or numbered requests for processRequest) until released.
package com.serenegiant.utils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class MessageTask implements Runnable {

    /** Thrown by processRequest to end the task loop. */
    public static class TaskBreak extends RuntimeException {
    }

    protected static final int REQUEST_TASK_NON = 0;
    protected static final int REQUEST_TASK_RUN = -1;
    protected static final int REQUEST_TASK_QUIT = -9;
    private static final int REQUEST_TASK_START = -8;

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

    private final LinkedBlockingDeque<Request> requestQueue = new LinkedBlockingDeque<>();
    private volatile boolean isRunning;
    private volatile boolean finished;

    /** Queues the start request; onInit gets its arguments on the task thread. */
    protected void init(int arg1, int arg2, Object obj) {
        finished = false;
        requestQueue.offer(new Request(REQUEST_TASK_START, arg1, arg2, obj));
    }

    protected abstract void onInit(int arg1, int arg2, Object obj);

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onRelease();

    /** @return true to end the task loop */
    protected boolean onError(Throwable e) {
        return true;
    }

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj) throws TaskBreak;

    @Override
    public void run() {
        Request request = null;
        try {
            request = requestQueue.take();
        } catch (InterruptedException e) {
            // ends below
        }
        if (request != null && request.request == REQUEST_TASK_START) {
            isRunning = true;
            try {
                onInit(request.arg1, request.arg2, request.obj);
            } catch (Exception e) {
                if (onError(e)) {
                    isRunning = false;
                }
            }
        }
        if (isRunning) {
            try {
                onStart();
            } catch (Exception e) {
                if (onError(e)) {
                    isRunning = false;
                }
            }
        }
        while (isRunning) {
            try {
                request = requestQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (request.request == REQUEST_TASK_QUIT) {
                break;
            }
            try {
                if (request.request == REQUEST_TASK_RUN) {
                    if (request.obj instanceof Runnable) {
                        ((Runnable) request.obj).run();
                    }
                } else if (request.request != REQUEST_TASK_NON) {
                    processRequest(request.request, request.arg1, request.arg2, request.obj);
                }
            } catch (TaskBreak e) {
                break;
            } catch (Exception e) {
                if (onError(e)) {
                    break;
                }
            }
        }
        isRunning = false;
        try {
            onStop();
        } catch (Exception e) {
            onError(e);
        }
        onRelease();
        finished = true;
    }

    public boolean offer(int request, Object obj) {
        return !finished && requestQueue.offer(new Request(request, 0, 0, obj));
    }

    public boolean queueEvent(Runnable task) {
        return task != null && offer(REQUEST_TASK_RUN, task);
    }

    /** Drops every queued request with this number. */
    public void removeRequest(int request) {
        for (Iterator<Request> it = requestQueue.iterator(); it.hasNext(); ) {
            if (it.next().request == request) {
                it.remove();
            }
        }
    }

    /** Ends the task loop from inside it: pending requests are dropped, onStop and onRelease follow. */
    public void releaseSelf() {
        isRunning = false;
        if (!finished) {
            requestQueue.clear();
            requestQueue.offerFirst(new Request(REQUEST_TASK_QUIT, 0, 0, null));
        }
    }

    /** Ends the task loop from outside it (the same request as releaseSelf). */
    public void release() {
        releaseSelf();
    }
}
