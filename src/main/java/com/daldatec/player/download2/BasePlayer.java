/*
 * Abstract base for a streaming player that keeps a typed listener registry and the two buffer
 * thresholds that subclasses read. Listeners are registered and fetched per listener interface
 * through ListenerRegistry, and both calls synchronize on the player. The nested interfaces are
 * the event kinds that subclasses fire, and PlayerException carries a raw error code and detail.
 */
package com.daldatec.player.download2;

import java.util.EventListener;
import java.util.List;

/**
 * Stream Player
 */
public abstract class BasePlayer {

	private ListenerRegistry listeners = new ListenerRegistry();

	/**
	 * Bytes that must arrive past the recorded position before the download callbacks switch to
	 * the cached source, once a position has been recorded; 100 * 1024 = 102400 bytes.
	 */
	private long bufferBytes = 100 * 1024;

	/**
	 * Threshold used instead while position is still 0, that is, before PreparedRelay has recorded
	 * any downloaded bytes.
	 */
	private long initialBufferBytes = 100 * 1024;

	public BasePlayer() {
	}

	public long getInitialBufferBytes() {
		return initialBufferBytes;
	}

	public long getBufferBytes() {
		return bufferBytes;
	}

	/**
	 * type must be an interface that directly extends EventListener, otherwise the registry throws
	 * IllegalAccessError.
	 */
	public synchronized <T extends EventListener> void addListener(
			Class<T> type, T listener) {
		listeners.addListener(type, listener);
	}

	/**
	 * Returns the registry's stored list, not a copy; asking for a type that was never registered
	 * stores and returns an empty list.
	 */
	public synchronized <T extends EventListener> List<T> getListeners(
			Class<T> type) {
		return listeners.getListeners(type);
	}

	public interface StartListener extends EventListener {
		void onStart();
	}
	
	public interface ResumeListener extends EventListener {
		void onResume();
	}

	public interface PauseListener extends EventListener {
		void onPause();
	}

	public interface ReleaseListener extends EventListener {
		void onRelease();
	}
	

	public interface CacheSavedListener extends EventListener {
		void onCacheSaved(String url, long size, String file);
	}

	public interface CompletionListener extends EventListener {

		void onCompletion(BasePlayer p);
	}

	public interface InfoListener extends EventListener {
		boolean onInfo(BasePlayer p, int what, int detail);
	}

	public interface ErrorListener extends EventListener {
		void onError(Throwable t);
	}

	public interface PreparedListener extends EventListener {
		
		void onPrepared(BasePlayer p);
	}

	public interface PositionListener extends EventListener {
		void onPosition(long position);
	}

	public interface BufferingListener extends EventListener {

		void onBufferingUpdate(int percent);

	}

	/**
	 * Inner, non-static class, so instances are created through a player, as owner.new
	 * PlayerException() does.
	 */
	public class PlayerException extends Exception {

		public int errorCode;

		public int errorDetail;
	}
}
