/*
 * Concrete notice dialog that adds only a debug log on top of the creation inherited from
 * DMBaseNoticeDialog.
 */
package zte.com.cn.driver.mode.ui;

import android.os.Bundle;

import zte.com.cn.driver.mode.utils.DMLog;

public class DMNoticeDialog extends DMBaseNoticeDialog {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMLog.logDebug("DMNoticeDialog onCreate");
	}
}
