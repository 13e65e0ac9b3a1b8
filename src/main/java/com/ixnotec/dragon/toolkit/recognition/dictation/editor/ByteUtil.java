package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * This class contains static functions that convert bytes to numbers as 
 * well as a function to decode a string from a byte array.
 * 
 */
public final class ByteUtil {

	/**
	 * Converts an array of bytes to a string.
	 * 
	 * @param buffer A buffer containing an array of bytes
	 * @param begin The beginning of the string within the array
	 * @param stringLength The length of the string
	 * @param encoding The character encoding
	 * @return The string decoded from the provided byte array
	 */
	public static String decodeString(byte[] buffer, int begin, int stringLength, String encoding) {
		// Stays null only if even UTF-8 cannot be used.
		String result = null;
		try {
			result = new String(buffer, begin, stringLength, encoding);
		} catch (UnsupportedEncodingException e) {
			Logger.warn("dictation.Util", encoding + " character encoding is not available in your VM. Using UTF-8.");
			try {
				result = new String(buffer, begin, stringLength, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				Logger.error("dictation.Util", " FATAL - using UTF-8.");
			}
		}
		
		return result;
	}

	/**
	 * Reads a little-endian 16 bits short from buffer of bytes at the given
	 * offset and converts it to an int.
	 * 
	 * @param acBuff Buffer containing an array of bytes
	 * @param iOffset The offset within the array
	 * @return The 16 bits short read from the array
	 */
	public static int readShort(byte[] acBuff, int iOffset) {
		// Unsigned result in 0..65535; bytes at iOffset and iOffset+1 must exist.
		int result = (acBuff[iOffset] & 0xFF) | ((acBuff[iOffset + 1] & 0xFF) << 8);
		return result;
	}


	/**
	 * Reads a little-endian 32 bits int from buffer of bytes at the given
	 * offset.
	 * 
	 * @param acBuff Buffer containing an array of bytes
	 * @param iOffset The offset within the array
	 * @return The 32 bits int read from the array
	 */
	public static int readInt(byte[] acBuff, int iOffset) {
		// Low half first. Example: bytes 01 00 00 80 give 0x80000001, negative as an int.
		int result = (readShort(acBuff, iOffset) & 0xFFFF) 
				| ((readShort(acBuff, iOffset + 2) & 0xFFFF) << 16);
		return result;		
	}
	
	public static long readUnsignedInt(byte[] acBuff, int iOffset) {		
		// The shift to bit 31 can make the int negative; the mask brings it back to 0..4294967295.
		long result = (long) ((acBuff[iOffset + 3] & 0xFF) << 24 
				| (acBuff[iOffset + 2] & 0xFF) << 16 
				| (acBuff[iOffset + 1] & 0xFF) << 8 
				| (acBuff[iOffset] & 0xFF));
		return result & 0xFFFFFFFFL;
	}
	


	/**
	 * Returns the length of a null terminated string in bytes.
	 * 
	 * @param buffer A buffer of bytes containing a null terminated string.
	 *            The null terminator is not included in the length of the
	 *            string.
	 * @param offset The offset within the byte array where the string begins.
	 * @return The length of the string.
	 */
	public static int stringLength(byte [] buffer, int offset) {
		// With no zero byte, the length runs to the end of the buffer.
		int result=offset;
		while (result < buffer.length) {
			if (buffer[result] == 0) {
				break;
			}
			result++;
		}

		result-=offset;
        new StringBuilder("String length: [").append(result).append("]");
		return result;
	}	
	
}
