package com.renvivex.downloader;

import android.app.Application;
import android.text.TextUtils;

import com.renvivex.downloader.manager.DownloaderManager;
import com.renvivex.downloader.utils.AppContext;
import com.renvivex.downloader.utils.DownloaderConfig;
import com.renvivex.downloader.utils.MD5Utils;

import com.renvivex.downloader.listener.DownloadListener;
import com.renvivex.downloader.model.DownloadInfo;

/**
 * 下载组件API门面类
 */
public class Downloader
{
	private DownloaderManager manager;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile Downloader instance;
	private DownloadInfo lastItem;

	private DownloaderManager getManager()
	{
		// Cached after the first call so later calls reuse the same manager.
		if (manager == null)
		{
			manager = DownloaderManager.getInstance();
		}
		return manager;
	}

	/**
	 * 获取下载组件API实例
	 * @return {@link Downloader} 下载组件实例
	 */
	public static Downloader getInstance()
	{
		if (instance == null)
		{
			synchronized (Downloader.class)
			{
				if (instance == null)
				{
					instance = new Downloader();
				}
			}
		}
		return instance;
	}

	/**
	 * 停止所有下载任务
	 */
	public void stopAll()
	{
		getManager().deleteAllTasks();
	}

	/**
	 * 取消下载任务，同时删除文件，等同于调用{@link #cancelWithFile(String, boolean)}并传true
	 * @param id
	 */
	public void cancel(String id)
	{
		// Also deletes the downloaded file; use cancelWithFile(id, false) to keep it.
		getManager().deleteTask(id, true);
	}

	/**
	 * 取消下载任务，根据条件删除文件
	 * @param id 下载任务id
	 * @param isDeleteFile true表示删除文件
	 */
	public void cancelWithFile(String id, boolean isDeleteFile)
	{
		getManager().deleteTask(id, isDeleteFile);
	}

	/**
	 * 创建下载任务构造器
	 * @param url 下载url路径
	 * @return
	 */
	public DownloadTask.Builder newBuilder(String url)
	{
		return new DownloadTask.Builder(url);
	}

	/**
	 * 计算下载任务的唯一ID
	 * @param url 下载url路径
	 * @param filePath 下载保存目录
	 * @return 下载任务ID
	 */
	public String computeId(String url, String filePath)
	{
		// Must use the same rule as the id built in DownloadTask, or lookups by url and path miss
		// the task.
		return MD5Utils.md5(url + filePath);
	}

	/**
	 * 获取下载进度
	 * @param id 下载任务id
	 * @return 下载进度 0-100的百分比
	 */
	public int getProgress(String id)
	{
		// An empty id or an id with no task reports 100, not 0.
		if (TextUtils.isEmpty(id))
			return 100;
		lastItem = getManager().getTask(id);
		return lastItem != null ? lastItem.getProgress() : 100;
	}

	/**
	 * 获取下载进度
	 * @param url 下载url路径
	 * @param filePath 下载保存目录
	 * @return 下载进度 0-100的百分比
	 */
	public int getProgressByUrlAndPath(String url, String filePath)
	{
		return getProgress(MD5Utils.md5(url + filePath));
	}

	/**
	 * 获取文件下载大小
	 * @param id 下载任务id
	 * @return 文件大小，单位Byte
	 */
	public long getFileSize(String id)
	{
		// An empty id or an id with no task reports 0 bytes.
		if (TextUtils.isEmpty(id))
			return 0L;
		lastItem = getManager().getTask(id);
		return lastItem != null ? lastItem.getDownloadedSize() : 0L;
	}

	/**
	 * 获取文件下载大小
	 * @param url 下载url路径
	 * @param filePath 下载保存目录
	 * @return 文件大小，单位Byte
	 */
	public long getFileSizeByUrlAndPath(String url, String filePath)
	{
		return getFileSize(MD5Utils.md5(url + filePath));
	}

	/**
	 * 暂停下载任务
	 * @param id 下载任务id
	 */
	public void pause(String id)
	{
		getManager().pauseTask(id);
	}

	/**
	 * 暂停所有下载任务
	 */
	public void pauseAll()
	{
		getManager().pauseAllTasks();
	}

	/**
	 * 添加下载监听器
	 * @param id 下载任务id
	 * @param listener 监听器
	 */
	public void addListener(String id, DownloadListener listener)
	{
		getManager().addListener(id, listener);
	}

	/**
	 * 开始运行指定下载任务
	 * @param id 下载任务id
	 */
	public void start(String id)
	{
		getManager().restartTask(id);
	}

	/**
	 * 开始运行所有下载任务
	 */
	public void startAll()
	{
		getManager().restartAllTasks();
	}

	/**
	 * 添加全局下载监听器
	 * @param configBuilder 全局下载监听配置构造器
	 */
	public void addGlobalListener(DownloaderConfig.Builder configBuilder)
	{
		DownloaderConfig.getInstance().apply(configBuilder);
	}

	/**
	 * 初始化下载组件API
	 * @param application application实例
	 * @return 下载组件实例
	 */
	public Downloader init(Application application)
	{
		// Stores the application context, not the passed Application, so the stored value lives as
		// long as the process.
		AppContext.setAppContext(application.getApplicationContext());
		// Returns the shared instance rather than this; the two match only when init is called on
		// getInstance().
		return instance;
	}

	/**
	 * 移除下载监听器
	 * @param id 下载任务id
	 * @param listener 监听器
	 */
	public void removeListener(String id, DownloadListener listener)
	{
		getManager().removeListener(id, listener);
	}
}
