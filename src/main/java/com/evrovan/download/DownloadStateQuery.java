package com.evrovan.download;

/**
 * 服务可以根据此接口提供的状态控制下载
 */
public interface DownloadStateQuery {

	/**
	 * 获取最大下载数量
	 */
	public int getMaxConcurrent();
	
	/**
	 * 取得当前正在进行的下载数量.
	 */
	public int getActiveCount();
	
	/**
	 * 检查指定的状态是否活跃.
	 */
	public boolean isActive(int state);
	
	/**
	 * 检查指定的状态是否完成.
	 */
	public boolean isCompleted(int state);
	
	/**
	 * 检查指定的状态是否失败.
	 */
	public boolean isFailed(int state);
}
