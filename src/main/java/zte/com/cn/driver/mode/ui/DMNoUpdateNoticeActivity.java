/*
 * Shows a notice that no update is available, picking a day or night layout from
 * DMApplication.isDaytime() and showing only the plain notice text view. The back key returns
 * result code 12289 and closes the screen, while the title bar closes it through
 * NoUpdateNoticeCloseListener.
 */
package zte.com.cn.driver.mode.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public class DMNoUpdateNoticeActivity extends WakeUpReceiverActivity {

    private BackTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(
            DMApplication.isDaytime() ? R.layout.notice_dialog_activity_view : R.layout.notice_dialog_activity_view_n);
        initTitleBar();
        View noticeText = findViewById(R.id.notice_text_view);
        View noticeUpdateText = findViewById(R.id.notice_update_view);
        TextView dialogText = (TextView) findViewById(R.id.notice_text);
        noticeUpdateText.setVisibility(View.GONE);
        noticeText.setVisibility(View.VISIBLE);
        // initTitleBar must have run first, because titleBar is null until it is looked up.
        titleBar.setText(R.string.settings_dialog_title_noupdate);
        dialogText.setText(R.string.settings_dialog_text_noupdate);
    }

    private void initTitleBar() {
        titleBar = (BackTitleBar) this.findViewById(R.id.backbar);
        titleBar.setOnClickListener(new NoUpdateNoticeCloseListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every key returns true, so keys other than back are consumed without default
                // handling.
                setResult(12289);
                finish();
                break;
        }
        return true;
    }
}
