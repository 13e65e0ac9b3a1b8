/*
 * Circular progress ring drawn as two arcs, with a dot near the leading end of the progress. Sizes
 * come from styled attributes in a design unit of viewSize and are scaled to the real width on
 * each draw. The setters validate and store values under a class-wide lock. setProgress schedules
 * a redraw, and onDraw turns the stored progress into angles.
 */
package zte.com.cn.driverMode.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zte.com.cn.driverMode.R;

public class CircleProgressBar extends View {

	private final float dotRadius;

	private  int max;
	private  int progress;
	private final int startAngle;
	private final int progressColor;
	private final int backgroundColor;

	private final float diameter;
	private final float strokeWidth;
	
	
	private int centerX;
	private int centerY;
	private final float viewSize;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		max = a.getInt(2, 100);
		backgroundColor = a.getColor(0,
				Color.GRAY);
		progressColor = a.getColor(1,
				Color.WHITE);
		startAngle = a.getInt(3, 0);
		
		strokeWidth = a.getDimension(4, 4);
		diameter = a.getDimension(5, 100);
		viewSize = a.getDimension(7, 110);
		dotRadius = a.getDimension(6, 3);

		progress = 0;
	}

	public void setProgress(int progress) {
		// Locks on the class object, so these setters are serialised across every instance, not
		// just this one.
		synchronized (CircleProgressBar.class) {
			if (progress < 0) {
				throw new IllegalArgumentException(
						"progress not less than 0");
			}
			// Values above max are clamped: progress 150 with max 100 stores 100.
			if (progress > max) {
				progress = max;
			}
			if (progress <= max) {
				this.progress = progress;

				// postInvalidate can be called from a non-UI thread, so setProgress can be used
				// from a worker thread.
				postInvalidate();
			}
		}

	}
	
	public void setMax(int max) {
		synchronized (CircleProgressBar.class) {
			if (max < 0) {
				throw new IllegalArgumentException(
						"max not less than 0");
			}
		    this.max = max;
		}
	}
	

	@SuppressLint("DrawAllocation")
  @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Scale from design units to pixels: width 220 with viewSize 110 gives 2, so the default
		// stroke of 4 draws 8 px wide.
		float wwt = getWidth() / viewSize;
		Paint blackPaint = new Paint();
		blackPaint.setStyle(Paint.Style.STROKE);
		blackPaint.setStrokeWidth(strokeWidth * wwt);
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(progressColor);
		// Centres a circle of the design diameter: (110 - 100) * 2 / 2 = 10, so the oval spans 10
		// to 210. Height is taken from width as well, so the ring is laid out as a square.
		float offset = (viewSize - diameter) * wwt / 2;
		RectF oval = new RectF(offset, offset, getWidth() - offset, getWidth()
				- offset);
		// Integer math: progress 25 of max 100 gives 90 degrees.
		int progressAngel = 360 * progress/ max;
		final int endAngel = startAngle + progressAngel;
	

		// The dot angle is the progress plus 3 degrees, in radians, measured clockwise from the
		// top of the circle.
		updateCenter(Math.PI*2 * (progressAngel+3)/360, wwt);

		blackPaint.setColor(backgroundColor);
		// The background arc covers the rest of the circle, starting where the progress arc ends:
		// 270 degrees when progress is 90.
		canvas.drawArc(oval, endAngel, 360 - progressAngel, false, blackPaint);
		blackPaint.setColor(progressColor);
		canvas.drawArc(oval, startAngle, progressAngel, false,
				blackPaint);
		Paint paint = new Paint();
		paint.setColor(progressColor);
		canvas.drawCircle(centerX, centerY, dotRadius*wwt, paint);
	}

	private void updateCenter(double angle, float wwt) {
		// Sine for x and minus cosine for y place angle 0 at the top: at 90 degrees the dot sits
		// at the right edge of the circle.
		centerX = (int) (getWidth() / 2.0 + Math.sin(angle) * diameter * wwt / 2);
		centerY = (int) (getWidth() / 2.0 - Math.cos(angle) * diameter * wwt / 2);
	}
}
