/*
 * Click handler that reports RESULT_OK to whatever started the confirm activity and then closes
 * it.
 */
package zte.com.cn.driver.mode.ui;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener
{
	final DMConfirmActivity activity;

	ConfirmClickListener(DMConfirmActivity outerInstance)
	{
		activity = outerInstance;
	}
	
	public void onClick(View v) {
		// The result has to be set before finish(), because a result set after the activity
		// finishes is not delivered to the caller.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
