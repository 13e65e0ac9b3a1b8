/*
 * Abstract download source driven by the caching player. Subclasses implement start, stop, the
 * status queries and the CacheInfo data source, and call the notify methods to fan progress,
 * completion and errors out to the registered DownloadCallbacks. Callbacks are stored in a
 * ListenerRegistry under each listener interface that their class directly implements.
 */
package com.daldatec.player.download2;

import com.daldatec.player.core.CacheInfo;
import com.daldatec.player.model.MediaKey;

import java.io.File;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public abstract class Downloader {

	private ListenerRegistry listeners = new ListenerRegistry();

	/**
	 * Iterates a snapshot from getCallbacks, so callbacks added during the loop are not called in
	 * it.
	 */
	public void notifyProgress(long current, long length) {
		for (DownloadCallback l : getCallbacks()) {
			l.onProgress(current, length);
		}

	}

	public void notifyComplete(String url, File file) {
		for (DownloadCallback l : getCallbacks()) {
			 l.onComplete(url, file);
		}

	}

	public void notifyError(Throwable t) {
		for (DownloadCallback l : getCallbacks()) {
			 l.onError(t);
		}

	}

	public abstract void start();

	public abstract void stop();

	public abstract boolean isComplete();

	public abstract long getDownloadedBytes();

	public abstract boolean canCache();

	public abstract boolean isPaused();

	public abstract CacheInfo getDataSource();

	/**
	 * add a listener to this object
	 * 
	 * @param listener
	 */
	public synchronized void addCallback(DownloadCallback listener) {
		// Files the callback under every EventListener interface its own class declares, so
		// DownloadCallback must be among them for getCallbacks to return it; registering the same
		// object twice calls it twice.
		listeners.registerListener(listener);
	}

	/**
	 * Returns a snapshot of the registry's list, so callbacks added during a notify loop do not
	 * affect that loop.
	 */
	public synchronized List<DownloadCallback> getCallbacks() {
		return new ArrayList<DownloadCallback>(listeners.getListeners(DownloadCallback.class));
	}

	public static interface DownloadCallback extends EventListener {

		void onProgress(long current, long total);

		void onComplete(String url, File file);

		void onError(Throwable t);
	}
	
	/**
	 * CachingMediaPlayer uses createCachedDownloader for http(s) songs with a MediaKey and
	 * createDownloader for every other source.
	 */
	public interface DownloaderFactory {

		Downloader createDownloader(String url);

		Downloader createCachedDownloader(MediaKey mk, String url);
	}

}
