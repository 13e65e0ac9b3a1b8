/*
 * Shows a quit confirmation dialog, with the middle button hidden and the left and right buttons
 * wired to quit listeners. The message is the quit question, preceded by a POI download warning
 * when the hasPoiDownloading extra is true. A configuration change re-inflates the layout and
 * repeats the same three setup steps.
 */
package zte.com.cn.driverMode.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.Logger;

public class DMConfirmActivity extends DMBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.confirm_dialog_view);
        this.setFinishOnTouchOutside(false);
        this.setupTitle();
        this.setupButtons();
        this.showText();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setContentView(R.layout.confirm_dialog_view);
        this.setupTitle();
        this.setupButtons();
        this.showText();
    }

    private void showText() {
        TextView text = (TextView) this.findViewById(R.id.comfirm_text);
        text.setText(R.string.quitQuestion);
        Intent intent = this.getIntent();
        // Defaults to false, so a launch without the extra shows the plain question.
        boolean hasPoiDownloading = intent.getBooleanExtra("hasPoiDownloading", false);
        Logger.info("onCreate, hasPoiDownloading=" + hasPoiDownloading);
        // Overwrites the text set above. For example, hasPoiDownloading true gives the
        // quitButPoiDownloading string followed directly by the quit question, with no separator.
        text.setText(hasPoiDownloading ? (this.getString(R.string.quitButPoiDownloading) + this.getString(R.string.quitQuestion)) : this.getString(R.string.quitQuestion));
    }

    private void setupButtons() {
        Button right = (Button) this.findViewById(R.id.btn_right);
        Button left = (Button) this.findViewById(R.id.btn_left);
        right.setOnClickListener(new QuitRightClickListener(this));
        left.setOnClickListener(new QuitLeftClickListener(this));
        Button mid = (Button) this.findViewById(R.id.btn_mid);
        // Hidden on every setup because each inflation restores the layout's own visibility.
        mid.setVisibility(View.GONE);
    }

    private void setupTitle() {
        TextView title = (TextView) this.findViewById(R.id.confirm_title);
        title.setText(R.string.quit);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.dialog_exit);
    }
}
