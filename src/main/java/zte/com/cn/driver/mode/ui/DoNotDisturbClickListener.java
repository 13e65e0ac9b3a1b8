package zte.com.cn.driver.mode.ui;

import android.view.View;

/**
 * Buttons of DMDoNotDisturbDialog: the right button turns do-not-disturb on (clickType 2), the left
 * one declines (clickType 3). The dialog shows again next time only if "do not remind" is cleared.
 */
class DoNotDisturbClickListener implements View.OnClickListener {
	final DMDoNotDisturbDialog activity;

	DoNotDisturbClickListener(DMDoNotDisturbDialog dmDoNotDisturbDialog) {
		this.activity = dmDoNotDisturbDialog;
	}

	@Override
	public void onClick(View v) {
		// A checked "do not remind" box means the dialog is not wanted again.
		boolean needDlg = !activity.doNotRemindBox.isChecked();
		// Any button other than the right one counts as declining.
		activity.sendDisturbCommand(v == activity.rightButton ? 2 : 3, needDlg);
		activity.finish();
	}
}
