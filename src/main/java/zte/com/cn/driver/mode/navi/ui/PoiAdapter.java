/*
 * Binds a list of AddressItem rows to a themed list-item layout, with one optional highlighted row
 * and per-screen display modes. getView reuses views through a PoiViewHolder stored in the view
 * tag. It then styles the numbered badge, trend icon, address text, colors, background, last
 * divider and visible fields for each position. highlightIndex is shared state:
 * PoiItemClickListener or the hosting activity's receivers move it and then call
 * notifyDataSetChanged to redraw. PoiItemClickListener also clears itemClickable on the first tap,
 * so rows render with a transparent background afterwards.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ThemeProvider;
import zte.com.cn.driver.mode.utils.ThemeResources;
import zte.com.cn.driverMode.R;

public class PoiAdapter extends BaseAdapter {
	final Context context;
	final List<AddressItem> items;
	
	/**
	 * When false, every row is drawn unhighlighted regardless of highlightIndex, and taps send
	 * withVoice false.
	 */
	protected boolean highlightEnabled = false;
	protected int highlightIndex = 0;
	/**
	 * Compared against DISPLAY_MODE_1 and DISPLAY_MODE_REROUTE; any other value shows the house
	 * number and distance.
	 */
	protected int displayMode = 0;
	protected boolean itemClickable = true;// cleared after the first click so later clicks are ignored
	protected boolean fullWidthDivider = false;
	
	private final ThemeResources theme;
	
	
	public PoiAdapter(final Context context, final List<AddressItem> items,
			boolean highlightEnabled, int displayMode, boolean fullWidthDivider) {
	    itemClickable = true;
	    this.context = context;
	    this.items = items;		    	
	    this.highlightEnabled = highlightEnabled;	
	    this.displayMode = displayMode;
	    this.fullWidthDivider = fullWidthDivider;
	    DMLog.logDebug("DMApplication.keywordList.size():" + PoiSearchManager.getInstance().getSelectionList().size());
	    theme = ThemeProvider.getTheme();
	}

	@Override
	public int getCount() {
		// A null item list counts as zero rows, so the list asks getView for no positions.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(final int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(final int i) {
		// The row position doubles as its id.
		return items == null ? -1 : i;
	}
    
    /**
     * Caches the child views of one inflated row so recycled rows skip the findViewById lookups.
     */
    private static class PoiViewHolder {
    	public TextView titleView;
		public TextView distanceView;
		public TextView houseNumberView;
		public TextView indexView;
		public ImageView dividerView;
		public ImageView dividerShortView;
		public ImageView trendView;
		public View itemView;
    }
    
	private PoiViewHolder createViewHolder(final View view) {
		PoiViewHolder holder = new PoiViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.setting_location_select_address);
		holder.distanceView = (TextView) view.findViewById(R.id.setting_location_distance);
	    holder.houseNumberView = (TextView) view.findViewById(R.id.setting_location_select_address_house_number);
	    holder.indexView = (TextView) view.findViewById(R.id.textViewPoiIndex);
	    holder.dividerView = (ImageView) view.findViewById(R.id.image_divider);
	    holder.dividerShortView = (ImageView) view.findViewById(R.id.image_divider_short);
	    holder.trendView = (ImageView) view.findViewById(R.id.trending_down);
	    holder.itemView = (View) view.findViewById(R.id.list_item_poi);
	    return holder;
	}
	
	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		PoiViewHolder holder = null;
		// A null view means the list has no recycled row to offer, so a new one is inflated from
		// the theme's layout and its holder is attached as the tag. Otherwise the holder saved
		// earlier is reused.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(theme.getAddressSelectItemLayout(context),null);
	        holder = createViewHolder(view);
	        view.setTag(holder);
		} else {
			holder = (PoiViewHolder) view.getTag();
		}
		    final String address = items.get(i).address;
		    String distance = items.get(i).distance;

		    // Distance is trimmed only when non-empty; a null distance is passed to setText as is.
		    if (!TextUtils.isEmpty(distance)) {
		    	distance = distance.trim();
		    }
		    holder.distanceView.setText(distance);
			holder.houseNumberView.setText(items.get(i).tag);
			styleIndexBadge(holder.indexView, i);
			styleTrendIcon(holder.trendView, i);
			bindAddress(i, holder, address);
			setItemClickListener(i, view);
			setItemBackground(holder.itemView);
			applyLastDivider(i, holder);
			applyDisplayMode(holder);

		return view;
	}

	private void bindAddress(final int i, final PoiViewHolder holder, final String address) {
		 SpannableString addressSpannableString = buildHighlightedAddress(i, address);	
			holder.titleView.setText(addressSpannableString);
			// The highlighted row uses the theme's selected colors for house number and distance,
			// and every other row is reset to the normal colors. The reset matters because
			// recycled views keep the colors of their previous row.
			if (i == highlightIndex && highlightEnabled) {
				holder.houseNumberView.setTextColor(theme.getHouseNumSelectColor(context));
				holder.distanceView.setTextColor(theme.getSelectedItemColor(context));
			} else {
				holder.houseNumberView.setTextColor(theme.getAddressTextColor(context));
				holder.distanceView.setTextColor(theme.getTipsViewBgColor(context));
			}
	}

	/**
	 * Colors the first occurrence of a search term in the theme's selected color, then colors the
	 * whole address when the row is highlighted. Example: the address "Central Park East" with the
	 * selection list ["Park"] gets a span from 8 to 12. With two terms only one is colored, and
	 * the first term wins when both occur. Lists of any other size color nothing.
	 */
	private SpannableString buildHighlightedAddress(final int i, final String address) {
		SpannableString addressSpannableString = new SpannableString(address);    
	    List<String> searchParams = PoiSearchManager.getInstance().getSelectionList();
	    
	    int blueColor = theme.getSelectedItemColor(context);
        if (searchParams != null) {
        	if(searchParams.size() == 1) {
        		String searchParam = searchParams.get(0);
        		int idx = address.indexOf(searchParam);
        		if(idx >= 0) {
        			addressSpannableString.setSpan(new ForegroundColorSpan(blueColor), idx, idx + searchParam.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		}
        	} else if (searchParams.size() == 2) {
        		String searchParam1 = searchParams.get(0);
        		String searchParam2 = searchParams.get(1);
        		int idx1 = address.indexOf(searchParam1);
        		int idx2 = address.indexOf(searchParam2);
        		if(idx1 >= 0) {
        			addressSpannableString.setSpan(new ForegroundColorSpan(blueColor), idx1, idx1 + searchParam1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		} else if (idx2 >= 0) {
        			addressSpannableString.setSpan(new ForegroundColorSpan(blueColor), idx2, idx2 + searchParam2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		}
        	}
        }
	    // Added after the term span, so a highlighted row shows the whole address in the selected
	    // color.
	    if (i == highlightIndex && highlightEnabled) {
	    	addressSpannableString.setSpan(new ForegroundColorSpan(blueColor), 0, addressSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return addressSpannableString;
	}

	private void setItemClickListener(final int i, final View view) {
	    view.setOnClickListener(new PoiItemClickListener(this, i));
	}

	private void setItemBackground(final View view) {
		// itemClickable turns false after the first tap, so rows redrawn afterwards lose the
		// pressed-state selector.
		if (itemClickable) {
			view.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.list_item_selector));
		} else {
			view.setBackgroundDrawable(
					context.getResources().getDrawable(R.drawable.drawable_transparent));
		}
	}
	
	private void styleIndexBadge(final TextView view, final int i) {
		int textColorResource = theme.getWhiteColorRes(context);
		int drawableResource = theme.getCircleBgRes(context);
	    if (highlightEnabled && highlightIndex == i) {
			textColorResource = R.color.white;
			drawableResource = R.drawable.circle_bg_selected;
		}
	    view.setBackgroundResource(drawableResource);
	    view.setTextColor(context.getResources().getColor(textColorResource));
	    // The badge is 1-based: position 0 shows "1".
	    view.setText(String.valueOf(i + 1));
	}
	
	private void styleTrendIcon(final ImageView view, final int position) {
		int resId = theme.getTrendingDownRes(context);
		if (highlightEnabled) {
			if (highlightIndex == position) {
				resId = theme.getTrendingDownSelectRes(context);
			}
		}			
	     view.setImageResource(resId);
	}

	private void applyLastDivider(final int i, final PoiViewHolder holder) {
		// Only the last row is changed, and only when fullWidthDivider is set: its long divider is
		// shown and the short one is hidden.
		if (i == items.size() - 1) {
    		if (fullWidthDivider) {
    			DMLog.logDebug("set the last poi divider match the whole screen,position = " + i);
	      		holder.dividerView.setVisibility(View.VISIBLE);
	      		holder.dividerShortView.setVisibility(View.INVISIBLE);
			}
    	}
	}
	
	private void applyDisplayMode(final PoiViewHolder holder) {
	    if (displayMode == PoiAdapter.DISPLAY_MODE_1) {
	    	holder.houseNumberView.setVisibility(View.GONE);
		    // INVISIBLE keeps the distance view's space in the row, unlike GONE in the reroute
		    // mode.
		    holder.distanceView.setVisibility(View.INVISIBLE);
		    holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
		    holder.titleView.setPadding(holder.titleView.getPaddingLeft(), holder.titleView.getPaddingTop(), holder.titleView.getPaddingRight(), holder.titleView.getPaddingBottom());
	    } else if (displayMode == PoiAdapter.DISPLAY_MODE_REROUTE) {
	    	holder.houseNumberView.setVisibility(View.GONE);
		    holder.trendView.setVisibility(View.INVISIBLE);
		    holder.distanceView.setVisibility(View.GONE);
		    holder.titleView.setTextSize(22);
		    holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
		    // Keeps the existing left padding and sets the other three sides to 30 pixels.
		    holder.titleView.setPadding(holder.titleView.getPaddingLeft(), 30, 30, 30);
	    } else {
	    	holder.houseNumberView.setVisibility(View.VISIBLE);
		    holder.distanceView.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * These are the displayMode values callers pass; BaseRerouteActivity uses
	 * DISPLAY_MODE_REROUTE.
	 */
	public static final int DISPLAY_MODE_1 = 1;
	public static final int DISPLAY_MODE_REROUTE = 5;
}
