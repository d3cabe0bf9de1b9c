/*
 * Wraps a Runnable so the thread running it is set to the default priority, 0, before the wrapped
 * task runs.
 */
package com.google.android.gms.common.util.concurrent;

final class d_2 implements Runnable {
    private final Runnable c;

    @Override // java.lang.Runnable
    public final void run() {
        android.os.Process.setThreadPriority(0);
        this.c.run();
    }

    public d_2(Runnable runnable, int i) {
        this.c = runnable;
    }
}
