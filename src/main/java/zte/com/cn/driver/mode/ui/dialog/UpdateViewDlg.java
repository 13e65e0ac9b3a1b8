/*
 * Variant of the notice dialog that switches to the update view and labels its button with the
 * update string. onCreate only adds a debug log, and showsUpdateLayout reports true to match the
 * setupUpdateLayout override.
 */
package zte.com.cn.driver.mode.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zte.com.cn.driver.mode.ui.DMBaseNoticeDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class UpdateViewDlg extends DMBaseNoticeDialog {

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        DMLog.logDebug( "UpdateViewDlg onCreate" );
    }

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#setupUpdateLayout(android.view.View, android.view.View,
     *      android.widget.TextView, android.widget.TextView)
     */
    @Override
    protected void setupUpdateLayout( View updateContainer, View waitContainer, TextView btnOK,
            TextView infoText ) {
        showUpdateView( updateContainer, waitContainer );
        // Only the button text is set here; infoText is left unchanged by this override.
        btnOK.setText( R.string.settings_dialog_title_update );
    }

    /**
     * @see zte.com.cn.driver.mode.ui.DMBaseNoticeDialog#showsUpdateLayout()
     */
    @Override
    protected boolean showsUpdateLayout() {
        return true;
    }

}
