/*
 * Holds a short device record (MAC, owner user id and nickname) with plain getters and setters
 * over public fields. It does not override equals or hashCode, so two instances with the same MAC
 * compare by what BaseObject or Object defines.
 */
package com.daldatec.netcontrol.model;

public class SimpleDaldatecDevice extends BaseObject
{
    public String mDeviceMac = null;
    /**
     * Defaults to 0 until setUserId is called or the field is written directly.
     */
    public long mUserid = 0L;
    public String mNickName = null;
    
    public SimpleDaldatecDevice()
    {
    }
    
    public String getDeviceMac() {
        return mDeviceMac;
    }
    public void setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
    }
    public long getUserId() {
        return mUserid;
    }
    
    public String getNickName() {
        return mNickName;
    }
    public void setNickName(String nickname) {
        mNickName = nickname;
    }
    
    public void setUserId(long userId) {
        mUserid = userId;
    }

    /**
     * The nickname is not printed, and the label reads DaldatecDevice.
     */
    @Override
    public String toString() {
        return "DaldatecDevice [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mDeviceMac=" + mDeviceMac + ", mUserid=" + mUserid + "]";
    }
    
}
