package zte.com.cn.driver.mode.component;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Shows a tip view for a while and then fades it out; VisibilityListener hides it when the fade
 * ends.
 */
final class ViewAnimator
{
    private static final long SHOW_MS = 3000L;
    private static final long FADE_MS = 1000L;

    private ViewAnimator()
    {
    }

    static void animate(Context context, View view)
    {
        DMLog.logDebug("ViewAnimator.animate");
        // Drops a fade still running from an earlier call, so the tip starts fully shown again.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // Full view for 3 s, then a 1 s fade: 4 s in all.
        fadeOut.setStartOffset(SHOW_MS);
        fadeOut.setDuration(FADE_MS);
        fadeOut.setAnimationListener(new VisibilityListener(view));
        view.startAnimation(fadeOut);
    }
}
