/*
 * Carries a response's return code and message with two song lists, each created lazily by its own
 * add method, so one can be filled while the other stays null.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareRankSongs extends BaseObject {
	
	public String mRetcode = null;
	
	public String mRetmsg = null;
	
	public List<SongTable> mSongInfo = null;
	
	public List<SongTable> mSongInfoLists = null;

	public void addSongTable(SongTable songtable){
		if(mSongInfo == null){
			mSongInfo = new ArrayList<SongTable>();
		}
		mSongInfo.add(songtable);
	}
	
	public void addSongInfoLists(SongTable songtable){
		if(mSongInfoLists == null){
			mSongInfoLists = new ArrayList<SongTable>();
		}
		mSongInfoLists.add(songtable);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SquareRankSongs [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		sb.append(", retcode="+mRetcode+", retmsg="+mRetmsg);
		// Each list section is printed only when that list exists, and entries are joined with no
		// separator: two songs A and B give {AB} followed by a comma.
		if (mSongInfo != null) {
			sb.append(", mSongInfo={");
			for (SongTable sti : mSongInfo) {
				sb.append(sti.toString());
			}
			sb.append("},");
		}
		if (mSongInfoLists != null) {
			sb.append(", mSongInfoLists={");
			for (SongTable sils : mSongInfoLists) {
				sb.append(sils.toString());
			}
			sb.append("},");
		}
		return sb.toString();
	}

}
