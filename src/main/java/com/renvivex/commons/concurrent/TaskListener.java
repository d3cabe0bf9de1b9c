package com.renvivex.commons.concurrent;

/**
 * Told by a {@link TaskScheduler} when its batch of tasks starts, finishes or fails.
 */
public interface TaskListener {
	void onStarted();

	void onFinished();

	void onError(Exception e);
}
