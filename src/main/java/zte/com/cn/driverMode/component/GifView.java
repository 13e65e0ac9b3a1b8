/*
 * ImageView that plays an animated Movie when its source or background resource decodes as one,
 * and otherwise acts as a plain ImageView. loadMovie decodes the resource and switches the layer
 * type. onMeasure and onDraw use the movie when it is present. Each frame calls invalidate again,
 * which keeps the animation looping.
 */
package zte.com.cn.driverMode.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	private Movie movie;

	private long startTime = 0;
	
	private int layerType = -1; // layer type saved before switching to software, -1 if none
	
	public GifView(Context c, AttributeSet s) {
		super(c, s);
		// android:src is tried first, then android:background; if neither is a resource reference,
		// no movie is loaded.
		int movieResId = s.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "src", 0);
		if (movieResId==0) {
			movieResId = s.getAttributeResourceValue(
	                "http://schemas.android.com/apk/res/android", "background", 0);
		}
		if (movieResId!=0) {
			loadMovie(movieResId);
		}
	}

	@SuppressLint("NewApi")
	private void loadMovie(int resId) {
		try {
			// A missing resource leaves movie null, and so can a stream that fails to decode.
			movie = Movie.decodeStream(getResources().openRawResource(resId));
		} catch (Resources.NotFoundException e) {
			movie = null;
		}
		if (movie==null) {
			// With no movie, the layer type saved earlier is restored.
			if (layerType!=-1) setLayerType(layerType, null);
		}else {
			if (Build.VERSION.SDK_INT>=11) {
				// The original layer type is saved only the first time, so repeated loads do not
				// overwrite it with LAYER_TYPE_SOFTWARE.
				if (layerType==-1) layerType = getLayerType();
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		loadMovie(resid);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie==null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else {
			// The movie's own size is used, and the measure specs from the parent are ignored.
			setMeasuredDimension(movie.width(), movie.height());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}

		long now = SystemClock.uptimeMillis();
		// The first drawn frame marks time zero for the animation.
		if (startTime == 0) {
			startTime = now;
		}

		int duration = movie.duration();
		if (duration == 0) {
			duration = 1000;
		}

		// Elapsed time wraps at the duration: with 800 ms and 2100 ms elapsed, the frame shown is
		// at 500 ms.
		int relTime = (int) ((now - startTime) % duration);

		movie.setTime(relTime);

		// Centres the movie inside the view.
		movie.draw(canvas, (getWidth() - movie.width()) / 2.0f,
				(getHeight() - movie.height()) / 2.0f);

		invalidate();
	}
}
