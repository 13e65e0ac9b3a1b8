/*
 * Shows the privacy text on a screen that is kept awake, with a day or night background chosen by
 * DMApplication.isDaytime(). The close button is wired to PrivacyCloseListener, which just
 * finishes the screen.
 */
package zte.com.cn.driver.mode.guide;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driverMode.R;

public class DMPrivacyActivity extends DMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The colour is picked once, at creation, so a day/night change while the screen is open
        // does not repaint it.
        getWindow().setBackgroundDrawableResource(DMApplication.isDaytime() ? R.color.main_bg_day : R.color.main_bg_night);

        EditText editText = (EditText)findViewById(R.id.editText1);
        editText.setText(R.string.privacy_text);

        Button privacyButton = (Button)findViewById(R.id.privacyButton);
        privacyButton.setOnClickListener(new PrivacyCloseListener(this));
    }
}
