/*
 * Draws a scrolling waveform of 100 thin vertical segments. Each draw shifts every segment's
 * height one slot left and appends a new segment at the right edge. The point array is built on
 * the first draw from the view's size at that time. Nothing here requests a redraw, so the wave
 * advances only when the view is redrawn.
 */
package zte.com.cn.driver.mode.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

public class WaveView extends View 
{
  /* Line segments as (x0, y0, x1, y1) groups, 100 segments */
  private float[] points;
  private final Paint paint;

  public WaveView(Context context)  
  {
    super(context);
    DMLog.logVerbose("WaveView");
    paint = new Paint();
  }

  public WaveView(Context context, AttributeSet attrs)
  {
      super(context, attrs);
      paint = new Paint();
  }

  @Override  
  protected void onDraw(Canvas canvas) 
  {
    super.onDraw(canvas);
    int h = getHeight();
    DMLog.logVerbose("onDraw w:" + getWidth() + " h:" + h);
    if(points == null)
    {
        // Segment i sits at x = width * i / 100 and starts 1 pixel tall, just above the vertical
        // centre.
        points = new float[400];
        for(int i = 0; i < 100; i++)
        {
          points[4 * i] = ((float)((getWidth() * i)) / 100);
          points[4 * i + 1] = (float)h / 2 - 1;
          points[4 * i + 2] = ((float)((getWidth() * i)) / 100);
          points[4 * i + 3] = (float)h / 2;
         }
    }
    paint.setStrokeWidth(8);
    paint.setColor(Color.rgb(29,159,140));
    // Copies each segment's y values from its right neighbour while the x values stay fixed, so
    // the wave moves left one slot per draw.
    for(int i = 0; i < 99; i++)    
    {
       points[4 * i + 1] = points[4 * i + 5];
           points[4 * i + 3] = points[4 * i + 7];                   
    }
    // The new last segment is h / 100 tall and centred. For example, h = 200 gives a segment from
    // y 99 to 101.
    points[4 * 99 + 1] =  h * 1.0f/100;
    float y1s = points[4 * 99 + 1];
    points[4 * 99 + 1] = (h - y1s) / 2;
    points[4 * 99 + 3] = (h - y1s) / 2 + y1s;
    DMLog.logDebug("==================y1:" + points[4 * 99 + 1]);
    DMLog.logDebug("==================y2:" + points[4 * 99 + 3]);
    canvas.drawLines(points, paint);    
  }
}
