/*
 * Map-icon handler for the tips screen: launches the current map engine's app, broadcasts
 * CancelVoiceFlow with the WITH_OUT_TTS extra and closes the tips screen.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.utils.DMLog;

class TipsMapIconClickListener implements View.OnClickListener {
	final DMBaseNaviTipsActivity activity;
	TipsMapIconClickListener(final DMBaseNaviTipsActivity dmBaseNaviTipsActivity){
		activity = dmBaseNaviTipsActivity;
	}

	@Override
	public void onClick(final View v) {
		DMLog.logDebug("press map icon");
		MapEngine engine = MapsManager.getInstance().getEngine();
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(engine.getPackageName());
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry; the cancel broadcast and finish still run.
		if (intent != null) {
			activity.startActivity(intent);
		}
		Intent intent2 = new Intent();
		intent2.putExtra("WITH_OUT_TTS", 1);
		intent2.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
		activity.sendBroadcast(intent2);
		activity.finish();
	}
}
