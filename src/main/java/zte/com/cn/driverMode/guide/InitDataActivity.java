/*
 * Startup screen that shows the app version and then drives setup from window focus. On API 23 and
 * up it first requests permissions. Once they are granted it reads an optional configuration file,
 * starts DMService, and either binds to it or, when navigation is already active, goes straight to
 * the home check. A Handler loop carries the rest. The home check repeats until the grammar is
 * loaded and navigation has started, then opens HomeActivity. The welcome speech retries until it
 * can play. A refused permission kills the process after a delay.
 */
package zte.com.cn.driverMode.guide;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.PackagePoller;
import zte.com.cn.driverMode.service.SpeechEngine;
import zte.com.cn.driverMode.prompt.WelcomeTextProvider;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.HomeActivity;
import zte.com.cn.driverMode.utils.AppManager;
import zte.com.cn.driverMode.utils.AutoTestController;
import zte.com.cn.driverMode.utils.LogDirProvider;
import zte.com.cn.driverMode.utils.LogManager;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.PermissionHelper;
import zte.com.cn.driverMode.utils.PoiPathProvider;

public class InitDataActivity extends DMBaseActivity {
	/**
	 * Handed to ttsEngine.speak with the welcome text.
	 */
	private final TtsCompletionListener ttsCallback = new TtsCompletionListener(this);

	/**
	 * Created in onCreate; both schedule methods skip scheduling while it is null.
	 */
	InitHandler handler;

	private DMApplication application;

	/**
	 * Cleared by jumpToHome. This makes canStartHome false and stops the check loop rescheduling,
	 * so HomeActivity is opened at most once.
	 */
	private boolean startHomeActivity = true;

	/**
	 * Final and non-null. Passed to bindService and later to unbindService.
	 */
	private final ServiceConnection serviceConnection = new DataServiceConnection(
			this);
	/**
	 * Set outside the lines shown here. onDestroy releases and unbinds only when it is non-null.
	 */
	SpeechEngine ttsEngine;

	AppManager startupHelper;
	AutoReplyStore preferences;

	/**
	 * The speak message retries every 50 ms until speakTts returns true. The check message
	 * finishes the screen if Home was pressed, jumps home when ready, or otherwise checks again in
	 * 50 ms while startHomeActivity is still set.
	 */
	private void handleInitMessage(Message msg) {
		// 201606312: speak init TTS, 201606311: check ASR state, 20160314: kill process
		if (msg.what == 201606312) {
			Logger.debug("msg.what == SPEAK_INIT_TTS");
			if (!speakTts()) {
				scheduleSpeakTts(50);
			}
		} else if (msg.what == 201606311) {
			Logger.debug("msg.what == CHECK_ASR_STATE|isFinishing =" + isFinishing()
					+ "|isHomeKeyPressed=" + isHomeKeyPressed + "|isStartHomeActivity:"
					+ startHomeActivity);
			if (isHomeKeyPressed)
				finish();
			else if (canStartHome()) {
				Logger.debug("start HomeActivity 1");
				jumpToHome();
			} else if (startHomeActivity) {
				scheduleHomeCheck(50);
			}
		} else if (msg.what == 20160314) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("init_onCreate");
		super.onCreate(savedInstanceState);
		handler = new InitHandler(this);
		setContentView(R.layout.initdataactivity_layout);
		application = (DMApplication) getApplication();
		TextView versionTextView = (TextView) findViewById(R.id.loading_version);
		startupHelper = AppManager.getInstance(application);
		preferences = new AutoReplyStore(application);

		PackageManager pm = application.getPackageManager();
		// Shown as the version when the package lookup fails.
		String version = "V3.1.0";
		try {
			version = pm
					.getPackageInfo(application.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(Log.getStackTraceString(e));
		}
		versionTextView.setText(version);
		Logger.debug("init_onCreate。。。end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.initdataactivity_layout);
	}

	final boolean canStartHome() {
		// All four conditions must hold: an application, a loaded grammar, no earlier jump, and
		// started navigation.
		return (application != null) && application.isGrammarLoaded()
				&& startHomeActivity && DMApplication.isNaviStarted();
	}

	@Override
	protected void onResume() {
		Logger.debug("init_onResume");
		super.onResume();
		// If it is already ready, the screen jumps at once; otherwise the first check is queued
		// 10000 ms out, replacing any check already pending.
		if (!isHomeKeyPressed && canStartHome()) {
			Logger.debug("init_onResume start HomeActivity");
			jumpToHome();
		} else {
			scheduleHomeCheck(10000);
		}
		Logger.debug("init_onResume 。。。end");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug("onWindowFocusChanged ..hasFocuse =" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		Logger.debug("android.os.Build.VERSION.SDK_INT ="
				+ android.os.Build.VERSION.SDK_INT);
		// Runs every time the window gains focus, so the permission request, configuration read
		// and service start can happen more than once.
		if (hasFocus) {
			boolean requetPermission = false;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				// Below API 23 no request is made. When this returns true, setup continues in
				// onRequestPermissionsResult under request code 20160307.
				requetPermission = PermissionHelper.requestPermissions(this, 20160307);
			}
			Logger.debug("requetPermission =" + requetPermission);
			if (!requetPermission) {
				this.readConfiguration();
				Logger.debug("start Service");
				Intent i = new Intent(getApplicationContext(), DMService.class);
				startService(i);
				// With navigation active, the service is started but not bound, and the home check
				// runs after 100 ms.
				if (DMApplication.isNaviActive()) {
					Logger.debug("launchedbyVoice:jump to home 1");
					scheduleHomeCheck(100);
				} else {
					Intent intent = new Intent(this, DMService.class);
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			}
		}
		Logger.debug("onWindowFocusChanged ..end");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// An empty result array, as when the request is cancelled, is ignored and setup does not
		// continue.
		if (requestCode == 20160307 && grantResults.length > 0) {
			boolean granted = true;
			Logger.debug("grantResults.size =" + grantResults.length);
			int i;
			// The first denied permission shows a toast and ends the scan; one denial is enough to
			// refuse.
			for (i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					Logger.debug("i=" + i);
					Toast.makeText(this, getString(R.string.permission_denied),
							Toast.LENGTH_SHORT).show();
					granted = false;
					break;
				}
			}
			if (granted) {
				this.readConfiguration();
				Intent intent0 = new Intent(getApplicationContext(), DMService.class);
				startService(intent0);
				if (DMApplication.isNaviActive()) {
					Logger.debug("launchedbyvoice:jump to home 2");
					scheduleHomeCheck(100);
				} else {
					Intent intent = new Intent(this, DMService.class);
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			} else {
				// After a refusal, message 20160314 finishes the screen and kills the process one
				// second later.
				handler.sendEmptyMessageDelayed(20160314,
						1000);
			}
		}
	}

	@Override
	protected void onStop() {
		Logger.debug("onStop...");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.debug("onDestroy");
		super.onDestroy();
		if (ttsEngine != null) {
			// The engine is released before the service is unbound.
			ttsEngine.release();
		}
		// Pending speak and home-check messages are dropped so they cannot run after destroy; a
		// pending 20160314 kill is not removed and still fires.
		handler.removeMessages(201606312);
		handler.removeMessages(201606311);
		// Unbinds only when ttsEngine was set, then clears it.
		if (serviceConnection != null && ttsEngine != null) {
			unbindService(serviceConnection);
			ttsEngine = null;
		}
	}

	@Override
	public void onBackPressed() {
		Logger.debug("onBackPressed");
	}

	private void scheduleHomeCheck(int paramInt) {
		if (this.handler != null) {
			// Any pending check is removed first, so only one check is queued and the newest delay
			// wins.
			this.handler.removeMessages(201606311);
			this.handler.sendEmptyMessageDelayed(201606311,
					paramInt);
		}
	}

	private void scheduleSpeakTts(int paramInt) {
		if (this.handler != null) {
			this.handler.removeMessages(201606312);
			this.handler.sendEmptyMessageDelayed(201606312,
					paramInt);
		}
	}

	/**
	 * Returns false while navigation has not started, which makes the caller retry. Each spoken
	 * welcome raises "launched_play_times" by one, for example from 2 to 3.
	 */
	final boolean speakTts() {
		Logger.debug("speakTTS :DMApplication.ttsEngineInit =="
				+ DMApplication.isNaviStarted());
		boolean bool = false;
		if ((this.application != null) && DMApplication.isNaviStarted()) {
			ttsEngine.speak(WelcomeTextProvider.getInstance().getWelcomeText(this), ttsCallback);
			int i = preferences.getInt(
					"launched_play_times", 0) + 1;
			preferences.putInt("launched_play_times", i);
			bool = true;
		}
		Logger.debug("speakTTS :" + bool);
		return bool;
	}

	final void jumpToHome() {
		// Starts package polling with the given action string before opening HomeActivity, then
		// closes this screen.
		PackagePoller.getInstance().startPolling(application,
				"talletia.com.cn.driverMode.pollingCurrentPackage");
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		startHomeActivity = false;
		finish();
	}

	private void readConfiguration() {
		Logger.debug("getConfigurationParmas");
		File localFile = getConfigFile();
		BufferedReader reader = null;
		// A missing file leaves everything unchanged. Lines that do not parse are skipped. An
		// IOException stops reading at that line, and the finally block closes the reader in every
		// case.
		if (fileExists(localFile)) {
			try {
				reader = new BufferedReader(new FileReader(localFile));
				String str = reader.readLine();
				while (str != null) {
					ConfigItem configItem = parseConfigLine(str);
					if (configItem != null)
						applyConfigItem(configItem);
					str = reader.readLine();
				}
			} catch (FileNotFoundException localFileNotFoundException) {
				Logger.debug("getConfigurationParmas ...FileNotFoundException END");
				Logger.error(Log.getStackTraceString(localFileNotFoundException));
			} catch (IOException localIOException) {
				Logger.error(Log.getStackTraceString(localIOException));
				Logger.debug("getConfigurationParmas ...IOException END");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Logger.error(Log.getStackTraceString(e));
						Logger.debug("getConfigurationParmas ..., finally, IOException END");
					}
				}
			}
		}
		Logger.debug("getConfigurationParmas。。end");
	}

	private ConfigItem parseConfigLine(String str)
			throws UnsupportedEncodingException {
		Logger.verbose("----------------------\n" + str);
		return parseConfigEntry(str);
	}

	private void applyConfigItem(ConfigItem configItem) {
		Logger.verbose("str1:" + configItem.key + "|num =" + configItem.value);
		// Only the value 1 acts; any other value or key is ignored. For example, "OpenAutoTest|1"
		// starts the auto-test controller.
		if ("OpenLog".equals(configItem.key)) {
			if (configItem.value == 1) {
				application.setDataReady(true);
				DMApplication.setInstance(LogDirProvider.getLogDir());
				LogManager.getInstance(getApplicationContext()).open();
				Logger.verbose("open Log print");
			}
		} else if ("OpenAutoTest".equals(configItem.key)) {
			if (configItem.value == 1) {
				AutoTestController.getInstance().start();
			}
		}
	}

	private boolean fileExists(File localFile) {
		boolean bool = false;
		// A null file counts as missing.
		if (localFile != null) {
			if (localFile.exists()) {
				bool = true;
			}
		}
		return bool;
	}

	private File getConfigFile() {
		File remoteFile = null;
		String projectPath = PoiPathProvider.getStoragePath();
		// Uses the project storage path when it has one, otherwise external storage, and appends
		// "/drivemode_res/config/configuration.txt" to either.
		if (TextUtils.isEmpty(projectPath))
			remoteFile = new File(Environment.getExternalStorageDirectory()
					+ "/drivemode_res/config/configuration.txt");
		else
			remoteFile = new File(projectPath
					+ "/drivemode_res/config/configuration.txt");
		return remoteFile;
	}

	/**
	 * Each line looks like "key|number", for example "OpenLog|1" gives key OpenLog and value 1. A
	 * line with no "|" gives null. A line whose value is not a number also gives null.
	 */
	private ConfigItem parseConfigEntry(String entry) throws UnsupportedEncodingException {
		ConfigItem filterItem = null;
		String string = new String(entry.getBytes("utf-8"), "utf-8");
		// Splits on a literal "|". Fields after the second are ignored, so "OpenLog|1|x" still
		// gives 1. Trailing empty fields are dropped, so "OpenLog|" has one field and gives null.
		String[] tmpStr = string.split("\\|");
		if (tmpStr.length >= 2) {
			filterItem = new ConfigItem();
			filterItem.key = tmpStr[0];
			if (filterItem.key != null) {
				try {
					filterItem.value = Integer.parseInt(tmpStr[1]);
				} catch (NumberFormatException e) {
					Logger.error(Log.getStackTraceString(e));
					filterItem = null;
				}
			}
		}
		return filterItem;
	}
}
