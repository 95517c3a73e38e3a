/*
 * Mutable record describing one download: the source URL, the book name, the target file and file
 * name, an integer type, and progress, retry and size counters. It holds no logic of its own.
 * Callers fill it through the setters and read values back through the getters.
 */
package com.evrovan.reader.bean;

import java.io.File;

/**
 * 一次下载匹配一个DownloadTask
 */
public class DownloadTask {
	private String url;
	private String bookName;
	/**
	 * Where the downloaded data is written; it stays null until setFile runs.
	 */
	private File file;		//下载文件的存储位置
	private int type;
	private int progress;
	private int retryCount;

	/**
	 * Kept as long so values beyond the int range still fit.
	 */
	private long totalSize;
	private long downloadedSize;

	private String fileName;

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Sets only the book name and type. The url, file, fileName and the counters stay null or zero
	 * until their setters run.
	 */
	public DownloadTask(String bookName, int type) {
		this.type = type;
		this.bookName = bookName;
	}

	/**
	 * Leaves every field at its Java default of null, 0 or 0L.
	 */
	public DownloadTask() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

}
