/*
 * Handles a tap on a row's pause button: the row is first redrawn as paused with its current
 * percentage through showDownloadingStatus, then the controller is told to pause that position.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final DownloadManageAdapter adapter;
    final DownloadManageAdapter.ViewHolder holder;
    final String province;
    final int position;

    PauseClickListener(DownloadManageAdapter adapter, DownloadManageAdapter.ViewHolder holder, String province, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.province = province;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showDownloadingStatus(holder, province);
        adapter.controller.onPauseRequested(position);
    }
}
