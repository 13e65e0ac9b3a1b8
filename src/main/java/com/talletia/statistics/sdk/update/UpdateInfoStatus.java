package com.talletia.statistics.sdk.update;

/**
 * Receives the update information fetched by GetUpdateInfoThread (null when none could be read).
 */
public interface UpdateInfoStatus {
	/**
	 * info may be null; check it before reading any field.
	 */
	void result(UpdateApkInfo info);
}
