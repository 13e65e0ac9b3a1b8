/*
 * Queues an update package download with the system DownloadManager. The request is titled with
 * the app name, described by the version name, and keeps a notification visible after completion.
 * If building or queuing the request throws, it opens the package URL through a VIEW intent
 * instead, so another app on the device handles the download.
 */
package com.talletia.statistics.sdk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talletia.statistics.sdk.GlobalInfo;

/**
 * @description 下载类
 */
public class ApkDownloader{
	public static void downloadBackupApk(UpdateApkInfo uai, String appName) {
        try {
            Uri uri = Uri.parse(uai.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(appName);
            if (uai != null && uai.getVersionName() != null){
                request.setDescription(uai.getVersionName());
            }
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) GlobalInfo.context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        } catch (Exception e) {
        	e.printStackTrace();
        	// Any exception from parsing the URL, setting up the request or enqueuing it ends up
        	// here.
        	defaultDownLoad(uai, GlobalInfo.context);
        }
    }
	private static void defaultDownLoad(UpdateApkInfo uai,Context context){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW"); 
	    Uri url = Uri.parse(uai.getUrl()); 
	    intent.setData(url); 
	    context.startActivity(intent);
	}
}
