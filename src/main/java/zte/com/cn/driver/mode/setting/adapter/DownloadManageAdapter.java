/*
 * Feeds the download-management list one row per province name, drawing each row's title, size and
 * status text and four buttons from that province's PoiItemViewStatus in the shared map. Rows are
 * recycled through a ViewHolder kept in the view's tag, and each bind attaches new click listeners
 * holding the row's holder, province and position. Pause taps, and continue or update taps that
 * pass the download-state check, redraw the row at once through showDownloadingStatus or
 * showWaitingStatus before handing the position to the PoiStatusCallback. Delete taps go to the
 * callback alone.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.setting.PoiItemViewStatus;
import zte.com.cn.driver.mode.setting.PoiStatusCallback;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * POI 下载管理适配器
 */
public class DownloadManageAdapter extends BaseAdapter {
    /**
     * Province names in row order; a position handed to the callback indexes this list.
     */
    private final List<String> provinces;
    /**
     * Status per province name; a name with no entry gets no text or button update when bound.
     */
    private final Map<String, PoiItemViewStatus> statusMap;
    /**
     * Receives pause, continue, delete and update requests; package-visible so the row listeners
     * can reach it.
     */
    final PoiStatusCallback controller;
    final Activity activity;

    public DownloadManageAdapter(Activity activity, List<String> provinces,
                                 Map<String, PoiItemViewStatus> statusMap, PoiStatusCallback controller) {
        this.activity = activity;
        this.provinces = provinces;
        this.statusMap = statusMap;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DMLog.logDebug("getView---position=" + position);

        ViewHolder viewHolder;
        // The day or night layout is chosen only when a row is inflated; a recycled row keeps
        // whichever layout it was created with.
        if (convertView == null) {
            int layoutResId = DMApplication.isDaytime()
                    ? R.layout.poi_download_manage_item
                    : R.layout.poi_download_manage_item_n;
            convertView = LayoutInflater.from(activity).inflate(layoutResId, null);
            viewHolder = createViewHolder(convertView);
            // The holder stored in the tag lets the else branch reuse the child views without
            // searching for them again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindItem(position, viewHolder);
        return convertView;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.poitext);
        viewHolder.sizeText = (TextView) convertView.findViewById(R.id.sizetext);
        viewHolder.statusText = (TextView) convertView.findViewById(R.id.statustext);
        viewHolder.pauseButton = (ImageView) convertView.findViewById(R.id.btnpause);
        viewHolder.continueButton = (ImageView) convertView.findViewById(R.id.btncontinue);
        viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.btndelete);
        viewHolder.updateButton = (ImageView) convertView.findViewById(R.id.btnupdate);
        return viewHolder;
    }

    /**
     * Listeners are replaced on every bind because a recycled row's buttons still carry the
     * previous row's listeners, with that row's position and province.
     */
    private void bindItem(int position, ViewHolder viewHolder) {
        String provinceName = provinces.get(position);
        bindItemText(position, viewHolder, provinceName);

        viewHolder.pauseButton.setOnClickListener(new PauseClickListener(this, viewHolder, provinceName, position));
        viewHolder.continueButton.setOnClickListener(new ContinueClickListener(this, provinceName, viewHolder, position));
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        viewHolder.updateButton.setOnClickListener(new UpdateClickListener(this, provinceName, viewHolder, position));
    }

    private void bindItemText(int position, ViewHolder viewHolder, String provinceName) {
        // A null name leaves the title showing whatever the recycled row last displayed.
        if (provinces.get(position) != null) {
            viewHolder.titleText.setText(provinceName);
        }

        String currentProvince = provinces.get(position);
        PoiItemViewStatus viewStatus = statusMap.get(currentProvince);
        // Without a status entry, size, status text and all four buttons keep the values of the
        // row this view last showed.
        if (viewStatus != null) {
            viewHolder.sizeText.setText(viewStatus.getCity());
            viewHolder.statusText.setText(viewStatus.getStatus());
            updatePauseButton(viewStatus, viewHolder);
            updateContinueButton(viewStatus, viewHolder);
            updateDeleteButton(viewStatus, viewHolder);
            updateUpdateButton(viewStatus, viewHolder);
        }
    }

    /**
     * Each button copies one visibility field of the status: pause from progress, continue from
     * download button, delete from delete button and update from pause button. Any value other
     * than GONE, VISIBLE or INVISIBLE leaves the button as it was.
     */
    private void updatePauseButton(PoiItemViewStatus viewStatus, ViewHolder viewHolder) {
        if (viewStatus.getProgressVisibility() == View.GONE) {
            viewHolder.pauseButton.setVisibility(View.GONE);
        } else if (viewStatus.getProgressVisibility() == View.VISIBLE) {
            viewHolder.pauseButton.setVisibility(View.VISIBLE);
        } else if (viewStatus.getProgressVisibility() == View.INVISIBLE) {
            viewHolder.pauseButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateContinueButton(PoiItemViewStatus viewStatus, ViewHolder viewHolder) {
        if (viewStatus.getDownloadButtonVisibility() == View.GONE) {
            viewHolder.continueButton.setVisibility(View.GONE);
        } else if (viewStatus.getDownloadButtonVisibility() == View.VISIBLE) {
            viewHolder.continueButton.setVisibility(View.VISIBLE);
        } else if (viewStatus.getDownloadButtonVisibility() == View.INVISIBLE) {
            viewHolder.continueButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateDeleteButton(PoiItemViewStatus viewStatus, ViewHolder viewHolder) {
        if (viewStatus.getDeleteButtonVisibility() == View.GONE) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else if (viewStatus.getDeleteButtonVisibility() == View.VISIBLE) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else if (viewStatus.getDeleteButtonVisibility() == View.INVISIBLE) {
            viewHolder.deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUpdateButton(PoiItemViewStatus viewStatus, ViewHolder viewHolder) {
        if (viewStatus.getPauseButtonVisibility() == View.GONE) {
            viewHolder.updateButton.setVisibility(View.GONE);
        } else if (viewStatus.getPauseButtonVisibility() == View.VISIBLE) {
            viewHolder.updateButton.setVisibility(View.VISIBLE);
        } else if (viewStatus.getPauseButtonVisibility() == View.INVISIBLE) {
            viewHolder.updateButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the paused label followed by the province's progress, so a progress of 42 gives the
     * pause text then 42%, and offers continue and delete instead of pause. The province must have
     * a map entry when this is called.
     */
    void showDownloadingStatus(ViewHolder viewHolder, String provinceName) {
        long percent = statusMap.get(provinceName).getProgressPercent();
        viewHolder.statusText.setText(activity.getString(R.string.download_status_pause) + percent + "%");
        viewHolder.pauseButton.setVisibility(View.GONE);
        viewHolder.continueButton.setVisibility(View.VISIBLE);
        viewHolder.deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the waiting label with pause and delete, hiding update and continue so neither can be
     * tapped again from this row.
     */
    void showWaitingStatus(ViewHolder viewHolder) {
        viewHolder.statusText.setText(activity.getString(R.string.download_status_waiting));
        viewHolder.updateButton.setVisibility(View.GONE);
        viewHolder.pauseButton.setVisibility(View.VISIBLE);
        viewHolder.continueButton.setVisibility(View.GONE);
        viewHolder.deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Caches a row's child views; listeners receive it so they redraw the same row they were bound
     * to.
     */
    static class ViewHolder {
        private TextView titleText;
        private TextView sizeText;
        private TextView statusText;
        private ImageView pauseButton;
        private ImageView continueButton;
        private ImageView deleteButton;
        private ImageView updateButton;
    }
}
