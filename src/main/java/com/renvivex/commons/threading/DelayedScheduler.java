/*
 * Calls a listener once after a delay, using 800 ms when the given delay is zero or negative, by
 * polling every 100 ms on a background thread. Calling start while the thread is still alive only
 * resets the count, so repeated starts push the deadline back. cancel clears the running flag so
 * the poll loop exits.
 */
package com.renvivex.commons.threading;

import com.renvivex.commons.utils.RLog;
import com.renvivex.commons.utils.SleepUtils;

public class DelayedScheduler {
	private static final String TAG = "ActionScheduler";
	private static final int CHECK_INTERVAL_MS = 100;
	private static final int DEFAULT_DELAY_MS = 800;
	private int elapsedMs;
	private ScheduleThread thread;
	private Listener listener;

	public interface Listener {
		public void onTimeUp();
	}

	private long delayMs;

	public DelayedScheduler(long delayMs) {
		if (delayMs <= 0)
			this.delayMs = DEFAULT_DELAY_MS;
		else
			this.delayMs = delayMs;
	}

	public void cancel() {
		RLog.v(TAG, "cancelShedule");
		if (thread != null)
			thread.stopThread();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		elapsedMs = 0;
		if (thread == null || !thread.isAlive() || !thread.running) {
			thread = new ScheduleThread();
			thread.start();
		}
	}

	private class ScheduleThread extends BaseThread {
		private static final String TAG2 = "ScheduleThread";

		@Override
		public void run() {
			super.run();

			// Poll until the delay has elapsed, then notify the listener once
			while (running && thread == this) {
				SleepUtils.sleep(CHECK_INTERVAL_MS);
				elapsedMs += CHECK_INTERVAL_MS;
				// This fires on the first poll at or past delayMs. For example, a 250 ms delay
				// fires after three polls, at 300 ms. Rechecking running skips the listener if the
				// scheduler was cancelled during the sleep.
				if (elapsedMs >= delayMs && running) {
					RLog.v(TAG2, "Time's up. stoping thread");
					if (listener != null)
						listener.onTimeUp();
					stopThread();
				}
			}
		}
	}
}
