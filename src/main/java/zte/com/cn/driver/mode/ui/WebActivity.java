/*
 * Web page viewer with JavaScript and DOM storage enabled that loads a fixed page in onCreate. The
 * WebView and its timers pause and resume with the activity. On destroy, the view is blanked,
 * detached from its clients and destroyed before the process exits. On API 17 only, the
 * accessibility manager state is switched off through reflection before the page loads.
 */
package zte.com.cn.driver.mode.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class WebActivity extends WakeUpReceiverActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		webView = (WebView) this.findViewById(R.id.webView2);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		disableAccessibilityState();
		webView.loadUrl("http://h5.eclicks.cn/2016/cha/list.html?zte=1");
		webView.requestFocus();
	}

	@Override
	public void onBackPressed() {
		Log.d("DMBaseActivity", "onBackPressed..");
		// Back finishes the activity directly instead of stepping back through the WebView's
		// history.
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
			// pauseTimers affects all WebViews in the process, so it is paired with resumeTimers
			// in onResume.
			webView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			webView.resumeTimers();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The view is cleared and stopped before its clients are removed and it is destroyed.
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		// Ends the page's own process (":web" in the manifest) after the WebView has been torn down.
		System.exit(0);
	}
	
	// on API 17 the accessibility manager state is reset through reflection
	@SuppressLint("NewApi")
	private void disableAccessibilityState() {
		if (isJellyBeanMr1()) {
			Context context = getApplicationContext();
			if (context != null) {
				AccessibilityManager am = (AccessibilityManager) context
						.getSystemService(Context.ACCESSIBILITY_SERVICE);
				try {
					// setState is a hidden method found by name and is called with 0 only while
					// the manager is enabled; if it is missing or the call fails, the exception is
					// logged and the page still loads.
					if (am.isEnabled()) {
						Method m = am.getClass().getDeclaredMethod("setState",
								int.class);
						m.setAccessible(true);
						m.invoke(am, 0);
					}
				} catch (NoSuchMethodException | InvocationTargetException
						| IllegalAccessException e) {
					DMLog.logError(e);
				}
			}
		}

	}

	private boolean isJellyBeanMr1() {

		// Matches SDK 17 exactly, so both earlier and later versions skip the reflection.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1;

	}

}
