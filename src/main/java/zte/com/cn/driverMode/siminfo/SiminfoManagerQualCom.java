/*
 * SiminfoManager for the QUALCOMM platform value, reflecting on a telephony class whose name
 * DeviceSimManager supplies. It always uses getSubId for subscription ids and asks
 * DeviceSimManager for the data phone id. It checks SIM presence in slots 0 and 1 through the base
 * class.
 */
package zte.com.cn.driverMode.siminfo;

import android.content.Context;

import zte.com.cn.driverMode.device.sim.DeviceSimManager;
import zte.com.cn.driverMode.exception.ReflectException;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.ReflectUtil;

public class SiminfoManagerQualCom extends SiminfoManager {

    /**
     * Null when the lookup fails, which makes isDualSimCardMode false, so SimFactory falls back to
     * the general manager.
     */
    private Class<?> qualComTelephonyManager = null;

    public SiminfoManagerQualCom(Context context) {
        super(context);
        try {
            qualComTelephonyManager = ReflectUtil
                    .findClass(DeviceSimManager.getInstance().getTelephonyClassName());
        } catch (ReflectException e) {
            Logger.error(e);
        }
    }

    @Override
    protected String getReflectMethodNameOfSubId() {

        return "getSubId";

    }

    @Override
    public int getDefaultDataPhoneId() {

        int id = DeviceSimManager.getInstance().getDefaultDataPhoneId(context);
        Logger.debug("id=" + id);
        return id;
    }

    @Override
    public String toString() {
        return "SiminfoManagerQualCom";
    }

    @Override
    protected Class<?> getTelephonyManager() {
        return qualComTelephonyManager;
    }

    @Override
    public boolean hasSimCardInPhone() {
        Logger.info("SiminfoManagerQualCom hasSimCardInPhone");
        return hasSimCardInSlots();
    }

}
