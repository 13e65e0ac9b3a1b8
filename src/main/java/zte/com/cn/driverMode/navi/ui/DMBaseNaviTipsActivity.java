/*
 * Navigation tips page. It keeps the screen on, picks a day or night layout, and wires the back
 * bar and an optional map icon to click listeners. It also registers a receiver that closes the
 * page on the close.NaviTips action. When the shared AddressList reports search or nearby search
 * disabled, both nearby-search text views are hidden. The close receiver lives from onCreate until
 * onDestroy.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.service.AddressList;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMBaseNaviTipsActivity extends DMBaseActivity {

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (DMApplication.isDaytime()) {
            setContentView(R.layout.nav_tips_layout);
        } else {
            setContentView(R.layout.nav_tips_layout_n);
        }
        setupViews();
        registerCloseReceiver();
        // Either flag alone hides both views; they stay visible only when neither is disabled.
        if (AddressList.getInstance().isSearchDisabled() || AddressList.getInstance().isNearbyDisabled()) {
            ((TextView) findViewById(R.id.search_nearby)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.search_nearby_info)).setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // 返回键
        BackTitleBar barTitleBar = (BackTitleBar) findViewById(R.id.backbar);
        barTitleBar.setOnClickListener(new NaviTipsBackClickListener(this));

        ImageView iconToMap = (ImageView) findViewById(R.id.map_icon);
        // The map icon may be absent from a layout variant; when present it is made visible and
        // clickable.
        if (iconToMap != null) {
            iconToMap.setVisibility(View.VISIBLE);
            iconToMap.setOnClickListener(new NaviTipsMapIconClickListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        // Here the receiver is removed after super.onDestroy. The field is cleared so a repeated
        // unregister is a no-op.
        super.onDestroy();
        unregisterCloseReceiver();
    }

    private void registerCloseReceiver() {
        closeReceiver = new NaviTipsCloseReceiver(this);
        registerReceiver(closeReceiver, new IntentFilter("talletia.com.cn.driverMode.close.NaviTips"));
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

}
