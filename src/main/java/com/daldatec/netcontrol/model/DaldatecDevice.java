/*
 * Holds one device record (MAC, model, name, bound key number, owner user id and a list of
 * DeviceKeyMap entries) on top of BaseObject's error code and description. Identity rests on the
 * MAC alone. equals compares MACs without regard to case, and hashCode folds case the same way, so
 * instances can key hash sets and maps by MAC. clone gives the copy its own list of key maps, but
 * that list still holds the same entries.
 */
package com.daldatec.netcontrol.model;

import com.daldatec.netcontrol.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DaldatecDevice extends BaseObject implements Cloneable
{
    public String mDeviceMac = null;
    public String mModel = null;
    public long mUserid = 0L;
    public String mDeviceName = null;
    public String mBindKeyNumber = null;
    public List<DeviceKeyMap> mKeyMap = null;
    
    
    public DaldatecDevice()
    {
        // Starts with an empty list so callers can add key maps at once; setKeyMap can still
        // replace it, null included.
        mKeyMap = new ArrayList<DeviceKeyMap>();
    }
    
    public String getDeviceMac() {
        return mDeviceMac;
    }
    public void setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
    }
    public String getModel() {
        return mModel;
    }
    public void setModel(String model) {
        mModel = model;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }
    public String getBindKeyNumber() {
        return mBindKeyNumber;
    }
    public void setBindKeyNumber(String bindKeyNumber) {
        mBindKeyNumber = bindKeyNumber;
    }
    
    public List<DeviceKeyMap> getKeyMap() {
        return mKeyMap;
    }
    public void setKeyMap(List<DeviceKeyMap> keyMap) {
        mKeyMap = keyMap;
    }
    
    /**
     * No setter exists for mUserid in this class, so it is written through the public field.
     */
    public long getUserId() {
        return mUserid;
    }
    
    @Override
    public boolean equals(Object o) 
    {
        boolean equal = true;
        if (this == o) {
            return equal;
        }
        if (o == null || getClass() != o.getClass()) {
            equal = false;
            return equal;
        }

        // Only the MAC takes part: model, name, user id and key maps are ignored. Two MACs that
        // StringUtils.isEmpty reports empty count as equal, and one empty with one non-empty never
        // does. Otherwise "AA:BB" and "aa:bb" match through equalsIgnoreCase.
        DaldatecDevice daldatecDevice = (DaldatecDevice) o;
        if(StringUtils.isEmpty(mDeviceMac)
           && StringUtils.isEmpty(daldatecDevice.mDeviceMac))
        {
            ;//equal
        }
        else if (StringUtils.isEmpty(mDeviceMac)
                 || StringUtils.isEmpty(daldatecDevice.mDeviceMac)
                 || !mDeviceMac.equalsIgnoreCase(daldatecDevice.mDeviceMac)) 
        {
            equal = false;//can't be equal
            return equal;
        }
    
        return equal;
    }
     
    /**
     * Must stay consistent with equals. Empty MACs all share the empty string's hash, and a
     * non-empty MAC is hashed after case folding so "AA" and "aa" hash alike.
     */
    @Override
    public int hashCode() 
    {
        if (StringUtils.isEmpty(mDeviceMac))
        {
            return "".hashCode();
        }
        else
        {
            return mDeviceMac.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
        }
    }

    @Override
    public String toString() {
        return "DaldatecDevice [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mDeviceMac=" + mDeviceMac + ", mModel=" + mModel + ", mDeviceName="
                + mDeviceName + ", mBindKeyNumber=" + mBindKeyNumber + ", mUserid=" + mUserid + "]";
    }
    
    @Override
    public DaldatecDevice clone()
    {   
        DaldatecDevice d = null;
        try { 
            // super.clone copies every field as is, so without the step below the copy would share
            // mKeyMap with this device.
            d = (DaldatecDevice)super.clone();
            if ( mKeyMap != null )
            {
                // The new list holds the same DeviceKeyMap objects, so adding or removing entries
                // in the copy leaves the original's list alone, while editing an entry shows in
                // both.
                List<DeviceKeyMap> mm = new ArrayList<DeviceKeyMap>();
                for ( DeviceKeyMap m : mKeyMap )
                {
                    mm.add(m);
                }
                d.setKeyMap(mm);
            }
        } catch ( CloneNotSupportedException e ) {
            // If this exception is caught, d stays null and null is returned to the caller.
            e.printStackTrace();
        }
        return d;
    }

}
