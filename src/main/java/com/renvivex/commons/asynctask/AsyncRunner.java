/*
 * Runs a Callable on an Android AsyncTask and hands its result to a callback on the main thread.
 * One lock guards a shared paused flag: tasks wait before calling while it is set, and
 * setPaused(false) wakes them. Callable exceptions are logged and give a null result.
 */
package com.renvivex.commons.asynctask;

import android.os.AsyncTask;

import com.renvivex.commons.utils.RLog;

import java.util.concurrent.Callable;

public class AsyncRunner {
	private final static String TAG = "a";
	private boolean paused = false;
	private final Object lock = new Object();

	public interface Callback<V> {
		public void onResult(V result);
	}

	static String getTag() {
		return TAG;
	}

	private class AsyncCallTask<V> extends AsyncTask<Callable<V>, Void, V> {
		private ValueProvider<Callback<V>> resultRef;

		public AsyncCallTask(ValueProvider<Callback<V>> resultRef) {
			this.resultRef = resultRef;
		}

		@Override
		protected V doInBackground(Callable<V>... callables) {
			// Block while the runner is paused, unless this task gets cancelled
			synchronized (lock) {
				while (paused && !isCancelled()) {
					try {
						lock.wait();
					} catch (Exception e) {
						RLog.e(AsyncRunner.getTag(), e);
					}
				}
			}

			// When the provider already returns null, no one can take the result, so the callable
			// is skipped. A SoftValue whose referent has been collected ends up here.
			if (resultRef.get() == null)
				return null;

			Callable<V> callable = callables[0];
			V result = null;
			try {
				result = callable.call();
			} catch (Exception e) {
				RLog.e(AsyncRunner.getTag(), e);
			}
			return result;
		}

		@Override
		protected void onCancelled(V result) {
			super.onCancelled(result);
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		@Override
		protected void onPostExecute(V result) {
			Callback<V> callback = resultRef.get();
			if (callback != null)
				callback.onResult(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * The callback is wrapped in a StrongValue, so it stays reachable until the task delivers its
	 * result.
	 */
	public <V> void execute2(Callable<V> command, Callback<V> callback) {
		new AsyncCallTask<V>(new StrongValue<Callback<V>>(callback)).execute(command);
	}

	/**
	 * The caller picks the provider, such as a SoftValue, so a cleared callback skips both the
	 * work and the delivery.
	 */
	public <V> void executeWeak(Callable<V> command, ValueProvider<Callback<V>> callback) {
		new AsyncCallTask<V>(callback).execute(command);
	}

	public void setPaused(boolean paused) {
		synchronized (lock) {
			this.paused = paused;
			if (!paused)
				lock.notifyAll();
		}
	}
}
