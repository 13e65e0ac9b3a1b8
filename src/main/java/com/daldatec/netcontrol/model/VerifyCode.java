/*
 * Holds a verification code, its URL and its id; toString lists them with the inherited error
 * fields.
 */
package com.daldatec.netcontrol.model;

public class VerifyCode extends BaseObject {
	
	public String mCode;
	
	public String mCodeUrl;
	
	public String mCodeId;

	@Override
	public String toString() {
		return "Album [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mCode=" + mCode
				+ ", mCodeUrl=" + mCodeUrl + ", mCodeId=" + mCodeId + "]";
	}
	
	
}
