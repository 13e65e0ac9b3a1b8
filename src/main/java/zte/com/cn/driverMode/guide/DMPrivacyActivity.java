/*
 * Shows the privacy text on a full screen, coloured for day or night, and hands the button's
 * clicks to PrivacyClickListener.
 */
package zte.com.cn.driverMode.guide;

import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;

public class DMPrivacyActivity extends DMBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_layout);

		// The window keeps the screen on while this screen is shown.
		getWindow().addFlags(
				LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Day or night is read once, at creation, so the background does not change while the
		// screen stays open.
		boolean isDaytime = DMApplication.isDaytime();
		getWindow().setBackgroundDrawableResource(
				isDaytime ? R.color.main_bg_day : R.color.main_bg_night);

		EditText privacyText = (EditText) findViewById(R.id.editText1);
		privacyText.setText(R.string.privacy_text);
		Button privacyButton = (Button) findViewById(R.id.privacyButton);
		privacyButton.setOnClickListener(new PrivacyClickListener(this));		
	}
}
