/*
 * Inflates a tips layout with a top panel and a bottom panel. Showing a tip picks the panel by
 * orientation, sets its text, and calls ViewAnimator.animate on the help layout.
 */
package zte.com.cn.driver.mode.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class TipsView extends RelativeLayout
{
    private View helpLayout;
    private View topLayout;
    private View bottomLayout;
    
    public TipsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        DMLog.logDebug("TipsView..");
        initViews();
    }
    
    private void initViews()
    {
        DMLog.logDebug("initViews..");
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tips_layout, this);
        helpLayout = findViewById(zte.com.cn.driverMode.R.id.help_tips_layout);
        topLayout = findViewById(R.id.help_tips_layout_top);
        bottomLayout = findViewById(R.id.help_tips_layout_bottom);
    }
    
    /**
     * Reads the current configuration's orientation; showTipsForOrientation lets the caller supply
     * it instead.
     */
    public void showHelpTips(String text)
    {
        DMLog.logDebug("showHelpTipsView..");
        final Context context = getContext();
        int orientation = context.getResources().getConfiguration().orientation;
        showTipsForOrientation(orientation, text);
    }
    
    public void showTipsForOrientation(int orientation, String text)
    {
        DMLog.logDebug("showHelpTipsView..");
        // Nothing is shown if the inflated layout lacks the help layout.
        if (helpLayout != null)
        {
            setTipsText(orientation, text);
            ViewAnimator.animate(getContext(), helpLayout);
        }
    }
    
    private void setTipsText(int orientation, String text)
    {
        DMLog.logDebug("setTipsText:" + text);
        TextView tv = null;
        // Any value other than portrait, including landscape and undefined, uses the top panel.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            tv = (TextView) findViewById(R.id.help_tips_text_bottom);
        }
        else
        {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            tv = (TextView) findViewById(R.id.help_tips_text_top);
        }
        tv.setText(text);
    }
}
