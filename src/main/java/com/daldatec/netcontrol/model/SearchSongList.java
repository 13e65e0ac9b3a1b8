/*
 * Holds one song list found by search, with every field except musiccount kept as a string, and
 * turns itself into a SongTable through convert. convert parses the number-like strings and copies
 * the text fields across, leaving the count fields behind. toString prints only the inherited
 * error fields.
 */
package com.daldatec.netcontrol.model;

public class SearchSongList extends BaseObject {
	private static final long serialVersionUID = 7190835710891096214L;
	
	private String listid;
    private String listsrc;
    private String tagid;
    private String listname;
    private String desc;
    private String uid;
    private String nickname;
    private String date;
    private String listtype;
    private String listimage;
    private String smallimage;
    private String hearcount;
    private String lovecount;
    private String commentcount;
    private String sharecount;
    /**
     * Unlike the other counts, which are strings, musiccount is an int and defaults to 0.
     */
    private int musiccount;
    

    /**
     * Requires listid, listsrc, tagid, uid and listtype to hold decimal integers. Long.valueOf and
     * Integer.valueOf throw NumberFormatException on null, empty or non-numeric text, and then no
     * SongTable is returned. For example, listid "42" becomes 42L and listsrc "3" becomes 3, but
     * listsrc "3a" fails the whole call, as does uid "3000000000", which is past the int range.
     */
    public SongTable convert(){
        SongTable son = new SongTable();
        son.listId= Long.valueOf(listid);
        son.listSrc=Integer.valueOf(listsrc);
        son.tag_id=Integer.valueOf(tagid);
        son.listName=listname;
        son.desc=desc;
        son.uid=Integer.valueOf(uid);
        son.nickname=nickname;
        son.date=date;
        son.listType=Integer.valueOf(listtype);
        son.listImage=listimage;
        // smallimage goes into SongTable's midImage, and hearcount, lovecount, commentcount,
        // sharecount and musiccount are not copied.
        son.midImage=smallimage;
        return son;
    }
	public String getListid() {
		return listid;
	}


	public void setListid(String listid) {
		this.listid = listid;
	}


	public String getListsrc() {
		return listsrc;
	}


	public void setListsrc(String listsrc) {
		this.listsrc = listsrc;
	}


	public String getTagid() {
		return tagid;
	}


	public void setTagid(String tagid) {
		this.tagid = tagid;
	}


	public String getListname() {
		return listname;
	}


	public void setListname(String listname) {
		this.listname = listname;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getListtype() {
		return listtype;
	}


	public void setListtype(String listtype) {
		this.listtype = listtype;
	}


	public String getListimage() {
		return listimage;
	}


	public void setListimage(String listimage) {
		this.listimage = listimage;
	}


	public String getHearcount() {
		return hearcount;
	}


	public void setHearcount(String hearcount) {
		this.hearcount = hearcount;
	}


	public String getLovecount() {
		return lovecount;
	}


	public void setLovecount(String lovecount) {
		this.lovecount = lovecount;
	}


	public String getCommentcount() {
		return commentcount;
	}


	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}


	public String getSharecount() {
		return sharecount;
	}


	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}


	public int getMusiccount() {
		return musiccount;
	}


	public void setMusiccount(int musiccount) {
		this.musiccount = musiccount;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=");
		builder.append(mErrorCode);
		builder.append(", mErrorDescription=");
		builder.append(mErrorDescription);
		return builder.toString();
	}
	
	
}
