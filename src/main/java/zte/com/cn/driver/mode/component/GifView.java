/*
 * ImageView that plays an animated GIF through android.graphics.Movie when its src or background
 * resource decodes as one. Otherwise it behaves as a plain ImageView. While a movie is loaded, it
 * is measured at the movie's own size. It is drawn centred at a time taken from elapsed uptime,
 * and each draw invalidates the view to request the next one.
 */
package zte.com.cn.driver.mode.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class GifView extends ImageView
{
    private long startTime = 0;
    
    private Movie movie;
    
    /**
     * A value of -1 means the original layer type has not been saved yet.
     */
    private int layerType = -1;
    
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Holds any resource id despite its name; src is tried first, then background.
        int colorID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (colorID == 0)
        {
            colorID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        }
        if (colorID != 0)
        {
            loadMovie(colorID);
        }
    }
    
    @SuppressLint("NewApi")
    private void loadMovie(int colorID)
    {
        try
        {
            movie = Movie.decodeStream(getResources().openRawResource(colorID));
        }
        catch (Resources.NotFoundException e)
        {
            movie = null;
        }
        if (movie == null)
        {
            if (layerType != -1) setLayerType(layerType, null);
        }
        else if (Build.VERSION.SDK_INT >= 11)
        {
            if (layerType == -1) layerType = getLayerType();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    @Override
    public void setBackgroundResource(int resid)
    {
        super.setBackgroundResource(resid);
        // Each background change also tries to load that resource as a movie.
        loadMovie(resid);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored while a movie is loaded; its pixel size is used as is.
        if (movie == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
        {
            int measuredWidth = movie.width();
            int measuredHeight = movie.height();
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (movie == null)
        {
            super.onDraw(canvas);
        }
        else
        {
            long now = SystemClock.uptimeMillis();
            // The first draw fixes the start time; it is not reset when a new movie is loaded.
            if (startTime == 0)
            {
                startTime = now;
            }
            int duration = movie.duration();
            // A zero duration is replaced by 1000 so the modulo below never divides by zero.
            if (duration == 0)
            {
                duration = 1000;
            }
            // For example, 2500 ms elapsed with a duration of 1000 gives a movie time of 500.
            int relTime = (int) ((now - startTime) % duration);
            movie.setTime(relTime);
            movie.draw(canvas, (this.getWidth() - movie.width()) / 2f, (this.getHeight() - movie.height()) / 2f);
            // Requests another draw so the movie keeps playing.
            invalidate();
        }
    }
}
