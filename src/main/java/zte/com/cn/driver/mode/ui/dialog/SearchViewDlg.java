/*
 * Variant of the notice dialog that switches to the update view and labels its button and info
 * text with the online-search strings. It reports showsUpdateLayout as true and takes over key
 * handling: back closes the activity and cancels the notice, and every key, back included, is
 * reported as handled.
 */
package zte.com.cn.driver.mode.ui.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import zte.com.cn.driver.mode.ui.DMBaseNoticeDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SearchViewDlg extends DMBaseNoticeDialog {

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        DMLog.logDebug( "SearchViewDlg onCreate" );
    }

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#setupUpdateLayout(android.view.View, android.view.View,
     *      android.widget.TextView, android.widget.TextView)
     */
    @Override
    protected void setupUpdateLayout( View updateContainer, View waitContainer, TextView btnOK,
            TextView infoText ) {
        showUpdateView( updateContainer, waitContainer );
        btnOK.setText( R.string.navi_search_online_title );
        infoText.setText( R.string.navi_search_online_text );
    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // finish runs before cancelNotice, and both happen only for back. super.onKeyDown is never
        // called, so no key press reaches the default Activity handling.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            cancelNotice();
        }
        return true;
    }

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#showsUpdateLayout()
     */
    @Override
    protected boolean showsUpdateLayout() {
        // Answers true unconditionally, matching the setupUpdateLayout override rather than
        // setupLayout.
        return true;
    }

}
