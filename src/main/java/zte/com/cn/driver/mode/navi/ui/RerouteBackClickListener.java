/*
 * Back-bar handler for the reroute screen: finishes the activity and broadcasts CancelVoiceFlow
 * through its application context, which stays usable after finish.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.Intent;
import android.view.View;

class RerouteBackClickListener implements View.OnClickListener {
	final BaseRerouteActivity activity;
	RerouteBackClickListener(final BaseRerouteActivity baseRerouteActivity) {
		activity = baseRerouteActivity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
		activity.appContext.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));	
	}
}
