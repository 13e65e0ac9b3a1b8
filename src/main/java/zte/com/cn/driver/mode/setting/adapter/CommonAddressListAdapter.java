/*
 * Adapter for the common-address picker, which works in one of two modes set by setData. In
 * "location" mode it shows a single row with the current location; any other mode shows one
 * address row per PoiInfo. Each row's view is tagged with its mode, so a recycled view from the
 * other mode is inflated anew. When the list is empty, getCount still returns 1, which leaves room
 * for the location row's locating or failed text.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.setting.CommonAddressBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class CommonAddressListAdapter extends BaseAdapter {
    private final CommonAddressBaseActivity activity;
    /**
     * Starts empty rather than null. setData may later replace it with the caller's list, which is
     * then held by reference, not copied.
     */
    private List<PoiInfo> navItems = new ArrayList();
    private String tagMode = "location";
    private boolean locating = false;

    public CommonAddressListAdapter(CommonAddressBaseActivity commonAddressBaseActivity) {
        this.activity = commonAddressBaseActivity;
    }

    public void setData(List<PoiInfo> list, String mode, boolean isLocating) {
        if (list == null) {
            // clear() acts on the list passed in last, so if a caller's list is held here, that
            // list is emptied too.
            this.navItems.clear();
        } else {
            this.navItems = list;
        }
        this.tagMode = mode;
        this.locating = isLocating;
        notifyDataSetChanged();
    }

    public boolean isAddressListEmpty() {
        return this.navItems == null || this.navItems.isEmpty();
    }

    public PoiInfo getPoiInfo(int i) {
        // Returns null for an index past the end; for example, index 0 on an empty list.
        return i < this.navItems.size() ? this.navItems.get(i) : null;
    }

    public int getCount() {
        // Example: 3 items give a count of 3, and 0 items give 1, so that a single row can show
        // status.
        int size = !isAddressListEmpty() ? this.navItems.size() : 1;
        DMLog.logDebug("getCount...count=" + size);
        return size;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    @SuppressLint({"InflateParams"})
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any mode other than "location" is treated as "address".
        String str = this.tagMode.equals("location") ? "location" : "address";
        DMLog.logDebug("getView...needTag=" + str + ",position:" + i);
        view = inflateItem(view, str);
        if (str.equals("location")) {
            bindLocationItem(view);
        } else {
            bindAddressItem(view, i);
        }
        return view;
    }

    private void bindAddressItem(View view, int i) {
        TextView textView = (TextView) view.findViewById(R.id.cityListItem);
        TextView textView2 = (TextView) view.findViewById(R.id.fullAddress);
        // In address mode with no items, position 0 sets no text or colour.
        if (!this.navItems.isEmpty() && this.navItems.size() > i) {
            textView.setText(this.navItems.get(i).name);
            textView2.setText(this.navItems.get(i).address);
            textView.setTextColor(DMApplication.isDaytime() ? this.activity.getResources().getColor(R.color.content_text_day) : this.activity.getResources().getColor(R.color.content_text_night));
            textView2.setTextColor(DMApplication.isDaytime() ? this.activity.getResources().getColor(R.color.content_text_day) : this.activity.getResources().getColor(R.color.content_text_night));
        }
    }

    private void bindLocationItem(View view) {
        TextView textView = (TextView) view.findViewById(R.id.myLocation);
        TextView textView2 = (TextView) view.findViewById(R.id.myAddress);
        // Shows the first item's name when there is one. Otherwise the text depends on the
        // locating flag from setData: the in-progress text while it is true, the failed text while
        // it is false.
        if (!isAddressListEmpty()) {
            textView2.setText(this.navItems.get(0).name);
        } else if (this.locating) {
            textView2.setText(this.activity.getString(R.string.common_address_my_location_being));
        } else {
            textView2.setText(this.activity.getString(R.string.common_address_my_location_failed));
        }
        textView.setTextColor(DMApplication.isDaytime() ? this.activity.getResources().getColor(R.color.content_text_day) : this.activity.getResources().getColor(R.color.content_text_night));
        textView2.setTextColor(DMApplication.isDaytime() ? this.activity.getResources().getColor(R.color.content_text_day) : this.activity.getResources().getColor(R.color.content_text_night));
    }

    private View inflateItem(View view, String str) {
        // A view is reused only when its tag equals the wanted mode string. Otherwise
        // select_address_item is inflated, or my_current_location for location mode, and the new
        // view is tagged with the mode.
        if (view == null || !str.equals(view.getTag())) {
            int i = R.layout.select_address_item;
            if (str.equals("location")) {
                i = R.layout.my_current_location;
                DMLog.logDebug("view...my_current_location");
            }
            view = LayoutInflater.from(this.activity).inflate(i, null);
            view.setTag(str);
        }
        return view;
    }
}
