/*
 * Horizontal bar view that fills from the left with a green rectangle whose width is the fraction
 * current/total of the view width.
 */
package zte.com.cn.driverMode.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.Logger;

public class Square extends View {
	private float current;
	private float total;

	public Square(Context context) {
		super(context);
	}

	public Square(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float renderHeight = getHeight();
		float renderWidth = getWidth();
		
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.drivermode_green));
		paint.setStyle(Paint.Style.FILL);
		// 30 of 120 on a 400 px wide view gives a right edge of 100 px.
		float right = (current/total*renderWidth);
		Logger.debug("right = " + right);
		canvas.drawRect(0.0f, 0.0f, right, renderHeight, paint);
	}

	/**
	 * Only stores the values; the bar shows them on its next draw.
	 */
	public void setProgress(long total, long current) {
		this.total = (float) total;
		this.current = (float) current;
	}
}
