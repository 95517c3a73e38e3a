/*
 * Callbacks through which font download broadcasts, each keyed by its download URL, reach the font
 * screen.
 */
package com.evrovan.reader.font;

interface FontDownloadListener {
	public void onDownloadStart(String url);

	public void onDownloadProgress(String url, int progress);

	public void onDownloadComplete(String url);

	public void onDownloadFailed(String url);
}
