/*
 * Back-bar handler for the navigation tips screen. It calls MapDownloadHelper.ensureMapInFront
 * with the application context, then the activity's broadcastCancelVoiceFlow, then finishes the
 * activity.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.view.View;

import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;

class TipsBackClickListener implements View.OnClickListener {
	final DMBaseNaviTipsActivity activity;
	TipsBackClickListener(final DMBaseNaviTipsActivity dmBaseNaviTipsActivity) {
		activity = dmBaseNaviTipsActivity;
	}

	@Override
	public void onClick(final View v) {
		MapDownloadHelper.ensureMapInFront(activity.getApplicationContext());
		activity.broadcastCancelVoiceFlow();
		activity.finish();
	}
}
