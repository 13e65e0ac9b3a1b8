/*
 * Plain holder for one reminder message: sender, voice clip, trigger, read state and date text.
 * Every field is public and the class has no behaviour of its own.
 */
package com.daldatec.netcontrol.model;

public class RemindMessage extends BaseObject {

	public long messageId;
	
	public String mac;
	
	public long uid;
	
	public int vtype;
	
	public String voiceurl;
	
	public int duration;
	
	public int trigger_action;
	/**
	 * 取值 ： nickname/avatar
	 */
	public String nickname;
	
	public String avatar;
	
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public String date;
	
	public boolean isRead;

	/**只有uid是负值的是设备消息到本地*/
	public boolean isDevice;

}
