/*
 * Forwards a tap on a row's delete button to the controller with the position captured at bind
 * time, without changing any of the row's views.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DownloadManageAdapter adapter;
    final int position;

    DeleteClickListener(DownloadManageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.controller.onDeleteRequested(position);
    }
}
