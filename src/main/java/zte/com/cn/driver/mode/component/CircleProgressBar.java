/*
 * Draws a ring progress indicator scaled to the view's width. It draws a background arc, a
 * foreground arc starting at startAngle, and a filled dot just past the foreground arc's end. All
 * sizes and colours are read once from the CircleProgressBar styleable. They are given in design
 * units where viewSize is the full width.
 */
package zte.com.cn.driver.mode.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View
{
    
    /**
     * 进度条背景颜色
     */
    private final int backColor;
    
    /**
     * 进度条显示颜色
     */
    private final int frontColor;
    
    /**
     * 起始钟头方向的角度
     */
    private final int startAngle;
    
    /**
     * 线条宽度
     */
    private final float strokeWidth;
    
    /**
     * Diameter of the ring in design units; computeCenter halves it to get the distance from the
     * centre.
     */
    private final float radius;
    
    /**
     * Design width; onDraw scales every dimension by getWidth() / viewSize.
     */
    private final float viewSize;
    
    /**
     * Radius of the end dot in design units.
     */
    private final float ringWidth;
    
    /**
     * 进度
     */
    private final int progress;
    
    /** 中心点横坐标 */
    private int centerX;
    
    /** 中心点纵坐标 */
    private int centerY;
    
    private int max;
    
    public CircleProgressBar(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, zte.com.cn.driverMode.R.styleable.CircleProgressBar);
        
        // Styleable indices: 0 back colour, 1 front colour, 2 max, 3 start angle, 4 stroke width,
        // 5 radius, 6 dot radius, 7 view size.
        max = ta.getInt(2, 100);
        backColor = ta.getColor(0, Color.GRAY);
        frontColor = ta.getColor(1, Color.WHITE);
        startAngle = ta.getInt(3, 0);
        strokeWidth = ta.getDimension(4, 4.0f);
        radius = ta.getDimension(5, 100);
        viewSize = ta.getDimension(7, 110);
        ringWidth = ta.getDimension(6, 3.0f);
        progress = 0;
    }
    
    /**
     * Rejects negative values; the lock is on the class object, so it is shared by all instances.
     */
    public void setMax(int max)
    {
        synchronized (CircleProgressBar.class)
        {
            if (max < 0)
            {
                throw new IllegalArgumentException("max not less than 0");
            }
            this.max = max;
        }
    }
    
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // With a width of 220 and the default viewSize of 110, the ratio is 2.
        float zoomRatio = this.getWidth() / viewSize;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * zoomRatio);
        paint.setAntiAlias(true);
        paint.setColor(frontColor);
        
        float newViewSize = getWidth();
        // Insets the arc rectangle so its diameter equals radius * zoomRatio. With the defaults
        // and width 220, the offset is (110 - 100) * 2 / 2 = 10, giving a rect from 10 to 210.
        float offset = (viewSize - radius) * zoomRatio / 2;
        newViewSize -= offset;
        
        RectF rectF = new RectF(offset, offset, newViewSize, newViewSize);
        // This is integer arithmetic. For progress 25 and max 100, frontAngle is 90, so the
        // background arc starts at startAngle + 90 and spans 270 degrees.
        int frontAngle = 360 * progress / max;
        int otherStart = startAngle + frontAngle;
        
        // Places the dot 3 degrees past the foreground arc's end. The angle is converted to
        // radians, measured from the top and running clockwise.
        computeCenter((Math.PI * 2 * (frontAngle + 3)) / 360, zoomRatio);
        paint.setColor(backColor);
        canvas.drawArc(rectF, otherStart, 360 - frontAngle, false, paint);
        
        paint.setColor(frontColor);
        
        canvas.drawArc(rectF, startAngle, frontAngle, false, paint);
        
        Paint p = new Paint();
        p.setColor(frontColor);
        canvas.drawCircle(centerX, centerY, ringWidth * zoomRatio, p);
    }
    
    /**
     * 计算中心点坐标
     * 
     * @param angle
     *        角度
     * @param zoomRatio
     *        缩放比例
     */
    private void computeCenter(double angle, float zoomRatio)
    {
        centerX = (int) (this.getWidth() / 2.0 + (Math.sin(angle) * radius * zoomRatio) / 2);
        centerY = (int) (this.getWidth() / 2.0 - (Math.cos(angle) * radius * zoomRatio) / 2);
    }
    
}
