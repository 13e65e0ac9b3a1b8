/*
 * Supplies the day-mode look for the UI. The color getters resolve values through the caller's
 * Context, while the other getters hand back drawable and layout resource ids or color state lists
 * for the caller to apply. One shared instance is created lazily and handed out to every caller.
 */
package zte.com.cn.driver.mode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;

/**
 * Has no fields, so the single instance carries no state and can be shared between threads.
 */
public class DayThemeResources implements ThemeResources {

    /**
     * Stays null until the first getInstance call.
     */
    private static DayThemeResources instance;

    /**
     * Locks on every call, not only the first, so two threads racing on the first call still end
     * up with one object.
     */
    public static DayThemeResources getInstance() {
        synchronized (DayThemeResources.class) {
            if (instance == null) {
                instance = new DayThemeResources();
            }
        }
        return instance;
    }

    @Override
    public int getTipsViewBgColor(Context context) {
        // Returns a resolved color value (ARGB int), not a resource id.
        return context.getResources().getColor(R.color.tips_view_bg);
    }

    @Override
    public int getHouseNumSelectColor(Context context) {
        return context.getResources().getColor(R.color.navi_addres_housenum_text_select);
    }

    @Override
    public int getAddressTextColor(Context context) {
        return context.getResources().getColor(R.color.navi_addres_text);
    }

    @Override
    public int getSelectedItemColor(Context context) {
        return context.getResources().getColor(R.color.selected_Item);
    }

    @Override
    public int getWhiteColorRes(Context context) {
        // Returns the resource id itself, unlike the color getters above that resolve it. Passing
        // this value where a color is expected would paint the wrong color.
        return R.color.white;
    }

    @Override
    public int getCircleBgRes(Context context) {
        return R.drawable.circle_bg_day;
    }

    @Override
    public int getTrendingDownRes(Context context) {
        return R.drawable.trending_down_day;
    }

    @Override
    public int getTrendingDownSelectRes(Context context) {
        return R.drawable.trending_down_select_day;
    }

    @Override
    public int getAddressSelectItemLayout(Context context) {
        return R.layout.settings_location_address_select_item_with_distance;
    }

    @Override
    public ColorStateList getButtonEnableColors(Context context) {
        return context.getResources().getColorStateList(R.color.button_enable_day);
    }

    @Override
    public ColorStateList getButtonDisableColors(Context context) {
        return context.getResources().getColorStateList(R.color.button_disable_day);
    }

    @Override
    public ColorStateList getSmsBodyInfoColors(Context context) {
        return context.getResources().getColorStateList(R.color.smsbody_info_light);
    }

    @Override
    public ColorStateList getTitleColors(Context context) {
        return context.getResources().getColorStateList(R.color.title_color_light);
    }

    @Override
    public int getSmsBodyLayout() {
        return R.layout.sms_body_layout;
    }

    @Override
    public List<Integer> getVoiceIconIds() {
        // Builds a new mutable list on each call, so callers may change it freely. It holds twelve
        // frames in playback order, taking every second numbered drawable.
        List<Integer> ids = new ArrayList<>();

        ids.add(R.drawable.user_voice_00001);
        ids.add(R.drawable.user_voice_00003);
        ids.add(R.drawable.user_voice_00005);
        ids.add(R.drawable.user_voice_00007);
        ids.add(R.drawable.user_voice_00009);
        ids.add(R.drawable.user_voice_00011);
        ids.add(R.drawable.user_voice_00013);
        ids.add(R.drawable.user_voice_00015);
        ids.add(R.drawable.user_voice_00017);
        ids.add(R.drawable.user_voice_00019);
        ids.add(R.drawable.user_voice_00021);
        ids.add(R.drawable.user_voice_00023);

        return ids;
    }

    @Override
    public void applyLayout(Activity activity) {
        // Replaces the activity's whole content view, so it must run before the activity looks up
        // any of its views.
        activity.setContentView(R.layout.daldatec_expandable_list);
    }
}
