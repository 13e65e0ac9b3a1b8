/*
 * Download callback that setDataSource(Context, String) registers for cacheable http(s) paths. It
 * turns progress into either a switch to the cached source or buffering-percent events, and
 * forwards completion and errors to the owner's listeners.
 */
package com.daldatec.player.download2;

import java.io.File;
import java.util.EventListener;

/**
 * Download callback for plain path sources; like CacheProgressListener it forwards download
 * errors.
 */
class CacheEventListener implements Downloader.DownloadCallback {

	final CachingMediaPlayer owner;

	CacheEventListener(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(long current, long length) {

		// The initial threshold applies until PreparedRelay sets position from the downloaded byte
		// count.
		final long bytes = (owner.position == 0 ? owner.getInitialBufferBytes()
				: owner.getBufferBytes());

		// Switches once a full threshold lies beyond position or the download reaches its length;
		// switchToCachedSource itself acts only while the owner's state is 1.
		if (((current - owner.position) >= bytes)
				|| ((owner.downloader != null) && (current == length))) {
			owner.switchToCachedSource();
		}

		// With position 0, current 51200 and buffer 102400, listeners get (51200 / 102400) * 100 =
		// 50.
		if ((current - owner.position) < bytes) {
			for (EventListener l : owner.getListeners(BasePlayer.BufferingListener.class)) {
				((BasePlayer.BufferingListener) l)
						.onBufferingUpdate((int) ((((current - owner.position)  * 1.0f / owner
								.getBufferBytes()) * 100)));
			}
		}

	}

	@Override
	public void onComplete(String url, File file) {

		// Completion attempts a switch before listeners learn the file's size and absolute path.
		owner.switchToCachedSource();

		for (EventListener l : owner.getListeners(BasePlayer.CacheSavedListener.class)) {
			((BasePlayer.CacheSavedListener) l)
					.onCacheSaved(url,file.length(), file.getAbsolutePath());
		}

	}

	@Override
	public void onError(Throwable t) {
		for (EventListener l : owner.getListeners(BasePlayer.ErrorListener.class)) {
			((BasePlayer.ErrorListener) l).onError(t);
		}
	}

}
