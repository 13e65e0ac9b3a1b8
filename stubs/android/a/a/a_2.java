/*
 * Stand-in for the obfuscated MTK "Gemini" SMS class android.a.a.a_2 of MTK dual-SIM firmware
 * (divide a text, send a text or its parts on a SIM slot). It sends through the platform
 * SmsManager of the default subscription; the slot is not chosen.
 */
package android.a.a;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class a_2 {
    public static ArrayList<String> a(String text) {
        return SmsManager.getDefault().divideMessage(text);
    }

    public static void a(String destAddr, String scAddr, String text, int slotId,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(destAddr, scAddr, text, sentIntent, deliveryIntent);
    }

    public static void a(String destAddr, String scAddr, ArrayList<String> parts, int slotId,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        SmsManager.getDefault().sendMultipartTextMessage(destAddr, scAddr, parts, sentIntents, deliveryIntents);
    }
}
