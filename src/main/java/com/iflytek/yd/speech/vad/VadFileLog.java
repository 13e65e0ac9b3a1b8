/*
 * Records raw audio into a WAV file under the external storage directory while VAD logging is
 * switched on. setVadLogOpen enables logging and creates the folder, open(sampleRate) starts a
 * timestamped file with a blank 44-byte header, writeOriginalData appends audio and counts the
 * bytes, and close seeks back to write the real RIFF header before closing. Every field is static,
 * so only one file is recorded at a time, and each call does nothing while logging is off.
 */
package com.iflytek.yd.speech.vad;

import android.os.Environment;

import com.iflytek.yd.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VadFileLog {
	
	private final static String TAG = "SPEECH_" + VadFileLog.class.getSimpleName();
	public static final short FORMAT_PCM = 1;
	public static final short FORMAT_ALAW = 6;
	public static final short FORMAT_ULAW = 7;
	private static boolean mIsLogOpen = false;
	private static RandomAccessFile mOriginalFile = null;
	/**
	 * Bytes appended since open; close writes this as the data chunk size.
	 */
	private static int mOriginalFileBytes = 0;
	/**
	 * 12 bytes of RIFF header, 24 of fmt chunk and 8 of data chunk header, which is what
	 * writeHeader emits.
	 */
	private static int nHeadLen = 44;
	private static short mNumChannels = 1;
	private static short mBitsPerSample = 16;
	private static int mSampleRate = 16000;
	private static String mLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iFLySpeechSDK" + File.separator ;
	
	public static void setVadLogOpen(boolean open) {
		mIsLogOpen = open;
		File folder = new File(mLogDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	} 
	
	
	public static void writeOriginalData(byte[] data) {
		if (!mIsLogOpen) {
			return;
		}
		
		// The file is null when open was not called or failed, or after close.
		if (mOriginalFile == null || data == null) {
			Logger.error(TAG, " writeOriginalData file is null");
			return;
		}
		
		final int num = data.length; 
		try {
			mOriginalFile.write(data, 0, num);
			mOriginalFileBytes += num;	
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
		}
	}
	
	public static void open(int sampleRate) {
		if (!mIsLogOpen) {
			return;
		}
		mOriginalFileBytes = 0;
		mSampleRate = sampleRate;
		String time = getDateTime();
		try {
			// The name is "vad_original" followed by the "_yyyyMMdd_HHmmss" timestamp and ".wav".
			mOriginalFile = new RandomAccessFile(mLogDir + "vad_original"+ time + ".wav", "rw");
			// The zeroed placeholder makes audio start at byte 44, and close overwrites it once
			// the length is known.
			byte []header = new byte[nHeadLen];
			mOriginalFile.write(header, 0, nHeadLen);
		} catch (FileNotFoundException e) {
			Logger.error(TAG, e.toString());
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
		}
	}
	
	public static void close() {
		if (!mIsLogOpen) {
			return;
		}
		if (mOriginalFile == null) {
			return;
		}
		try {
			mOriginalFile.seek(0);
			writeHeader(mOriginalFile, mOriginalFileBytes);
			mOriginalFile.close();
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
		} finally {
			// Cleared even when the header write fails, so later writes are rejected until the
			// next open.
			mOriginalFile = null;
		}
	}
	
	private static String getDateTime() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.getDefault()); //$NON-NLS-1$
		return simpleDateFormat.format(date);
	}
	
	private static void writeHeader(RandomAccessFile out, int totalAudioLen) throws IOException {
		writeId(out, "RIFF");
		// The RIFF size counts everything after its first 8 bytes: for 32000 audio bytes, 36 +
		// 32000 = 32036.
		writeInt(out, 36+totalAudioLen);
		writeId(out, "WAVE");
		writeId(out, "fmt ");
		writeInt(out, 0x10);
		writeShort(out, FORMAT_PCM);
		writeShort(out, mNumChannels);
		writeInt(out, mSampleRate);
		// Byte rate for the defaults is 1*16000*16/8 = 32000 bytes per second; block align on the
		// next line is 2.
		writeInt(out, mNumChannels*mSampleRate*mBitsPerSample/8);
		writeShort(out, (short) (mNumChannels*mBitsPerSample/8));
		writeShort(out, mBitsPerSample);
		writeId(out, "data");
		writeInt(out, totalAudioLen);
	}
	
	/* * Writes the proper 32-bit integer in LSB format to the file. 
     * @param out the RandomAccessFile to write.
     *  @param i the integer to write.
     *  @exception IOException */
	private static void writeInt(RandomAccessFile out, int i) throws IOException { 
		/* Write the integer to a byte array, where the lowest byte is at the front (little endian order), no matter whether the machine
		is big or little endian. */
		byte array[] = new byte[4];
		// Each shift and cast keeps one byte, lowest first, so 0x12345678 is written as 78 56 34
		// 12.
		array[0] = (byte)(i >> 0);
		array[1] = (byte)(i >> 8);
		array[2] = (byte)(i >> 16);
		array[3] = (byte)(i >> 24);
		out.write(array);
	}
	
	private static void writeShort(RandomAccessFile out, short s) throws IOException {
		byte array[] = new byte[2];
		array[0] = (byte)(s >> 0);
		array[1] = (byte)(s >> 8);
		out.write(array);
	}
	
	private static void writeId(RandomAccessFile out, String id) throws IOException {
		for (int i=0; i<id.length(); i++) {
			// RandomAccessFile.write(int) stores only the low byte of each char, so ids must be
			// ASCII.
			out.write(id.charAt(i));
		}
	}
}
