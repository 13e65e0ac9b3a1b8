/*
 * Builds number-list rows from two parallel lists: an optional heading from names and a subheading
 * from numbers, both at the same position. getCount uses numbers, so names needs at least as many
 * entries. Row colors are cached by refreshColors, and the selected row and numbered badge work as
 * in ContactNameAdapter.
 */
package zte.com.cn.driver.mode.call;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class ContactNumberAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final List<String> numbers;
    /**
     * These stay 0 until refreshColors runs, so call it before rows are bound and again after a
     * day or night switch.
     */
    private int typeColor;
    private int numberColor;
    private int selectedIndex = 0;

    public ContactNumberAdapter(Context context, List<String> numbers, List<String> names) {
        this.context = context;
        this.numbers = numbers;
        this.names = names;
    }

    public void refreshColors() {
        if (DMApplication.isDaytime()) {
            typeColor = ContextCompat.getColor(context, R.color.call_number_list_type);
            numberColor = ContextCompat.getColor(context, R.color.call_number_list_number);
        } else {
            typeColor = ContextCompat.getColor(context, R.color.call_number_list_type_n);
            numberColor = ContextCompat.getColor(context, R.color.call_number_list_number_n);
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return numbers.size();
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
        View view = convertView;
        if (view == null) {
            LayoutInflater lif = LayoutInflater.from(context);
            // The same row layout as the contact-name list, so the same view ids apply.
            view = lif.inflate(R.layout.select_contact_name_item, null);
        }
        bindItem(position, view);
        bindNumberBadge(position, view);
        return view;
    }

    private void bindItem(int position, View view) {
        TextView heading = (TextView) view.findViewById(R.id.contactitem_heading);
        TextView subheading = (TextView) view.findViewById(R.id.contactitem_subheading);
        DMLog.logDebug("@@@@@@curIndex = " + selectedIndex);
        if (selectedIndex == position) {
            heading.setTextColor(ContextCompat.getColor(context, R.color.selected_Item));
            subheading.setTextColor(ContextCompat.getColor(context, R.color.selected_Item));
        } else {
            heading.setTextColor(typeColor);
            subheading.setTextColor(numberColor);
        }
        if (TextUtils.isEmpty(names.get(position))) {
            // A reused view hidden here is made visible again when bound to a row with a name.
            heading.setVisibility(View.GONE);
        } else {
            heading.setVisibility(View.VISIBLE);
            heading.setText(names.get(position));
        }
        subheading.setText(numbers.get(position));
    }

    private void bindNumberBadge(int position, final View view) {
        TextView textView = (TextView) view.findViewById(R.id.listItemText);
        int textColor = DMApplication.isDaytime() ? R.color.white : R.color.black;
        int bg = DMApplication.isDaytime() ? R.drawable.circle_bg_day : R.drawable.circle_bg_night;
        if (selectedIndex == position) {
            textColor = R.color.white;
            bg = DMApplication.isDaytime() ? R.drawable.circle_bg_selected : R.drawable.circle_bg_selected_night;
        }
        textView.setBackgroundResource(bg);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setText(String.valueOf(position + 1));
    }
}
