/*
 * Caches the display size, density, orientation and app version, refreshed by update, and lazily
 * reads a channel id from an XML asset. update compares the incoming Configuration with lastConfig
 * to decide whether to re-read the display size. It then copies the new configuration into
 * lastConfig for the next call.
 */
package com.iflytek.base.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceInfo {

	private float density;
	private Configuration lastConfig = new Configuration();
	private boolean densityInitialized = false;
	/**
	 * True when the display height does not exceed its width.
	 */
	private boolean swapped;
	private int screenPixelWidth;
	private String versionName;
	private int versionCode;
	private String channel;
	private String channelName;
	private String extraInfo = null;
	private int displayHeight;
	private int displayWidth;

	public void update(Configuration newConfig, Context context) {

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			DisplayMetrics m = new DisplayMetrics();
			display.getMetrics(m);
			screenPixelWidth = m.widthPixels;

			// The size is re-read only on an orientation change or while width or height is still
			// unset, so the first call always fills them.
			if (lastConfig.orientation != newConfig.orientation || displayWidth <= 0 || displayHeight <= 0) {
				displayWidth = display.getWidth();
				displayHeight = display.getHeight();
			}

			// Density is captured once, on the first call that finds a display, and is never
			// refreshed.
			if (!densityInitialized) {
				density = m.density;
				densityInitialized = true;
			}

			// landscape when the height does not exceed the width
			if (displayHeight > displayWidth) {
				swapped = false;
			} else {
				swapped = true;
			}
		}

		// 版本信息
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// versionCode keeps its earlier value here; only the name gets a default.
			versionName = "1.1.0";
		}
		// Must run after the orientation comparison above, because it overwrites the value being
		// compared.
		lastConfig.updateFrom(newConfig);
	}

	public int getWidth() {
		return displayWidth;
	}

	public int getHeight() {
		return displayHeight;
	}

	public String getChannel(Context context, String fileName) {

		// Only a non-null result is cached; if the asset has no id text, each call reads the file
		// again.
		if (null == channel) {
			// 读取另外的文件
			readChannelConfig(context, fileName);
		}
		return channel;
	}

	/**
	 * read channel information from channelConfig file
	 */
	private void readChannelConfig(Context context, String fileName) {

		InputStream inputStream = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();

		try {

			inputStream = context.getAssets().open(fileName);
			xmlPullParser.setInput(inputStream, "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// State 0 ignores text, 1 sends text into channel and 2 into channelName, and an end tag
		// resets it to 0. Example: <id>42</id><name>abc</name> gives channel "42" and channelName
		// "abc". A later id element overwrites an earlier one.
		int state = 0;
		try {

			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {

					String tag = xmlPullParser.getName();
					if (tag.equalsIgnoreCase("id")) {
						state = 1;
					} else if (tag.equalsIgnoreCase("name")) {
						state = 2;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					state = 0;
				} else if (eventType == XmlPullParser.TEXT) {

					if (state == 1) {
						channel = xmlPullParser.getText();
					} else if (state == 2) {
						channelName = xmlPullParser.getText();
					}

				}

				eventType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
