/*
 * Shows the help titles in a ListFragment and reports the highlighted row to the host. onCreate
 * loads the title rows from HelpItemProvider using the host HelpMainActivity's item flag, onAttach
 * casts the host to OnTitleSelectedListener, and onActivityCreated attaches TitlesAdapter, styles
 * the list for day or night and tells the listener the current position. curPosition is shared by
 * the adapter, which highlights that row, and by the save and restore path through the
 * "listPosition" key. onDestroyView empties items and onActivityCreated reloads them, so the two
 * must stay paired.
 */
package zte.com.cn.driver.mode.help;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class HelpTitlesFragment extends ListFragment {
    TitlesAdapter adapter;
    OnTitleSelectedListener listener;
    /**
     * Row index to highlight and report; starts at 0 and is restored from saved state.
     */
    int curPosition = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * One map per row with keys "image" and "text" holding resource ids; the adapter reads this
     * field on every call, so reassigning it in onActivityCreated is seen by the existing adapter.
     */
    private List <Map <String, Integer>> items;

    public interface OnTitleSelectedListener {
        void onPositionSelected(int position);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("HelpTitlesFragment onCreate");
        HelpItemProvider helpItemProvider = new HelpItemProvider();
        // The host must be a HelpMainActivity; any other host makes this cast throw.
        items = helpItemProvider.getItemsForType(((HelpMainActivity)getActivity()).getItemFlag());
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new TitlesAdapter();
        // The application context supplies colors and drawables for the adapter and the list
        // styling.
        context = DMApplication.getAppContext();
    }

    /**
     * From API 23 the framework calls this overload, and the platform Fragment's version forwards
     * to onAttach(Activity); the SDK check there keeps the cast from running twice.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DMLog.logDebug("onAttach(Context context)");
        try {
            // A host that does not implement the interface fails here at attach time rather than
            // later when a title is selected.
            listener =  (OnTitleSelectedListener) context;
        } catch (ClassCastException e) {
            DMLog.logDebug("ClassCastException e -- contextcontext");
            DMLog.logError(e);
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DMLog.logDebug("onAttach(Activity activity)");
        // Below API 23 only this overload is called, so the listener is set here; on newer
        // releases onAttach(Context) already set it.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                listener = (OnTitleSelectedListener) activity;
                DMLog.logDebug("onAttach(Activity activity)");
            } catch (ClassCastException e) {
                DMLog.logDebug("ClassCastException e -- activity");
                DMLog.logError(e);
                throw new ClassCastException(DMApplication.getAppContext().toString() + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DMLog.logDebug("HelpTitlesFragment onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DMLog.logDebug("HelpTitlesFragment onActivityCreated");
        // Restores the row saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            curPosition = savedInstanceState.getInt("listPosition");
        }

        // items is empty after onDestroyView cleared it; reloading with the same flag refills it
        // before the adapter is attached.
        if (items.isEmpty()) {
            items = new HelpItemProvider().getItemsForType(((HelpMainActivity)getActivity()).getItemFlag());
        }

        setListAdapter(adapter);
        ListView lv = getListView();
        lv.setCacheColorHint(0);
        // Marks the restored row checked so the selector shows it.
        lv.setItemChecked(curPosition, true);
        lv.setVerticalScrollBarEnabled(false);
        if (DMApplication.isDaytime()) {
            lv.setSelector(R.drawable.help_landscape_listview_day_selector);
            lv.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.listview_divider_day)));
        } else {
            lv.setSelector(R.drawable.help_landscape_lsitview_night_selector);
            lv.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.listview_divider_night)));
        }
        lv.setDividerHeight(1);

        // Tells the host which row is current so its content matches the highlight, for example
        // position 0 on first show or the restored row after recreation.
        if (listener != null) {
            listener.onPositionSelected(curPosition);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new FragmentItemClickListener(HelpTitlesFragment.this));
    }

    class TitlesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DMLog.logDebug("HelpTitlesFragment getView : " + position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.help_title_list_item, null);
                holder.background = convertView.findViewById(R.id.lsit_bg);
                holder.imageView = (ImageView) convertView.findViewById(R.id.help_title_item_image);
                holder.textView = (TextView) convertView.findViewById(R.id.help_title_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Drawable icon;
            // The map value is unboxed, so every row map must contain an "image" entry.
            int imageId = items.get(position).get("image");

            // Four styles: the current row gets a solid background and focus colors, other rows a
            // transparent background, each with a day and a night variant chosen by
            // DMApplication.isDaytime().
            if (position == curPosition) {
                DMLog.logDebug("position == mCurPosition");
                if (DMApplication.isDaytime()) {
                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.main_tips_focus));
                    icon = tintIcon(imageId, Color.parseColor("#4a9e20"));
                } else {
                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.button_background_night));
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.main_tips_focus_n));
                    icon = tintIcon(imageId, Color.parseColor("#57b51f"));
                }
            } else {
                if (DMApplication.isDaytime()) {
                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.help_title_text));
                    icon = tintIcon(imageId, Color.parseColor("#8a000000"));
                } else {
                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.help_title_text_n));
                    icon = tintIcon(imageId, Color.parseColor("#b2ffffff"));
                }
            }
            holder.textView.setText(items.get(position).get("text"));
            holder.imageView.setImageDrawable(icon);

            return convertView;
        }

        /**
         * mutate() gives this drawable its own state so the tint does not carry over to other
         * drawables loaded from the same resource; wrap lets DrawableCompat apply the tint on
         * older releases.
         */
        private Drawable tintIcon(int resId, int color) {

            Drawable wrappedIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
            DrawableCompat.setTintList(wrappedIcon, ColorStateList.valueOf(color));
            return wrappedIcon;
        }

        private final class ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private View background;
        }
    }

    /**
     * Only stores the index; rows show the new highlight when the adapter next builds views, such
     * as after notifyDataSetChanged.
     */
    public void setCurPosition(int position) {
        curPosition = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onActivityCreated reads back.
        outState.putInt("listPosition", curPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing on view teardown leaves the adapter empty. Items are reloaded in onActivityCreated
        // when the view is recreated.
        if (items != null)
            items.clear();
    }

}
