/*
 * Shows one wave image inflated from acousticwave_layout and picks its drawable from two inputs:
 * the screen orientation, read at update time, and whether the bottom variant was requested. The
 * constructor and setIsBottom both call updateImage, so the image follows the flag as soon as it
 * changes, while setWaveBitmapResource just stores the given WaveResource.
 */
package zte.com.cn.driverMode.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zte.com.cn.driverMode.R;

public class AcousticWave extends LinearLayout {
	private boolean isBottom;
	private long timestamp;
	private ImageView waveImage;

	private WaveResource waveResource;

	public AcousticWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		isBottom = false;
		timestamp = 0;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.acousticwave_layout, this);
		// The image view has to be looked up after the layout is inflated into this view, because
		// updateImage, called on the next line, dereferences it.
		waveImage = (ImageView) findViewById(R.id.imageView1);
		updateImage();
	}

	/**
	 * Switches between the normal and the bottom wave image.
	 * 
	 * @param isBottom
	 *            whether the bottom variant is shown
	 */
	public void setIsBottom(boolean isBottom) {
		this.isBottom = isBottom;
		updateImage();
	}

	public void setWaveBitmapResource(WaveResource waveResource) {

		this.waveResource = waveResource;
	}

	/**
	 * update current waveImage for the current orientation
	 */
	private void updateImage() {
		// Orientation is read fresh on every call; a value that is neither portrait nor landscape
		// matches no branch and leaves the current image as it was.
		int ori = getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			if (isBottom) {
				waveImage
						.setImageResource(R.drawable.main_p_00002_1);
			} else {
				waveImage.setImageResource(R.drawable.main_p_00002);
			}
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			if (isBottom) {
				waveImage
						.setImageResource(R.drawable.main_l_00002_1);
			} else {
				waveImage.setImageResource(R.drawable.main_l_00002);
			}
		}

	}

}
