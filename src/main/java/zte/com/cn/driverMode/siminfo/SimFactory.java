/*
 * Builds and keeps one process-wide SiminfoManager chosen by hardware platform. init must run
 * before getSiminfoManager, which otherwise throws. The first init creates the MTK, QUALCOMM or
 * general subclass. It swaps in SiminfoManagerGeneral when the chosen one does not report dual-SIM
 * mode. Later init calls leave the stored manager as it is.
 */
package zte.com.cn.driverMode.siminfo;

import android.content.Context;

import com.talletia.feedback.log.FeedbackLog;

import zte.com.cn.driverMode.device.DeviceInfo$HandwarePlatform;
import zte.com.cn.driverMode.utils.Logger;

public final class SimFactory {

    private static SiminfoManager siminfoManager = null;
    private static boolean initFlag = false;

    private SimFactory() {
    }

    public static void init(Context context,
            DeviceInfo$HandwarePlatform handwarePlatForm) {
        // Locking on the class means concurrent first calls create the manager once. A later init
        // with another platform is ignored because siminfoManager is already set.
        synchronized (SimFactory.class) {
            if (siminfoManager == null) {
                siminfoManager = createSiminfoManager(context, handwarePlatForm);
                initFlag = true;
            }
        }

    }

    private static void checkInit() {
        if (!initFlag) {
            // This is an Error, so callers that catch only Exception will not intercept it.
            throw new UnknownError("Exception:Devinfo has not initialized.");
        }
    }

    public static SiminfoManager getSiminfoManager() {
        checkInit();
        return siminfoManager;
    }

    private static SiminfoManager createSiminfoManager(Context context,
            DeviceInfo$HandwarePlatform handwarePlatForm) {

        FeedbackLog.log("handwarePlatForm=" + handwarePlatForm);

        SiminfoManager manager;

        // A null platform makes this enum switch throw NullPointerException, as Java defines for
        // switch on null.
        switch (handwarePlatForm) {
        case MTK:
            Logger.info("MTK platform");
            manager = new SiminfoManagerMTK(context);

            break;
        case QUALCOMM:
            Logger.info("QUALCOMM platform");
            manager = new SiminfoManagerQualCom(context);

            break;

        default:
            Logger.info("general platform");
            manager = new SiminfoManagerGeneral(context);

            break;
        }
        // Fall back to the single card manager when the platform reports only one slot
        if (!manager.isDualSimCardMode()) {
            Logger.info("single card mode");
            manager = new SiminfoManagerGeneral(context);

        }

        Logger.debug("siminfoManager=" + manager.toString());

        return manager;
    }

}
