/*
 * Declares the per-release operations that CallDispatcher hands out: telephony naming,
 * subscription lookup, calling, SMS and mobile-data control.
 */
package zte.com.cn.driver.mode.device.platform;

import android.content.Context;
import android.content.Intent;

/**
 * Platform adapter interface.
 * Different Android release may have different APIs which we rely on.
 */
public interface PlatformAdapter {
    String getTelephonyManagerName();
    int getSubIdFromIntent(Intent intent);

    void makeCall(Context context, String phoneNumber, String ussdString, int subId);
    /**
     * In PlatformUnder5Adapter the boolean switches SIM choice to a call-state test. The last two
     * ints give the secondary SIM and the default VoLTE phone.
     */
    void sendSms(String destAddr, String message, boolean isCallIncome, Context context,
                 int subid, int currSecondarySimId, int defaultVoltedPhoneId);

    void openNetwork(Context context);
    void closeNetwork(Context context);
    void setMobileDataEnabled(Context context, boolean enabled);
    boolean isMobileDataEnabled(Context context);
    int getDefaultDataSubId(Context context);
}
