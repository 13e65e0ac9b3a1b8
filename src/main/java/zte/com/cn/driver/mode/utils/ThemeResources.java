/*
 * Contract each theme implements so UI code can fetch colors, drawables, layouts and
 * voice-animation frames without knowing whether day or night mode is active.
 */
package zte.com.cn.driver.mode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import java.util.List;

public interface ThemeResources {
	/**
	 * In the day implementation, this and the next three return resolved color values.
	 */
	int getTipsViewBgColor(Context context);

	int getHouseNumSelectColor(Context context);

	int getAddressTextColor(Context context);

	int getSelectedItemColor(Context context);

	/**
	 * In the day implementation, this and the next four return resource ids rather than resolved
	 * colors, so callers must resolve or inflate them.
	 */
	int getWhiteColorRes(Context context);

	int getCircleBgRes(Context context);

	int getTrendingDownRes(Context context);

	int getTrendingDownSelectRes(Context context);

	int getAddressSelectItemLayout(Context context);

	ColorStateList getButtonEnableColors(Context context);

	ColorStateList getButtonDisableColors(Context context);

	ColorStateList getSmsBodyInfoColors(Context context);

	ColorStateList getTitleColors(Context context);

	int getSmsBodyLayout();

	/**
	 * Frame drawable ids in playback order.
	 */
	List<Integer> getVoiceIconIds();

	/**
	 * Sets the activity's content view, so call it before looking up views.
	 */
	void applyLayout(Activity activity);
}
