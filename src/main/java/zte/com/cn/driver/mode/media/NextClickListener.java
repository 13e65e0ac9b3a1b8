/*
 * Routes a click on the next button to MediaStateManager's playNextByUser after logging it. It
 * holds no state, so PlayPanel shares one static instance.
 */
package zte.com.cn.driver.mode.media;

import android.view.View;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.utils.DMLog;

final class NextClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        DMLog.logDebug("click next image");
        MediaStateManager.getInstance().playNextByUser();
    }
}
