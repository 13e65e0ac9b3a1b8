/*
 * Holds one program found by search, with ids and counts as numbers and names, image, URL,
 * duration and order as strings. Unlike the album and radio types in this package, albumid,
 * listsrc and listtype are numeric here (long and int). toString reports only the inherited error
 * fields.
 */
package com.daldatec.netcontrol.model;

public class SearchProgram extends BaseObject {
	private static final long serialVersionUID = -7240133708553782410L;
	/**
	 * Fields are private and written only through the setters below, whose names use camel case
	 * (setMusicId) while the fields are all lower case.
	 */
	private long musicid;
	private String musicname;
	private String albumimage;
	private long albumid;
	private int musicsrc;
	private String musicurl;
	/**
	 * duration and order are kept as the strings given, with no parsing or range check.
	 */
	private String duration;
	private String order;
	/**
	 * These primitive counts default to 0 until set, so an unset count cannot be told apart from a
	 * real zero.
	 */
	private int hearcount;
	private int commentcount;
	private int listsrc;
	private int listtype;
	private String nickname;


	public long getMusicId() {
        return musicid;
    }
    public void setMusicId(long musicid) {
        this.musicid = musicid;
    }
    public String getMusicName() {
        return musicname;
    }
    public void setMusicName(String musicname) {
        this.musicname = musicname;
    }
    public String getAlbumimage() {
        return albumimage;
    }
    public void setAlbumimage(String albumimage) {
        this.albumimage = albumimage;
    }
    
    public long getAlbumId() {
        return albumid;
    }
    public void setAlbumId(long albumid) {
        this.albumid = albumid;
    }
    public int getMusicSrc() {
        return musicsrc;
    }
    public void setMusicSrc(int musicsrc) {
        this.musicsrc = musicsrc;
    }
    public String getMusicurl() {
        return musicurl;
    }
    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getOrder() {
        return order;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    public int getHearCount() {
        return hearcount;
    }
    public void setHearCount(int hearcount) {
        this.hearcount = hearcount;
    }
    public int getCommentCount() {
        return commentcount;
    }
    public void setCommentCount(int commentcount) {
        this.commentcount = commentcount;
    }
	
	
	public int getListSrc() {
        return listsrc;
    }
    public void setListSrc(int listsrc) {
        this.listsrc = listsrc;
    }
    public int getListType() {
        return listtype;
    }
    public void setListType(int listtype) {
        this.listtype = listtype;
    }
	
	public void setNickName(String nickname) {
        this.nickname = nickname;
    }
    public String getNickName() {
        return nickname;
    }


	@Override
	public String toString() {
		// Only the error fields are printed, none of the program's own fields.
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=");
		builder.append(mErrorCode);
		builder.append(", mErrorDescription=");
		builder.append(mErrorDescription);
		return builder.toString();
	}
	
}
