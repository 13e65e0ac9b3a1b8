/*
 * Replays a file's bytes in fixed-size chunks for test runs, keeping the run's state in static
 * fields. initFile skips the 44-byte header and stamps a test id. readData then returns chunks
 * until end of file closes the file. onTestFinish moves the current id and its error code into the
 * last-run slots and closes the file.
 */
package com.iflytek.base.recorder;

import android.util.Log;

import com.iflytek.yd.logging.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PcmTestFile {
	private static final String TAG = "SPEECH_PcmTestFile";
	private static final int HEAD_LEN = 44;
	private static RandomAccessFile mTestRecordFile = null;
	private static int mLastErrorCode = 0;
	// 测试记录的id
	private static String mCurrentTestId = null;
	private static int mTestFromWhere = 0;	//0为不开启测试
	private static String mLastTestId = null;//上一次测试的id
	
	/**
	 * Returns testWhere if the file opened, else 0.
	 */
	public static synchronized int initFile(String strFileName, int testWhere) {
		// 关闭之前打开的文件
		if (null != mTestRecordFile) {
			closeFile();
		}
		try {
			mTestRecordFile = new RandomAccessFile(strFileName, "r");
			// 忽略头
			byte[] shead = new byte[HEAD_LEN];
			mTestRecordFile.read(shead);
			Logger.debug(TAG, "initFile " + strFileName);
		} catch (FileNotFoundException e) {
			mTestRecordFile = null;
			e.printStackTrace();
		} catch (IOException e) {
			closeFile();
			mTestRecordFile = null;
			e.printStackTrace();
		}
		// A failed open leaves the mode at 0, so no test id is made.
		if (null != mTestRecordFile) {
			mTestFromWhere = testWhere;
		} else {
			mTestFromWhere = 0;
		}
		
		if(mTestFromWhere > 0){
			//记录测试id
			SimpleDateFormat tempDate = new SimpleDateFormat("yyMMddHHmmss",Locale.getDefault());  
            // The id is the open time to the second, so two opens in one second share an id.
            mCurrentTestId = tempDate.format(new java.util.Date());
            Log.d("wmtest", mCurrentTestId);
		}
		
		return mTestFromWhere;
	}

	/**
	 * Returns null when no file is open. A short read leaves the tail zero-filled. At end of file
	 * the returned array is unfilled and the file is closed, so later calls return null.
	 */
	public static byte[] readData(int size) {
		byte[] data = null;
		if (null == mTestRecordFile) {
			Logger.debug(TAG, "readData NULL ");
		} else {
			data = new byte[size];
			int nRet = 0;
			try {
				nRet = mTestRecordFile.read(data);
				if (nRet < 0) {
					Logger.debug(TAG, "readData not data will close");
					closeFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.debug(TAG, "readData ret=" + nRet);
		}
		return data;
	}

	public static int testFromWhere(){
		return mTestFromWhere;
	}
	
	public static String getCurrentTestId(){
		return mCurrentTestId;
	}
	
	public static String getLastTestId(){
		return mLastTestId;
	}
	
	public static int getLastErrId(){
		return mLastErrorCode;
	}
	
	public static void onTestFinish(int errCode){
		mTestFromWhere = 0;
		// With no current id, the last id and error code reset, so no earlier run's result is
		// reported.
		if(mCurrentTestId != null){
			mLastTestId = new String(mCurrentTestId);
			mCurrentTestId = null;
			mLastErrorCode = errCode;
		}else{
			mLastTestId = null;
			mLastErrorCode = 0;
		}
		closeFile();
	}
	
	
	private static void closeFile() {
		if (null != mTestRecordFile) {
			try {
				mTestRecordFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mTestRecordFile = null;
		}
	}
}
