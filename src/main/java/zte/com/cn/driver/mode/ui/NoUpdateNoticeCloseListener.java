package zte.com.cn.driver.mode.ui;

import android.view.View;

/**
 * Back bar of DMNoUpdateNoticeActivity: closes it with result 12289, as the back key does.
 */
class NoUpdateNoticeCloseListener implements View.OnClickListener {
	final DMNoUpdateNoticeActivity activity;

	NoUpdateNoticeCloseListener(DMNoUpdateNoticeActivity dmNoUpdateNoticeActivity) {
		this.activity = dmNoUpdateNoticeActivity;
	}

	@Override
	public void onClick(View v) {
		// This is the same result code as the back key, so the caller cannot tell which way the
		// screen was closed.
		activity.setResult(12289);
		activity.finish();
	}
}
