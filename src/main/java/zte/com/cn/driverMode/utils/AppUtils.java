package zte.com.cn.driverMode.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries for the screens that send the user to install another app.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * True when a package of this name is installed on the device.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
