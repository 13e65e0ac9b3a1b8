/*
 * Scrolling level meter made of 100 vertical lines. Each draw shifts every line's y values one
 * slot to the left and adds a new line at the right end, sized from level.
 */
package zte.com.cn.driverMode.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zte.com.cn.driverMode.utils.Logger;

public class WaveView extends View {

	private final Paint paint = new Paint();

	private float level = 1;

	private float[] points;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int h = getHeight();
		
		Logger.info("onDraw w:"+getWidth()+" h:"+h);
		
		if (points==null) {
			
			// Holds x0, y0, x1, y1 for each of 100 lines, 400 floats in all. The x positions are
			// set once, from the width seen on the first draw.
			points = new float[2 * 2  * 100];
			
			for (int j=0; j<100; j++) {
				points[j*4] = (float)getWidth()*j/100;
				// Each line starts as a 1 px segment at the vertical middle.
				points[j*4+1] = h/2.0f-1;
				points[j*4+2] = (float)getWidth()*j/100;
				points[j*4+3] = h/2.0f;
			}
		}
		
		
		
		paint.setStrokeWidth(8);
		paint.setColor(Color.rgb(0x1d, 0x9f, 0x8c));
		
		// shift every line one slot to the left
		for (int i=0; i<99; i++) {
			points[i*4+1] = points[(i+1)*4+1];
			points[i*4+3] = points[(i+1)*4+3];
		}
		
		// Line length as a percentage of height: with level 1 and height 200 this is 2, centred
		// from 99 to 101.
		float w = h * level / 100;

		points[99*4+1] = (h-w)/2;
		points[99*4+3] = (h-w)/2+w;
		
		Logger.debug( "==================y1:" + points[99*4+1]);
		Logger.debug( "==================y2:" + points[99*4+3]);

		canvas.drawLines(points, paint);
	}
}
