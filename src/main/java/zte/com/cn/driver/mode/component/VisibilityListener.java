/*
 * Animation listener that sets its view to GONE when the animation ends, so the view stops taking
 * layout space. Start and repeat events are only logged.
 */
package zte.com.cn.driver.mode.component;

import android.view.View;
import android.view.animation.Animation;

import zte.com.cn.driver.mode.utils.DMLog;

final class VisibilityListener implements Animation.AnimationListener
{
    final View view;
    
    VisibilityListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        DMLog.logDebug("onAnimationStart .......");
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        DMLog.logDebug("onAnimationRepeat .......");
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        DMLog.logDebug("onAnimationEnd .......");
        view.setVisibility(View.GONE);
    }
}
