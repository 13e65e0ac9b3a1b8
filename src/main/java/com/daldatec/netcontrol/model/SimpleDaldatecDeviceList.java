/*
 * Collects SimpleDaldatecDevice entries with a separate public count field. addDaldatecDevice and
 * getSimpleDevices both recreate the list if the public field was set to null, so neither fails on
 * a null list.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SimpleDaldatecDeviceList extends BaseObject
{
    
    /**
     * Not tied to the list: adding devices leaves it unchanged, so it may differ from the list's
     * size.
     */
    public int mCount = 0;
    public List<SimpleDaldatecDevice> mSimpleDevices = null;
    
    public SimpleDaldatecDeviceList()
    {
        mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
    }
    
    public void addDaldatecDevice(SimpleDaldatecDevice device)
    {
        if (null == mSimpleDevices)
        {
            mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
        }
        mSimpleDevices.add(device);
    }

    public List<SimpleDaldatecDevice> getSimpleDevices() {
        if (null == mSimpleDevices)
        {
            mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
        }
        return mSimpleDevices;
    }

    public void setSimpleDevices(List<SimpleDaldatecDevice> mSimpleDevices) {
        this.mSimpleDevices = mSimpleDevices;
    }

    public int getCount() {
        return mCount;
    }
    

    @Override
    public String toString() {
        // Needs mSimpleDevices to be non-null, since this method does not recreate it, and the
        // array from toArray is appended with its default Object text, so the devices themselves
        // are not listed.
        return "DaldatecDevice [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mBindedDevices=" + mSimpleDevices.toArray() + "]";
    }

    
}
