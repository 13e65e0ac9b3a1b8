package com.daldatec.netcontrol.model;

/**
 * Codes run from 0 (NONE) to 5; a new code must not reuse a number already listed.
 */
public interface MusicType {

	/** 无效值 **/
	int NONE = 0;
	/** 歌单 **/
	int MUSICLIST = 1;
	/** 音频 **/
	int AUDIO = 2;
	/** 音乐 **/
	int MUSIC = 3;
	/** 广播列表 **/
	int BROADLIST = 4;
	/** 推荐歌单 **/
	int RECOMMEND = 5;

}
