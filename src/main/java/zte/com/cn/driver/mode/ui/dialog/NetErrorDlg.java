/*
 * Shows the shared notice dialog as a network-error message. setupLayout switches the two
 * containers to the notice view with showNoticeView, then fills the title and body from the
 * network-error string resources; onCreate adds only a debug log to the base setup.
 */
package zte.com.cn.driver.mode.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zte.com.cn.driver.mode.ui.DMBaseNoticeDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NetErrorDlg extends DMBaseNoticeDialog {

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        DMLog.logDebug( "NetErrorDlg onCreate" );
    }

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#setupLayout(android.view.View, android.view.View,
     *      android.widget.Button, android.widget.TextView, android.widget.TextView)
     */
    @Override
    protected void setupLayout( View updateContainer, View waitContainer, Button btnOK,
            TextView noticeTitle, TextView infoText ) {
        // The containers are switched before the texts are set. btnOK is passed in but left
        // untouched by this override.
        showNoticeView( updateContainer, waitContainer );
        noticeTitle.setText( R.string.settings_dialog_tilte_netError );
        infoText.setText( R.string.settings_dialog_text_netError );
    }

}
