/*
 * Holds one scheduled alert's settings and compares them with an
 * AddAlarmAction.AddAlarmInformation to decide whether both describe the same alert.
 */
package com.daldatec.netcontrol.model;

import android.text.TextUtils;

import com.daldatec.netcontrol.control.action.AddAlarmAction;

/**
 * 爱播
 */
public class LoveAlert extends BaseObject {
	public static final String DEF_START_TIME = "08:00";
	public static final String DEF_END_TIME = "21:00";

	public long alertId;// 爱播ID
	public long uid;
	public String macaddr;// 绑定的设备id
	public String alertName;// 爱播名称
	public int rate;// 重复方式
	public String period;// 重复星期几
	public int month;// 重复几月
	public int day;// 重复几号
	public int hour;// 提醒小时
	public int minute;// 提醒分钟
	/** 播放传感器 **/
	public String inductionDevice;// 播放传感器
	/**
	 * 0 按时间播放，1 按传感器
	 */
	public int inductionAction;
	public int interval;// 间隔时间
	public int intervalTimes;// 次数
	public long listid;// 歌单ID
	/**
	 * 0 默认列表，1本地列表，2云端列表，3 MUSIC，4 电台列表
	 */
	public int listsrc;// 0 默认列表，1本地列表，2云端列表，3 MUSIC，4 电台列表
	public int vtype;// 提醒类型，0 语音播放
	public String voiceurl;// 提醒语音地址
	public long voiceduration;// 提醒语音时长
	public long duration;
	public int enable;
	/**
	 * 声音大小
	 */
	public int volume;
	public int repeatCount = 1;
	public String startTime = "00:00";
	public String endTime = "00:00";


	public String listname;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", listid=" + listid + "]";
	}

	/**
	 * Checks the common fields first: device, name, type, list, source, rate, voice, trigger and
	 * volume. It then checks the date fields chosen by rate, and last the fields chosen by
	 * inductionAction. alertId, uid, enable, duration and listname are never compared. Example:
	 * with all fields equal and rate 3, the date block passes, but a time-triggered alert still
	 * fails, because only rates 0, 1 and 2 are accepted there.
	 */
	public boolean isSame(AddAlarmAction.AddAlarmInformation info) {
		if (!isStrSame(macaddr, info.macaddr)) {
			return false;
		} else if (!isStrSame(alertName, info.alertName)) {
			return false;
		} else if(vtype != info.vtype){
			return false;
		} else if (!isIntSame(listid, info.listid)) {
			return false;
		} else if (!isIntSame(listsrc, info.listsrc)) {
			return false;
		} else if (rate != info.rate) {
			return false;
		} else if (voiceduration != info.voiceduration) {
			return false;
		} else if (!isStrSame(inductionDevice, info.inductionDevice)) {
			return false;
		} else if (inductionAction != info.inductionAction) {
			return false;
		} else if(!isStrSame(voiceurl, info.voiceurl)){
			return false;
		} else if(volume != info.volume){
			return false;
		}
		
		if (rate == 1) { // 按月
			if ((month != info.month) || (day != info.day)) // 不相等
				return false;
		} else if (rate == 0 && (!isStrSame(period, info.period))) { // 按星期
			return false;
		} else if (rate == 2) { // 按天
			if (day != info.day) // 不相等
				return false;
		}
		if (inductionAction == InductionSource.InductionAction.TIME.ordinal()) {
			if (interval != info.interval)
				return false;

			if (intervalTimes != info.intervalTimes)
				return false;

			if (rate == 1) { // 按月
				if ((hour != info.hour) || (minute != info.minute)) // 不相等
					return false;
			} else if (rate == 0) {	//按星期
				if ((hour != info.hour) || (minute != info.minute))
					return false;
			} else if (rate == 2) { // 按天
				if ((hour != info.hour) || (minute != info.minute))
					return false;
			} else {
				return false;
			}

		} else if (inductionAction == InductionSource.InductionAction.INFRARED
				.ordinal()) {
			// Sensor-triggered alerts ignore hour, minute and interval and compare instead the
			// repeat count and the trimmed start and end times.
			if (repeatCount != info.repeatCount)
				return false;

			if (!isStrSame(startTime, info.startTime))
				return false;

			if (!isStrSame(endTime, info.endTime))
				return false;
		} else {
			// An inductionAction other than 0 or 1 never matches, even against an identical alert.
			return false;
		}

		return true;
	}

	/**
	 * Treats -1 and 0 as the same unset value: 0 against -1 gives true, 5 against 5 gives true,
	 * and 0 against 5 gives false.
	 */
	private boolean isIntSame(long left, long right) {
		boolean b = false;
		if ((left == -1 || left == 0) && (right == -1 || right == 0)) {
			b = true;
		} else if (left == right) {
			b = true;
		}
		return b;
	}

	/**
	 * Null and empty count as equal. Otherwise both must be non-empty and equal after trimming, so
	 * " a" matches "a ", but "" never matches "a".
	 */
	private boolean isStrSame(String left, String right) {
		boolean b = false;
		if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
			b = true;
		} else if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
			// 都不为空
			b = left.trim().equals(right.trim());
		}
		return b;
	}
}
