/*
 * Adapter variant whose subscription ids are long values, reached through reflective
 * SubscriptionManager and SmsManager calls that take a long. It replaces slot selection so that,
 * during an incoming call, the chosen slot is the one the ITelephony service reports as ringing.
 * It sends multipart SMS and then stores the sent text through a messaging extension. It switches
 * mobile data for a data subscription that it repairs when the default matches neither SIM.
 * Failures are logged and yield fallback values such as -1 or 0 ids, state 0 or false.
 */
package zte.com.cn.driver.mode.device.platform;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.CallHelper;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public class Platform50Adapter extends BasePlatformAdapter {
    @Override
    public int getDefaultDataSubId(Context context) {
        // Returns the default data phone id, not a sub id. The result is -1 when the class or
        // method is missing, and LinkageError is caught as well so that classes that fail to load
        // also give -1.
        int phoneId=-1;
        try {
            Class subscriptionManager = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Method privateMethodByName = ReflectUtils.getPublicMethod(subscriptionManager, "getDefaultDataPhoneId");
            Integer resultObject = (Integer) ReflectUtils.invokeMethod(privateMethodByName, subscriptionManager);
            phoneId = resultObject.intValue();
        } catch (LinkageError | WrappedException linkageError) {
            DMLog.logErrorMessage(Log.getStackTraceString(linkageError));
        }
        return phoneId;
    }

    @Override
    public String toString() {
        return "Platform5_0Adapter";
    }

    @Override
    public void sendSms(String phoneNo, String msg, boolean isCallIncome, Context context, int priority, int expectMore, int expiry) {
        DMLog.logInfo("Platform5_0Adapter:phoneNum:" + phoneNo + "--text:" + msg + ",isCallIncome=" + isCallIncome);
        // The eight parameter types pick the overload that also takes priority, expect-more and
        // validity values, passed below as -1, false and -1.
        Class[] parameterTypes = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE};
        Class[] parameterTypes1 = new Class[]{String.class};
        try {
            Class c_smsMEssageManager = ReflectUtils.loadClass("android.telephony.SmsManager");
            Method m_getDefault = ReflectUtils.getPublicMethod(c_smsMEssageManager, "getSmsManagerForSubscriber", Long.TYPE);
            // The same long id selects the SmsManager and later maps to a phone id for saving the
            // message; it is 0 when neither slot qualifies.
            long subId = selectSubId(isCallIncome);
            Object smsManager = ReflectUtils.invokeMethod(m_getDefault, c_smsMEssageManager, Long.valueOf(subId));
            Method m_divideMessage = ReflectUtils.getPublicMethod(c_smsMEssageManager, "divideMessage", parameterTypes1);
            Method m_sendMultipartTextMessage = ReflectUtils.getPublicMethod(c_smsMEssageManager, "sendMultipartTextMessage", parameterTypes);
            ReflectUtils.invokeMethod(m_sendMultipartTextMessage, smsManager, phoneNo, "", (ArrayList) ReflectUtils.invokeMethod(m_divideMessage, smsManager, msg), null, null, Integer.valueOf(-1), Boolean.valueOf(false), Integer.valueOf(-1));
            // The sent text is stored only if the send did not throw WrappedException.
            saveTextMsg(1, phoneNo, msg, CallHelper.getPhoneIdBySubId(subId), context);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * There is no starting point from an inserted SIM as in the base version: when neither slot
     * qualifies, the result is 0.
     */
    private long selectSubId(boolean isCallIncome) {
        long subId = 0;
        if (isSlotSelected(0, 1, isCallIncome)) {
            subId = CallHelper.getSubIdBySlotId(0);
        } else if (isSlotSelected(1, 0, isCallIncome)) {
            subId = CallHelper.getSubIdBySlotId(1);
        }
        return subId;
    }

    @Override
    public boolean isSlotSelected(int slotId, int anotherSlotId, boolean isCallIncome) {
        boolean result = false;
        if (getSimState(slotId) == 5) {
            if (isCallIncome) {
                // getIncomingCallState here returns the ringing slot number, so a slot qualifies
                // only if it is the one ringing; e.g. a call ringing on slot 1 makes slot 0 fail
                // and slot 1 pass.
                if (getIncomingCallState(slotId) == slotId) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = isSlotUsable(slotId, anotherSlotId);
            }
        }
        return result;
    }

    // Asks the ITelephony service which SIM slot the ringing call arrived on
    @Override
    public int getIncomingCallState(int slotId) {
        int state = 0;
        try {
            Class serviceManager = ReflectUtils.loadClass("android.os.ServiceManager");
            Method getService = ReflectUtils.getPublicMethod(serviceManager, "getService", String.class);
            Object serviceObj = ReflectUtils.invokeMethod(getService, null, "phone");
            Class c_telephony = ReflectUtils.loadClass("com.android.internal.telephony.ITelephony");
            Class[] childClass = c_telephony.getDeclaredClasses();
            Class stubClass = null;
            int length = childClass.length;
            int i = 0;
            // Finds the nested Stub class by simple name because asInterface is declared on it; if
            // there is none, the ringing slot defaults to 0.
            while (i < length) {
                Class obj = childClass[i];
                if ("Stub".equals(obj.getSimpleName())) {
                    stubClass = obj;
                    break;
                }
                i++;
            }
            if (stubClass == null) {
                return 0;
            }
            // asInterface is static, so it is invoked with a null receiver on the binder of the
            // phone service.
            Object iTelephony = ReflectUtils.invokeMethod(ReflectUtils.getDeclaredMethodOf(stubClass, "asInterface", ReflectUtils.loadClass("android.os.IBinder")), null, serviceObj);
            // If the ITelephony object lacks getRingingCallSimCardSlodId, the wrapped failure
            // leaves state at 0, which compares the same as slot 0.
            state = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(iTelephony.getClass(), "getRingingCallSimCardSlodId"), iTelephony)).intValue();
            DMLog.logDebug("getRingingCallSimCardSlodId state:" + state);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return state;
    }

    // Stores the sent message through the vendor messaging extension
    private void saveTextMsg(int msgType, String toNumber, String text, int phoneId, Context context) {
        boolean result = false;
        Class[] parameterTypes = new Class[]{Integer.TYPE, String.class, String.class, Integer.TYPE};
        try {
            Class c_interfaceLayerClass = ReflectUtils.loadClass("com.talletia.mmsZteExtendsInterface.InterfaceLayer");
            Method m_getInstance = ReflectUtils.getPublicMethod(c_interfaceLayerClass, "getInstance", new Class[]{Context.class});
            Object interfaceLayerObject = ReflectUtils.invokeMethod(m_getInstance, c_interfaceLayerClass, context);
            Method saveTextMsgForMultiCard = ReflectUtils.getPublicMethod(c_interfaceLayerClass, "saveTextMsgForMultiCard", parameterTypes);
            DMLog.logInfo("saveTextMsg  msgType:" + msgType + ";toNumber" + toNumber + ";text" + text + ";phoneId" + phoneId);
            // The only caller here, sendSms, passes msgType 1; the boolean result is only logged,
            // so a failed save does not affect the send.
            result = ((Boolean) ReflectUtils.invokeMethod(saveTextMsgForMultiCard, interfaceLayerObject, Integer.valueOf(msgType), toNumber, text, Integer.valueOf(phoneId))).booleanValue();
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        DMLog.logInfo("saveTextMsg  ret:" + result);
    }

    /**
     * Uses BasePlatformAdapter.invokeMethod, so an exception thrown inside the telephony call
     * escapes as PlatformException instead of being logged here.
     */
    private void invokeSetDataEnabled(Object obj, String methodName, long subId, boolean enabled) {
        Class cls = obj.getClass();
        Class[] paramTypes = new Class[]{Long.TYPE, Boolean.TYPE};
        try {
            invokeMethod(ReflectUtils.getPublicMethod(cls, methodName, paramTypes), obj, Long.valueOf(subId), Boolean.valueOf(enabled));
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    @Override
    public void setMobileDataEnabled(Context context, boolean enabled) {
        // Data is switched for the id from getDataSubIdToUse, which may first change the default
        // data subscription.
        invokeSetDataEnabled((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), "setDataEnabledUsingSubId", getDataSubIdToUse(), enabled);
    }

    // Falls back to a present SIM when the default data subscription matches neither slot
    private long getDataSubIdToUse() {
        // Example: with a default of 0 and slots holding ids 3 and 4, 0 matches neither. The code
        // then uses 4 if slot 1 has a SIM, else 3, and makes that id the new default.
        long defSubId = getDefaultDataSubId();
        long subId0 = CallHelper.getSubIdBySlotId(0);
        long subId1 = CallHelper.getSubIdBySlotId(1);
        long subIdToUse = defSubId;
        SimInfoManager manager = SimInfoManagerFactory.getInstance();
        if (isDifferentFromBoth(subIdToUse, subId0, subId1)) {
            if (manager.isSimInserted(1)) {
                subIdToUse = subId1;
                setDefaultDataSubId(subId1);
            } else {
                subIdToUse = subId0;
                setDefaultDataSubId(subId0);
            }
        }
        return subIdToUse;
    }

    private boolean isDifferentFromBoth(long subId, long subId0, long subId1) {
        return (subId == subId0 || subId == subId1) ? false : true;
    }

    private long getDefaultDataSubId() {
        long subId = 0;
        try {
            Class c_telephony = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Method getDefaultDataSubId = ReflectUtils.getPublicMethod(c_telephony, "getDefaultDataSubId");
            // The getter is invoked twice, once for the log and once for the value, and its result
            // must be a Long for the cast below.
            DMLog.logDebug("getDefaultDataSubId subId = " + ReflectUtils.invokeMethod(getDefaultDataSubId, c_telephony));
            subId = ((Long) ReflectUtils.invokeMethod(getDefaultDataSubId, c_telephony)).longValue();
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return subId;
    }

    /**
     * Static setter invoked on the class object; a failure is only logged, and the caller still
     * uses the id it chose.
     */
    private void setDefaultDataSubId(long subId) {
        DMLog.logDebug("setDefaultDataSubId subId = " + subId);
        try {
            Class c_telephony = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(c_telephony, "setDefaultDataSubId", new Class[]{Long.TYPE}), c_telephony, Long.valueOf(subId));
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }
}
