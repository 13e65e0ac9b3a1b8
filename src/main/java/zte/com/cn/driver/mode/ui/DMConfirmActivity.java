/*
 * A quit confirmation dialog. It shows a quit title and question, adds a POI-download warning when
 * the starting intent asks for it, wires the right and left buttons and hides the middle one. The
 * same three setup steps run again after a configuration change, because the layout is re-inflated
 * and every view is new.
 */
package zte.com.cn.driver.mode.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMConfirmActivity extends DMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.confirm_dialog_view);
        setFinishOnTouchOutside(false);

        setupTitle();
        setupButtons();
        setupMessage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.confirm_dialog_view);

        setupTitle();
        setupButtons();
        setupMessage();
    }


    private void setupMessage() {

        TextView text = (TextView)findViewById(R.id.comfirm_text);
        text.setText(R.string.quitQuestion);

        boolean hasPoiDownloading = getIntent().getBooleanExtra("hasPoiDownloading", false);
        DMLog.logDebug("onCreate, hasPoiDownloading=" + hasPoiDownloading);

        // Overrides the text set just above. With hasPoiDownloading true, the warning string comes
        // first and the quit question follows; otherwise only the question shows. A missing extra
        // counts as false.
        text.setText(hasPoiDownloading ?
            getString(R.string.quitButPoiDownloading) + getString(R.string.quitQuestion) :
            getString(R.string.quitQuestion));
    }


    private void setupButtons() {

        Button rightBtn = (Button)findViewById(R.id.btn_right);
        Button leftBtn = (Button)findViewById(R.id.btn_left);

        rightBtn.setOnClickListener(new ConfirmClickListener(this));
        leftBtn.setOnClickListener(new CancelClickListener(this));

        Button midBtn = (Button)findViewById(R.id.btn_mid);
        midBtn.setVisibility(View.GONE);
    }

    private void setupTitle() {
        TextView title = (TextView)findViewById(R.id.confirm_title);
        title.setText(R.string.quit);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with the dialog_exit animation and no enter animation. It must run right after
        // super.finish to apply.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
