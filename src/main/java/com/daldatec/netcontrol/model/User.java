/*
 * Holds a user's profile fields and counts; mUserId starts at NO_USERID (-1) until set.
 */
package com.daldatec.netcontrol.model;

public class User extends BaseObject implements Cloneable{
	
	public static final long NO_USERID = -1;
	
	public static final int MAX_DALDATEC_DEVICE = 5;
	
	public UserCount mCount = new UserCount();
	
	public String mAvatorImage;
	
	public int mGender;
	
	public String mRegLocation;
	
	public String mNickName;
	
	public String mEmail;
	
	public String mBirthday;
	
	public long mUserId = NO_USERID;
	
	public String mDescription;
	
	public String mBackgroud;
	
	@Override
	public User clone() {
		User o = null;
		try {
			o = (User)super.clone();
			if(mCount != null) {
				o.mCount = mCount.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}	

}
