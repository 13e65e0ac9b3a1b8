/*
 * Serves byte ranges of one resource file to the synthesis engine. A RandomAccessFile is opened on
 * the first read and kept open for later reads until close. close clears the handle, so the next
 * read reopens the file.
 */
package com.iflytek.yd.speech.aisound.engine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.iflytek.yd.logging.Logger;

public class AisoundResource
{
	private String path = null;
	private RandomAccessFile file = null;
	private boolean loaded = false;
	
	public AisoundResource(String path)
	{
		this.path = path;
		File file = new File(this.path);
		
		loaded = file.isFile()&&file.exists();
		Logger.debug("AisoundRes", "create path="+path+" check="+loaded);
	}
	
	/**
	 * Returns the requested bytes, or null if the file is missing, a read fails or the file holds
	 * fewer bytes at that position.
	 */
	public byte[] read(int position, int length)
	{	
		return readFromFile(position, length, path);
	}
	
	private byte[] readFromFile(int dataOffset, int dataSize, String destDir)
	{
		// The buffer is allocated before the null check, so a null path yields a zero-filled
		// buffer of the requested size rather than null; a negative size throws here, outside the
		// try.
		byte[] data = new byte[dataSize];
		
		if (destDir == null)
		{
			Logger.debug("AisoundRes", "destDir is null");
		}
		else
		{
			try
			{
				if ( file == null)
					file = new RandomAccessFile(destDir,"r");
				
				file.seek(dataOffset);
				file.readFully(data, 0, dataSize);
			}
			catch (Exception e)
			{
				Logger.debug("AisoundRes", "readResFromAssert  IOException.", e);
				data = null;
			}
		}
		
		return data;
	}
	
    public void close()
    {
		try {
			if(null != file){
				file.close();
			}
		} catch (IOException e) {
			Logger.verbose("", "", e);
		}
    	file =null;
    }
}
