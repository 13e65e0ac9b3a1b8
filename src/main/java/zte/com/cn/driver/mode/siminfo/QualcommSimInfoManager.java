/*
 * SIM manager for Qualcomm chips. It reflects on the telephony manager class named by the
 * CallDispatcher adapter and uses getSubId for subscription lookups. The subscription count comes
 * from the adapter's default data subscription id. SIM presence is true when slot 0 or slot 1
 * reports a card.
 */
package zte.com.cn.driver.mode.siminfo;

import android.content.Context;

import zte.com.cn.driver.mode.device.platform.CallDispatcher;
import zte.com.cn.driver.mode.error.WrappedException;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ReflectUtils;

public class QualcommSimInfoManager extends SimInfoManager {

    private Class<?> telephonyClass = null;

    public QualcommSimInfoManager(Context context) {
		super(context);
        try {
			// If loading fails, the class stays null, so isDualSimCardMode returns false and the
			// factory substitutes the general manager.
			telephonyClass = ReflectUtils.loadClass(CallDispatcher.getAdapter().getTelephonyManagerName());
        } catch (WrappedException e) {
            DMLog.logError(e);
        }
	}
    
    @Override
    protected String getSubIdMethodName() {
        return "getSubId";
    }

    @Override
    public int getSubscriptionCount() {
        // The adapter's default data subscription id is returned as the count.
        int id = CallDispatcher.getAdapter().getDefaultDataSubId(context);
        DMLog.logInfo("id=" + id);
        return id;
    }

    @Override
    public String toString() {
        return "SiminfoManagerQualCom";
    }
    
    @Override
    protected Class<?> getTelephonyClass() {
        return telephonyClass;
	}

	@Override
	public boolean hasSimCardInPhone() {
        DMLog.logDebug("SiminfoManagerQualCom hasSimCardInPhone");
        return hasSimInAnySlot();
    }

}
