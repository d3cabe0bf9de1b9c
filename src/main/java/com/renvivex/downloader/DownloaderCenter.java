/*
 * Runs download tasks on one shared pool whose core and maximum thread counts both equal the
 * configured maximum concurrency, holding the rest in an unbounded deque. Tasks still waiting
 * there can be skipped on re-enqueue or withdrawn. reset() drops everything waiting and starts a
 * fresh pool.
 */
package com.renvivex.downloader;

import android.util.Log;

import com.renvivex.downloader.utils.DownloaderConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.renvivex.downloader.engine.DownloadTask;

public class DownloaderCenter
{
	private static final String TAG = "DownloaderCenter";
	private ExecutorService executor;
	private LinkedBlockingDeque<Runnable> taskQueue;
	private static volatile DownloaderCenter instance;

	private DownloaderCenter()
	{
		initExecutor();
	}

	public static DownloaderCenter getInstance()
	{

		if (instance == null)
		{
			synchronized (DownloaderCenter.class)
			{
				if (instance == null)
				{
					instance = new DownloaderCenter();
				}
			}
		}
		return instance;
	}

	private void initExecutor()
	{
		int maxConcurrent = DownloaderConfig.getInstance().getMaxConcurrent();
		taskQueue = new LinkedBlockingDeque<>();
		// With equal core and maximum sizes and an unbounded queue, at most maxConcurrent tasks
		// run at once; a value of zero or less makes the constructor throw
		// IllegalArgumentException.
		this.executor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent, 0L, TimeUnit.MILLISECONDS, taskQueue);
	}

	private void shutdownExecutor()
	{
		taskQueue.clear();
		executor.shutdown();
	}

	public void enqueue(DownloadTask task)
	{
		// Only waiting tasks sit in the deque, so a task that is already running can be submitted
		// again.
		if (!taskQueue.contains(task))
		{
			executor.execute(task);
		}
	}

	public void reset()
	{
		Log.d(TAG, "Expire all thread, size: " + taskQueue.size());
		// Shutdown lets running tasks finish while the cleared queue drops waiting ones; the new
		// pool reads maxConcurrent again, so a changed setting takes effect here.
		shutdownExecutor();
		initExecutor();
	}

	public void remove(DownloadTask task)
	{
		// Removes a task only while it is still waiting; a running task is not stopped.
		boolean isRemoved = taskQueue.remove(task);
		Log.d(TAG, "Remove DownloaderTask: " + isRemoved);
	}
}
