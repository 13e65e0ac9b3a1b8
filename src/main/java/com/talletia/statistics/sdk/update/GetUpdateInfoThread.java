/*
 * Runs the blocking update query off the caller's thread and passes its result to the callback,
 * which is null when the query fails.
 */
package com.talletia.statistics.sdk.update;

/**
 * @description 从服务器获取升级信息的线程
 * 
 */
public class GetUpdateInfoThread implements Runnable {
	UpdateInfoStatus updateInfoStatus = null;

	public GetUpdateInfoThread(UpdateInfoStatus updateInfoStatus) {
		this.updateInfoStatus = updateInfoStatus;
	}

	@Override
	public void run() {
		UpdaterNew updater = new UpdaterNew();
		UpdateApkInfo uai = updater.getUpdateApkInfo();
		updateInfoStatus.result(uai);
	}

}
