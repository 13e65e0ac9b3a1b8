/*
 * Shows an update or network notice screen whose content depends on the "STATE" intent extra. It
 * picks a day or night layout from DMApplication.isDaytime. "UpdateView" shows the update view.
 * "NetError" and "NoUpdate" show the text view with matching title and text. Any other value,
 * including a missing one, shows the no-network notice.
 */
package zte.com.cn.driverMode.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.service.DMApplication;

public class DMNoticeActivity extends DMBaseActivity {
	private BackTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		boolean isDaytime = DMApplication.isDaytime();
		if(isDaytime)
		{
			setContentView(R.layout.notice_dialog_activity_view);
		}
		else
		{
			setContentView(R.layout.notice_dialog_activity_view_n);
		}
		initTitleBar();

        View noticeTextView = findViewById(R.id.notice_text_view);
        View noticeUpdateView = findViewById(R.id.notice_update_view);
        TextView infoText = (TextView) this.findViewById(R.id.notice_text);
        // getExtras() is called directly, so the launching intent is expected to carry extras. A
        // null "STATE" goes to the final branch.
        String state = getIntent().getExtras().getString("STATE");
        if (state != null && state.equals("UpdateView")) {
            noticeUpdateView.setVisibility(View.VISIBLE);
            noticeTextView.setVisibility(View.GONE);
            titleBar.setText(R.string.settings_dialog_title_update);
        } else if (state != null && state.equals("NetError")) {
            noticeUpdateView.setVisibility(View.GONE);
            noticeTextView.setVisibility(View.VISIBLE);
            titleBar.setText(R.string.settings_dialog_tilte_netError);
            infoText.setText(R.string.settings_dialog_text_netError);
        } else if (state != null && state.equals("NoUpdate")) {
            noticeUpdateView.setVisibility(View.GONE);
            noticeTextView.setVisibility(View.VISIBLE);
            titleBar.setText(R.string.settings_dialog_title_noupdate);
            infoText.setText(R.string.settings_dialog_text_noupdate);
         } else {
            noticeUpdateView.setVisibility(View.GONE);
            noticeTextView.setVisibility(View.VISIBLE);
            titleBar.setText(R.string.settings_dialog_title_nonet);
            infoText.setText(R.string.settings_dialog_notice_text);
        }
	}

	private void initTitleBar() {
		titleBar = (BackTitleBar) findViewById(R.id.backbar);
		titleBar.setOnClickListener(new NoticeBackListener(this));
	}
	/**
	 * Returns true for every key, so no key reaches the default handling. Back alone sets result
	 * 12289 and finishes, and other keys are simply consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(12289);
			this.finish();
		} 
	     return true; 
	}	
}
