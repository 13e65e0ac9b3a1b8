/*
 * Holds one radio list found by search: id, source, type, name, image, tag and description as
 * strings, plus a list of Music entries filled through addMusic. toString shows only the inherited
 * error fields.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchRadio extends BaseObject {
	private static final long serialVersionUID = 3524406022847519578L;
	
	private String listid;
	private String listsrc;
	private String listtype;
	private String listname;
	private String listimage;
	private String tagid;
	private String desc;
	
    /**
     * Starts null rather than empty and has no getter, so readers use the public field and must
     * allow for null when no music was ever added.
     */
    public List<Music> mMusic = null;
    
    public void addMusic(Music music)
    {
        // The list is made on the first add, and later calls append in call order, duplicates
        // included.
        if (null == mMusic)
        {
            mMusic = new ArrayList<Music>();
        }
        mMusic.add(music);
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


	public String getListtype() {
		return listtype;
	}


	public void setListtype(String listtype) {
		this.listtype = listtype;
	}


	public String getListname() {
		return listname;
	}


	public void setListname(String listname) {
		this.listname = listname;
	}


	public String getListimage() {
		return listimage;
	}


	public void setListimage(String listimage) {
		this.listimage = listimage;
	}


	public String getTagid() {
		return tagid;
	}


	public void setTagid(String tagid) {
		this.tagid = tagid;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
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
