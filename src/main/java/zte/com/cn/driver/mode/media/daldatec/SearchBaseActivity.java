/*
 * Base screen for search lists. It holds the shared views and adapter, wires the back bar, and
 * switches between a loading state and a result state. Subclasses call initViews and
 * initLoadingViews after setting their layout, because showLoading uses the search image, progress
 * bar and loading views those methods look up. The loading state shows the progress bar and a
 * spinning image and hides the search button; the result state reverses this and stops the spin.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SearchBaseActivity extends DMBaseActivity {

    protected Context context;

    /**
     * search progress
     */
    protected ProgressBar progressBar;

    /**
     * search button
     */
    protected ImageView searchImage;

    /**
     * current keyword
     */
    protected String keyword;

    /**
     * common list
     */
    protected ListView listView;

    /**
     * radio adapter
     */
    protected ExpandableChildAdapter adapter;

    /**
     * loading view
     */
    private LinearLayout loadingLayout;

    /**
     * loading image
     */
    private ImageView loadingImage;

    /**
     * loading animation
     */
    private RotateAnimation loadingAnimation;

    /**
     * initiate loading views
     */
    protected void initLoadingViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        // The image spins a full turn about its own centre, at half its width and half its height.
        // Each turn takes one second, and it repeats until it is cancelled.
        loadingAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000L);
    }

    /**
     * initialize common views
     */
    protected void initViews() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setOnClickListener(new SearchBaseBackListener(this));
        searchImage = (ImageView) findViewById(R.id.searchImg);
        searchImage.setImageResource(R.drawable.search_selector);
        // The progress bar is looked up inside the back bar, not in the whole window.
        progressBar = (ProgressBar) backBar
                .findViewById(R.id.waitProgressBar);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        DMLog.logDebug("onBackPressed");
        finish();
    }

    /**
     * show loading view
     *
     * @param isShow is show
     */
    protected void showLoading(final boolean isShow) {
        if (isShow) {
            searchImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            searchImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // The header swap and the loading layout always change together, so the button and the
        // spinner never show at the same time.
        toggleLoadingAnimation(isShow);
    }

    private void toggleLoadingAnimation(boolean showAni) {
        if (showAni) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(loadingAnimation);
        } else {
            loadingLayout.setVisibility(View.GONE);
            // Cancel stops the spin, and reset returns the animation to its start, so the next
            // showLoading(true) begins again from zero degrees.
            if (loadingAnimation != null) {
                loadingAnimation.cancel();
                loadingAnimation.reset();
            }
        }
    }
}
