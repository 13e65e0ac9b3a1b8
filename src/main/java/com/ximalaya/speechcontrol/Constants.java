/*
 * Shared constants: the app-exit broadcast action, the target package and its two service names,
 * and the message codes that results are posted under.
 */
package com.ximalaya.speechcontrol;

public interface Constants{
	
	public String ExitAppBro = "com.ting.car.byd.exitApp";
	
	public String PageName = "com.ximalaya.ting.android.car";
	public String LocalServiceName = "com.ximalaya.ting.android.car.service.LocalMediaServiceByd";
	public String PlayServiceName = "com.ximalaya.ting.android.opensdk.player.service.XmPlayerService";
	
	/**
	 * These codes become Message.what values on the Handler; every error callback uses CodeErr.
	 */
	public int CodeModelName = 0;
	public int CodeSearchAlbumList = 1;
	public int CodeSearchTrackList = 2;
	public int CodeCommonTrackList = 3;
	public int CodeGetCategoryModel = 4;
	public int CodeGetHotTrack = 5;
	public int CodeGetHotAlbum = 6;
	public int CodeGetHisTrack = 7;
	public int CodeGetListByHisTrack = 8;
	public int CodeErr = 404;
}
