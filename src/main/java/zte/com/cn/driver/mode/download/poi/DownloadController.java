/*
 * Lets a downloader report each chunk's byte count and poll for pause or cancel requests.
 */
package zte.com.cn.driver.mode.download.poi;

public interface DownloadController {

	public void onProgress(final int processLen);
	
	public boolean isPaused();
	
	public boolean isCanceled();
}
