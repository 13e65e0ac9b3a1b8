/*
 * Feeds the all-provinces download list, one row per province name, and on every row bind also
 * refreshes a separate header view for the province currently reported by PoiSearchManager. Header
 * and rows both read the shared PoiItemViewStatus map and show its city and status text plus one
 * of five state icons: downloading animation, paused, download, error or disabled. Row views are
 * recycled through a ViewHolder in the view tag, while header views are looked up by id on each
 * refresh. When no current province is known, the header switches to a locate-failed text instead.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.GifView;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.setting.PoiItemViewStatus;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * POI 省份列表下载适配器
 * 负责渲染头部定位项和列表项，并根据状态更新按钮显示
 */
public class ProvinceDownloadAdapter extends BaseAdapter {
    /**
     * Used only to inflate row layouts.
     */
    private final Context context;
    private final List<String> provinces;
    /**
     * Status per province name; the same map drives both the header and the rows.
     */
    private final Map<String, PoiItemViewStatus> statusMap;
    /**
     * Header shown above the list; may be null, in which case header refreshing is skipped.
     */
    private final View headerView;

    public ProvinceDownloadAdapter(Context context, List<String> provinces,
                                   Map<String, PoiItemViewStatus> statusMap, View headerView) {
        this.context = context;
        this.provinces = provinces;
        this.statusMap = statusMap;
        this.headerView = headerView;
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
        // Ids start at 1: position 0 gets id 1, position 5 gets id 6.
        return position + 1L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The day or night layout is fixed at inflation; recycled rows keep theirs.
            int layoutResId = DMApplication.isDaytime()
                    ? R.layout.poi_download_all_item
                    : R.layout.poi_download_all_item_n;
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.poitext);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.sizetext);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.statustext);
            viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.btndownload);
            viewHolder.downloadDisabledIcon = (ImageView) convertView.findViewById(R.id.btndownloadDisable);
            viewHolder.downloadingGif = (GifView) convertView.findViewById(R.id.gif_downloading);
            viewHolder.pausedIcon = (ImageView) convertView.findViewById(R.id.iv_paused);
            viewHolder.errorIcon = (ImageView) convertView.findViewById(R.id.btndownloadError);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header is redrawn on each row bind, so it follows status changes whenever any row is
        // drawn, at the cost of repeated id lookups.
        updateHeaderView();
        bindListItem(position, viewHolder, provinces.get(position));
        return convertView;
    }

    private void updateHeaderView() {
        DMLog.logInfo("updateHeaderView");
        if (headerView == null) {
            DMLog.logDebug("headerView is not created!");
            return;
        }

        String provinceName = PoiSearchManager.getInstance().getCurProvinceName();
        // A null or empty province name counts as a failed location.
        if (!TextUtils.isEmpty(provinceName)) {
            bindHeaderItem(provinceName);
        } else {
            showHeaderLocateFailed();
        }
    }

    private void bindHeaderItem(String provinceName) {
        PoiItemViewStatus item = statusMap.get(provinceName);
        // Without a status entry the header is left exactly as previously drawn.
        if (item == null) {
            DMLog.logDebug("updateHeaderView:get status item null");
            return;
        }

        DMLog.logInfo("item=" + item.toString());
        // Header child views are looked up by id on every refresh because the header has no
        // holder.
        TextView titleText = (TextView) headerView.findViewById(R.id.tv_poitext);
        TextView statusText = (TextView) headerView.findViewById(R.id.tv_statustext);
        TextView sizeText = (TextView) headerView.findViewById(R.id.tv_sizetext);

        // Re-shown here because showHeaderLocateFailed hides both texts.
        statusText.setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        // The title comes from the status object, not from the map key used to find it.
        titleText.setText(item.getProvince());
        statusText.setText(item.getStatus());
        sizeText.setText(item.getCity());

        updateHeaderButtons(item);
    }

    private void updateHeaderButtons(PoiItemViewStatus item) {
        ImageView downloadButton = (ImageView) headerView.findViewById(R.id.iv_download);
        ImageView disabledIcon = (ImageView) headerView.findViewById(R.id.iv_downloadDisable);
        GifView downloadingGif = (GifView) headerView.findViewById(R.id.gif_downloading);
        ImageView pausedIcon = (ImageView) headerView.findViewById(R.id.iv_pauseDownload);
        ImageView errorIcon = (ImageView) headerView.findViewById(R.id.iv_downloadError);

        // Checks run in the order downloading, paused, downloadable, failed, so a status reporting
        // several states shows the first; anything else shows the disabled icon. Each branch sets
        // all five icons so no earlier state stays visible.
        if (item.isDownloading()) {
            downloadButton.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
            downloadingGif.setVisibility(View.VISIBLE);
        } else if (item.isPaused()) {
            pausedIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.GONE);
            downloadingGif.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        } else if (item.isDownloadable()) {
            downloadButton.setVisibility(View.VISIBLE);
            disabledIcon.setVisibility(View.GONE);
            downloadingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        } else if (item.isFailed()) {
            downloadButton.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.GONE);
            downloadingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.VISIBLE);
            downloadingGif.setVisibility(View.GONE);
            pausedIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only the title, the two texts and the download button are changed; the disabled,
     * downloading, paused and error icons keep their last visibility. INVISIBLE keeps the download
     * button's space in the layout, unlike GONE.
     */
    private void showHeaderLocateFailed() {
        DMLog.logDebug("locate province failed");
        TextView titleText = (TextView) headerView.findViewById(R.id.tv_poitext);
        TextView statusText = (TextView) headerView.findViewById(R.id.tv_statustext);
        TextView sizeText = (TextView) headerView.findViewById(R.id.tv_sizetext);
        ImageView downloadButton = (ImageView) headerView.findViewById(R.id.iv_download);

        titleText.setText(R.string.locateNone);
        statusText.setVisibility(View.GONE);
        downloadButton.setVisibility(View.INVISIBLE);
        sizeText.setVisibility(View.GONE);
    }

    private void bindListItem(int position, ViewHolder viewHolder, String provinceName) {
        DMLog.logInfo("mAllProvinceList.get(position)=" + provinces.get(position)
                + ",curProvice=" + provinceName);

        PoiItemViewStatus item = statusMap.get(provinceName);
        // A row with no status returns before any text is set, leaving every view with the
        // recycled row's content.
        if (item == null) {
            DMLog.logDebug("resetListItemViews statusMapAll get position null");
            return;
        }

        // A null name leaves the recycled title in place while size and status are still set.
        if (provinces.get(position) != null) {
            viewHolder.titleText.setText(provinces.get(position));
        }
        viewHolder.sizeText.setText(item.getCity());
        viewHolder.statusText.setText(item.getStatus());

        updateListItemButtons(viewHolder, item);
    }

    private void updateListItemButtons(ViewHolder viewHolder, PoiItemViewStatus item) {
        // Same five-way choice as the header, but downloadable is tested before paused, so a
        // status that is both paused and downloadable shows the download button here and the
        // paused icon in the header.
        if (item.isDownloading()) {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadDisabledIcon.setVisibility(View.GONE);
            viewHolder.downloadingGif.setVisibility(View.VISIBLE);
            viewHolder.pausedIcon.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        } else if (item.isDownloadable()) {
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.downloadDisabledIcon.setVisibility(View.GONE);
            viewHolder.downloadingGif.setVisibility(View.GONE);
            viewHolder.pausedIcon.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        } else if (item.isPaused()) {
            viewHolder.pausedIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadDisabledIcon.setVisibility(View.GONE);
            viewHolder.downloadingGif.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        } else if (item.isFailed()) {
            viewHolder.pausedIcon.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadDisabledIcon.setVisibility(View.GONE);
            viewHolder.downloadingGif.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadDisabledIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadingGif.setVisibility(View.GONE);
            viewHolder.pausedIcon.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Child views of one list row, filled once per inflated view.
     */
    static class ViewHolder {
        private TextView titleText;
        private TextView sizeText;
        private TextView statusText;
        private ImageView downloadButton;
        private GifView downloadingGif;
        private ImageView pausedIcon;
        private ImageView downloadDisabledIcon;
        private ImageView errorIcon;
    }
}
