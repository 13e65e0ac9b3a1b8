/*
 * Integer status codes for voice activity detection, with 10 meaning a request timeout.
 */
package com.iflytek.yd.speech.vad;

public class VadStatus {
	public final static int ivVAD_OK = 0;
	public final static int ivVAD_FIND_START = 5;
	public final static int ivVAD_FINISH = 8;
	/**
	 * 请求超时
	 */
	public static final int ivVAD_RESPONSE_TIMEOUT = 10;

	public static final int ivVAD_BUFFER_EMPTY = 11;
}
