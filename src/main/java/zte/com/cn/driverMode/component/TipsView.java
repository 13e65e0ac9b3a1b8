/*
 * Container that inflates a tips layout and shows a help text either above or below, depending on
 * orientation, then passes the tips layout to TipsAnimator.show. The top and bottom sections are
 * looked up once in initViews. Each show call hides one section, shows the other, and sets the
 * text in the visible one.
 */
package zte.com.cn.driverMode.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.Logger;

public class TipsView extends RelativeLayout {
	private TextView helpTipsText;
	private View helpTipsLayout;
	private View topLayout;
	private View bottomLayout;

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.debug("TipsView..");
		initViews();
	}

	private void initViews() {
		Logger.debug("initViews..");
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so the findViewById lookups below search the new children.
		inflater.inflate(R.layout.tips_layout, this);
		helpTipsLayout = findViewById(R.id.help_tips_layout);
		topLayout = findViewById(R.id.help_tips_layout_top);
		bottomLayout = findViewById(R.id.help_tips_layout_bottom);
	}

	public void showHelpTips(String text) {
		Logger.debug("showHelpTipsView..");
		// Uses the orientation of the current configuration at the moment of the call.
		int orientation = getContext().getResources().getConfiguration().orientation;
		showHelpTipsForOrientation(orientation, text);
	}
	
	public void showHelpTipsForOrientation(int orientation, String text) {
		Logger.debug("showHelpTipsView..");
		// Nothing is shown when the layout has no help_tips_layout.
		if (helpTipsLayout != null) {
			setTipsText(orientation, text);
			TipsAnimator.show(getContext(), helpTipsLayout);
		}
	}

	private void setTipsText(final int orientation, final String text) {
		Logger.debug("setTipsText:" + text);
		// Portrait puts the text in the bottom section; every other orientation uses the top
		// section.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			// The text view is looked up again on each call, because which one is used depends on
			// the orientation.
			helpTipsText = (TextView) findViewById(R.id.help_tips_text_bottom);
		} else {
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			helpTipsText = (TextView) findViewById(R.id.help_tips_text_top);
		}
		helpTipsText.setText(text);
	}

}
