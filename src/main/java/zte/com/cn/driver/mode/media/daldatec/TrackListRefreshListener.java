/*
 * Handles pull-to-refresh on the track list: only the pull-up gesture acts, asking the activity to
 * reload the book.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import zte.com.cn.driver.mode.utils.DMLog;

class TrackListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final AudioBookTrackListActivity activity;

    TrackListRefreshListener(AudioBookTrackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down is only logged; nothing is reloaded.
        DMLog.logDebug("onPullDownToRefresh do nothing");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up is the single path here that triggers a reload.
        activity.reloadBook();
    }
}
