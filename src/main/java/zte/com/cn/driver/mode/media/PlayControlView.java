/*
 * Binds one orientation's set of playback widgets from the host activity and keeps them updated:
 * title, artist, play/pause and play-mode icons, progress square with time labels, and a blurred
 * cover background. For covers, setCoverUrl records the wanted URL and starts a CoverLoadThread,
 * which loads the bitmap on its own thread. The thread discards the bitmap if coverUrl changed
 * meanwhile; otherwise it posts CoverUpdater onto titleView's queue, which scales, crops, blurs
 * and installs the cover. coverUrl and coverDrawable are shared between the loader threads and the
 * UI thread, and release cancels pending posts and recycles the current cover.
 */
package zte.com.cn.driver.mode.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zte.com.cn.driver.mode.component.Square;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.BitmapUtil;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.TimeFormatUtil;
import zte.com.cn.driverMode.R;

public class PlayControlView {
	/**
	 * 0 selects the portrait view ids; the default cover resource is chosen by comparing against
	 * 1.
	 */
	private final int orientation;
	private TextView titleView;
	private ImageView playButton;
	private ImageView prevButton;
	private ImageView nextButton;

	private Square progressBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private LinearLayout progressLayout;

	private ImageView playModeButton;

	// cover
	private LinearLayout coverLayout;
	/**
	 * Drawable currently installed as coverLayout's background; its bitmap is recycled whenever
	 * the cover is cleared or released.
	 */
	private BitmapDrawable coverDrawable = null;
	/**
	 * URL of the most recent cover request; loader threads compare their URL against it to discard
	 * stale results.
	 */
	private String coverUrl;
	/**
	 * A single Runnable reused for every cover post, so removeCallbacks can cancel a pending cover
	 * before a newer one is posted.
	 */
	private final CoverUpdater coverUpdater = new CoverUpdater();
	private LinearLayout deliverLayout;
	private TextView artistView;

	public PlayControlView(Activity host, int orientation) {
		this.orientation = orientation;
		// 0 binds the portrait views, any other value the landscape views
		if (orientation == 0) {
			bindPortViews(host);
		} else {
			bindLandViews(host);
		}
		// Day or night background is chosen once here and is not refreshed later by this class.
		if (DMApplication.isDaytime()) {
			deliverLayout.setBackgroundResource(R.drawable.play_bg_day);
		} else {
			deliverLayout.setBackgroundResource(R.drawable.play_bg_night);
		}
	}

	public void release() {
		if (titleView != null) {
			// Cover updates are posted on titleView, so that is where pending ones must be
			// removed.
			titleView.removeCallbacks(coverUpdater);
		}
		// Clearing the URL makes any loader still running recycle its bitmap instead of posting
		// it.
		coverUrl = null;
		if (coverDrawable != null) {
			BitmapUtil.recycleBitmap(coverDrawable.getBitmap());
			coverDrawable = null;
		}
	}

	/**
	 * 竖屏模式初始化ui控件
	 * 
	 * @param host
	 *            Activity
	 */
	private void bindPortViews(Activity host) {
		titleView = (TextView) host.findViewById(R.id.playingName_port);
		playButton = (ImageView) host.findViewById(R.id.play_port);
		prevButton = (ImageView) host.findViewById(R.id.pre_port);
		nextButton = (ImageView) host.findViewById(R.id.next_port);
		progressBar = (Square) host.findViewById(R.id.progress_square_port);
		currentTimeView = (TextView) host.findViewById(R.id.currentTime_port);
		totalTimeView = (TextView) host.findViewById(R.id.totalTime_port);
		progressLayout = (LinearLayout) host
				.findViewById(R.id.progressLayout_port);
		playModeButton = (ImageView) host.findViewById(R.id.play_mode_port);
		coverLayout = (LinearLayout) host.findViewById(R.id.mid_layer_port);
		deliverLayout = (LinearLayout) host.findViewById(R.id.play_deliver_port);
		artistView = (TextView) host.findViewById(R.id.artist_port);
	}

	/**
	 * 横屏模式初始化ui控件
	 * 
	 * @param host
	 *            Activity
	 */
	private void bindLandViews(Activity host) {
		titleView = (TextView) host.findViewById(R.id.playingName);
		playButton = (ImageView) host.findViewById(R.id.play);
		prevButton = (ImageView) host.findViewById(R.id.pre);
		nextButton = (ImageView) host.findViewById(R.id.next);
		progressBar = (Square) host.findViewById(R.id.progress_square);
		currentTimeView = (TextView) host.findViewById(R.id.currentTime);
		totalTimeView = (TextView) host.findViewById(R.id.totalTime);
		progressLayout = (LinearLayout) host.findViewById(R.id.progressLayout);
		playModeButton = (ImageView) host.findViewById(R.id.play_mode);
		coverLayout = (LinearLayout) host.findViewById(R.id.mid_layer);
		deliverLayout = (LinearLayout) host.findViewById(R.id.play_deliver);
		artistView = (TextView) host.findViewById(R.id.artist);
	}

	/**
	 * Call after construction; PlayPanel passes the same three listeners to both orientation
	 * views.
	 */
	public void setControlListeners(View.OnClickListener playOrPause,
			View.OnClickListener preOnclickListener,
			View.OnClickListener nextOnclickListener) {
		playButton.setOnClickListener(playOrPause);
		prevButton.setOnClickListener(preOnclickListener);
		nextButton.setOnClickListener(nextOnclickListener);
	}

	public void setModeListener(View.OnClickListener modeListener) {
		// The mode button becomes visible only once a listener is supplied.
		playModeButton.setVisibility(View.VISIBLE);
		playModeButton.setOnClickListener(modeListener);
	}

	public void updateModeIcon() {
		MusicPlayerManager.PlayMode mode = MusicPlayerManager.getInstance()
				.getPlayMode();
		// Any mode outside these three leaves the current icon unchanged.
		if (mode == MusicPlayerManager.PlayMode.MODE_REPEAT_ALL) {
			// 全部循环
			playModeButton.setImageResource(R.drawable.repeat);
		} else if (mode == MusicPlayerManager.PlayMode.MODE_RANDOM) {
			// 随机
			playModeButton.setImageResource(R.drawable.shuffle);
		} else if (mode == MusicPlayerManager.PlayMode.MODE_REPEAT_ONE) {
			// 单曲循环
			playModeButton.setImageResource(R.drawable.repeat_one);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setArtist(String artist) {
		// The artist line is revealed on the first call and stays visible.
		artistView.setVisibility(View.VISIBLE);
		artistView.setText(artist);
	}

	public void setPlaying(boolean isPlaying) {
		// While playing, the button shows the stop arrow; when paused, it shows the play arrow.
		if (isPlaying) {
			playButton.setImageResource(R.drawable.media_av_stop_arrow);
		} else {
			playButton.setImageResource(R.drawable.media_av_play_arrow);
		}
	}

	public void updateProgress(long duration, long currentPosition) {
		// The progress row is revealed on the first update; invalidate makes the Square redraw
		// with the new values.
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setProgress(duration, currentPosition);
		progressBar.invalidate();
		updateTimeText(duration, currentPosition);
	}

	private void updateTimeText(long duration, long currentPosition) {
		String totalTime = TimeFormatUtil.formatDuration(duration);
		String currentTime = TimeFormatUtil.formatDuration(currentPosition);
		totalTimeView.setText(totalTime);
		currentTimeView.setText(currentTime);
	}

	/**
	 * Three cases: an empty or null url restores the default cover and forgets the URL, the same
	 * url as before does nothing, and a new url clears the old cover and starts a background load.
	 * Example: "a", then "a", then "" gives one load and then the default cover.
	 */
	public void setCoverUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			DMLog.logDebug("setPlayViewBackground:url is null");
			clearCoverBackground();
			coverUrl = null;
		} else if (url.equals(coverUrl)) {
			DMLog.logDebug("setPlayViewBackground:same image:" + coverUrl);
		} else {
			// The old cover is removed first so it is not shown while the new image loads.
			clearCoverBackground();
			coverUrl = url;
			new CoverLoadThread(coverUrl).start();
		}
	}

	/**
	 * Only acts when a cover drawable exists; with no cover installed, the layout background is
	 * left alone.
	 */
	private void clearCoverBackground() {
		if (coverDrawable != null) {
			coverLayout.setBackgroundResource(getDefaultCoverRes());
			BitmapUtil.recycleBitmap(coverDrawable.getBitmap());
			coverDrawable = null;
		}
	}

	private int getDefaultCoverRes() {
		// Orientation 1 picks the landscape background bg_music_h; any other value picks bg_music.
		return 1 == orientation ? R.drawable.bg_music_h : R.drawable.bg_music;
	}

	/**
	 * Blurs the bitmap in place with a radius of 4: one allocation serves as both input and
	 * output, and the result is copied back into the bitmap. If the device rejects the intrinsic
	 * blur, the bitmap stays sharp and the error is only logged.
	 */
	@SuppressLint("NewApi")
	private void blurBitmap(Bitmap bitmap) {
		RenderScript rs = RenderScript
				.create(DMApplication.getAppContext());
		Allocation input = Allocation.createFromBitmap(rs, bitmap);
		try {
			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
					input.getElement());
			blurScript.setInput(input);
			blurScript.setRadius(4f);
			blurScript.forEach(input);
			input.copyTo(bitmap);
		} catch (RSIllegalArgumentException e) {
			DMLog.logDebug("not support blur:" + e.getMessage());
			DMLog.logError(e);
		}
		rs.destroy();
	}

	/**
	 * Runs on the UI thread via titleView.post and draws whatever bitmap the loader stored last.
	 */
	private class CoverUpdater implements Runnable {
		private Bitmap bitmap;

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// Skips a bitmap that release or clearCoverBackground recycled while the post was
			// pending.
			if (bitmap != null && !bitmap.isRecycled()) {
				drawCover(bitmap, coverLayout);
			}
		}

		/**
		 * Scales the image so its width matches the layout's width, then keeps a vertically
		 * centered band with the layout's aspect ratio. Example: a 1080x600 layout and a 540x540
		 * image give scale 2.0, resizeHeight 300 and y 120. Rows 120 to 420 are kept and scaled to
		 * 1080x600.
		 */
		private void drawCover(Bitmap bitmap, View playView) {
			int playLayoutWidth = playView.getMeasuredWidth();
			int playLayoutHeight = playView.getMeasuredHeight();
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			DMLog.logDebug("playLayoutWidth = " + playLayoutWidth
					+ ", playLayoutHeight = " + playLayoutHeight
					+ ", imageWidth = " + imageWidth + ", imageHeight = "
					+ imageHeight);

			// Before the layout is measured, or for an empty image, the original bitmap is used
			// unscaled and unblurred.
			if (playLayoutWidth <= 0 || playLayoutHeight <= 0 || imageWidth <= 0
					|| imageHeight <= 0) {
				DMLog.logDebug("min size");
				coverDrawable = new BitmapDrawable(
						DMApplication.getAppContext()
								.getResources(), bitmap);
				playView.setBackground(coverDrawable);
			} else {
				float scale = ((float) (playLayoutWidth)) / imageWidth;
				int resizeHeight = (int) (playLayoutHeight / scale);
				// y is clamped to 0, and the crop height to the image height, for images shorter
				// than the band. Example: 540x200 with resizeHeight 300 gives y 0 and height 200.
				int y = Math.max((imageHeight - resizeHeight) / 2, 0);
				DMLog.logDebug("scale:" + scale + " ,y:" + y);
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, y, imageWidth,
						Math.min(imageHeight, resizeHeight), matrix, true);
				DMLog.logDebug("resizeBmp.getWidth():"
						+ resizeBmp.getWidth() + " ,getHeight():"
						+ resizeBmp.getHeight());

				// 高斯模糊
				blurBitmap(resizeBmp);

				coverDrawable = new BitmapDrawable(
						DMApplication.getAppContext()
								.getResources(), resizeBmp);
				// The source bitmap is recycled after cropping only when coverUrl does not count
				// as a URL for BitmapUtil.isUrl.
				if (!BitmapUtil.isUrl(coverUrl)) {
					BitmapUtil.recycleBitmap(bitmap);
				}
				playView.setBackground(coverDrawable);
			}
		}
	}

	/**
	 * One thread is started per newly requested cover URL; several can be in flight, and only the
	 * one matching coverUrl posts its result.
	 */
	private class CoverLoadThread extends Thread {
		private final String url;

		public CoverLoadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			DMLog.logDebug("setPlayViewBackground image:" + url);
			Bitmap imageBmp = BitmapUtil.loadBitmap(url);
			if (imageBmp == null) {
				DMLog.logDebug("imageBmp == null");
				// Forgets the URL only if it is still the current request, so a later request for
				// it retries and a newer request is not disturbed.
				if (url.equals(coverUrl)) {
					coverUrl = null;
				}
				return;
			}

			if (url.equals(coverUrl)) {
				postCover(imageBmp);
			} else {
				// A newer request superseded this one, so its bitmap is recycled instead of shown.
				BitmapUtil.recycleBitmap(imageBmp);
				DMLog.logDebug("url.equals(cyrBackgroundPath):false");
			}
		}

		/** post cover */
		private void postCover(Bitmap imageBmp) {
			DMLog.logDebug("srcImage != null:" + (imageBmp != null)
					+ ", coverBackground != null:"
					+ (coverLayout != null));
			if (imageBmp != null && coverLayout != null) {
				// Removing first leaves at most one pending cover, which is always the newest
				// bitmap.
				titleView.removeCallbacks(coverUpdater);
				coverUpdater.setBitmap(imageBmp);
				titleView.post(coverUpdater);
			}
		}
	}
}
