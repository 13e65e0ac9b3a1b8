/*
 * Forwards each global layout pass of the observed view tree to the owning KeyboardResizer by
 * calling its adjustLayout.
 */
package zte.com.cn.driver.mode.utils;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KeyboardResizer owner;

    GlobalLayoutListener(KeyboardResizer owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.adjustLayout();
    }

}
