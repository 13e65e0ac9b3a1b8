/*
 * Each engine implements the abstract controls, and this base class keeps one listener slot for
 * each event. A client gives a source, calls prepare, and drives start, pause and seekTo once the
 * prepared event has arrived. Nothing here enforces that order, so each engine keeps its own
 * rules. An engine turns its own events into the protected notify calls, and each call forwards to
 * the listener registered at that moment. The listener fields are plain fields with no locking.
 */
package com.daldatec.player.engine;

import com.daldatec.player.core.CacheInfo;

import java.io.IOException;

/**
 * Playback engine behind CachingMediaPlayer: a source (uri or cache reader), the play controls,
 * and MediaPlayer-style callbacks that subclasses raise through the notify methods.
 */
public abstract class Player {

	public interface OnPreparedListener {
		void onPrepared(Player mp);
	}

	public interface OnCompletionListener {
		void onCompletion(Player mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(Player mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(Player mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(Player mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(Player mp, int what, int extra);
	}

	/**
	 * Each slot holds at most one listener. A new set replaces the old one, and setting null turns
	 * that event off.
	 */
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnSeekCompleteListener onSeekCompleteListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;

	/**
	 * A source can be given in two ways: a uri that the engine opens itself, or a CacheInfo reader
	 * that the engine pulls bytes from.
	 */
	public abstract void setUri(String uri) throws IOException;

	public abstract void setSource(CacheInfo cacheInfo) throws IOException;

	public abstract void prepare();

	public abstract void start();

	public abstract void pause();

	public abstract boolean isPlaying();

	/**
	 * Positions and durations are longs in the engine's own unit. FallbackPlayer passes on the
	 * platform player's milliseconds.
	 */
	public abstract void seekTo(long position);

	public abstract long getCurrentPosition();

	public abstract long getDuration();

	public abstract void reset();

	public abstract void setVolume(float left, float right);

	public abstract void release();

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}

	/**
	 * With no listener the event is dropped, not kept. A listener set after preparation finished
	 * never hears about it.
	 */
	protected void notifyPrepared() {
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(this);
		}
	}

	protected void notifyCompletion() {
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(this);
		}
	}

	protected void notifySeekComplete() {
		if (onSeekCompleteListener != null) {
			onSeekCompleteListener.onSeekComplete(this);
		}
	}

	protected void notifyBufferingUpdate(int percent) {
		if (onBufferingUpdateListener != null) {
			onBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	/**
	 * Returns false when no listener is set, which tells the engine the error was not handled. The
	 * && skips the call when the slot is null.
	 */
	protected boolean notifyError(int what, int extra) {
		return onErrorListener != null && onErrorListener.onError(this, what, extra);
	}

	/**
	 * Same rule as notifyError: no listener means the event counts as not handled and false goes
	 * back to the engine.
	 */
	protected boolean notifyInfo(int what, int extra) {
		return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
	}
}
