/*
 * Holds a tag's id, name, type and selected flag; the three-argument constructor sets all but
 * isSelect, which stays false.
 */
package com.daldatec.netcontrol.model;

public class Tag extends BaseObject implements Cloneable{
	
	public int tagId;
	
	public String tagName;
	
	public int tagType;
	
	public boolean isSelect;

	
	public Tag(){
		
		
	}
	
	
	public Tag(int id, String name, int type){
		this.tagId = id;
		this.tagName = name;
		this.tagType = type;
	}
	
	
	
}
