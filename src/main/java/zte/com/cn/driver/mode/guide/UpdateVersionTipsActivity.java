/*
 * Shows a swipeable tutorial built from the images in the upgradeimage asset folder. The images
 * are split into portrait and landscape sets, and the flipper shows the set that matches the
 * current orientation. Touches go to a GestureDetector whose FlipGestureListener turns pages; a
 * left swipe on the last page, or that page's start button, calls finishTutorial, which opens
 * InitDataActivity. DMService is started at creation or after all requested permissions are
 * granted, while a denial kills the process through TutorialHandler after one second. All decoded
 * bitmaps are recycled on destroy.
 */
package zte.com.cn.driver.mode.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.BitmapUtil;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PermissionUtil;
import zte.com.cn.driver.mode.utils.ScreenLock;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

public class UpdateVersionTipsActivity extends DMBaseActivity
{

	Context context;

	ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private TutorialHandler handler;

	private AssetManager assets;
	private Bitmap[] portraitImages = null;
	private Bitmap[] landscapeImages = null;
	/**
	 * Points at either portraitImages or landscapeImages, never a copy; the choice is made in
	 * setupLayout.
	 */
	private Bitmap[] displayedImages = null;

	private final GestureDetector.SimpleOnGestureListener gestureListener = new FlipGestureListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		context = getApplicationContext();
		assets = context.getAssets();
		gestureDetector = new GestureDetector(this, gestureListener);

		// splitImages must run first because setupLayout picks one of its arrays. populateFlipper
		// needs both the new flipper and that choice.
		splitImages();
		setupLayout();
		populateFlipper();
		handler = new TutorialHandler(this);

		// start the service right away unless a permission request is pending
		boolean usingPermission = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// usingPermission ends up true when no dialog was started; otherwise the service waits
			// for onRequestPermissionsResult.
			usingPermission = !PermissionUtil.requestMissingPermissions(this, 20160307);
		} else {
			usingPermission = true;
		}

		if (usingPermission) {
			startService(new Intent(getApplicationContext(), DMService.class));
		}
	}

	private void setupLayout() {
		// Inflating the layout creates a new, empty flipper on each call, which is why
		// onConfigurationChanged can repopulate it.
		setContentView(R.layout.update_version_special_tips_layout);
		flipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, gets the portrait set.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            displayedImages = landscapeImages;
        else
            displayedImages = portraitImages;
	}

	private void populateFlipper() {

		for (int i = 0; i < displayedImages.length; i++) {
			View fliper_item = LayoutInflater.from(context).inflate(R.layout.fliper_item, null);
			// Only the last page shows the start button; e.g. with three images, pages 0 and 1 are
			// plain and page 2 has the button.
			if (i == displayedImages.length - 1) {
				Button button = (Button) fliper_item.findViewById(R.id.startApp);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new StartAppClickListener());
			}
			fliper_item.setBackground(new BitmapDrawable(context.getResources(), displayedImages[i]));
			flipper.addView(fliper_item, flipper.getChildCount());
		}
	}

	final void finishTutorial()
	{
		startActivity(new Intent(getApplicationContext(), InitDataActivity.class));
		finish();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 20160307) {
			boolean ret = false;
			// An empty result array leaves the service unstarted, and nothing else happens.
			if (grantResults.length > 0) {
				ret = true;
				for (int i : grantResults) {
					if(i == PackageManager.PERMISSION_DENIED){
						Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
						ret = false;
						break;
					}
				}
				if (ret) {
			startService(new Intent(getApplicationContext(), DMService.class));
				} else {
					DMLog.logDebug("onRequestPermissionsResult ret = false");
					handler.sendEmptyMessageDelayed(20160314, 1000L);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The index is read from the old flipper before setupLayout replaces it, then reapplied to
		// the new flipper so the user stays on the same page.
		int currentFlipIndex = flipper.getDisplayedChild();
		super.onConfigurationChanged(newConfig);
		setupLayout();
		populateFlipper();
		flipper.setDisplayedChild(currentFlipIndex);
	}

	@Override
	protected void onDestroy() {
		// Both sets are recycled, not just displayedImages, so bitmaps for the orientation not on
		// screen are released too.
		BitmapUtil.recycleBitmaps(portraitImages);
		BitmapUtil.recycleBitmaps(landscapeImages);
		displayedImages = null;
		super.onDestroy();
	}

	final boolean isSwipeRight(MotionEvent e1, MotionEvent e2)
	{
		// A move of more than 20 pixels counts: going from x = 100 to x = 130 is a right swipe,
		// while going to x = 115 is neither.
		return (e1.getX() + 20.0F < e2.getX());
	}

	final boolean isSwipeLeft(MotionEvent e1, MotionEvent e2)
	{
		return (e1.getX() > e2.getX() + 20.0F);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
        ScreenLock screenLock = ScreenLock.getInstance((DMApplication) getApplication());

		DMLog.logDebug("onBackPressed..");
        if (screenLock!= null   ) {
            screenLock.reenableKeyguard();
        }
        DMLog.logDebug("KILL PROCESS");
        Process.killProcess(android.os.Process.myPid());
        super.onBackPressed();
	}

	private void handleKillMessage(Message msg) {
		if (msg.what == 20160314) {
			DMLog.logDebug("KILL_PROCESS");
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private Bitmap[] loadImages() {
		Bitmap[] bitmaps = null;
		try {
			// Files are read in the order the asset listing returns them. An empty or missing
			// folder gives null.
			String []filenames = assets.list("upgradeimage");
			if(filenames!= null && filenames.length >0) {
				bitmaps = new Bitmap[filenames.length];
				for (int i = 0; i < filenames.length; i++) {
					String path = "upgradeimage" + "/" + filenames[i];
					bitmaps[i] = decodeAsset(path);
				}
			}
		} catch (final IOException ioe) {
			DMLog.logErrorMessage(Log.getStackTraceString(ioe));
		}

		return bitmaps;

	}

	private Bitmap decodeAsset(String path) {

		Bitmap bitmap = null;
		InputStream stream;
		try {
			stream = assets.open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, e.g. a 1080x1920 image decodes to 540x960,
			// using a quarter of the memory.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void splitImages()
	{
		Bitmap[] bitmaps = loadImages();
        // Each set gets half as many slots as there are images, so 6 images give 3 slots each.
        // Images beyond a full set, and square images, go into neither set, and unfilled slots
        // stay null.
        portraitImages = new Bitmap[bitmaps.length / 2];
        landscapeImages = new Bitmap[bitmaps.length / 2];
        int count_portrait = 0;
        int count_landscape = 0;
		for (Bitmap bitmap : bitmaps)
		{
            if(bitmap.getHeight() > bitmap.getWidth() && count_portrait < portraitImages.length) {
                portraitImages[count_portrait++] = bitmap;
            } else if(bitmap.getHeight() < bitmap.getWidth() && count_landscape < landscapeImages.length)  {
                landscapeImages[count_landscape++] = bitmap;
            }
		}
	}
	
	private static class TutorialHandler extends Handler
	{
		/**
		 * A weak reference, so a queued kill message doesn't keep a destroyed activity alive; the
		 * message is dropped if the activity is gone.
		 */
		private final WeakReference<UpdateVersionTipsActivity> activityRef;

		public TutorialHandler(UpdateVersionTipsActivity activity)
		{
			super();
			this.activityRef = new WeakReference<UpdateVersionTipsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final UpdateVersionTipsActivity activity = activityRef.get();
			if (null != activity)
			{
				activity.handleKillMessage(msg);
			}
		}

	}

	class StartAppClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			finishTutorial();
		}
	}
}
