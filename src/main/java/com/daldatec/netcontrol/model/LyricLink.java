/*
 * Holds one lyric search hit: title, artist and lyric link.
 */
package com.daldatec.netcontrol.model;

public class LyricLink extends BaseObject {
	public String mTitle;
	public String mArtist;
	public String mLyricLink;
}
