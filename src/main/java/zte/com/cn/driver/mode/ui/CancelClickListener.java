/*
 * Click handler that closes the owning confirm activity without calling setResult, so the caller
 * receives the default cancelled result.
 */
package zte.com.cn.driver.mode.ui;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener
{
	final DMConfirmActivity activity;

	CancelClickListener(DMConfirmActivity outerInstance)
	{
		activity = outerInstance;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
