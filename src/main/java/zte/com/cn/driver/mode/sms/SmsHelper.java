/*
 * Sends SMS messages and updates the system SMS inbox. Messages go through the platform
 * SmsManager: either directly in one call, or, for a phone number, through the SIM manager in
 * dual-SIM mode, or split into parts on a single SIM. Marking a message read writes to the inbox
 * provider and then sends a "read" broadcast. That write only happens while writeSmsAllowed holds,
 * and setWriteSmsPermission clears it for the whole process if the reflective app-ops call fails.
 * launchSmsBodyCallback starts the spoken follow-up for an incoming SMS when barge-in is enabled.
 */
package zte.com.cn.driver.mode.sms;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import com.talletia.feedback.FeedbackLogger;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsHelper {

    /**
     * Process-wide switch shared by all instances; once it is false, markSmsRead does nothing.
     */
    private static boolean writeSmsAllowed = true;
    private final Context context;

    public SmsHelper(Context context) {
        this.context = context;
    }

    /**
     * A null number or body returns without sending. IllegalArgumentException from SmsManager is
     * logged, not thrown.
     */
    public static void sendSms(String toNumber, String smsBody, PendingIntent sentIntent, PendingIntent deliveredIntent) {
        try {
            FeedbackLogger.logInfo("sendSMS toNumber is: " + toNumber);
            if (toNumber == null || smsBody == null) {
                return;
            }
            FeedbackLogger.logInfo("sendSMS start");
            SmsManager smsManager = SmsManager.getDefault();
            // 70 characters or fewer go out as one message with the given intents; at 71 and above
            // the body is divided and sent as multipart with no sent or delivery intents.
            if (smsBody.length() > 70) {
                ArrayList<String> messages = smsManager.divideMessage(smsBody);
                FeedbackLogger.logInfo("sendSMS messages is" + messages);
                smsManager.sendMultipartTextMessage(toNumber, null, messages, null, null);
            } else {
                FeedbackLogger.logInfo("sendSMS text is" + smsBody);
                smsManager.sendTextMessage(toNumber, null, smsBody, sentIntent, deliveredIntent);
            }
        } catch (IllegalArgumentException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            FeedbackLogger.logError(e.getMessage());
            FeedbackLogger.logInfo("sendSMS got exception");
        }
    }

    /**
     * An empty or null number sends nothing. An empty or null text is replaced by the stored
     * auto-reply setting, which falls back to the driving-reply string resource.
     */
    public void sendSmsByPhoneNumber(String phoneNumber, String sms, boolean isReloaded) {

        DMLog.logDebug("sendSMSByPhoneNumber");

        if (!TextUtils.isEmpty(phoneNumber)) {
            if (TextUtils.isEmpty(sms)) {
                sms = new PrefsStore(context).getString("autoreplaysms", context.getString(R.string.msg_reply_when_driving));
            }
            SimInfoManager simInfoManager = SimInfoManagerFactory.getInstance();
            DMLog.logInfo("simManager=" + simInfoManager.toString());
            // In dual-SIM mode the SIM manager sends the message and receives isReloaded;
            // otherwise it goes over the default SmsManager.
            if (simInfoManager.isDualSimCardMode()) {
            	simInfoManager.sendSms(phoneNumber, sms, isReloaded);
            } else {
                DMLog.logDebug("sendSMSMessageForSingleSim");
                sendSmsForSingleSim(phoneNumber, sms);
            }
        }
    }

    /**
     * Every part carries the same "SMS_SENT" broadcast intent (request code 0), so sent reports
     * cannot tell the parts apart.
     */
    private void sendSmsForSingleSim(String phoneNumber, String sms) {
        
        DMLog.logInfo("sendSMSMessageForSingleSim:phoneNum:" + phoneNumber + "--text:" + sms);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("SMS_SENT"), 0);
        SmsManager manager = SmsManager.getDefault();
        try {
            // An empty text is sent as a single space.
            if (sms.isEmpty()) {
                manager.sendTextMessage(phoneNumber, null, " ",
                        pendingIntent, null);
            } else {
                // Each divided part goes out as a separate plain text message, not as one
                // multipart send.
                ArrayList<String> divideMsgs = manager.divideMessage(sms);
                for (String text : divideMsgs) {
                    DMLog.logInfo("sendTextMessage -" + phoneNumber + "-" + text);
                    manager.sendTextMessage(phoneNumber, null, text,
                            pendingIntent, null);
                }
            }

        } catch (SecurityException | IllegalArgumentException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }

    }

    /**
     * Finds the unread inbox message whose date_sent equals the message's timestamp and sets its
     * read and seen fields to 1. Only the first match, newest first, is updated.
     */
    public static void markSmsRead(Context context, SmsMessage2 sms) {
        if (writeSmsAllowed) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(Uri.parse("content://sms/inbox"), null, "read=?", new String[]{"0"}, "date desc");

            if ((cursor != null) && (cursor.getCount() > 0)) {
                DMLog.logDebug("size = " + cursor.getCount());
                while (cursor.moveToNext()) {
                    // The match uses date_sent, the sender's time, because that is the field
                    // compared against the message timestamp.
                    long timestamp = cursor.getLong(cursor.getColumnIndex("date_sent"));
                    DMLog.logDebug("changeSmsRed:" + sms.getTimestamp() + "timestamp:"
                            + timestamp);
                    if (timestamp != sms.getTimestamp()) {
                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    values.put("seen", "1");
                    cr.update(Uri.parse("content://sms/inbox"), values, "_id = " + cursor.getInt(cursor.getColumnIndex("_id")), null);

                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The read broadcast goes out even when no row matched or the query returned nothing.
            sendReadBroadcast(context);
        }
    }

    /**
     * On the listed product names, the broadcast is sent only when the inbox holds exactly one
     * message. Every other product always gets the other action.
     */
    private static void sendReadBroadcast(Context context) {
        int smsNum = SmsInbox.getInstance().getMessages().size();
        if (ServiceUtils.getProductName().contains("P996")
                || ServiceUtils.getProductName().contains("P852A10")
                || ServiceUtils.getProductName().contains("P852A01")) {
            if (isSingleSms(smsNum)) {
                Intent intent = new Intent();
                intent.setAction("talletia.com.cn.voiceassist.readsmsover");
                context.sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("com.talletia.yu.ACTION_READ");
            context.sendBroadcast(intent);
        }
    }

    private static boolean isSingleSms(int smsNum) {
        return smsNum == 1;
    }

    /**
     * Sets the app op to mode 0, which AppOpsManager defines as MODE_ALLOWED, for this app's uid
     * and package.
     */
    @SuppressLint("NewApi")
    public static void setWriteSmsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        DMLog.logInfo("setWriteSmsPromession");
        try {
            // 15 is the hidden app op code for writing SMS
            invokeAppOps(context, appOps, "setMode", 15, 0);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
            // When the hidden setMode method cannot be found or invoked, inbox writes are disabled
            // for the rest of the process.
            writeSmsAllowed = false;
            DMLog.logError(e1);
        }

    }

    private static Object invokeAppOps(Context context, AppOpsManager appOps, String methodName, int enumName, int mode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class ownerclass = appOps.getClass();
        DMLog.logDebug("appopsmethod ownerclass" + ownerclass + "android.os.Process.myUid():" + android.os.Process.myUid());
        // Looks up a public method of the runtime class taking (int, int, String, int), then calls
        // it with the op, this process's uid, the package name and the mode.
        Method method = ownerclass.getMethod(methodName, int.class, int.class, String.class, int.class);
        return method.invoke(appOps, enumName, android.os.Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Does nothing unless both the barge-in resource flag and the module's incoming-SMS flag are
     * true. When both are, it speaks the callback prompt, starts barge-in with the SMS command
     * list, sets the tips state and tells the main screen to refresh its tips.
     */
    public static void launchSmsBodyCallback(NaviModule instance, Context context) {
        DMLog.logDebug("doDelaySmsBargeIn");
        boolean isBargeInOn = context.getResources().getBoolean(R.bool.bargetinTag);
        boolean isSmsComing = SmsModule.getInstance().isSmsIncoming();
        DMLog.logDebug("isBargeInOn:" + isBargeInOn
                + ",isSmsComing:" + isSmsComing);
        if (isBargeInOn && isSmsComing) {
            String smsBargeInCmds = SmsModule.getInstance().getBargeInCommands(context);
            instance.ttsSpeak("sms_callback");
            EngineRegistry.getAsrEngine().startBargeIn(smsBargeInCmds);
            TipsManager.getInstance().setTipsState("tips_sms_callback");
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.MainChangeTips"));
        }
    }
}
