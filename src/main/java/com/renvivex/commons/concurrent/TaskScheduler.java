package com.renvivex.commons.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a batch of tasks on a thread pool (off the caller's thread) and reports to a {@link TaskListener}:
 * onStarted, then onFinished once every task returned, or onError with the first failure.
 */
public class TaskScheduler {
	private static final int POOL_SIZE = 4;
	private final TaskListener listener;
	private final List<BaseTask> tasks = new ArrayList<BaseTask>();

	public TaskScheduler(TaskListener listener) {
		this.listener = listener;
	}

	public void setTasks(List<? extends BaseTask> tasks) {
		this.tasks.clear();
		this.tasks.addAll(tasks);
	}

	public void start() {
		final List<BaseTask> batch = new ArrayList<BaseTask>(tasks);
		Thread runner = new Thread(new Runnable() {
			@Override
			public void run() {
				runAll(batch);
			}
		}, "TaskScheduler");
		runner.start();
	}

	private void runAll(List<BaseTask> batch) {
		listener.onStarted();
		ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
		try {
			List<Future<Boolean>> results = executor.invokeAll(batch);
			for (Future<Boolean> result : results) {
				if (Boolean.FALSE.equals(result.get())) {
					throw new IllegalStateException("Task returned false");
				}
			}
			listener.onFinished();
		} catch (Exception e) {
			listener.onError(e);
		} finally {
			executor.shutdownNow();
		}
	}
}
