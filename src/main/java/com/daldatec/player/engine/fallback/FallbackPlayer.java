/*
 * Adapts the platform MediaPlayer to the Player contract. Each control call is forwarded directly,
 * and each platform callback is passed up through the matching notify method. A CacheInfo source
 * is wrapped in an anonymous MediaDataSource, so the platform pulls bytes from the cache reader
 * instead of opening a uri.
 */
package com.daldatec.player.engine.fallback;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import com.daldatec.player.core.CacheInfo;
import com.daldatec.player.engine.Player;

import java.io.IOException;

/**
 * Engine over the platform android.media.MediaPlayer; a cache reader is played through a
 * MediaDataSource. Callbacks arrive on the looper of the creating thread.
 */
public class FallbackPlayer extends Player implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener {

	private MediaPlayer mediaPlayer;

	public FallbackPlayer() {
		// One platform player per engine, created at construction. This object registers itself
		// for all six callbacks, so every platform event goes through the Player notify methods.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
	}

	@Override
	public void setUri(String uri) throws IOException {
		mediaPlayer.setDataSource(uri);
	}

	@Override
	public void setSource(final CacheInfo cacheInfo) throws IOException {
		// MediaDataSource is a platform class from API level 23 onward. Its readAt, getSize and
		// close map one-to-one onto CacheInfo read, length and close. The -1 that read returns
		// past the end doubles as the end-of-data answer.
		mediaPlayer.setDataSource(new MediaDataSource() {
			@Override
			public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
				return cacheInfo.read(position, buffer, offset, size);
			}

			@Override
			public long getSize() throws IOException {
				return cacheInfo.length();
			}

			@Override
			public void close() throws IOException {
				// When the platform closes the data source, the cache reader is closed with it, so
				// the reader belongs to this player once it has been passed in.
				cacheInfo.close();
			}
		});
	}

	@Override
	public void prepare() {
		// Preparation is asynchronous: the call returns at once, and onPrepared arrives later.
		// start before that point is not yet valid on the platform player.
		mediaPlayer.prepareAsync();
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long position) {
		// The cast keeps only the low 32 bits. For example, a position of 2,147,483,648 ms
		// (Integer.MAX_VALUE + 1) becomes -2,147,483,648.
		mediaPlayer.seekTo((int) position);
	}

	@Override
	public long getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public void reset() {
		// Returns the platform player to its idle state. A new setUri or setSource and a new
		// prepare are needed before playing again.
		mediaPlayer.reset();
	}

	@Override
	public void setVolume(float left, float right) {
		mediaPlayer.setVolume(left, right);
	}

	@Override
	public void release() {
		// Frees the platform player for good, and no replacement is created. This engine object
		// cannot be used after this call.
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		notifyPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		notifyCompletion();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		notifySeekComplete();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		notifyBufferingUpdate(percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// If this returns false, meaning no Player error listener handled it, the platform player
		// then reports completion, which reaches notifyCompletion.
		return notifyError(what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return notifyInfo(what, extra);
	}
}
