/*
 * Night-mode implementation of ThemeResources, handed out as a lazily created singleton. Each
 * getter either resolves a night color or ColorStateList from the passed Context, or returns a raw
 * resource id for a drawable, layout or color. applyLayout sets the night list layout on an
 * activity.
 */
package zte.com.cn.driver.mode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;

public class NightTheme implements ThemeResources {

    private static NightTheme instance;

    /**
     * Creation is guarded by the class lock, so concurrent first calls build one instance; the
     * field is returned after the lock is released.
     */
    public static NightTheme getInstance() {
        synchronized (NightTheme.class) {
            if (null == instance) {
                instance = new NightTheme();
            }
        }
        return instance;
    }

    /**
     * Colors are resolved at call time, so they follow the Context's current resources.
     */
    @Override
    public int getTipsViewBgColor(Context ctx) {
        return ctx.getResources().getColor(R.color.content_text_night);
    }

    @Override
    public int getHouseNumSelectColor(Context ctx) {
        return ctx.getResources().getColor(R.color.navi_addres_housenum_text_select_n);
    }

    @Override
    public int getAddressTextColor(Context ctx) {
        return ctx.getResources().getColor(R.color.navi_addres_text_night);
    }

    @Override
    public int getSelectedItemColor(Context ctx) {
        return ctx.getResources().getColor(R.color.navi_addres_text_select_n);
    }

    /**
     * Returns a resource id, not a resolved color; in the night theme that id is R.color.black.
     */
    @Override
    public int getWhiteColorRes(Context ctx) {
        return R.color.black;
    }

    @Override
    public int getCircleBgRes(Context ctx) {
        return R.drawable.circle_bg_night;
    }

    @Override
    public int getTrendingDownRes(Context ctx) {
        return R.drawable.trending_down_night;
    }

    @Override
    public int getTrendingDownSelectRes(Context ctx) {
        return R.drawable.trending_down_select_night;
    }

    @Override
    public int getAddressSelectItemLayout(Context ctx) {
        return R.layout.settings_location_address_select_item_with_distance_n;
    }

    @Override
    public ColorStateList getButtonEnableColors(Context ctx) {
        return ctx.getResources().getColorStateList(R.color.button_enable_night);
    }

    @Override
    public ColorStateList getButtonDisableColors(Context ctx) {
        return ctx.getResources().getColorStateList(R.color.button_disable_night);
    }

    @Override
    public ColorStateList getSmsBodyInfoColors(Context ctx) {
        return ctx.getResources().getColorStateList(R.color.smsbody_info_night);
    }

    @Override
    public ColorStateList getTitleColors(Context ctx) {
        // Titles get the white color resource loaded as a ColorStateList.
        return ctx.getResources().getColorStateList(R.color.white);
    }

    @Override
    public int getSmsBodyLayout() {
        // Returns the night SMS body layout id; unlike most getters, it takes no Context.
        return R.layout.sms_body_layout_n;
    }

    @Override
    public List<Integer> getVoiceIconIds() {
        // Builds a new list on each call, holding twelve odd-numbered night voice frames from
        // 00001 through 00023 in ascending order.
        List<Integer> voiceIds = new ArrayList<>();
        voiceIds.add(R.drawable.user_voice_n_00001);
        voiceIds.add(R.drawable.user_voice_n_00003);
        voiceIds.add(R.drawable.user_voice_n_00005);
        voiceIds.add(R.drawable.user_voice_n_00007);
        voiceIds.add(R.drawable.user_voice_n_00009);
        voiceIds.add(R.drawable.user_voice_n_00011);
        voiceIds.add(R.drawable.user_voice_n_00013);
        voiceIds.add(R.drawable.user_voice_n_00015);
        voiceIds.add(R.drawable.user_voice_n_00017);
        voiceIds.add(R.drawable.user_voice_n_00019);
        voiceIds.add(R.drawable.user_voice_n_00021);
        voiceIds.add(R.drawable.user_voice_n_00023);
        return voiceIds;
    }

    @Override
    public void applyLayout(Activity activity) {
        // Replaces the activity's whole content view, so it must run where setContentView would be
        // called, before any views are looked up.
        activity.setContentView(R.layout.daldatec_expandable_list_n);
    }
}
