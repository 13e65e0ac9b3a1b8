/*
 * Click handler that closes the given notice dialog by calling its finish(), without setting a
 * result.
 */
package zte.com.cn.driver.mode.ui;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener
{
	final DMBaseNoticeDialog dialog;

	FinishClickListener(DMBaseNoticeDialog outerInstance)
	{
		dialog = outerInstance;
	}
	
	public void onClick(View v) {
		dialog.finish();
	}
}
