/*
 * Describes an update check: whether an update exists, version code and name, download URL,
 * release notes and update type.
 */
package com.daldatec.netcontrol.model;

public class ClientOTAInfo extends BaseObject {

	public boolean mIsUpdate = false;
	public int mVersionCode = 0;
	public String mVersionName = null;
	public String mDownloadUrl = null;
	public String mReleaseNotes = null;
	public int mUpdateType = 0;

	public ClientOTAInfo() {

	}

	/**
	 * Values for mUpdateType: UPDATE is 1 and MASTUPDATE is 2. The default of 0 matches neither.
	 */
	public interface UPDATETYPE {
		public static final int MASTUPDATE = 0x02;
		public static final int UPDATE = 0x01;
	};

	@Override
	public String toString() {
		return "ClientOTAInfo [verCode=" + mVersionCode + ", downloadUrl="
				+ mDownloadUrl + ", releasenotes=" + mReleaseNotes + "]";
	}

}
