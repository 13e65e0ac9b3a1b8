/*
 * Hashes the assembled token text with MD5 over its UTF-8 bytes and returns the digest as
 * uppercase hex. signAppupToken builds the text, md5Hex digests it, and bytesToHex turns the 16
 * digest bytes into 32 characters.
 */
package zte.com.cn.driverMode.sign;

import java.security.MessageDigest;

/**
 * 计算客户端的AppupToken：将前缀与各个字段按照
 * "AcmeAppupToken_"+mAppId+"_"+logToken+"_"+byerToken+"_"+clientVersion+"_"+secretKey
 * 的顺序拼接，再计算成大写的md5字符串。
 */
public class AppupTokenSigner {
	

	private static String bytesToHex(byte[] bytes) {
	        StringBuffer md5str = new StringBuffer();
	        //把数组每一字节换成16进制连成md5字符串
	        int digital;
	        for (int i = 0; i < bytes.length; i++) {
	            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example,
	            // byte -1 becomes 255 and is written "ff".
	            digital = bytes[i];
	            if (digital < 0) {
	                digital += 256;
	            }
	            // Pads values below 16 so each byte yields two characters; for example, 10 becomes
	            // "0a" and later "0A".
	            if (digital < 16) {
	                md5str.append("0");
	            }
	            md5str.append(Integer.toHexString(digital));
	        }
	        return md5str.toString().toUpperCase();
	    }
	
	
		/**
		 * MD5计算字符串
		 *
		 * @param inStr    输入字符串
		 * @param encoding 字符编码格式，为空时使用平台默认编码
		 * @return 大写的十六进制md5字符串
		 */
		private static String md5Hex(final String inStr, final String encoding) {
			String outStr = null;
			try {
				final byte[] inputByte;
				outStr = new String(inStr);
				final MessageDigest md = MessageDigest.getInstance("MD5");
				// A null or empty encoding falls back to the platform default charset.
				if (encoding != null && !"".equals(encoding)) {
					inputByte = outStr.getBytes(encoding);
				} else {
					inputByte = outStr.getBytes();
				}
				outStr = bytesToHex(md.digest(inputByte));
			} catch (Exception ex) {
			}
			
			return outStr;
		}
		
	    public static String signAppupToken(final String mAppId, final String logToken,
	                                         final String byerToken, final String clientVersion,
	                                         final String secretKey) {
	    	final StringBuilder builder = new StringBuilder();
	
	        // StringBuilder appends a null field as the text "null". Fields "a", "b", "c", "d",
	        // "e" give "AcmeAppupToken_a_b_c_d_e".
	        builder.append("AcmeAppupToken_").append(mAppId).append("_")
	                .append(logToken).append("_")
	                .append(byerToken).append("_")
	                .append(clientVersion).append("_")
	                .append(secretKey);
	        return md5Hex(builder.toString(), "utf-8");
	    }
}
