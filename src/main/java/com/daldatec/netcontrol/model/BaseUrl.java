/*
 * Result object carrying a single URL string in mUrl, alongside the inherited error code and
 * description.
 */
package com.daldatec.netcontrol.model;

public class BaseUrl extends BaseObject {

	public String mUrl;

	@Override
	public String toString() {
		return "BaseUrl [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mUrl=" + mUrl
				+ "]";
	}
}
