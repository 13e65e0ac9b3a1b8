/*
 * Download callback that setDataSource(Context, Song) registers for http(s) songs. It uses the
 * same threshold logic as CacheEventListener: it switches the owner to the cached source once
 * enough bytes are buffered or the download ends, reports buffering percent otherwise, and sends
 * errors to ErrorListeners.
 */
package com.daldatec.player.download2;

import java.io.File;
import java.util.EventListener;

/**
 * Download callback for Song sources; download errors go to the player's ErrorListeners.
 */
class CacheProgressListener implements Downloader.DownloadCallback {

		@Override
		public void onError(Throwable t) {
			for (EventListener listener : owner.getListeners(BasePlayer.ErrorListener.class)) {
				((BasePlayer.ErrorListener) listener).onError(t);
			}
		}

		final CachingMediaPlayer owner;

		CacheProgressListener(CachingMediaPlayer owner) {

			this.owner = owner;

		}

		
		@Override
		public void onProgress(long current, long length) {
		
			// A position of 0 means PreparedRelay has not recorded anything yet, so the larger
			// initial-phase threshold is used.
			final long bytes = (owner.position == 0 ? owner.getInitialBufferBytes() : owner.getBufferBytes());

			// With position 204800 and buffer 102400, current must reach 307200 before switching,
			// unless current equals length while a downloader is set.
			if (((current - owner.position) >= bytes)
					|| ((owner.downloader != null) && (current == length))) {
				owner.switchToCachedSource();
			}

			// The int cast truncates, so 76900 of 102400 bytes reports 75.
			if ((current - owner.position) < bytes) {
				for (EventListener listener : owner.getListeners(BasePlayer.BufferingListener.class)) {
					((BasePlayer.BufferingListener) listener).onBufferingUpdate((int) ((((current - owner.position) * 1.0f / owner
							.getBufferBytes()) * 100)));
				}
			}
		}

		
		@Override
		public void onComplete(String url, File file) {

			// A switch is attempted first, so the engine can move to the complete cache before
			// CacheSavedListeners run.
			owner.switchToCachedSource();
			for (EventListener listener : owner.getListeners(BasePlayer.CacheSavedListener.class)) {
				((BasePlayer.CacheSavedListener) listener).onCacheSaved(url,file.length(),file.getAbsolutePath());
			}

		}

}
