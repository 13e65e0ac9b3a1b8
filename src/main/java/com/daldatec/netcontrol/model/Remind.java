/*
 * Holds one voice clip's name, id and URL; toString prints all three fields in brackets.
 */
package com.daldatec.netcontrol.model;

/**
 * 提醒
 */
public class Remind extends BaseObject{
	
	public String voicename;
	public long vid;
	public String voiceurl;
	
	public Remind() {
		
	}
	
	/**
	 * Leaves vid at 0, for callers that know only the name and the URL.
	 */
	public Remind(String voicename, String voiceurl) {
		this.voicename = voicename;
		this.voiceurl = voiceurl;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("[");
		b.append("voicename = ").append(voicename);
		b.append(", vid = ").append(vid);
		b.append(", voiceurl = ").append(voiceurl);
		b.append("]");
		return b.toString();
	}

}
