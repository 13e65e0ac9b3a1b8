/*
 * Collects DaldatecDevice entries in a list, with a public count field and the inherited error
 * fields. addBindedDevice recreates the list if the public field was set to null, while
 * getBindedDevices returns the field as it stands, null included.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class DaldatecDeviceList extends BaseObject
{
    
    /**
     * Set only through this public field; addBindedDevice does not update it, so it can differ
     * from the list's size.
     */
    public int mCount = 0;
    public List<DaldatecDevice> mBindedDevices = null;
    
    public DaldatecDeviceList()
    {
        mBindedDevices = new ArrayList<DaldatecDevice>();
    }
    
    public void addBindedDevice(DaldatecDevice device)
    {
        if (null == mBindedDevices)
        {
            mBindedDevices = new ArrayList<DaldatecDevice>();
        }
        mBindedDevices.add(device);
    }

    public List<DaldatecDevice> getBindedDevices() {
        return mBindedDevices;
    }

    public void setBindedDevices(List<DaldatecDevice> bindedDevices) {
        mBindedDevices = bindedDevices;
    }
    public int getCount() {
        return mCount;
    }
    

    @Override
    public String toString() {
        // Throws NullPointerException when mBindedDevices is null, and the array from toArray is
        // appended with its default Object text rather than each device's toString.
        return "DaldatecDevice [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mBindedDevices=" + mBindedDevices.toArray() + "]";
    }

    
}
