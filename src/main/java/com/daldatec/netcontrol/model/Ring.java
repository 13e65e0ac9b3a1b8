/*
 * Holds one ring tone entry (id, name, URL and a source code) as public fields; toString prints
 * the error fields, name and URL under the label ListTag.
 */
package com.daldatec.netcontrol.model;

public class Ring extends BaseObject {
	
	public long musicid;
	public String musicname;
	public String musicurl;
	public int musicsrc;
	

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
        + ", musicname=" + musicname + ", musicurl=" + musicurl + "]";
	}
	
	

}
