/*
 * Base for the chip-specific SIM managers. It runs the reflective telephony and
 * SubscriptionManager calls using the class and method name each subclass supplies. It also keeps
 * the subscription id last set through setLastSubId, which sendSms passes to the CallDispatcher
 * adapter. Subclasses can override any query to skip reflection entirely.
 */
package zte.com.cn.driver.mode.siminfo;

import android.content.Context;

import zte.com.cn.driver.mode.device.platform.CallDispatcher;
import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public abstract class SimInfoManager {

	protected Context context;
	/**
	 * Stays 0 until setLastSubId is called; sendSms uses whatever value is current.
	 */
	protected int lastSubId = 0;

	public SimInfoManager(Context context) {
		this.context = context;
	}

	/**
	 * Calls the static getDefault on the telephony class, then getPhoneCount on the result, and
	 * reports dual-SIM only when the count is exactly 2. A null class or any reflection error
	 * gives false; for example, a count of 1 or 3 also gives false.
	 */
	public boolean isDualSimCardMode() {
		boolean result = false;

		if (getTelephonyClass() != null) {
			Object telephonyManager;
			try {
				telephonyManager = ReflectUtils.invokeMethod(
						ReflectUtils.getPublicMethod(getTelephonyClass(),
								"getDefault"), getTelephonyClass());
				result = isTwoSlot((Integer) ReflectUtils.invokeMethod(
						ReflectUtils.getPublicMethod(getTelephonyClass(),
								"getPhoneCount"), telephonyManager));
			} catch (WrappedException e) {
				DMLog.logError(e);
			}
		}
		return result;
	}

	public void sendSms(String mNumber, String mMessage, boolean callIncmStsInt) {
		DMLog.logInfo("sendSmsBackend:phoneNum:" + mNumber + "--text:"
				+ mMessage + ",isCallIncome=" + callIncmStsInt);
		CallDispatcher.getAdapter().sendSms(mNumber, mMessage, callIncmStsInt, context, 0, 1,
				lastSubId);
	}

	/**
	 * Calls the static SubscriptionManager method named by getSubIdMethodName with the slot, and
	 * returns the first id in the result. A null method name or a reflection error returns 0.
	 */
	public int getSubIdForSlot(int slotId) {
		if (getSubIdMethodName() != null)
			try {
				Class clazz = ReflectUtils.loadClass("android.telephony.SubscriptionManager");
				int[] subIds = (int[]) ReflectUtils.invokeMethod(ReflectUtils.getDeclaredMethodOf(clazz,
						getSubIdMethodName(), Integer.TYPE), clazz,
						slotId);
				// A null or empty array from the platform yields 0.
				if (subIds != null && subIds.length > 0) {
					return subIds[0];
				}
			} catch (WrappedException e) {
				DMLog.logError(e);
			}
		return 0;
	}

	public void setLastSubId(int subId) {
		lastSubId = subId;
		DMLog.logInfo("subIdForLastSms=" + lastSubId);
	}

	public int getLastSubId() {
		DMLog.logInfo("subIdForLastSms=" + lastSubId);
		return lastSubId;
	}

	/**
	 * True only for exactly two slots.
	 */
	private boolean isTwoSlot(int slotCount) {
		if (slotCount == 2)
			return true;
		else
			return false;
	}

	protected abstract Class<?> getTelephonyClass();

	protected abstract String getSubIdMethodName();

	public abstract int getSubscriptionCount();

	public abstract boolean hasSimCardInPhone();

	/**
	 * Gets the default telephony instance reflectively and asks hasIccCard(int) for the slot. Any
	 * reflection error reports no card.
	 */
	public boolean isSimInserted(int slot) {
		boolean result = false;
		try {
			Object telephonyManager = ReflectUtils.invokeMethod(
					ReflectUtils.getPublicMethod(getTelephonyClass(), "getDefault"),
					getTelephonyClass());
			result = (Boolean) ReflectUtils.invokeMethod(
					ReflectUtils.getPublicMethod(getTelephonyClass(), "hasIccCard",
							int.class), telephonyManager, slot);
		} catch (WrappedException e) {
			DMLog.logError(e);
		}
		DMLog.logDebug("isInsertSimCardInSlot:" + result);
		return result;
	}

	protected boolean hasSimInAnySlot() {
        // Only slots 0 and 1 are checked; slot 1 is not queried when slot 0 already has a card.
        return isSimInserted(0) || isSimInserted(1);
    }
}
