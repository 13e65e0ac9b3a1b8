/*
 * Binds a list of food search results to rows that show name, price, address and a star rating. A
 * null list becomes an empty one, so getCount works either way. Each row is inflated once, in the
 * day or night layout, and reused through a ViewHolder; every bind attaches a fresh
 * ItemClickListener for the row's current position. The clickable flag, which ItemClickListener
 * turns off after one selection, decides each row's background on its next bind. The activity's
 * back handling and the listener both read highlight.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.navi.FoodSearchInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public class FoodListAdapter extends BaseAdapter {

    /**
     * ItemClickListener reads rows here directly by position, since getItem returns null.
     */
    List<FoodSearchInfo> foods;
    final Context context;
    protected boolean highlight = false;
    boolean clickable = true;

    public FoodListAdapter(Context context, List<FoodSearchInfo> list, boolean shouldHighlight) {
        this.context = context;
        this.highlight = shouldHighlight;
        if (list != null) {
            this.foods = list;
        } else {
            this.foods = new ArrayList<FoodSearchInfo>();
        }
    }

    @Override
    public int getCount() {
        return foods.size();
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
        ViewHolder holder;
        View rowView;
        // The day or night layout is picked only when a row is first inflated; a recycled row
        // keeps the layout it was built with.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (DMApplication.isDaytime()) {
                rowView = inflater.inflate(R.layout.foodrecommend_item, null);
            } else {
                rowView = inflater.inflate(R.layout.foodrecommend_night_item, null);
            }
            holder = createViewHolder(rowView);
            rowView.setTag(holder);

        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is bound again on every call because a recycled row may now show a
        // different position.
        setItemClickListener(position, rowView);

        FoodSearchInfo info = foods.get(position);

        holder.address.setText(info.address);
        holder.address.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the left padding and sets top, right and bottom to 30 pixels.
        holder.address.setPadding(holder.address.getPaddingLeft(), 30, 30, 30);

        String priceString = String.format(context.getString(R.string.food_item_price), info.price);
        holder.price.setText(priceString);

        holder.title.setText(info.name);

        holder.rating.set0verallRating(info.overallRating);
        setItemBackground(holder.container);
        return rowView;
    }

    private void setItemClickListener(int position, View rowView) {
        ItemClickListener listener = new ItemClickListener(this, position);
        rowView.setOnClickListener(listener);
    }

    /**
     * clickable is shared by all rows, so once it is off, every row rebinds with the transparent
     * background instead of the selector.
     */
    private void setItemBackground(View itemLayout) {
        if (clickable) {
            itemLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.list_item_selector));

        } else {
            itemLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.drawable_transparent));
        }
    }

    private ViewHolder createViewHolder(View rowView) {

        ViewHolder holder = new ViewHolder();

        holder.title = (TextView) rowView.findViewById(R.id.food_title);
        holder.price = (TextView) rowView.findViewById(R.id.food_price);
        holder.address = (TextView) rowView.findViewById(R.id.food_address);
        holder.container = rowView.findViewById(R.id.food_item);
        holder.rating = (FoodOverallRatingView) rowView.findViewById(R.id.food_overallRating);

        return holder;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView price;
        public TextView address;
        public View container;
        public FoodOverallRatingView rating;
    }

}
