/*
 * Single-SIM fallback manager: it never reports dual-SIM mode and answers every SIM-presence
 * question with TelephonyManager.hasIccCard(). It needs no reflection, so both reflection hooks
 * return null and the subscription lookups return 0. SMS goes through SmsHelper with no
 * subscription or slot chosen.
 */
package zte.com.cn.driver.mode.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import zte.com.cn.driver.mode.sms.SmsHelper;
import zte.com.cn.driver.mode.utils.DMLog;

public class GeneralSimInfoManager extends SimInfoManager{
	
	public GeneralSimInfoManager(Context context) {
		super(context);
	}
	
	@Override
	public boolean isDualSimCardMode(){
		DMLog.logDebug("SiminfoManagerGeneral isDualSimCardMode");
		return false;
	}
	
	@Override
	public boolean isSimInserted(int slot){
		DMLog.logDebug("SiminfoManagerGeneral isInsertSimCardInSlot");
		// The slot argument is ignored, so every slot gives the same answer as hasIccCard.
		return hasIccCard();
	}
	
    private boolean hasIccCard()
    {
        boolean bool = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).hasIccCard();	
        DMLog.logDebug("tm.hasIccCard():"+bool);
        return bool;
    }
    
    @Override
    public int getSubIdForSlot(int slotId){
    	return 0;
    }
    
    @Override
    protected Class<?> getTelephonyClass(){
    	return null;
    }
    
    @Override
    protected String getSubIdMethodName(){
    	return null;
    }
    
    @Override
    public int getSubscriptionCount(){
    	return 0;
    }
    
    @Override
    public boolean hasSimCardInPhone(){
    	DMLog.logInfo("single card hasIccCard ");
    	return hasIccCard();
    }
    
    @Override
    public void sendSms(String phoneNum, String text,boolean isCallIncome){
    	// isCallIncome and lastSubId play no part here, unlike in the base sendSms.
    	SmsHelper.sendSms(phoneNum, text, null, null);
    }
    
}
