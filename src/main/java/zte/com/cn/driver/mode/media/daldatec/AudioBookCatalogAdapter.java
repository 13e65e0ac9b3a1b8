/*
 * Feeds a list view one row per catalog map, taking a title, an icon resource and a background
 * resource from each map. getView inflates a day or night layout only when no recycled row is
 * passed in. It caches the row's three child views in a holder stored as the view tag. Every call,
 * new or recycled, then rebinds those views from the map at that position.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

/**
 * Adapter showing the audio book catalog entries.
 */
public class AudioBookCatalogAdapter extends BaseAdapter {

    private final List<Map<String, Object>> itemLists;

    private final LayoutInflater inflater;

    /**
     * Keeps the looked-up child views so a recycled row skips findViewById; it lives in the row
     * view's tag.
     */
    private static class ViewHolder {
        private TextView zh;

        private ImageView image;

        private LinearLayout layout;
    }

    /**
     * Creates the adapter.
     *
     * @param context   Context
     * @param itemLists catalog entries with "title", "image" and "imageLayout"
     */
    public AudioBookCatalogAdapter(Context context,
                                   List<Map<String, Object>> itemLists) {
        super();
        this.itemLists = itemLists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map, so callers of getItem receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The day or night layout is picked only at first inflation; a recycled row keeps the
            // layout it was built with.
            int layout = (DMApplication.isDaytime()) ?
                    R.layout.daldatec_audiobook_catalog_item : R.layout.daldatec_audiobook_catalog_item_n;
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.zh = (TextView) view.findViewById(com.talletia.halo.R.id.text);
            holder.image = (ImageView) view.findViewById(com.talletia.halo.R.id.image);
            holder.layout = (LinearLayout) view.findViewById(R.id.imageLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.zh.setText((String) itemLists.get(position).get("title"));
        // Both values are cast to Integer and unboxed, so each map must hold resource ids under
        // these keys or the call throws.
        holder.image.setImageResource((Integer) itemLists.get(position).get("image"));
        holder.layout.setBackgroundResource((Integer) itemLists.get(position).get("imageLayout"));
        return view;
    }
}
