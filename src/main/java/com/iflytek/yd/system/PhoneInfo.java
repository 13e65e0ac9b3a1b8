/*
 * Reads SIM and device identifiers through TelephonyManager, returning null when a call throws
 * SecurityException. getMcc and getMnc split the SIM operator string, and getSimType maps the MNC
 * to a SimType constant.
 */
package com.iflytek.yd.system;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo
{
	protected TelephonyManager telephonyManager;
	
	public PhoneInfo(Context context)
	{
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public PhoneInfo()
	{
	}
	
	public String getSubscriberId()
	{
		String subId = null;
		try
		{
			subId = telephonyManager.getSubscriberId();
		}
		catch (SecurityException e)
		{
			
		}
		return subId;
	}
	
	public String getSimOperator()
	{
		String simOperator = null;
		try
		{
			simOperator = telephonyManager.getSimOperator();
		}
		catch (SecurityException e)
		{
			
		}
		return simOperator;
	}
	
	public String getMcc()
	{
		String mcc = null;
		String simOperator = getSimOperator();
		// The operator string is the 3-digit MCC followed by the MNC; for example "12345" gives
		// mcc "123" and mnc "45", and any string shorter than 5 gives null.
		if (simOperator != null && simOperator.length() >= 5)
		{
			mcc = simOperator.substring(0, 3);
		}
		return mcc;
	}
	
	public String getMnc()
	{
		String mnc = null;
		String simOperator = getSimOperator();
		if (simOperator != null && simOperator.length() >= 5)
		{
			// Only two MNC digits are taken, even when the operator string is 6 long.
			mnc = simOperator.substring(3, 5);
		}
		return mnc;
	}
	
	public SimType getSimType()
	{
		SimType simType = SimType.Unknown;
		String simOperator = getMnc();
		// A missing or empty MNC gives Null, and codes that match no branch stay Unknown; the MCC
		// is not checked.
		if (simOperator == null || simOperator.equals(""))
		{
			simType = SimType.Null;
		}
		else if (simOperator.equals("00") || simOperator.equals("02") || simOperator.equals("07"))
		{
			simType = SimType.China_Mobile;
		}
		else if (simOperator.equals("01"))
		{
			simType = SimType.China_Unicom;
		}
		else if (simOperator.equals("03") || simOperator.equals("05"))
		{
			simType = SimType.China_Telecom;
		}
		return simType;
	}
	
	public String getDeviceId()
	{
		String deviceId = null;
		try
		{
			deviceId = telephonyManager.getDeviceId();
		}
		catch (SecurityException e)
		{
			
		}
		return deviceId;
	}

}
