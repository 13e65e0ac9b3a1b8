/*
 * Media entry screen with music, audio book and radio buttons. Each button sends a jump broadcast
 * carrying its own target UI id. The layout pair depends on whether the audio book processor is
 * available, and the day or dusk layout is then chosen by time of day. The clickEnabled flag lets
 * only the first button tap through until onResume resets it. A MediaSelectionReceiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.processer.audiobook.AudioBookRootProcessor;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DaldatecMediaActivity extends DMBaseActivity {

    /**
     * Context
     */
    private Context context;

    /**
     * receiver
     */
    private BroadcastReceiver receiver = null;

    /**
     * Shared by all three button listeners. The first accepted tap sets it to false, so later taps
     * are ignored until onResume sets it to true again.
     */
    boolean clickEnabled = true;

    /**
     * when created
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prevent the screen from turning off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before initViews, because initViews looks up views in it. context
        // is assigned before any listener can use it to send a broadcast.
        setContentLayout();
        context = this;
        initViews();
        registerMediaReceiver();
    }

    /**
     * initiate back bar
     */
    private void initBackBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setOnClickListener(new MediaBackListener(this));
    }

    /**
     * when configuration change
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        DMLog.logDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // setContentView replaces every view, so the listeners bound earlier are lost. That is why
        // the layout is set again and the views are rebound here.
        setContentLayout();
        initViews();
    }

    /**
     * set content layout
     */
    private void setContentLayout() {
        int dayLayout = R.layout.daldatec_entertainment;
        int duskLayout = R.layout.daldatec_entertainment_n;
        // The daldatec layouts are used only while the processor is available; otherwise the
        // entertainment pair is used. For example, with the processor unavailable at dusk,
        // entertainment_n is shown.
        if (!AudioBookRootProcessor.isAvailable()) {
            dayLayout = R.layout.entertainment;
            duskLayout = R.layout.entertainment_n;
        }
        if (DMApplication.isDaytime()) {
            setContentView(dayLayout);
        } else {
            setContentView(duskLayout);
        }
    }

    /**
     * initialize views
     */
    private void initViews() {
        initBackBar();
        findViewById(R.id.music).setOnClickListener(new MusicButtonListener());
        // The book button gets a listener only when the processor is available, the same test that
        // setContentLayout uses to pick the layout.
        if (AudioBookRootProcessor.isAvailable()) {
            findViewById(R.id.book).setOnClickListener(new BookButtonListener());
        }
        findViewById(R.id.broadcast).setOnClickListener(
                new RadioButtonListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps work again each time the screen returns to the foreground.
        clickEnabled = true;
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is unregistered once and then cleared.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * register broadcast
     */
    private void registerMediaReceiver() {
        // Listens for the media cancelled, selected and unselected actions. The handling itself is
        // in MediaSelectionReceiver.
        receiver = new MediaSelectionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.Media.Cancelled");
        filter.addAction("talletia.com.cn.driverMode.Media.selected");
        filter.addAction("talletia.com.cn.driverMode.Media.unselected");
        registerReceiver(receiver, filter);
    }


    class MusicButtonListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            if (clickEnabled) {
                // The flag is cleared before the broadcast is sent, so a second tap on any button
                // is ignored until onResume.
                clickEnabled = false;
                DMLog.logDebug("musicButtonListener---onClick");
                sendJumpBroadcast(context, 9);
            }
        }
    }

    class BookButtonListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            if (clickEnabled) {
                clickEnabled = false;
                DMLog.logDebug("BookButtonListener---onClick");
                sendJumpBroadcast(context, 26);
            }
        }
    }

    class RadioButtonListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            DMLog.logDebug("RadioOnClickListener---onClick");
            if (clickEnabled) {
                clickEnabled = false;
                sendJumpBroadcast(context, 35);
            }
        }
    }

    /**
     * send broadcast
     *
     * @param context the context
     * @param target  the ui group id
     */
    private void sendJumpBroadcast(final android.content.Context context,
                                   final int target) {
        // Builds the jump intent with the target id under the UI extra and WaitTts set to false,
        // then sends it as an ordinary broadcast from the given context.
        Intent mIntent = new Intent();
        mIntent.setAction("talletia.com.cn.driverMode.Jump");
        mIntent.putExtra("UI", target);
        mIntent.putExtra("WaitTts", false);
        context.sendBroadcast(mIntent);
    }
}
