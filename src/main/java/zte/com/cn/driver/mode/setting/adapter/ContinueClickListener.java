/*
 * Handles a tap on a row's continue button in the download-management list. Only when
 * DownloadConfirmHelper.isDownloadStateOk returns true for the province does the row switch to the
 * waiting look and the controller get asked to continue that position.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

import zte.com.cn.driver.mode.setting.DownloadConfirmHelper;

class ContinueClickListener implements View.OnClickListener {
    final DownloadManageAdapter adapter;
    final String province;
    final DownloadManageAdapter.ViewHolder holder;
    final int position;

    ContinueClickListener(DownloadManageAdapter adapter, String province, DownloadManageAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.province = province;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (DownloadConfirmHelper.isDownloadStateOk(adapter.activity, province)) {
            adapter.showWaitingStatus(holder);
            adapter.controller.onContinueRequested(position);
        }
    }
}
