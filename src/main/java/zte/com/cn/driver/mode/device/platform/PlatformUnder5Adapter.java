/*
 * Serves devices below SDK 21 by reaching hidden multi-SIM classes through ReflectUtils:
 * MSimTelephonyManager, MSimSmsManager, and the phone_msim binder from ServiceManager wrapped by
 * ITelephonyMSim.Stub. Reflective failures are caught and logged, and the method falls back to a
 * default value. Sending an SMS splits the text once and then picks a subscription through
 * canSendOnSub, which in turn asks hasIccCard and getCallState. Mobile data is read and written
 * through ConnectivityManager's getMobileDataEnabled and setMobileDataEnabled. openNetwork and
 * closeNetwork read the state first, so they write only when it must change.
 */
package zte.com.cn.driver.mode.device.platform;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public class PlatformUnder5Adapter implements PlatformAdapter {

    @Override
    public String getTelephonyManagerName() {
        return "android.telephony.MSimTelephonyManager";
    }

    @Override
    public int getSubIdFromIntent(Intent intent) {
        // Reads the int extra named subscription, or 0 when the intent lacks it.
        return intent.getIntExtra("subscription", 0);
    }

    @Override
    public void sendSms(String destAddr, String message, boolean isCallIncome,
            Context context, int subId, int currSecondarySimId, int defaultVoltedPhoneId) {
        DMLog.logInfo("PlatformUnder5Adapter:phoneNum:" + destAddr + "--text:" + message + ",isCallIncome=" + isCallIncome);
        sendSmsViaMsim(destAddr, message, isCallIncome, subId, currSecondarySimId, defaultVoltedPhoneId);
    }

    /**
     * Splits the text with divideMessage, then sends on subId if the primary qualifies,
     * else on currSecondarySimId if the secondary qualifies. If neither qualifies, nothing is sent.
     */
    private void sendSmsViaMsim(String phoneNumber, String message, boolean isCallIncome, int subId, int currSecondarySimId, int defaultVoltedPhoneId) {
        // Signature of divideMessage(String), used to split text too long for one message into
        // parts.
        Class[] parameterTypes = new Class[]{String.class};
        // Signature of sendMultipartTextMessage: destination, service-centre address, parts list,
        // sent intents, delivery intents and the int subscription to send on.
        Class[] sendMultipartTextParams = new Class[]{String.class, String.class, List.class,
                List.class, List.class, Integer.TYPE};
        try {
            Class smsManagerClass = ReflectUtils.loadClass("android.telephony.MSimSmsManager");
            Method getDefault = ReflectUtils.getPublicMethod(smsManagerClass, "getDefault");
            Object smsManagerObject = ReflectUtils.invokeMethod(getDefault, smsManagerClass);
            Method divideMessage = ReflectUtils.getPublicMethod(smsManagerClass, "divideMessage", parameterTypes);
            Method sendMultipartTextMessage = ReflectUtils.getPublicMethod(smsManagerClass,
                    "sendMultipartTextMessage", sendMultipartTextParams);
            // Splitting happens before SIM choice, so the parts are ready whichever subscription
            // is picked.
            ArrayList<String> divideSms = (ArrayList) ReflectUtils.invokeMethod(divideMessage, smsManagerObject,
                    message);

            // The secondary is tried with the two ids swapped, so its check mirrors the primary's.
            // Example: not during an incoming call, cards in subs 0 and 1, and
            // defaultVoltedPhoneId 1. Sub 0 fails because 1 is not 0 and sub 1 has a card. Sub 1
            // passes because it equals the VoLTE id, so the message goes out on 1.
            if(canSendOnSub(subId, currSecondarySimId, isCallIncome, defaultVoltedPhoneId)) {
                DMLog.logDebug("sendSmsBackendMsim, main");
                // An empty service-centre address and null intent lists are passed, so no sent or
                // delivery notifications are requested.
                ReflectUtils.invokeMethod(sendMultipartTextMessage, smsManagerObject, phoneNumber, "", divideSms,  null, null, subId);
            } else if(canSendOnSub(currSecondarySimId, subId, isCallIncome, defaultVoltedPhoneId)) {
                DMLog.logDebug("sendSmsBackendMsim, vice");
                ReflectUtils.invokeMethod(sendMultipartTextMessage, smsManagerObject, phoneNumber, "", divideSms, null, null, currSecondarySimId);
            }
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * No card means false. During an incoming call the sub qualifies only when its reported call
     * state equals 1. Otherwise it must be the VoLTE default, or the other sub must have no card.
     * hasIccCard returns false and getCallState returns 0 on reflective failure, so failures rule
     * the sub out.
     */
    private boolean canSendOnSub(int subId, int currSecondarySimId, boolean isCallIncome, int defaultVoltedPhoneId) {
        boolean can = true;
        if (hasIccCard(subId)) {
            if (isCallIncome) {
                if (getCallState(subId) != 1) {
                    can = false;
                }
            } else {
                can = isSubIdSelectable(subId, currSecondarySimId, defaultVoltedPhoneId);
            }
        } else {
            can = false;
        }

        return can;
    }

    /**
     * True when this sub is the default VoLTE one, or the other sub has no card and so nothing
     * competes with it.
     */
    private boolean isSubIdSelectable(int subId, int currSecondarySimId, int defaultVoltedPhoneId) {
        return defaultVoltedPhoneId == subId || !hasIccCard(currSecondarySimId);
    }

    @Override
    public void makeCall(Context context, String phoneNumber, String ussdString, int subId) {
        DMLog.logDebug("makeCall, subId:" + subId);
        try {
            Class serviceClass = ReflectUtils.loadClass("android.os.ServiceManager");
            Class[] parameterTypes = new Class[]{String.class};
            Method getService = ReflectUtils.getPublicMethod(serviceClass, "getService", parameterTypes);
            // getService is static, so the receiver passed is null.
            Object serviceObject = ReflectUtils.invokeMethod(getService, null, "phone_msim");

            Class clazz = getCallStubClass();
            if (clazz != null) {
                Method asInterfaceString = ReflectUtils.getDeclaredMethodOf(clazz, "asInterface",
                        ReflectUtils.loadClass("android.os.IBinder"));
                Object itelephony = ReflectUtils.invokeMethod(asInterfaceString, null, serviceObject);

                Class[] callParameters = new Class[]{String.class, String.class, int.class};
                Method call = ReflectUtils.getPublicMethod(itelephony.getClass(), "call", callParameters);
                ReflectUtils.invokeMethod(call, itelephony, phoneNumber, ussdString, subId);
            }
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Scans the nested classes of ITelephonyMSim for one whose simple name is Stub, returning null
     * when none matches.
     */
    private Class<?> getCallStubClass() throws WrappedException { // NOPMD
        Class<?> clazz = ReflectUtils.loadClass("com.android.internal.telephony.msim.ITelephonyMSim");
        Class[] subClasses = clazz.getDeclaredClasses();
        for (Class subClass : subClasses) {
            String simpleName = subClass.getSimpleName();
            if ("Stub".equals(simpleName)) {
                return subClass;
            }
        }

        return null;
    }

    @Override
    public int getDefaultDataSubId(Context context) {
        // Stays -1 when MSimTelephonyManager or getPreferredDataSubscription cannot be reached.
        int subId = -1;
        try {
            Class clazz = ReflectUtils.loadClass("android.telephony.MSimTelephonyManager");
            Method getDefault = ReflectUtils.getPublicMethod(clazz, "getDefault");
            Object manager = ReflectUtils.invokeMethod(getDefault, clazz);
            Method getId = ReflectUtils.getPublicMethod(clazz, "getPreferredDataSubscription");
            subId = (Integer) ReflectUtils.invokeMethod(getId, manager);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return subId;
    }

    @Override
    public void openNetwork(Context context) {
        DMLog.logDebug("openNetwork!!!");
        // isMobileDataEnabled reports false on reflective failure, so in that case an enable is
        // still attempted.
        if (!isMobileDataEnabled(context)) {
            setMobileDataEnabled(context, true);
        }

        // The event is recorded on every call, even when data was already on. closeNetwork records
        // none.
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
        ConnectivityManager connector = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null args makes callBooleanMethod look up and invoke the no-argument
        // getMobileDataEnabled.
        boolean isMobileDataEnable = (Boolean)callBooleanMethod(connector, "getMobileDataEnabled", null);
        DMLog.logDebug("isMobileDataEnable = " + isMobileDataEnable);
        return isMobileDataEnable;
    }

    @Override
    public void setMobileDataEnabled(Context context, boolean enable) {
        ConnectivityManager connector = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setBooleanMethod(connector, "setMobileDataEnabled", enable);
    }

    /**
     * Resolves a public method on the handler's runtime class and casts its result to Boolean.
     * Lookup or call exceptions are logged, and false is returned.
     */
    private static Object callBooleanMethod(Object handler, String methodName, Object[] args) {
        Class clazz = handler.getClass();
        Class[] argsClass = null;
        if(args != null) {
            argsClass = new Class[1];
            argsClass[0] = args.getClass();
        }
        try {
            Method method = clazz.getMethod(methodName, argsClass);
            return (Boolean) method.invoke(handler, args);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * Needs a public method taking a primitive boolean. WrappedException from lookup or call is
     * logged and the state is left unchanged.
     */
    private void setBooleanMethod(Object handler, String methodName, boolean enable) {
        Class clazz = handler.getClass();
        Class[] parameters = {boolean.class};
        try {
            Method method = ReflectUtils.getPublicMethod(clazz, methodName, parameters);
            ReflectUtils.invokeMethod(method, handler, enable);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Asks MSimTelephonyManager.hasIccCard(int) for the given sub, answering false when reflection
     * fails.
     */
    private boolean hasIccCard(int subId) {
        boolean hasIccCard = false;
        try {
            Class clazz = ReflectUtils.loadClass("android.telephony.MSimTelephonyManager");
            Method getDefault = ReflectUtils.getPublicMethod(clazz, "getDefault");
            Object manager = ReflectUtils.invokeMethod(getDefault, clazz);
            Method hasIcc = ReflectUtils.getPublicMethod(clazz, "hasIccCard", int.class);
            hasIccCard = (Boolean) ReflectUtils.invokeMethod(hasIcc, manager, subId);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return hasIccCard;
    }

    /**
     * Returns the call state of the given subscription through the multi-SIM telephony service.
     */
    public int getCallState(int subscription) {
        // Stays 0 when the service, the Stub class or the method cannot be reached.
        int state = 0;
        try {
            Class serviceClass = ReflectUtils.loadClass("android.os.ServiceManager");
            Class[] parameterTypes = new Class[]{String.class};
            Method getService = ReflectUtils.getPublicMethod(serviceClass, "getService", parameterTypes);
            Object object = ReflectUtils.invokeMethod(getService, null, "phone_msim");

            Class<?> phoneStub = ReflectUtils.loadClass("com.android.internal.telephony.msim.ITelephonyMSim");
            Class[] subClasses = phoneStub.getDeclaredClasses();
            Class clazz = null;
            for (Class subClass : subClasses) {
                String simpleName = subClass.getSimpleName();
                if ("Stub".equals(simpleName)) {
                    clazz = subClass;
                    break;
                }
            }

            if (clazz != null) {
                Method asInterfaceString = ReflectUtils.getDeclaredMethodOf(clazz, "asInterface",
                        ReflectUtils.loadClass("android.os.IBinder"));
                Object itelephony = ReflectUtils.invokeMethod(asInterfaceString, null, object);

                Method callStateMethod = ReflectUtils.getPublicMethod(itelephony.getClass(), "getCallState", int.class);
                state = (Integer) ReflectUtils.invokeMethod(callStateMethod, itelephony, subscription);
                DMLog.logDebug("getCallStateMethod state:" + state);
            }
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
        return state;
    }

    @Override
    public String toString() {
        return "PlatformUnder5Adapter []";
    }
}
