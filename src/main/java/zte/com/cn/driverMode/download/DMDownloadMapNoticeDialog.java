/*
 * Shows a full-screen activity laid out as a confirm dialog that asks the user to download offline
 * map data. The right button starts the download, the left one cancels, and the middle one is
 * hidden. The screen stays on, touches outside the dialog don't close it, and the back key
 * finishes it with an exit animation.
 */
package zte.com.cn.driverMode.download;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driver.mode.ui.DMBaseActivity;

public class DMDownloadMapNoticeDialog extends DMBaseActivity {
    protected View.OnClickListener cancelListener = new DefaultClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.confirm_dialog_view);
        this.setFinishOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.confirm_title)).setText(R.string.notice_dialog_title_downloadOfflineData);

        ((TextView) findViewById(R.id.comfirm_text)).setText(R.string.notice_dialog_text_downloadMapResource);

        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setText(R.string.btn_text_download);
        rightBtn.setOnClickListener(new DownloadClickListener(this));

        ((Button) findViewById(R.id.btn_left)).setOnClickListener(new CancelClickListener(this));

        ((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the layout again creates fresh views, so initViews must run again to restore the
        // texts, listeners and the hidden middle button.
        setContentView(R.layout.confirm_dialog_view);
        initViews();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so all key presses are consumed; only back does anything.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing uses the dialog_exit animation with no enter
        // animation.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
