/*
 * Entertainment menu screen whose layout set depends on whether the Daldatec feature flag is on,
 * with a day or night variant chosen in each case. After the layout is built, initButtons wires
 * the back bar and the music and broadcast entries, plus the book entry when the flag is on. A
 * receiver for the media cancel, selected and unselected actions is registered in onCreate and
 * unregistered in onDestroy. Because a layout change replaces every view, a configuration change
 * rebuilds the layout and then wires the buttons again.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.processer.common.FeatureFlags;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Entertainment menu with entries for music, broadcast and, when the Daldatec feature flag is on,
 * books.
 */
public class DaldatecMediaActivity extends DMBaseActivity {

    Context context;
    private BroadcastReceiver modeReceiver = null;
    /**
     * Starts true and is set back to true on every onResume.
     */
    boolean resumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLayout();
        context = this;
        initButtons();
        registerMediaReceiver();
    }

    private void initBackBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);

        backbar.setOnClickListener(new DaldatecBackClickListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // setContentView replaces the whole view hierarchy, so the click listeners must be
        // attached again afterwards.
        initLayout();
        initButtons();
    }

    /**
     * The flag picks the Daldatec or the plain entertainment layouts, and DMApplication.isDaytime
     * picks the day or night variant within that set.
     */
    private void initLayout() {
        int resIdDay = R.layout.daldatec_entertainment;
        int resIdNight = R.layout.daldatec_entertainment_n;
        if (!FeatureFlags.isDaldatecEnabled()) {
            resIdDay = R.layout.entertainment;
            resIdNight = R.layout.entertainment_n;
        }
        if (DMApplication.isDaytime()) {
            setContentView(resIdDay);
        } else {
            setContentView(resIdNight);
        }
    }

    private void initButtons() {
        initBackBar();
        findViewById(R.id.music).setOnClickListener(new MusicEntryClickListener(this));
        // The book entry is wired only under the same flag that chose the Daldatec layouts in
        // initLayout.
        if (FeatureFlags.isDaldatecEnabled()) {
            findViewById(R.id.book).setOnClickListener(new BookEntryClickListener(this));
        }
        findViewById(R.id.broadcast).setOnClickListener(new BroadcastEntryClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        if (modeReceiver != null) {
            unregisterReceiver(modeReceiver);
            modeReceiver = null;
        }
        super.onDestroy();
    }

    private void registerMediaReceiver() {
        modeReceiver = new DaldatecModeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.Media.Cancelled");
        filter.addAction("talletia.com.cn.driverMode.Media.selected");
        filter.addAction("talletia.com.cn.driverMode.Media.unselected");
        registerReceiver(modeReceiver, filter);
    }
}
