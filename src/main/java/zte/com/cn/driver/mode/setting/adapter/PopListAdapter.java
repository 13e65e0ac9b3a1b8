/*
 * Adapter for a popup option list in which each row has a title and an icon. Titles are added with
 * addTitle, and settingKey chooses how selectedIndex is read. For "SETTINGS_SELECT_AUTOMSG",
 * selectedIndex is a bit mask of checkboxes; for any other key it is the index of the single
 * selected row.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class PopListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private String settingKey;
    /**
     * Each entry is a map that holds its text under the key "title".
     */
    private final List<Map<String, Object>> titles = new ArrayList();
    private int selectedIndex = 0;

    private static class OptionItemHolder {
        private ImageView iconView;
        private TextView titleView;

        private OptionItemHolder() {
        }
    }

    public PopListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addTitle(String str) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", str);
        this.titles.add(hashMap);
    }

    public int getCount() {
        return this.titles.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        // Every row reports the id 0.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionItemHolder optionItemHolder;
        DMLog.logDebug("getView!!!!!!");
        if (view == null) {
            optionItemHolder = new OptionItemHolder();
            view = this.inflater.inflate(R.layout.ttsspeed_setting_item, null);
            optionItemHolder.titleView = (TextView) view.findViewById(R.id.tts_speed_setting_title);
            optionItemHolder.iconView = (ImageView) view.findViewById(R.id.tts_speed_setting_image);
            view.setTag(optionItemHolder);
        } else {
            optionItemHolder = (OptionItemHolder) view.getTag();
        }
        optionItemHolder.titleView.setText(this.titles.get(i).get("title").toString());
        // settingKey must be set before the first getView call, or equals is called on null.
        if (getSettingKey().equals("SETTINGS_SELECT_AUTOMSG")) {
            optionItemHolder.iconView.setImageResource(R.drawable.checkbox_off);
            // Bit 0 checks row 0 and bit 1 checks row 1. For example, selectedIndex 3 checks both
            // rows and 2 checks only row 1. Rows past 1 always stay unchecked.
            if (((getSelectedIndex() & 1) == 1) && i == 0) {
                optionItemHolder.iconView.setImageResource(R.drawable.checkbox_on);
            }
            if (((getSelectedIndex() & 2) == 2) && i == 1) {
                optionItemHolder.iconView.setImageResource(R.drawable.checkbox_on);
            }
        } else if (i == getSelectedIndex()) {
            optionItemHolder.iconView.setImageResource(R.drawable.single_selected_on);
        } else {
            optionItemHolder.iconView.setImageResource(R.drawable.single_selected_off);
        }
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for the change to
     * show.
     */
    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSettingKey(String str) {
        this.settingKey = str;
    }

    private String getSettingKey() {
        return this.settingKey;
    }
}
