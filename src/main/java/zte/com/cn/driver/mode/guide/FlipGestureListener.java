/*
 * Turns horizontal flings on the tutorial into page changes of the activity's ViewFlipper, using
 * the activity's isSwipeLeft and isSwipeRight tests for direction.
 */
package zte.com.cn.driver.mode.guide;

import android.view.GestureDetector;
import android.view.MotionEvent;

import zte.com.cn.driverMode.R;

class FlipGestureListener extends GestureDetector.SimpleOnGestureListener {
    final UpdateVersionTipsActivity activity;

    FlipGestureListener(UpdateVersionTipsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean result = true;
        // A left swipe on the last page, e.g. index 4 of 5 children, ends the tutorial instead of
        // advancing; on earlier pages it slides forward.
        if (activity.isSwipeLeft(e1, e2)) {
            if (activity.flipper.getDisplayedChild() == activity.flipper.getChildCount() - 1) {
                activity.finishTutorial();
            } else {
                activity.flipper.setInAnimation(activity.context, R.anim.push_left_in);
                activity.flipper.setOutAnimation(activity.context,
                        R.anim.push_left_out);
                activity.flipper.showNext();
            }
        } else if (activity.isSwipeRight(e1, e2)) {
            // A right swipe on the first page changes nothing but is still reported as handled.
            if (activity.flipper.getDisplayedChild() != 0) {
                activity.flipper.setInAnimation(activity.getApplicationContext(),
                        R.anim.push_right_in);
                activity.flipper.setOutAnimation(activity.getApplicationContext(),
                        R.anim.push_right_out);
                activity.flipper.showPrevious();
            }
        } else {
            // Flings that move 20 pixels or less horizontally are reported as unhandled.
            result = false;
        }
        return result;
    }
}
