/*
 * Places, answers and ends phone calls and reads SIM and subscription info. makeCall picks a
 * route. On devices DeviceInfo reports as ZTE it uses the CALL_PRIVILEGED action, either
 * slot-specific through DeviceInfo or as a plain intent followed by a CallCheckThread that calls
 * makeGeneralCall if the call state stays idle for 500 ms; elsewhere it goes straight to
 * makeGeneralCall. Answering tries TelecomManager first and falls back to a broadcast key press.
 * The subscription helpers reach SubscriptionManager through reflection and return a default value
 * when reflection fails.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.siminfo.SimInfoManager;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;

public class CallHelper {
    /**
     * Used by the outgoing-call paths and read by CallCheckThread; answerCall and hangUp use the
     * context passed to them instead.
     */
    final Context context;

    public CallHelper(Context context) {
        this.context = context;
    }

    public void answerCall(Context context) {
        // Locks on the class object, so answer requests from all CallHelper instances run one at a
        // time; hangUp takes no lock.
        synchronized(CallHelper.class) {
        	this.performAction(1, context);
        }
    }

    public void hangUp(Context context) {
        performAction(3, context);
    }

    /**
     * Action code 1 answers and 3 ends the call; any other code only logs. A SecurityException
     * from the telecom service is logged and swallowed, so callers get no signal of failure.
     */
    private void performAction(int action, Context context) {
        DMLog.logDebug("doAction....what:" + action);
        TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);

        try {
            if(action == 1) {
                DMLog.logDebug("---->ANSWER_CALL");
                this.answerWithTelephony(telecomManager, context);
            } else if(action == 3) {
                DMLog.logDebug("---->HANG_UP");
                telecomManager.endCall();
            }
        } catch (SecurityException e) {
            DMLog.logError(e);
        }

    }

    /**
     * If answering through the telecom service fails, a headset-hook key press is broadcast
     * instead.
     */
    private void answerWithTelephony(TelecomManager telecomManager, Context context) {
        try {
            telecomManager.acceptRingingCall();
        } catch (Exception e) {
            DMLog.logError(e);
            this.sendMediaButtonAnswer(context);
        }

    }

    /**
     * Sends a key-down (action 0) then a key-up (action 1) event for key code 79, each as an
     * ordered broadcast that only receivers holding CALL_PRIVILEGED get.
     */
    private void sendMediaButtonAnswer(Context context) {
        DMLog.logDebug("answerRingingCall ----  2");
        Intent downIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        downIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(0, 79));
        context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
        Intent upIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        upIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
        context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * In dual-SIM mode it checks slots 0 and 1: both present gives 2, one gives 1, none gives 0.
     * Otherwise it returns 1 if any SIM is present, else 0.
     */
    public static int getInsertedSimCount() {
        DMLog.logVerbose("getInsertedSIMCount");
        int count = 0;
        SimInfoManager simInfo = SimInfoManagerFactory.getInstance();
        if(simInfo.isDualSimCardMode()) {
            boolean firstInserted = simInfo.isSimInserted(0);
            boolean secondInserted = simInfo.isSimInserted(1);
            DMLog.logDebug("oneHas=" + firstInserted);
            DMLog.logDebug("twoHas=" + secondInserted);
            if(firstInserted && secondInserted) {
                count = 2;
            } else if(!firstInserted && !secondInserted) {
                count = 0;
            } else {
                count = 1;
            }
        } else if(simInfo.hasSimCardInPhone()) {
            count = 1;
        }

        return count;
    }

    /**
     * Looks up SubscriptionManager.getPhoneId(long) by reflection and calls it with the class
     * rather than an instance; any WrappedException from the reflection helpers yields phone id 0.
     */
    public static int getPhoneIdBySubId(long subId) {
        DMLog.logDebug("getPhoneIdByLongTypeSubId subId = " + subId);

        int phoneId;
        try {
            Class managerClass = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Method method = ReflectUtils.getDeclaredMethodOf(managerClass, "getPhoneId", new Class[]{Long.TYPE});
            phoneId = ((Integer)ReflectUtils.invokeMethod(method, managerClass, new Object[]{Long.valueOf(subId)})).intValue();
        } catch (WrappedException e) {
            DMLog.logError(e);
            phoneId = 0;
        }

        return phoneId;
    }

    public static long getSubIdBySlotId(int slotId) {
        long subId;
        try {
            Class managerClass = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Method method = ReflectUtils.getPublicMethod(managerClass, "getSubId", new Class[]{Integer.TYPE});
            long[] subIds = (long[])ReflectUtils.invokeMethod(method, managerClass, new Object[]{Integer.valueOf(slotId)});
            // Only the first subscription id of the slot is returned; a null array gives 0, as
            // does a reflection failure.
            if(subIds != null) {
                subId = subIds[0];
            } else {
                subId = 0L;
            }
        } catch (WrappedException e) {
            DMLog.logError(e);
            subId = 0L;
        }

        DMLog.logDebug("getSubIdBySlotId phoneId = " + subId);
        return subId;
    }

    public static int getDefaultDataPhoneId(Context context) {
        // Stays -1 when constructing the manager or invoking getDefaultDataPhoneId throws any of
        // the caught exceptions.
        int phoneId = -1;

        try {
            Class managerClass = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
            Object manager = managerClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Method method = ReflectUtils.getPublicMethod(managerClass, "getDefaultDataPhoneId", new Class[0]);
            phoneId = ((Integer)ReflectUtils.invokeMethod(method, manager, new Object[0])).intValue();
        } catch (NoSuchMethodException e) {
            DMLog.logError(e);
        } catch (IllegalArgumentException e) {
            DMLog.logError(e);
        } catch (InstantiationException e) {
            DMLog.logError(e);
        } catch (IllegalAccessException e) {
            DMLog.logError(e);
        } catch (InvocationTargetException e) {
            DMLog.logError(e);
        } catch (WrappedException e) {
            DMLog.logError(e);
        }

        return phoneId;
    }

    public void makeCall(String number, int slotId) {
        DMLog.logDebug("makeCall : " + number);
        if(DeviceInfo.isZteDevice()) {
           dialWithSubscription(number, slotId);
        } else {
            makeGeneralCall(number);
        }

    }

    private void dialWithSubscription(String number, int slotId) {
        DMLog.logDebug("Intent.ACTION_CALL_PRIVILEGED");
        // The slot-specific route is used only with two SIMs inserted and a slot of 0 or more;
        // otherwise the intent carries no slot.
        if(getInsertedSimCount() == 2 && slotId > -1) {
            DeviceInfo.makeCall(this.context, "android.intent.action.CALL_PRIVILEGED", number, slotId);
        } else {
            try {
                Uri uri = Uri.fromParts("tel", number, null);
                Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", uri);
                this.setCallIntentFlags(intent);
                this.context.startActivity(intent);
                // Timing starts after startActivity returns, so the 500 ms window in
                // CallCheckThread counts from then.
                this.startCallCheckThread(number);
            } catch (SecurityException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
                // If the privileged action is refused, no check thread is started and the call
                // goes out with the plain CALL action.
                this.makeGeneralCall(number);
            }
        }

    }

    private void startCallCheckThread(String number) {
        long startTime = System.currentTimeMillis();
        (new CallCheckThread(this, startTime, number)).start();
    }

    void makeGeneralCall(String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent("android.intent.action.CALL", uri);
        this.setCallIntentFlags(intent);
        this.context.startActivity(intent);
    }

    /**
     * Marks the intent with a voice_assistant extra; setFlags replaces any flags already on the
     * intent rather than adding to them.
     */
    private void setCallIntentFlags(Intent intent) {
        intent.putExtra("voice_assistant", true);
        intent.setFlags(268435456);
    }



}
