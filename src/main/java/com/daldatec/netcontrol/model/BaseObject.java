/*
 * Serializable base for every result model here. It carries an error code and description, plus
 * named code constants to compare that code against.
 */
package com.daldatec.netcontrol.model;

import java.io.Serializable;

public class BaseObject implements Serializable   {

	/**
	 * Codes from -900 to -912 are negative, which keeps them apart from the positive 10200-range
	 * codes and from OK and SERVER_SUCCESS, which are both 0.
	 */
	public final static int ERROR_NETWORK_UNAVAILABLE = -900;
	public final static int ERROR_NETWORK_TIMEOUT = -901;

	public final static  int ERROR_INVALID_DATA_FORMAT = -902;
	public final static  int ERROR_INVALID_SERVER_STATE = -903;
	public final static  int ERROR_INVALID_PARAMETER = -904;
	public final static  int ERROR_AUTHORIZATION_FAIL = -905;
	public final static  int ERROR_UNKNOWN_SERVER_ERROR = -906;

	public final static  int ERROR_HTTP_REQUEST_ERROR = -907;
	public final static  int ERROR_UNKNOWN_ERROR = -908;
	public final static  int ERROR_OAUTH_ERROR = -909;
	public static final int ERROR_DEVICE_ERROR = -910;
	public final static  int ERROR_SONGLIST_ERROR=-911;

	public final static  int ERROR_NETWORK_DISCONNECTED=-912;
	
	public final static  int OK=0;
	
	public final static  int ERROR_SERVER_PARAM=10200;	//参数错误
	public final static  int ERROR_SERVER_AUTH_FAIL=10201;	//无访问权限

	public final static  int NO_DATA=10703;//NoData

	public final static  int SERVER_SUCCESS=0;


	/**
	 * Key names kept next to the numeric codes; nothing in this class reads them.
	 */
	public final static String ERROR_TAG="retcode";
	public final static String ERROR_DESP="retmsg";

	public int getErrorCode() {
		return mErrorCode;
	}
	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}
	public String getErrorDescription() {
		return mErrorDescription;
	}
	public void setErrorDescription(String mErrorDescription) {
		this.mErrorDescription = mErrorDescription;
	}
	@Override
	public String toString() {
		return "BaseObject [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + "]";
	}
	/**
	 * A new object starts with NO_DATA (10703), not OK, so an object whose code was never set does
	 * not read as success. The Integer is unboxed back to int.
	 */
	protected int mErrorCode = Integer.valueOf(NO_DATA);
	protected String mErrorDescription;

}
