package com.daldatec.player.model;

/**
 * 音乐播放模式
 */
public enum PlayMode {
	/** 正常模式 */
	NORMAL,
	/** 无序模式 */
	SHUFFLE,
	/** 单曲循环播放 */
	REPEAT_ONE,
	/** 列表循环播放 */
	REPEAT_ALL,
	/** 随机播放 */
	RANDOM,
	/** 介绍播放 */
	INTRO;
}
