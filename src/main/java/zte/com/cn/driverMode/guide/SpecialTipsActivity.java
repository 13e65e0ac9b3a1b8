/*
 * Shows a set of swipeable guide pages in a ViewFlipper and starts DMService once the runtime
 * permissions it needs are in place. A boolean "updateVersion" intent extra chooses which of two
 * layouts is used. Touch events go through a GestureDetector to onFling, which moves between pages
 * by horizontal travel. A left fling on the last page opens InitDataActivity and finishes this
 * one. A denied permission shows a toast and then posts message code 20160314 to
 * KillProcessHandler a second later. handleKillMessage, given that code, finishes the activity and
 * kills the process. Back also releases the AppManager and kills the process.
 */
package zte.com.cn.driverMode.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.AppManager;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.PermissionHelper;

public class SpecialTipsActivity extends DMBaseActivity implements OnGestureListener {
	/**
	 * Read from the intent extras before any layout is inflated; stays false when the intent
	 * carries no extras.
	 */
	private boolean isUpdateVersion = false;
	private GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
	private Context context;
	private KillProcessHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The order matters: the flag must be read before initContentView uses it to pick a
		// layout, and initViews must run after setContentView or findViewById cannot find the
		// flipper.
		readUpdateFlag();
		initContentView();
		initViews();
		// Created before the permission request so onRequestPermissionsResult always has a handler
		// to post to.
		handler = new KillProcessHandler(this);
		// 20160307 is the request code of the permission request
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !PermissionHelper.requestMissingPermissions(this, 20160307)){
			startService(new Intent(getApplicationContext(), DMService.class));
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array skips both branches, so the service is not started and the
		// process is not killed.
		if(requestCode==20160307 && grantResults.length>0){
			boolean ret=true;
			// The scan stops at the first denial, so the toast is shown once however many
			// permissions were refused.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
					ret = false;
					break;
				}
			}
			if(ret){
				startService(new Intent(getApplicationContext(), DMService.class));
			}else{
				Logger.log("onRequestPermissionsResult ret ="+ret);
				// 20160314 asks the handler to kill the process
				handler.sendEmptyMessageDelayed(20160314,1000);
			}
		}
	}

	private void initContentView() {
		Logger.log("isUpdateVersion = "+isUpdateVersion);
		if(isUpdateVersion){
			this.setContentView(R.layout.update_version_special_tips_layout);
		}else{
			this.setContentView(R.layout.special_tips_layout);
		}
		
	}
	
	private void readUpdateFlag() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			isUpdateVersion = bundle.getBoolean("updateVersion");
		}
		Logger.log("isUpdateVersion = "+isUpdateVersion);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The page index is read before the layout is inflated again, because setContentView
		// creates a new flipper. For example, if page 2 is showing, the new flipper is set back to
		// page 2. The layout is chosen again from the same isUpdateVersion value.
		int cur = viewFlipper.getDisplayedChild();
		super.onConfigurationChanged(newConfig);
		initContentView();
		viewFlipper = (ViewFlipper) this.findViewById(R.id.userhelper);
		viewFlipper.setDisplayedChild(cur);
	}

	private void initViews() {
		context = getApplicationContext();
		// Uses this activity as its listener; it only receives events that onTouchEvent passes to
		// it.
		gestureDetector = new GestureDetector(this);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.userhelper);
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.log("...onFling...");
		// A fling counts only after more than 20 pixels of horizontal travel. For example, 300 →
		// 250 is a left fling because 300 > 270, while 300 → 290 matches neither direction and
		// returns false.
		if (isFlingLeft(e1, e2)){
			if(isLastPage()){
				Intent intent = new Intent(getApplicationContext(),InitDataActivity.class);
				startActivity(intent);
				finish();
			}else{
				viewFlipper.setInAnimation(context, R.anim.push_left_in);
				viewFlipper.setOutAnimation(context, R.anim.push_left_out);
				viewFlipper.showNext();
			}
		}else if (isFlingRight(e1, e2)){
			// A right fling on the first page changes nothing but still returns true, so the event
			// counts as consumed.
			if(viewFlipper.getDisplayedChild() != 0){
				viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
				viewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
				viewFlipper.showPrevious();
			}
		}else{
			return false;
		}

		return true;
	}
	private boolean isLastPage() {
		int cur = viewFlipper.getDisplayedChild();
		// Index of the last child; with 3 pages the last index is 2.
		int totalPage = viewFlipper.getChildCount()-1;
		return cur==totalPage;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e1.getX()+20 < e2.getX(); 
		
	}

	private boolean isFlingLeft(MotionEvent e1, MotionEvent e2) {
		return e1.getX()>e2.getX()+20;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event goes to the detector, and its result is reported as whether the event
		// was handled.
		return gestureDetector.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		AppManager appManager = AppManager.getInstance((DMApplication)getApplication());
		Logger.log("onBackPressed.." );
		// getInstance may return null, so release runs only when a manager exists.
		if(appManager != null){
			appManager.release();
		}
		Logger.log("KILL PROCESS");
		Process.killProcess(Process.myPid());
		super.onBackPressed();
	}

	final void handleKillMessage(Message msg) {
		// Any other message code is ignored. The activity is finished before the process is
		// killed.
		if(msg.what == 20160314){
			Logger.log("KILL_PROCESS");
			finish();
			Process.killProcess(Process.myPid());
		}
	}
}
