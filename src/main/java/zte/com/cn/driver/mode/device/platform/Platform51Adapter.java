/*
 * Adapts data-subscription handling for SDK 22 and above by reaching SubscriptionManager and
 * TelephonyManager through reflection, on top of BasePlatformAdapter. To enable mobile data it
 * first resolves a data subscription. It reads the system default and checks it against the ids of
 * slots 0 and 1. If it matches neither, it picks a slot and writes that id back as the default,
 * then calls setDataEnabled with it. Reflection failures are logged and leave a fallback value in
 * place of an exception.
 */
package zte.com.cn.driver.mode.device.platform;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.CallHelper;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public class Platform51Adapter extends BasePlatformAdapter {
    @Override
    public int getDefaultDataSubId(Context context) {
        // Answers with CallHelper's default data phone id, not the SubscriptionManager query that
        // resolveDataSubId uses.
        return CallHelper.getDefaultDataPhoneId(context);
    }

    @Override
    public void sendSms(String destAddr, String message, boolean isSMSSendingFlag, Context context, int subId,
                        int currSecondarySimId, int defaultVoltedPhoneId) {
        super.sendSms(destAddr, message, isSMSSendingFlag, context, subId, currSecondarySimId, defaultVoltedPhoneId);
    }

    @Override
    public String toString() {
        return "Platform5_1Adapter []";
    }

    @Override
    public void setMobileDataEnabled(Context context, boolean enable) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subId = resolveDataSubId(context);
        DMLog.logDebug("subId = " + subId);
        // Targets the TelephonyManager method taking (int, boolean), so data is switched for the
        // resolved subscription.
        invokeTelephonyMethod(telephonyManager, "setDataEnabled", subId, enable);
    }

    /**
     * Looks up a public (int, boolean) method on the handler's runtime class. Lookup or call
     * failures arrive as WrappedException and are only logged.
     */
    private void invokeTelephonyMethod(Object handler, String funcName, int subId, boolean enable) {
        Class clazz = handler.getClass();
        Class[] parameters = {int.class, boolean.class};
        try {
            Method method = ReflectUtils.getPublicMethod(clazz, funcName, parameters);
            ReflectUtils.invokeMethod(method, handler, subId, enable);
        } catch (WrappedException we) { // NOPMD
            DMLog.logError(we);
        }
    }

    /**
     * Example: the default query gives 5 while the slots report 3 and 4, so 5 matches neither.
     * With a SIM in slot 1 the result is 4 and 4 is stored as the new default; otherwise it is 3.
     * A default of 3 or 4 is returned as is and nothing is written.
     */
    private int resolveDataSubId(Context context) {
        SimInfoManager simInfoManager = SimInfoManagerFactory.getInstance();
        int subId = queryDefaultDataSubId(context);
        int subId0 = simInfoManager.getSubIdForSlot(0);
        int subId1 = simInfoManager.getSubIdForSlot(1);
        // the current default data subscription belongs to neither slot: pick one and make it the default
        if(isDifferentFromBoth(subId, subId0, subId1)) {
            if(simInfoManager.isSimInserted(1)) {
                subId = subId1;
            } else {
                subId = subId0;
            }
            setDefaultDataSubId(subId, context);
        }
        return subId;
    }

    private boolean isDifferentFromBoth(int var, int compare0, int compare1) {
        return var != compare0 && var != compare1;
    }

    /**
     * Builds a SubscriptionManager through its Context constructor and calls
     * setDefaultDataSubId(int) on it. Errors are logged, not thrown.
     */
    private void setDefaultDataSubId(int subId, Context context) {
        DMLog.logDebug("setDefaultDataIntSubId subId = " + subId);
        try {
            Class clazz = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Constructor constructor = clazz.getConstructor(Context.class);
            Object manager = newInstanceSafe(constructor, context);
            Method method = ReflectUtils.getPublicMethod(clazz, "setDefaultDataSubId", int.class);
            ReflectUtils.invokeMethod(method, manager, subId);
        } catch (NoSuchMethodException | WrappedException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Returns 0 when the class, constructor or getter cannot be reached, and resolveDataSubId then
     * compares that 0 with the slot ids like any other value.
     */
    private int queryDefaultDataSubId(Context context) {
        int subId = 0;
        try {
            Class clazz = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Constructor constructor = clazz.getConstructor(Context.class);
            Object manager = newInstanceSafe(constructor, context);
            // Above SDK 23 the getter is named getDefaultDataSubscriptionId; at 22 and 23 the
            // older name is used.
            String method = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                    "getDefaultDataSubscriptionId" : "getDefaultDataSubId";
            Method getId = ReflectUtils.getPublicMethod(clazz, method);
            subId = (Integer) ReflectUtils.invokeMethod(getId, manager);
            DMLog.logDebug("getDefaultDataIntSubId subId = " + subId);
        } catch (NoSuchMethodException | WrappedException e) {
            DMLog.logError(e);
        }
        return subId;
    }

    /**
     * Yields null, after logging the stack trace, when the constructor throws or cannot be called.
     */
    private Object newInstanceSafe(Constructor constructor, Object ... values) {
        Object object = null;

        try {
            object = constructor.newInstance(values);
        } catch (IllegalArgumentException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        return object;
    }
}
