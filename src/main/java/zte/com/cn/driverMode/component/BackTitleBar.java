/*
 * Title bar view that inflates a day or night layout into itself, sets its title from a styled
 * attribute, sends click listeners to its icon, and can show page controls. The child views are
 * looked up once in initViews after inflation. The page controls are optional: updatePageNumber
 * does nothing unless the layout provides all four page views.
 */
package zte.com.cn.driverMode.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.Logger;

public class BackTitleBar extends LinearLayout {
	private ImageView iconView;
	private TextView titleText;
	
	private View pageControlView;
	ImageButton pageUpButton = null;
	ImageButton pageDownButton = null;
	private TextView pageNumText = null;
	String pageUpAction = "talletia.com.cn.driverMode.PoiListPageUp";
	String pageDownAction = "talletia.com.cn.driverMode.PoiListPageDown";
	
	int type = 0;
	final Context mContext;
	
	public BackTitleBar(Context context) {
		super(context);
		this.mContext = context;
	}

	public BackTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Only this constructor inflates a layout and looks up the children; the single-argument
		// constructor leaves every view field unset.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Day or night mode is read once here, so the layout variant is fixed for the life of this
		// view.
		if (DMApplication.isDaytime()) {
			inflater.inflate(R.layout.back_titlebar_layout, this);
		}else{
			inflater.inflate(R.layout.back_titlebar_layout_n, this);
		}

		// Must run after inflation, because findViewById searches the children that were just
		// inflated into this view.
		initViews(context,attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		View layout = findViewById(R.id.titlebar_layout);
		iconView = (ImageView)findViewById(R.id.icon);
		titleText = (TextView)findViewById(R.id.text);
		pageControlView = findViewById(R.id.pagecontrlview);
		pageNumText = (TextView)findViewById(R.id.pagenum);
		pageUpButton = (ImageButton)findViewById(R.id.pageup);
		// Page buttons are optional in the layout, so a listener is attached only when the button
		// exists.
		if(pageUpButton != null){
			pageUpButton.setOnClickListener(new PageUpClickListener(this));
		}
		
		pageDownButton = (ImageButton)findViewById(R.id.pagedown);
		if(pageDownButton != null){
			pageDownButton.setOnClickListener(new PageDownClickListener(this));
		}
		
		// Index 0 is the first attribute of the BackTitleBar styleable; a missing attribute yields
		// null, which shows an empty title.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackTitleBar);
		titleText.setText(a.getString(0));
		// Returns 0 when android:background is absent or is not a resource reference, such as a
		// literal color.
		int colorID = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "background", 0);
		Logger.debug("colorID:"+colorID);
		// The night background is applied only when the XML set no background resource and it is
		// night, so an explicit background always wins.
		if (colorID == 0&&!DMApplication.isDaytime()) {
			 Logger.debug("set night background");
			 layout.setBackgroundResource(R.drawable.acb_bg_night);
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		iconView.setOnClickListener(l);
	}
	
	public void setText(String text) {
		titleText.setText(text);
	}
	
	public void setText(int text) {
		titleText.setText(text);
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * For current 1 of total 3, the up button is hidden, the down button is shown, and the text
	 * reads 1, the separator string, then 3; for 1 of 1 both buttons are hidden. INVISIBLE keeps
	 * the space each hidden button takes.
	 */
	public void updatePageNumber(int current, int total) {
		if(hasMissingViews()){
			return;
		}
		pageControlView.setVisibility(View.VISIBLE);
		
		pageUpButton.setVisibility(View.VISIBLE);
		if (current == 1) {
			pageUpButton.setVisibility(View.INVISIBLE);

		}
		
		pageDownButton.setVisibility(View.VISIBLE);        
		if (current == total) {
			pageDownButton.setVisibility(View.INVISIBLE);
		}

		String num = current + mContext.getString(R.string.separate) + total;
		pageNumText.setText(num);
	}

	/**
	 * True when any page view is absent from the inflated layout, which turns updatePageNumber
	 * into a no-op.
	 */
	private boolean hasMissingViews(){
		return pageUpButton == null || 
				pageDownButton == null ||
				pageNumText == null ||
				pageControlView == null;
	}
}
