/*
 * Title bar that inflates a day or night layout, shows a title and icon, and can show page
 * controls and a switch. The page up and page down buttons send broadcasts that carry the value
 * set by setType. The switch reports changes through SwitchCheckListener. Both the listeners and
 * SwitchCheckListener read the shared context field. Only the two-argument constructor inflates
 * the layout and calls initViews, so the child views are found only on that path. updatePageNum
 * checks isNotReady before touching the page controls.
 */
package zte.com.cn.driver.mode.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class BackTitleBar extends LinearLayout
{
    private ImageView iconView;
    
    private TextView titleText;
    
    private ImageButton pageUpButton = null;
    
    private ImageButton pageDownButton = null;
    
    private TextView pageNumText = null;
    
    private CheckBox switchCheckBox;
    
    private View pageControlView;
    
    /**
     * Sent as the "type" extra with every page broadcast so receivers can tell lists apart; stays
     * 0 until setType is called.
     */
    private int type = 0;
    
    public BackTitleBar(Context context)
    {
        super(context);
        this.context = context;
    }
    
    /**
     * Used by updatePageNum for the separator string and by the page listeners and
     * SwitchCheckListener to send broadcasts.
     */
    final Context context;

    public BackTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The day or night layout is chosen once, at construction.
        if (DMApplication.isDaytime())
        {
            inflater.inflate(R.layout.back_titlebar_layout, this);
        }
        else
        {
            inflater.inflate(R.layout.back_titlebar_layout_n, this);
        }
        initViews(context, attrs);
    }

    /**
     * The icon and title ids come from a different R class than the other views. The page up and
     * page down buttons get listeners only when the inflated layout contains them.
     */
    private void initViews(Context context, AttributeSet attrs)
    {
        View barView = findViewById(R.id.titlebar_layout);
        iconView = (ImageView) findViewById(com.talletia.halo.R.id.icon);
        titleText = (TextView) findViewById(com.talletia.halo.R.id.text);
        
        switchCheckBox = (CheckBox) findViewById(R.id.switchImg);
        pageControlView = findViewById(R.id.pagecontrlview);
        pageNumText = (TextView) findViewById(R.id.pagenum);
        
        pageUpButton = (ImageButton) findViewById(R.id.pageup);
        if (pageUpButton != null)
        {
            pageUpButton.setOnClickListener(new PageUpListener());
        }
        
        pageDownButton = (ImageButton) findViewById(R.id.pagedown);
        if (pageDownButton != null)
        {
            pageDownButton.setOnClickListener(new PageDownListener());
        }
        
        TypedArray ta = context.obtainStyledAttributes(attrs, zte.com.cn.driverMode.R.styleable.BackTitleBar);
        // Styleable index 0 supplies the title; if that attribute is absent, getString returns
        // null.
        titleText.setText(ta.getString(0));
        // Holds the resource id of an explicit android:background on the tag, or 0 if there is
        // none. The night background is applied only when no background was given and it is night.
        int colorID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        DMLog.logDebug("colorID:" + colorID);
        if (colorID == 0 && !DMApplication.isDaytime())
        {
            DMLog.logDebug("set night background");
            barView.setBackgroundResource(R.drawable.acb_bg_night);
        }
    }
    
    /**
     * Clicks are routed to the icon only, so taps elsewhere on the bar do not reach this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        iconView.setOnClickListener(listener);
    }
    
    public void setText(String text)
    {
        titleText.setText(text);
    }
    
    public void setText(int resid)
    {
        titleText.setText(resid);
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    /**
     * Each call first makes both arrows VISIBLE, then hides the one that does not apply, so state
     * from an earlier call never lingers. For example, (1, 1) hides both arrows, while (2, 5)
     * shows both with the text "2", the separator, and "5".
     */
    public void updatePageNum(int currentPage, int maxPage)
    {
        if (isNotReady())
        {
            return;
        }
        else
        {
            pageControlView.setVisibility(View.VISIBLE);
            pageUpButton.setVisibility(View.VISIBLE);
            if (currentPage == 1)
            {
                pageUpButton.setVisibility(View.INVISIBLE);
            }
            
            pageDownButton.setVisibility(View.VISIBLE);
            if (currentPage == maxPage)
            {
                pageDownButton.setVisibility(View.INVISIBLE);
            }
            
            String des = currentPage + context.getString(R.string.separate) + maxPage;
            pageNumText.setText(des);
        }
    }
    
    /**
     * On the first call, the state is set before any listener is attached, so the initial value is
     * not broadcast.
     */
    public void setSwitchButton(boolean isChecked)
    {
        switchCheckBox.setChecked(isChecked);
        switchCheckBox.setVisibility(View.VISIBLE);
        switchCheckBox.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }
    
    private boolean isNotReady()
    {
        return pageUpButton == null || pageDownButton == null || pageNumText == null || pageControlView == null;
    }
    
    /**
     * Broadcasts the page-down action only while the button is enabled.
     */
    class PageDownListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Log.d("BackTitleBar", "OnClickPageDownListner--onClick");
            if (pageDownButton.isEnabled())
            {
                Intent intent = new Intent();
                intent.setAction("talletia.com.cn.driverMode.PoiListPageDown");
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
        }
    }
    
    /**
     * Mirrors PageDownListener with the page-up action.
     */
    class PageUpListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Log.d("BackTitleBar", "OnClickPageUpListner--onClick");
            if (pageUpButton.isEnabled())
            {
                Intent intent = new Intent();
                intent.setAction("talletia.com.cn.driverMode.PoiListPageUp");
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
        }
    }
}
