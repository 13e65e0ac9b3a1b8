/*
 * List adapter that shows the common-address activity's AddressItem rows in a settings-style
 * layout, choosing day or night layouts and icons from DMApplication.isDaytime(). setData replaces
 * the list and refreshes the view. getView binds the name and address for each row and sets the
 * dividers by position. It also gives each row's delete icon a SettingsDeleteClickListener, which
 * calls the activity's confirmDelete with that row's position.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.setting.DMCommonAddressActivity;
import zte.com.cn.driver.mode.setting.DMCommonAddressActivity.AddressItem;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class AddressListAdapter extends BaseAdapter {
    final DMCommonAddressActivity activity;
    /**
     * Null until setData is called; getCount then returns 0, so getView is not reached while the
     * list is null.
     */
    private List<AddressItem> items = null;

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class SettingsItemHolder {
        public TextView titleView;
        public TextView tipsView;
        public ImageView arrowView;
        public ImageView deleteView;
        public ImageView dividerView;
        public ImageView itemDivider;
    }

    public AddressListAdapter(DMCommonAddressActivity dMCommonAddressActivity) {
        this.activity = dMCommonAddressActivity;
    }

    public void setData(List<AddressItem> list) {
        // list must not be null, because list.toString() in the log call would throw a
        // NullPointerException first.
        DMLog.logDebug("setData ...... list=" + list.toString());
        this.items = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        int size = this.items == null ? 0 : this.items.size();
        DMLog.logDebug("commonData.size(): " + size);
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        SettingsItemHolder settingsItemHolder;
        View view2;
        DMLog.logDebug("getView---position=" + i);
        if (view == null) {
            // The day or night layout is chosen only when a row is first inflated; a recycled row
            // keeps the layout it was created with.
            view = LayoutInflater.from(this.activity).inflate(DMApplication.isDaytime() ? R.layout.settings_item : R.layout.settings_item_n, null);
            settingsItemHolder = new SettingsItemHolder();
            settingsItemHolder.titleView = (TextView) view.findViewById(R.id.settingitemtext);
            settingsItemHolder.tipsView = (TextView) view.findViewById(R.id.tips);
            settingsItemHolder.arrowView = (ImageView) view.findViewById(R.id.iv_NaviArrow);
            settingsItemHolder.deleteView = (ImageView) view.findViewById(R.id.deleteBtn);
            settingsItemHolder.dividerView = (ImageView) view.findViewById(R.id.setting_horizontal_divider);
            settingsItemHolder.itemDivider = (ImageView) view.findViewById(R.id.itemdivider);
            view.setTag(settingsItemHolder);
            view2 = view;
        } else {
            settingsItemHolder = (SettingsItemHolder) view.getTag();
            view2 = view;
        }
        // The horizontal divider shows only under rows 0 and 2. The
        // item divider is hidden only on row 1.
        if (i == 0 || i == 2) {
            settingsItemHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            settingsItemHolder.dividerView.setVisibility(View.GONE);
        }
        if (i == 1) {
            settingsItemHolder.itemDivider.setVisibility(View.GONE);
        } else {
            settingsItemHolder.itemDivider.setVisibility(View.VISIBLE);
        }
        settingsItemHolder.arrowView.setVisibility(View.GONE);
        // items.get(i) relies on i being below items.size(), which holds because getCount returns
        // that size.
        settingsItemHolder.titleView.setText(this.items.get(i).name);
        settingsItemHolder.tipsView.setText(this.items.get(i).address);
        // visible == 0 shows the delete icon: rows 0 and 1 get the eraser image and other rows the
        // download-delete image. Any other value hides the icon.
        if (this.items.get(i).visible == 0) {
            if (i == 0 || i == 1) {
                settingsItemHolder.deleteView.setImageResource(DMApplication.isDaytime() ? R.drawable.eraser : R.drawable.eraser_n);
            } else {
                settingsItemHolder.deleteView.setImageResource(DMApplication.isDaytime() ? R.drawable.download_delete_day : R.drawable.download_delete_night);
            }
            settingsItemHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            settingsItemHolder.deleteView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row's icon reports its current
        // position rather than the one it was built for.
        settingsItemHolder.deleteView.setOnClickListener(new SettingsDeleteClickListener(this, i));
        return view2;
    }
}
