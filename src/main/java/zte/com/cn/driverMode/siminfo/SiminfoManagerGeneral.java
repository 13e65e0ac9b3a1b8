/*
 * Single-card SiminfoManager. It never reports dual-SIM and returns 0 for data phone and sub ids.
 * It sends texts through SmsSender without a sub id. It answers every SIM question with the system
 * TelephonyManager's hasIccCard.
 */
package zte.com.cn.driverMode.siminfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import zte.com.cn.driverMode.sms.SmsSender;
import zte.com.cn.driverMode.utils.Logger;

public class SiminfoManagerGeneral extends SiminfoManager {

    public SiminfoManagerGeneral(Context context) {
        super(context);
    }

    @Override
    public boolean isDualSimCardMode() {
        Logger.info("SiminfoManagerGeneral isDualSimCardMode");
        // Always false, so SimFactory keeps this manager whenever it checks it.
        return false;
    }

    @Override
    public int getDefaultDataPhoneId() {
        return 0;
    }

    @Override
    public int getSubIdUsingSlotId(int slot) {
        return 0;
    }

    @Override
    public void sendSmsBackend(String number, String smsQueued, boolean direct) {
        // The direct flag and subIdForLastSms are not used on this path.
        SmsSender.sendSms(number, smsQueued, null, null);
    }

    @Override
    protected String getReflectMethodNameOfSubId() {
        return null;

    }

    @Override
    protected Class<?> getTelephonyManager() {
        return null;
    }

    @Override
    public boolean hasSimCardInPhone() {
        Logger.debug("single card hasIccCard ");
        return hasIccCard();

    }

    @Override
    public boolean isInsertSimCardInSlot(int slot) {
        Logger.info("SiminfoManagerGeneral isInsertSimCardInSlot");
        // The slot is ignored; every slot gets the same single-card answer.
        return hasIccCard();
    }

    private boolean hasIccCard() {
        // The service is fetched on each call rather than cached.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean hasIccCard = tm.hasIccCard();
        Logger.info("tm.hasIccCard():" + hasIccCard);
        return hasIccCard;
    }

}
