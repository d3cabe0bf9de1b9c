/*
 * Base thread that records whether it is running and which thread executes run(), so stopThread
 * can clear the flag and interrupt that thread. Subclasses call super.run() first to set both. The
 * default constructor installs a handler that logs any uncaught throwable with this thread's id
 * and name.
 */
package com.renvivex.commons.threading;

import com.renvivex.commons.utils.CrashHandler;
import com.renvivex.commons.utils.RLog;

public class BaseThread extends Thread {
	private static final String TAG = "BaseThread";
	protected boolean running;
	protected Thread worker;

	public BaseThread() {

		setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable exception) {
				RLog.e(TAG, "Got uncaughtException: thread id=[%d], name=[%s], " + "msg=%s", getId(), getName(),
						formatThrowable(exception));
			}
		});
	}

	public BaseThread(UncaughtExceptionHandler handler) {
		setUncaughtExceptionHandler(handler);
	}

	private String formatThrowable(Throwable e) {
		return CrashHandler.getThrowableInfo(e);
	}

	public boolean isRunning() {
		return running && worker.isAlive();
	}

	public void stopThread() {
		RLog.v(TAG, "stopThread");
		running = false;
		if (worker != null) {
			// The worker is interrupted as well as flagged, so a subclass blocked in a sleep or
			// wait also gets woken.
			worker.interrupt();
			worker = null;
		}
	}

	@Override
	public void run() {
		this.running = true;
		this.worker = Thread.currentThread();
	}

}
