/*
 * Writes encoded AMR-WB audio to a file. open creates the file, writes the AMR-WB header and
 * initialises the static encoder. write passes raw chunks through AmrEncode.input and appends
 * whatever bytes come back. close releases both the file and the encoder, and write refuses to
 * work until open has produced a file.
 */
package com.iflytek.base.audio;

import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.vad.AmrEncode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AmrWbEncode   {

	public static final int  MODE_LEVEL_MIN=0;
	public static final int  MODE_LEVEL_MAX=8;
	public static final int  DEF_MODE_LEVEL=5;
	public static final int ERR_OUT_FILE = -1;
	public static final int ERR_AMR_OBJ = -2;
	public static final int ERR_AMR_INIT = -3;
	
	private static final String TAG = "SPEECH_EncodeV4";
	
	private RandomAccessFile mOutFile = null;
	private static final String HEAD = "#!AMR-WB\n";
	
	/**
	 * 建立输出文件，同时激活编解码
	 */
	public  int open( String strFileName, final int mode_level)
	{
		File fout  = new File(strFileName);
		File  partFile = fout.getParentFile();
		try {
			
			partFile.mkdirs();
			
			mOutFile = new RandomAccessFile(fout, "rw");
			// Truncates any earlier file at this path so the header starts at offset zero with no
			// stale bytes after the new data.
			mOutFile.setLength(0);
			mOutFile.write(HEAD.getBytes());
			
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "open FileNotFoundException:" + strFileName);		
		
			mOutFile = null;
		}catch(IOException e){
			mOutFile = null;
			Logger.error(TAG , "open IOException:"+ strFileName);
		}
		

		if (mOutFile == null){
			// Returns -1, the ERR_OUT_FILE value, without initialising the encoder.
			return -1;
		}

		int ret = AmrEncode.init( mode_level);
		
		Logger.error(TAG , "open ret="+ret );
		return ret;
	}
	
	public  int write( byte[] buff,final int size)
	{
		if( mOutFile == null) {
		
			 Logger.error(TAG , "write file not create;" );
			return ERR_OUT_FILE;
		}
			
		int ret = 0;
		// A null result means no encoded bytes came back for this input; then nothing is written
		// and 0 is returned.
		byte[] out = AmrEncode.input(buff,  size);
		if( out !=null){
			try {
				mOutFile.write(out);
				ret = out.length;
				Logger.error(TAG , "write ret="+ret );
			} catch (IOException e) {
				Logger.error(TAG , "write IOException" );
				return 0;
			}
		}
		
		return ret;
	}
	
	/**
	 * 关闭文件，释放codec
	 */
	public int close()
	{
		if( mOutFile!=null){
			
			try {
				mOutFile.close();
				Logger.error(TAG , "close ok" );
			} catch (IOException e) {
				Logger.error(TAG , "close IOException" );
			}
			mOutFile =null;
		}
		
		// Runs even when no file was open, so close always returns the encoder's release result.
		return AmrEncode.dinit();
	}
	
}
