/*
 * Finishes the DMDownloadMapNoticeDialog it holds on a click of any view it is set on, with no
 * result set.
 */
package zte.com.cn.driverMode.download;

import android.view.View;

/**
 * The dialog's default cancel action: closes it.
 */
class DefaultClickListener implements View.OnClickListener {
    final DMDownloadMapNoticeDialog activity;

    DefaultClickListener(DMDownloadMapNoticeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
