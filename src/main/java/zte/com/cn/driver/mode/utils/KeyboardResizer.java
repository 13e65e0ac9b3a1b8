/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard leaves
 * visible. attach builds an instance that registers a global layout listener on the first child of
 * the content frame. adjustLayout compares the visible height with the last value seen. When the
 * height has changed, it sets the child's height to the visible height, or back to the full root
 * height.
 */
package zte.com.cn.driver.mode.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardResizer {

    private final View contentView;
    private final FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    /**
     * Nothing is returned; the instance stays reachable through the listener it passes to the view
     * tree observer.
     */
    public static void attach( Activity activity ) {
        new KeyboardResizer( activity );
    }

    /**
     * Requires the layout to be set already: android.R.id.content must hold at least one child
     * whose params are FrameLayout.LayoutParams, or the cast or the call fails.
     */
    private KeyboardResizer( final Activity activity ) {
        FrameLayout content = (FrameLayout) activity.findViewById( android.R.id.content );
        contentView = content.getChildAt( 0 );
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener( new GlobalLayoutListener( this ) );
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Resizes the content view to the visible window height while the soft keyboard is shown.
     */
    final void adjustLayout() {
        int currentHeight = computeVisibleHeight();
        if( currentHeight != previousHeight ) {
            int rootHeight = contentView.getRootView().getHeight();
            int usableHeightDiff = rootHeight - currentHeight;
            // A drop of more than a quarter of the root height counts as a keyboard. With a root
            // of 1920 and a visible height of 1100, the difference 820 exceeds 480, so the height
            // becomes 1920 - 820 = 1100. A visible height of 1850 gives 70, so the height returns
            // to 1920.
            if( usableHeightDiff > rootHeight / 4 ) {// keyboard shown.
                int keyboardHeight = usableHeightDiff;
                contentParams.height = rootHeight - keyboardHeight;
            } else { // keyboard hidden.
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Remembering the height keeps later layout passes from requesting layout again.
            // previousHeight starts at 0, so the first pass with a nonzero height always applies.
            previousHeight = currentHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame( r );
        int height = r.bottom - r.top;
        return height;
    }
}
