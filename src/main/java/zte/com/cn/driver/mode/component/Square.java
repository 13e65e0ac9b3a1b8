/*
 * Horizontal bar view that fills the left part of its area in green, in proportion to the
 * progress/total pair set by setProgress.
 */
package zte.com.cn.driver.mode.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class Square extends View
{
    private float progress;
    private float total;

    public Square(Context context)
    {
        super(context);
    }

    public Square(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float height = this.getHeight();
        float width = this.getWidth();
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.drivermode_green));
        paint.setStyle(Paint.Style.FILL);
        // For example, total 200, progress 50 and width 400 give right = 100. The division is in
        // float, so a total of 0 yields NaN or infinity rather than an exception.
        float right = progress / total * width;
        DMLog.logDebug("right = "+right);
        canvas.drawRect(0, 0, right, height, paint);
    }

    /**
     *  设置百分比
     * 
     * @param total
     * @param progress
     */
    public void setProgress(long total, long progress)
    {
        // Does not invalidate; the new width appears at the next draw.
        this.total = total;
        this.progress = progress;
    }
}
