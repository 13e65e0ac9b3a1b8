/*
 * Optionally dumps raw audio to a file. open picks a path, deletes any existing file there and
 * opens it for writing. write appends bytes and close releases the file, and both do nothing when
 * no file is open.
 */
package com.iflytek.base.log;

import android.text.TextUtils;

import com.iflytek.yd.logging.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TtsFileLog {

	private static String baseDir = "/sdcard/iFLySpeechSDK";

	private static String fileExtension = ".pcm";
	private static boolean enabled = false;

	public static void setEnabled(boolean en) {
		enabled = en;
	}

	/**
	 * Copied from the static flag when the instance is created, so setEnabled affects only
	 * instances made afterwards.
	 */
	private boolean logEnabled = enabled;
	private String subDir = null;
	private String explicitPath = null;
	private RandomAccessFile file = null;

	public void setSubDir(String subDir) {
		this.subDir = subDir;
	}

	public void open() {
		if (!logEnabled)
			return;
		if (file != null) {
			Logger.error("SPEECH_TtsFileLog", "open | mOriginalFile not null");
		}
		String wavPath;
		if (TextUtils.isEmpty(explicitPath)) {
			String filename = timestampName();
			// With subDir "tts" the path is baseDir/tts/<stamp>.pcm; with no subDir it is
			// baseDir/<stamp>.pcm. A non-empty explicitPath takes priority over both.
			wavPath = baseDir
					+ (TextUtils.isEmpty(subDir) ? "" : (File.separator
							+ subDir)) + File.separator + filename;
			wavPath += fileExtension;
		} else {
			wavPath = explicitPath;
		}
		if (!TextUtils.isEmpty(wavPath)) {
			Logger.debug("SPEECH_TtsFileLog", "open | originalFilePath = "
					+ wavPath);
			File fd = new File(wavPath);
			if (fd.exists()) {
				// Removing the old file first makes each open start empty, instead of overwriting
				// only the leading bytes.
				fd.delete();
			}
			final File partFile = fd.getParentFile();
			partFile.mkdirs();
			try {
				file = new RandomAccessFile(fd, "rw");
			} catch (Exception e) {
				// On failure file stays null, so later writes are silently skipped.
				Logger.debug("SPEECH_TtsFileLog", "", e);
			}
		}
	}

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (Exception e) {
				Logger.warn("SPEECH_TtsFileLog", e);
			}
			file = null;
		}
	}

	public void write(byte[] data, int offset, int count) {
		if (file != null) {
			try {
				file.write(data, offset, count);
			} catch (Exception e) {
				Logger.warn("SPEECH_TtsFileLog", e);
			}
		}
	}

	private String timestampName() {
		String ret = null;
		try {
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			ret = formatter.format(date);
		} catch (Exception e) {
			Logger.debug("SPEECH_TtsFileLog", "", e);
		}
		
		return ret;
	}
}
