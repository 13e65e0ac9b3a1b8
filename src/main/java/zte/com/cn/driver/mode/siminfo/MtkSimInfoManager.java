/*
 * SIM manager for MTK chips. It reflects on android.telephony.TelephonyManager for the base
 * class's phone-count and SIM checks. From Android M the subscription lookup method is getSubId,
 * and before that getSubIdUsingSlotId. Below Lollipop, SIM presence and SMS go through per-slot
 * calls to hasIccCardGemini, choosing slot 1 only when slot 0 is empty. From Lollipop on, the base
 * class paths are used.
 */
package zte.com.cn.driver.mode.siminfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.utils.CallHelper;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public class MtkSimInfoManager extends SimInfoManager {

    public MtkSimInfoManager(Context context) {
        super(context);
        try {
            telephonyClass = ReflectUtils.loadClass("android.telephony.TelephonyManager");
        } catch (LinkageError | WrappedException e) {
            DMLog.logError(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            subIdMethodName = "getSubId";
    }

    /**
     * Field initializers run before the rest of the constructor body, so the class loaded above
     * and the M-level name are not overwritten by these defaults.
     */
    private Class<?> telephonyClass = null;
    private String subIdMethodName = "getSubIdUsingSlotId";

    @Override
    protected Class<?> getTelephonyClass() {
        return telephonyClass;
    }

    @Override
    protected String getSubIdMethodName() {
        return subIdMethodName;
    }

    @Override
    public int getSubscriptionCount() {
        // Returns CallHelper's default data phone id, not a count of subscriptions.
        return CallHelper.getDefaultDataPhoneId(context);
    }

    @Override
    public String toString() {
        return "SiminfoManagerMTK []";
    }

    @Override
    public boolean hasSimCardInPhone() {
        DMLog.logDebug("SiminfoManagerMTK hasSimCardInPhone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return hasSimInAnySlot();
        else
            return hasSimInSlotsLegacy();
    }

	@TargetApi(19)
    private boolean hasSimInSlotsLegacy() {
        // Only slots 0 and 1 are checked.
        boolean isCardOneInserted = isCardInsertedGemini(0);
        boolean isCardTwoInserted = isCardInsertedGemini(1);
        DMLog.logDebug("isSimcardInsert:isCardOneInsert is:" + isCardOneInserted + "isCardTwoInsert is :" + isCardTwoInserted);
        return isCardOneInserted || isCardTwoInserted;
    }

    @Override
    public void sendSms(String phoneNum, String text, boolean isCallIncome) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            super.sendSms(phoneNum, text, isCallIncome);
        else
            sendTextOrMultipart(phoneNum, text);
    }

    /**
     * Sends nothing when the number or text is null. A text longer than 70 characters takes the
     * multipart branch, and one of 70 or fewer is sent as a single message. For example, a
     * 71-character text is split first. Only IllegalArgumentException is caught and logged; other
     * exceptions reach the caller.
     */
    private void sendTextOrMultipart(String phoneNum, String text) {
        int slotId = getSmsSlotId();
        if (phoneNum != null && text != null) {
            try {
                DMLog.logDebug("sendSMS start");
                if (text.length() > 70) {
                    ArrayList<String> msgs = android.a.a.a_2.a(text);
                    DMLog.logDebug("sendMultipartTextMessageGemini");
                    android.a.a.a_2.a(phoneNum, null, msgs, slotId, null, null);
                } else {
                    DMLog.logDebug("sendTextMessageGemini");
                    android.a.a.a_2.a(phoneNum, null, text, slotId, null, null);
                }
            } catch (IllegalArgumentException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns 1 only when slot 0 is empty and slot 1 has a card. Any other case returns 0,
     * including both cards present (0) and no card at all (0).
     */
    private int getSmsSlotId() {
        boolean cardOne = isCardInsertedGemini(0);
        boolean cardTwo = isCardInsertedGemini(1);
        if (!cardOne && cardTwo) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Calls hasIccCardGemini(int) on the system TelephonyManager by reflection. Any reflection
     * failure leaves the result false, so a device without that method reports no card in either
     * slot.
     */
    private boolean isCardInsertedGemini(int slotId) {
        boolean result = false;
        try {
            TelephonyManager manager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
            result = (Boolean) (manager.getClass().getMethod("hasIccCardGemini", new Class[]{Integer.TYPE}).invoke(manager, new Object[]{slotId}));
        } catch (NoSuchMethodException e) {
            DMLog.logError(e);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            DMLog.logDebug(e.getMessage());
        }
        return result;
    }

}
