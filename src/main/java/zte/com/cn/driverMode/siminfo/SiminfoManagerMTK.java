/*
 * SiminfoManager that SimFactory builds for the MTK platform value. It reflects on the standard
 * TelephonyManager class and picks the subscription-id method name by SDK level. From LOLLIPOP on,
 * SIM presence uses the base class's per-slot hasIccCard check. On older releases it calls
 * hasIccCardGemini on the system TelephonyManager for slots 0 and 1. The data phone id comes from
 * PhoneUtil.
 */
package zte.com.cn.driverMode.siminfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zte.com.cn.driverMode.exception.ReflectException;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.PhoneUtil;
import zte.com.cn.driverMode.utils.ReflectUtil;

public class SiminfoManagerMTK extends SiminfoManager {

    /**
     * Stays null if the lookup fails. Then isDualSimCardMode returns false and SimFactory replaces
     * this manager.
     */
    private Class<?> mtkTelephonyManager = null;

    /**
     * This name is used below M; the constructor switches it to getSubId on M and later.
     */
    private String reflectMethodNameOfSubId = "getSubIdUsingSlotId";

    public SiminfoManagerMTK(Context context) {
        super(context);
        try {
            mtkTelephonyManager = ReflectUtil
                    .findClass("android.telephony.TelephonyManager");
        } catch (LinkageError e) {
            Logger.error(e);
        } catch (ReflectException e) {
            Logger.error(e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reflectMethodNameOfSubId = "getSubId";
        }
    }

    @Override
    protected Class<?> getTelephonyManager() {
        return mtkTelephonyManager;
    }

    @Override
    protected String getReflectMethodNameOfSubId() {
        return reflectMethodNameOfSubId;

    }

    @Override
    public int getDefaultDataPhoneId() {

        return PhoneUtil.getDefaultDataPhoneId(context);
    }

    @Override
    public String toString() {
        // This text appears in SimFactory's debug log of the chosen manager.
        return "SiminfoManagerMTK []";
    }

    @Override
    public boolean hasSimCardInPhone() {
        Logger.info("SiminfoManagerMTK hasSimCardInPhone");
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? hasSimCardInSlots()
                : hasSimCardInPhoneWhenUnder5MTKPlatform();
    }

    private boolean hasSimCardInPhoneWhenUnder5MTKPlatform() {
        boolean isSimcardInsert = false;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method method = mTelephonyManager.getClass().getMethod(
                    "hasIccCardGemini", new Class[] { int.class });
            // Both slots are queried before the results are combined, and the answer is true when
            // either slot has a card.
            boolean isCardOneInsert = (Boolean) method.invoke(
                    mTelephonyManager, 0);
            boolean isCardTwoInsert = (Boolean) method.invoke(
                    mTelephonyManager, 1);

            Logger.info("isSimcardInsert:isCardOneInsert is:" + isCardOneInsert
                    + "isCardTwoInsert is :" + isCardTwoInsert);
            if ((!isCardOneInsert) && (!isCardTwoInsert)) {
                isSimcardInsert = false;
            } else {
                isSimcardInsert = true;
            }
        } catch (NoSuchMethodException e) {
            Logger.info(e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.info(e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.info(e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.info(e.getMessage());
        }

        return isSimcardInsert;

    }
}
