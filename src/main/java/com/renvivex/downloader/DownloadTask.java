/*
 * Bundles a URL, a target file path and an optional listener into one download, built through
 * Builder. The constructor at once prepares a DownloadInfo record and registers the listener with
 * DownloaderManager under the record's id. So the listener is attached before start() adds the
 * task to the manager, restarts it by that id and returns the id.
 */
package com.renvivex.downloader;

import com.renvivex.downloader.manager.DownloaderManager;
import com.renvivex.downloader.utils.FileUtils;
import com.renvivex.downloader.utils.MD5Utils;

import java.io.File;

import com.renvivex.downloader.listener.DownloadListener;
import com.renvivex.downloader.model.DownloadInfo;

public class DownloadTask
{
	private String url;
	private String filePath;
	private DownloadListener listener;
	private DownloadInfo downloadItem;

	public static final class Builder
	{
		private String url;
		private String filePath;
		private DownloadListener listener;

		public DownloadTask build()
		{
			return new DownloadTask(this);
		}

		public Builder(String url)
		{
			this.url = url;
		}

		public Builder()
		{

		}

		public Builder setUrl(String url)
		{
			this.url = url;
			return this;
		}

		public Builder setListener(DownloadListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder setFilePath(String path)
		{
			this.filePath = path;
			return this;
		}

	}

	private void prepareItem()
	{
		// filePath must be set before build(), because a null path makes the File constructor
		// throw.
		FileUtils.ensureDirectory(new File(filePath).getParent());
		downloadItem = new DownloadInfo();
		downloadItem.setUrl(url);
		downloadItem.setDownloadedSize(0L);
		downloadItem.setFilePath(filePath);
		// The id is the MD5 of url and filePath joined directly, the same value
		// Downloader.computeId returns. Since nothing separates the two, ("u/", "p") and ("u",
		// "/p") both hash "u/p" and share an id.
		downloadItem.setId(MD5Utils.md5(url + filePath));
		downloadItem.setStatus(100);
		downloadItem.setTotalSize(-1L);
		if (listener != null)
		{
			DownloaderManager.getInstance().addListener(downloadItem.getId(), listener);
		}
	}

	public String getId()
	{
		checkItem();
		return downloadItem.getId();
	}

	private void checkItem()
	{
		if (downloadItem == null)
		{
			throw new IllegalArgumentException("The downloadItem is null, you need to call build() at first");
		}
	}

	public DownloadInfo getDownloadItem()
	{
		checkItem();
		return downloadItem;
	}

	public String start()
	{
		checkItem();
		DownloaderManager.getInstance().addTask(this);
		DownloaderManager.getInstance().restartTask(downloadItem.getId());
		return downloadItem.getId();
	}

	private DownloadTask(Builder builder)
	{
		this.url = builder.url;
		this.filePath = builder.filePath;
		this.listener = builder.listener;
		prepareItem();
	}
}
