package com.evrovan.download;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collection;

/**
 * 此类声明了DownloadManager中部分函数,允许有状态的函数
 */
interface DownloadEnvironment {
	/**
	 * 返回当前时间
	 */
	long getCurrentTime();

	/**
	 * 检测uid是否正确
	 */
	boolean checkPackageUid(int uid, String pkg) throws PackageManager.NameNotFoundException;

	/**
	 * 获取激活的网络类型
	 */
	Integer getActiveNetworkType();

	/**
	 * 是否处于漫游状态
	 */
	boolean isRoaming();

	/**
	 * 获取最小文件大小限制
	 */
	Long getMinSizeLimit();

	/**
	 * 获取最大文件大小限制
	 */
	Long getMaxSizeLimit();

	/**
	 * 发广播
	 */
	void sendBroadcast(Intent intent);

	/**
	 * 保存下载任务
	 */
	void saveTask(DownloadTask task);

	/**
	 * 保存多个下载任务
	 */
	void saveTasks(Collection<DownloadTask> tasks);

	/**
	 * 根据任务Id删除任务
	 */
	void removeById(long id);

	/**
	 * 删除下载任务
	 */
	void deleteTask(DownloadTask task);

	/**
	 * 更新下载任务
	 */
	void updateTask(DownloadTask task);

	/**
	 * 启动线程
	 */
	void startThread(Thread thread);

	/**
	 * 关闭DownloadManager
	 */
	void stop();

	/**
	 * 清除本地下载数据
	 */
	void clearCache();

	/**
	 * 刷入用户下载完成的请求
	 */
	void flushDownloads();
}
