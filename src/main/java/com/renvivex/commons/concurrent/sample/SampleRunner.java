/*
 * Demo driver whose constructor builds twenty SampleTask instances, gives them to a TaskScheduler
 * that reports back to this runner, and starts it. The tasks are filled in before setTasks, and
 * main only constructs a runner. The listener callbacks are empty.
 */
package com.renvivex.commons.concurrent.sample;

import com.renvivex.commons.concurrent.TaskListener;
import com.renvivex.commons.concurrent.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class SampleRunner implements TaskListener {
	private List<SampleTask> tasks;
	TaskScheduler scheduler;

	public SampleRunner() {
		tasks = new ArrayList<SampleTask>();
		populateTasks();
		scheduler = new TaskScheduler(this);
		scheduler.setTasks(tasks);
		scheduler.start();
	}

	private void populateTasks() {
		for (int i = 0; i < 20; i++) {
			SampleTask task = new SampleTask();
			tasks.add(task);
		}
	}

	public static void main(String[] args) {
		new SampleRunner();
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onError(Exception e) {
	}
}
