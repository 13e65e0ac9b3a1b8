/*
 * Builds the rows of the contact-name list from strings in CallFlow's "name/type number" form,
 * splitting each string into a heading and a subheading. Each row also gets a circular badge with
 * its 1-based number. The row at selectedIndex is highlighted in both text and badge, and the
 * other rows use day or night colors checked through DMApplication each time a row is bound.
 * setSelectedIndex only stores the index, so the views change when rows are next bound.
 */
package zte.com.cn.driver.mode.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public class ContactNameAdapter extends BaseAdapter {
    /**
     * Position of the highlighted row; row 0 is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = 0;
    private final List<String> items;
    private final Context context;

    public ContactNameAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed, so callers work with positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView);
        bindItem(position, view);
        bindNumberBadge(position, view);
        return view;
    }

    @SuppressLint("InflateParams")
    private View inflateItemView(View convertView) {
        // A recycled row view is reused; a new one is inflated only when none is given.
        View view = convertView;
        if (view == null){
            LayoutInflater lif = LayoutInflater.from(context);
            view = lif.inflate(R.layout.select_contact_name_item, null);
        }
        return view;
    }

    private void bindItem(int position, View view) {
        TextView heading = (TextView) view.findViewById(R.id.contactitem_heading);
        TextView subheading = (TextView) view.findViewById(R.id.contactitem_subheading);
        applyTextColors(position, heading, subheading);
        bindTexts(position, heading, subheading);
    }

    private void bindNumberBadge(int position, final View view) {
        TextView textView = (TextView) view.findViewById(R.id.listItemText);
        // Badge colors depend on day or night mode, and the selected row overrides them with white
        // text on a selected background.
        int textColor = DMApplication.isDaytime()? R.color.white:R.color.black;
        int bg = DMApplication.isDaytime()? R.drawable.circle_bg_day:R.drawable.circle_bg_night;
        if (selectedIndex == position) {
            textColor = R.color.white;
            bg = DMApplication.isDaytime()? R.drawable.circle_bg_selected:R.drawable.circle_bg_selected_night;
        }
        textView.setBackgroundResource(bg);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        // Badges count from 1, so position 0 shows "1".
        textView.setText(String.valueOf(position+1));
    }

    private void applyTextColors(int position, TextView heading, TextView subheading) {
        if (selectedIndex == position) {
            heading.setTextColor(ContextCompat.getColor(context, R.color.selected_Item));
            subheading.setTextColor(ContextCompat.getColor(context, R.color.selected_Item));
        }else{
            int titleColor = ContextCompat.getColor(context, R.color.content_text_day);
            int titleColorNight = ContextCompat.getColor(context, R.color.content_text_night);
            heading.setTextColor(DMApplication.isDaytime()?titleColor:titleColorNight);
            subheading.setTextColor(DMApplication.isDaytime()?titleColor:titleColorNight);
        }
    }
    private void bindTexts(int position, TextView heading, TextView subheading) {
        String item = items.get(position);
        String title, number;
        // The heading is the text before the first '/', and the subheading is everything after the
        // first space: "Ann/mobile 123" gives "Ann" and "123". With no '/', the whole string
        // becomes the heading and the subheading is empty.
        int index = item.indexOf('/');
        int length = item.length();
        if (index == -1) {
           title = item;
           number = "";
        }else {
            title = item.substring(0, index);
            // With no space at all, indexOf returns -1, so the subheading starts at 0 and is the
            // whole string.
            int blankIndex = item.indexOf(' ')+1;
            number = item.substring(blankIndex, length);
        }
        heading.setText(title);
        subheading.setText(number);
    }

}
