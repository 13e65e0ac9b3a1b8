/*
 * Base for per-platform SIM queries, built on reflection against a telephony class that each
 * subclass supplies through getTelephonyManager, plus a subscription-id method name from
 * getReflectMethodNameOfSubId. The dual-SIM and per-slot checks call the class's static
 * getDefault, then an instance method on the object it returns. Any ReflectException is logged and
 * becomes false or 0. subIdForLastSms is set by callers and passed along when an SMS is sent.
 */
package zte.com.cn.driverMode.siminfo;

import android.content.Context;

import java.lang.reflect.Method;

import zte.com.cn.driverMode.device.sim.DeviceSimManager;
import zte.com.cn.driverMode.exception.ReflectException;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.ReflectUtil;

public abstract class SiminfoManager {
    protected Context context;
    /**
     * Starts at 0 until setSubIdForLastSms is called; sendSmsBackend forwards whatever value is
     * current.
     */
    protected int subIdForLastSms = 0;

    public SiminfoManager(Context context) {
        this.context = context;
    }

    public boolean isDualSimCardMode() {
        boolean isDualSim = false;
        // No telephony class means not dual-SIM, which makes SimFactory fall back to the general
        // manager.
        if (getTelephonyManager() != null) {

            try {
                Method m = ReflectUtil.getMethod(getTelephonyManager(),
                        "getDefault");
                Object tmObj = ReflectUtil.invoke(m, getTelephonyManager());
                m = ReflectUtil.getMethod(getTelephonyManager(),
                        "getPhoneCount");
                int phoneCount = (Integer) ReflectUtil.invoke(m, tmObj);
                // Only a count of exactly 2 gives true; a count of 1 or 3 both give false.
                isDualSim = isTwoPhoneCount(phoneCount);
            } catch (ReflectException e) {
                Logger.error(e);
            }
        }
        return isDualSim;
    }

    public abstract int getDefaultDataPhoneId();

    public void sendSmsBackend(String number, String smsQueued, boolean direct) {
        Logger.debug("sendSmsBackend:phoneNum:" + number + "--text:"
                + smsQueued + ",isCallIncome=" + direct);
        // The 0 and 1 arguments are fixed here; only the number, the text, the direct flag and the
        // stored sub id vary.
        DeviceSimManager.getInstance().sendSms(number, smsQueued, direct,
                context, 0, 1, subIdForLastSms);
    }

    public int getSubIdUsingSlotId(int slotId) {
        // A subclass that returns null for the method name gets 0 without any reflection.
        if (getReflectMethodNameOfSubId() != null) {
            try {
                String subIdMeth = getReflectMethodNameOfSubId();

                Class<?> subManagerClazz = ReflectUtil
                        .findClass("android.telephony.SubscriptionManager");
                // getDeclaredMethod together with setAccessible also reaches a non-public method
                // of that name that takes one int.
                Method getSubId = ReflectUtil.getDeclaredMethod(
                        subManagerClazz, subIdMeth, int.class);
                getSubId.setAccessible(true);
                // The static call receives the class as its target; a null or empty returned array
                // yields 0.
                int[] subIds = (int[]) ReflectUtil.invoke(getSubId,
                        subManagerClazz, slotId);
                // For slot 1 and a returned array {3, 5}, the result is 3; only the first entry is
                // used.
                if (subIds != null && subIds.length > 0) {
                    return subIds[0];
                }
            } catch (ReflectException e) {
                Logger.error(e);
            }
        }

        return 0;
    }

    protected abstract String getReflectMethodNameOfSubId();

    protected abstract Class<?> getTelephonyManager();

    public void setSubIdForLastSms(int subId) {
        this.subIdForLastSms = subId;
        Logger.debug("subIdForLastSms=" + this.subIdForLastSms);
    }

    public int getSubIdForLastSms() {
        Logger.debug("subIdForLastSms=" + this.subIdForLastSms);
        return subIdForLastSms;
    }

    private boolean isTwoPhoneCount(int phoneCount) {
        return phoneCount == 2;
    }

    public abstract boolean hasSimCardInPhone();

    public boolean isInsertSimCardInSlot(int slot) {
        boolean isSlotInserted = false;

        try {
            Method m = ReflectUtil.getMethod(getTelephonyManager(),
                    "getDefault");
            Object tmObj = ReflectUtil.invoke(m, getTelephonyManager());

            m = ReflectUtil.getMethod(getTelephonyManager(),
                    "hasIccCard", int.class);
            // Any ReflectException from the lookup or the call leaves the result false.
            isSlotInserted = (Boolean) ReflectUtil.invoke(m, tmObj, slot);

        } catch (ReflectException e) {
            Logger.error(e);
        }
        Logger.info("isInsertSimCardInSlot:" + isSlotInserted);
        return isSlotInserted;
    }

    protected boolean hasSimCardInSlots() {
        // This short-circuits: slot 1 is queried only when slot 0 reports no card.
        return isInsertSimCardInSlot(0) || isInsertSimCardInSlot(1);
    }

}
