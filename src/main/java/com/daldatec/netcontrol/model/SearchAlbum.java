/*
 * Holds one album found by search: string fields for id, title, image, tag, track count, source,
 * type and a soundlists string, plus a list of Music tracks. Every value stays as the string it
 * was given, and musiccount is never parsed into a number. toString prints only the inherited
 * error code and description.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbum extends BaseObject {
	private static final long serialVersionUID = -4012763096187059310L;

	private String albumid;
	private String album;
	private String albumimage;
	private String tagid;
	private String musiccount;
	private String listsrc;
	private String soundlists;
	private String listtype;
	/**
	 * Starts empty, and setSoundlist replaces the list itself rather than copying into it, so the
	 * caller's list is then shared with this album.
	 */
	private List<Music> soundlist = new ArrayList<Music>();
	
	
	public String getAlbumid() {
		return albumid;
	}


	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}


	public String getAlbum() {
		return album;
	}


	public void setAlbum(String album) {
		this.album = album;
	}


	public String getAlbumimage() {
		return albumimage;
	}


	public void setAlbumimage(String albumimage) {
		this.albumimage = albumimage;
	}


	public String getTagid() {
		return tagid;
	}


	public void setTagid(String tagid) {
		this.tagid = tagid;
	}


	public String getMusiccount() {
		return musiccount;
	}


	public void setMusiccount(String musiccount) {
		this.musiccount = musiccount;
	}


	public String getListsrc() {
		return listsrc;
	}


	public void setListsrc(String listsrc) {
		this.listsrc = listsrc;
	}


	public String getSoundlists() {
		return soundlists;
	}


	public void setSoundlists(String soundlists) {
		this.soundlists = soundlists;
	}


	public List<Music> getSoundlist() {
		return soundlist;
	}


	public void setSoundlist(List<Music> soundlist) {
		this.soundlist = soundlist;
	}


	public String getListtype() {
		return listtype;
	}


	public void setListtype(String listtype) {
		this.listtype = listtype;
	}


	@Override
	public String toString() {
		// Only the inherited error fields are printed; none of the album's own fields appear.
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=");
		builder.append(mErrorCode);
		builder.append(", mErrorDescription=");
		builder.append(mErrorDescription);
		return builder.toString();
	}
	
	
}
