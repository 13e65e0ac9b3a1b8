/*
 * Plays 16-bit mono PCM through a streaming AudioTrack and hands each written chunk to a
 * TtsFileLog. initTrack builds the track and opens the log, and play feeds a buffer to the track
 * in small chunks while polling the stopped flag. stop sets that flag and closes the log, and
 * release frees the track. play and release share one lock, so release waits for a running play to
 * return.
 */
package com.iflytek.base.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.iflytek.base.log.TtsFileLog;
import com.iflytek.yd.logging.Logger;

public class AudioPlayer {
	private static final String TAG = "SPEECH_AudioPlayer";
	private int streamType ;
	private int bufferSize;
	private int sampleRate;
	private AudioTrack audioTrack = null;
	private boolean stopped = false;
	private Object lock = new Object();
	/**
	 * When true, a stopped play writes one bufferSize block of zeros, which is silence, before it
	 * returns.
	 */
	private boolean writeSilenceOnStop = true;
	private TtsFileLog fileLog = null;
	
	public AudioPlayer(Context context, int audioType,
			int sampleRate){
		this.streamType = AudioManager.STREAM_MUSIC;
		// initTrack overwrites streamType again with audioType, and the context is not used.
		initTrack(audioType, sampleRate);
	}
	
	private void initTrack(int iStreamtype, int iSampleRate) {
		if (iSampleRate == 0)
			iSampleRate = 16000;
		Logger.debug("IflyAudioPlayer", "KEY_PARAM_STREAM audioTYpe  " + iStreamtype);
		int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int format = AudioFormat.ENCODING_PCM_16BIT;
		this.sampleRate = iSampleRate;
		streamType = iStreamtype;
		// Four times the platform minimum leaves headroom; if this construction throws, the code
		// below retries with the bare minimum size.
		this.bufferSize = AudioTrack.getMinBufferSize(iSampleRate, channel,
				format) * 4;
		if (audioTrack != null) {
			release();
		}
		if (this.bufferSize <= 0)
			this.bufferSize = 1280;
		
		try {
			audioTrack = new AudioTrack(iStreamtype, iSampleRate, channel, format,
					bufferSize, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			Logger.debug(TAG, "AudioTrack create error buffer = " + bufferSize);
		}
		// Reached when the first construction threw, because release above has already cleared any
		// earlier track.
		if (audioTrack == null) {
			this.bufferSize = AudioTrack.getMinBufferSize(iSampleRate, channel,
					format);
			try {
				audioTrack = new AudioTrack(iStreamtype, iSampleRate, channel,
						format, bufferSize, AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				Logger.debug(TAG, "AudioTrack create error buffer = " + bufferSize);
			}
		}

		if (audioTrack != null) {
			Logger.debug(TAG, "AudioTrack create ok buffer = " + bufferSize);
		}

		fileLog = new TtsFileLog();
		fileLog.setSubDir("tts");
		fileLog.open();
	}

	public void release() {
		synchronized (lock) {
			if (audioTrack != null) {
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					audioTrack.stop();
				}
				audioTrack.release();
				audioTrack = null;
			}
		}
	}

	public void pause() {
		if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.pause();
		}
	}

	public void stop() {
		// Not guarded by lock, so it can be called while play holds the lock; play checks this
		// flag before each chunk and returns early.
		stopped = true;
		if (audioTrack != null
				&& (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || audioTrack
						.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
			audioTrack.flush();
			audioTrack.stop();
		}
		if (fileLog != null) {
			fileLog.close();
			// No log stays open after this, so later plays on this player are not recorded.
			fileLog = null;
		}
	}

	public void play(int length, byte[] wave) {

		Logger.debug(TAG, "play | length = " + length);
		if (audioTrack == null) {
			Logger.error(TAG, "play mAudio null");
			return;
		}

		if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			Logger.error(TAG, "play mAudio STATE_INITIALIZED");
			return;
		}
		stopped = false;
		// A freshly allocated array is all zeros, so writing it plays silence.
		byte[] temp = new byte[bufferSize];
		synchronized (lock) {
			try {
				if ((audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
						&& !stopped) {
					Logger.error(TAG, " play mAudio not PLAYSTATE_PLAYING");
					audioTrack.play();
				}
				int ln = 0;
				for (int pos = 0; pos < wave.length;) {
					if (stopped) {
						Logger.error(TAG, "play but Aisound is stopped.");
						if (writeSilenceOnStop) {
							Logger.debug(TAG, "play | empty0 write");
							writeTrack(audioTrack, temp, 0, temp.length);
						}
						return;
					}
					// write in chunks of an eighth of the sample rate
					ln = sampleRate / 8;
					if ((wave.length - pos) < ln) {
						// Example: at 16000 Hz each chunk is 2000 bytes, which is 1000 16-bit
						// samples or 62.5 ms. A final remainder of 500 bytes is written as one
						// short chunk.
						ln = wave.length - pos;
					}
					if (stopped) {
						Logger.error(TAG, "play but Aisound is stopped.");
						if (writeSilenceOnStop) {
							Logger.debug(TAG, "play | empty1 write");
							writeTrack(audioTrack, temp, 0, temp.length);
						}
						return;
					}
					Logger.debug(TAG, "play | write");
					writeTrack(audioTrack, wave, pos, ln);
					pos += ln;
				}
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	private int writeTrack(AudioTrack audioTrack2, byte[] audioData, int offsetInBytes, int sizeInBytes) {
		int ret = 0;
		Logger.debug(TAG, "before write, audioData.length = " + audioData.length 
				+ ", offsetInBytes = " + offsetInBytes
				+ ", sizeInBytes = " + sizeInBytes);
		ret = audioTrack2.write(audioData, offsetInBytes, sizeInBytes);
		Logger.debug(TAG, "after write");
		if (ret <= 0) {
			Logger.error(TAG, "mAudio write data ret =" + ret);
		}

		if (fileLog != null) {
			// Logs the same slice that was given to the track, so the file holds exactly what was
			// played, silence blocks included.
			fileLog.write(audioData, offsetInBytes, sizeInBytes);
		}
		return ret;
	}
}
