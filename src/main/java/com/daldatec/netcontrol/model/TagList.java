/*
 * Groups Tag objects under a category id and name, and both constructors start with an empty list.
 * getChannelList recreates the list if setChannelList stored null, so callers of the getter never
 * get null.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class TagList extends BaseObject implements Cloneable{
	
	public int cTagId;
	
	public String cTagName;
	
	public boolean isSpread;
	
	public List<Tag> tags;
	
	public TagList(){
		
		tags = new ArrayList<Tag>();
		
	}
	
	public TagList(int id, String name){
		this.cTagId = id;
		this.cTagName = name;
		
		tags = new ArrayList<Tag>();
	}
	
	public List<Tag> getChannelList() {
		if(tags == null) {
			tags = new ArrayList<Tag>();
		}
		return tags;
	}

	public void setChannelList(List<Tag> tags) {
		this.tags = tags;
	}

}
