package com.talletia.statistics.sdk.update;

/**
 * The update offered by the server: whether there is one, its version, download URL, size and
 * feature summary.
 */
public class UpdateApkInfo {
	/**
	 * false until set, so an object left unfilled reports no update.
	 */
	private boolean hasUpdate;
	private String versionName;
	/**
	 * Kept as text like versionName; nothing here compares versions.
	 */
	private String versionCode;
	private String url;
	private long size;
	private String feature;

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}
}
