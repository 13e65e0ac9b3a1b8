/*
 * Holds a single SimInfoManager for the whole process. init must run before getInstance, which
 * otherwise throws UnknownError. init picks the MTK, Qualcomm or general manager by chip vendor,
 * and replaces the choice with the general one when it does not report two SIM slots. Only the
 * first init call builds the manager.
 */
package zte.com.cn.driver.mode.siminfo;

import android.content.Context;

import com.talletia.feedback.FeedbackLogger;

import zte.com.cn.driver.mode.device.DeviceInfo;
import zte.com.cn.driver.mode.utils.DMLog;

public final class SimInfoManagerFactory
{
  /**
   * Set once by init and never cleared.
   */
  private static SimInfoManager instance = null;
  private static boolean initialized = false;
  
  private SimInfoManagerFactory() {}
  
  /**
   * For example, a Qualcomm vendor whose telephony class fails to load reports no dual-SIM mode,
   * so the general manager is returned instead.
   */
  private static SimInfoManager createManager(Context context, DeviceInfo.ChipVendor chipVendor)
  {
    FeedbackLogger.logInfo("handwarePlatForm=" + chipVendor);
    SimInfoManager manager;
    switch (chipVendor)
    {
    case MTK: 
      DMLog.logDebug("MTK platform");
      manager = new MtkSimInfoManager(context);
      break;
    case QUALCOMM: 
      DMLog.logDebug("QUALCOMM platform");
      manager = new QualcommSimInfoManager(context);
      break;
    default: 
      DMLog.logDebug("general platform");
      manager = new GeneralSimInfoManager(context);
      break;
    }
    // Without two SIM slots the platform-specific manager is replaced by the general one
    if (!manager.isDualSimCardMode())
    {
      DMLog.logDebug("single card mode");
      manager = new GeneralSimInfoManager(context);
    }
    DMLog.logInfo("siminfoManager=" + manager.toString());
    return manager;
  }
  
  /**
   * Guards getInstance so a call made before init fails loudly instead of returning null.
   */
  private static void checkInitialized()
  {
    if (!initialized) {
      throw new UnknownError("Exception:Devinfo has not initialized.");
    }
  }
  
  public static SimInfoManager getInstance()
  {
    checkInitialized();
    return instance;
  }
  
  /**
   * Synchronized on the class, so concurrent first calls build only one manager. Later calls, even
   * with a different vendor or context, change nothing.
   */
  public static void init(Context context, DeviceInfo.ChipVendor chipVendor)
  {
    synchronized (SimInfoManagerFactory.class)
    {
      if (instance == null)
      {
        instance = createManager(context, chipVendor);
        initialized = true;
      }
      return;
    }
  }
}
