/*
 * Default PlatformAdapter built mostly on reflection over telephony classes. For SMS it picks a
 * subscription from SIM state and, when replying during an incoming call, from whether a slot is
 * ringing. It then splits the text and sends it as one multipart message. Opening or closing the
 * network calls setMobileDataEnabled only when mobile data differs from the wanted state.
 * Reflection failures are logged and turned into neutral results such as 0 or false, except in the
 * static invokeMethod helper, which throws.
 */
package zte.com.cn.driver.mode.device.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public abstract class BasePlatformAdapter implements PlatformAdapter {
    @Override
    public int getSubIdFromIntent(Intent intent) {
        // Reads the slot extra and falls back to 0, so an intent without it maps to the first
        // slot.
        return intent.getIntExtra("slot", 0);
    }

    @Override
    public String getTelephonyManagerName() {
        return "android.telephony.TelephonyManager";
    }

    @Override
    public void sendSms(String phoneNo, String msg, boolean needSimStateCheck, Context context, int subId, int timeout, int flag) {
        DMLog.logInfo("Platform5Adapter:phoneNum:" + phoneNo + "--text:" + msg + ",isCallIncome=" + needSimStateCheck);
        Class[] parameterTypes1 = new Class[]{String.class};
        Class[] parameterTypes = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class};
        try {
            Class c_smsManager = ReflectUtils.loadClass("android.telephony.SmsManager");
            // getSmsManagerForSubscriptionId is static, so it is invoked on the class object; the
            // id comes from selectSubId, using needSimStateCheck as the incoming-call flag.
            Object smsManager = ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(c_smsManager, "getSmsManagerForSubscriptionId", new Class[]{Integer.TYPE}), c_smsManager, Integer.valueOf(selectSubId(needSimStateCheck)));
            Method m_divideMessage = ReflectUtils.getPublicMethod(c_smsManager, "divideMessage", parameterTypes1);
            Method m_sendMultipartTextMessage = ReflectUtils.getPublicMethod(c_smsManager, "sendMultipartTextMessage", parameterTypes);
            // divideMessage splits the text into SMS-sized parts that go out in a single call;
            // with null sent and delivery intent lists, no result is reported back.
            ReflectUtils.invokeMethod(m_sendMultipartTextMessage, smsManager, phoneNo, "", (ArrayList) ReflectUtils.invokeMethod(m_divideMessage, smsManager, msg), null, null);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Starts from the first slot that has a SIM (slot 0, else slot 1). Slot 0 then overrides that
     * if it qualifies, else slot 1 if it qualifies; e.g. with only slot 1 ready, slot 0 fails the
     * SIM-state test and slot 1's id is used.
     */
    private int selectSubId(boolean isCallIncome) {
        SimInfoManager siManager = SimInfoManagerFactory.getInstance();
        int subId = getInitSubId(siManager);
        if (isSlotSelected(0, 1, isCallIncome)) {
            subId = siManager.getSubIdForSlot(0);
        } else if (isSlotSelected(1, 0, isCallIncome)) {
            subId = siManager.getSubIdForSlot(1);
        }
        return subId;
    }

    private int getInitSubId(SimInfoManager siManager) {
        int subId = siManager.getSubIdForSlot(0);
        if (!siManager.isSimInserted(0)) {
            DMLog.logDebug("getInitSubId subId:" + subId);
            subId = siManager.getSubIdForSlot(1);
        }
        return subId;
    }

    /**
     * A slot qualifies only when its SIM is ready. During an incoming call it must also be ringing
     * (call state 1, TelephonyManager.CALL_STATE_RINGING); otherwise it must pass isSlotUsable.
     */
    public boolean isSlotSelected(int slotId, int anotherSlotId, boolean isCallIncome) {
        boolean result = true;
        // 5 is TelephonyManager.SIM_STATE_READY
        if (getSimState(slotId) == 5) {
            if (isCallIncome) {
                if (getIncomingCallState(slotId) != 1) {
                    result = false;
                }
            } else {
                result = isSlotUsable(slotId, anotherSlotId);
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isSlotUsable(int slotId, int anotherSlotId) {
        // A slot is usable when the sub id last recorded through DeviceInfo equals this slot
        // number, or when the other slot's SIM is not ready, so a lone ready SIM is always usable.
        return DeviceInfo.getActiveSlotCount() == slotId || getSimState(anotherSlotId) != 5;
    }

    /**
     * Calls TelephonyManager.getDefault().getSimState(slot) by reflection; a wrapped reflection
     * failure gives 0, which never equals the ready value 5.
     */
    public int getSimState(int slotId) {
        Class[] parameterTypes = null;
        int result = 0;
        try {
            Class c_telephonyManager = ReflectUtils.loadClass(getTelephonyManagerName());
            Object telephonyManagerObject = ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(c_telephonyManager, "getDefault"), c_telephonyManager);
            parameterTypes = new Class[]{Integer.TYPE};
            result = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(c_telephonyManager, "getSimState", parameterTypes), telephonyManagerObject, Integer.valueOf(slotId))).intValue();
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        DMLog.logDebug("getSimState  simState:" + result);
        return result;
    }

    /**
     * Maps the slot to its sub id and asks getCallState(subId) by reflection; a failure gives 0,
     * which isSlotSelected treats as not ringing.
     */
    public int getIncomingCallState(int slotId) {
        int result = 0;
        try {
            Class c_telephonyManager = ReflectUtils.loadClass(getTelephonyManagerName());
            Object telephonyManagerObject = ReflectUtils.invokeMethod(ReflectUtils.getPublicMethod(c_telephonyManager, "getDefault"), c_telephonyManager);
            Method m_getCallState = ReflectUtils.getPublicMethod(c_telephonyManager, "getCallState", new Class[]{Integer.TYPE});
            int subId = SimInfoManagerFactory.getInstance().getSubIdForSlot(slotId);
            result = ((Integer) ReflectUtils.invokeMethod(m_getCallState, telephonyManagerObject, Integer.valueOf(subId))).intValue();
            DMLog.logDebug("getIncomingCallState  callState:" + result + "slotId:" + slotId + "subId:" + subId);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return result;
    }

    @Override
    public void makeCall(Context context, String action, String num, int subId) {
        DMLog.logDebug("makeCall, subId:" + subId);
        Intent callIntent = new Intent(action, Uri.fromParts("tel", num, null));
        callIntent.putExtra("subscription", subId);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the call activity start from a
        // context that is not itself an activity.
        callIntent.setFlags(268435456);
        context.startActivity(callIntent);
    }

    @Override
    public void openNetwork(Context context) {
        DMLog.logDebug("openNetwork!!!");
        if (!isMobileDataEnabled(context)) {
            setMobileDataEnabled(context, true);
        }
        // The open event is reported even when data was already on.
        UserEventManager.getInstance().onEvent(EventId.P_Settings_OpenDataNetWork);
    }

    @Override
    public void closeNetwork(Context context) {
        DMLog.logDebug("closeNetwork!!!");
        if (isMobileDataEnabled(context)) {
            setMobileDataEnabled(context, false);
        }
    }

    @Override
    public boolean isMobileDataEnabled(Context context) {
        // Reflectively calls getDataEnabled() with no parameters; the result is false if the
        // method is missing or throws.
        boolean mobileDataEnabled = invokeBooleanMethod((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), "getDataEnabled", null);
        DMLog.logDebug("isMobileDataEnable = " + mobileDataEnabled);
        return mobileDataEnabled;
    }

    @TargetApi(19)
    private static boolean invokeBooleanMethod(Object obj, String methodName, Object[] TMParams) {
        boolean obMethod = false;
        Class<?> class1 = obj.getClass();
        // When arguments are given, the parameter type list is just the array class of the
        // argument list; the only call here passes null, so a no-argument method is looked up.
        Class[] tmParams = TMParams != null ? new Class[]{TMParams.getClass()} : null;
        try {
            return ((Boolean) class1.getMethod(methodName, tmParams).invoke(obj, TMParams)).booleanValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            return obMethod;
        }
    }

    /**
     * Argument and access errors become WrappedException. An exception thrown by the invoked
     * method itself becomes the unchecked PlatformException, which callers that catch only
     * WrappedException let through.
     */
    public static Object invokeMethod(Method m, Object obj, Object... para) throws WrappedException {
        try {
            return m.invoke(obj, para);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new WrappedException(e);
        } catch (InvocationTargetException e2) {
            throw new PlatformException(e2);
        }
    }
}
