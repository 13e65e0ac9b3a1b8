package com.daldatec.player.model.sync;

/**
 * 歌曲地址同步结果：url 播放地址，status 为服务端 list_valid（0 可播放，2 及以上无效）
 */
public class SyncInfo {
	public String url;
	/**
	 * Only status 0 means url can be played.
	 */
	public int status;
}
