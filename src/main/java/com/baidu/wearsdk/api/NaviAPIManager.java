/*
 * Controls an external navigation app through intents. launchNav, the offline page launchers and
 * launchMap start activities with the caller's context. resetNav, exitNav and the voice toggles
 * send broadcasts through APIManager.mContext, so they need APIManager.init to have run first.
 * launchNav and resetNav build the same route-preference bit mask from three options and send it
 * under "prefer".
 */
package com.baidu.wearsdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NaviAPIManager {

    private static NaviAPIManager mInstance = new NaviAPIManager();

    private NaviAPIManager() {
    }

    public static NaviAPIManager getInstance() {
        return mInstance;
    }

    /**
     * 启动导航成功
     */
    public static final int NAV_CODE_SUCCESS = 0;

    /**
     * 启动导航失败，终点为空
     */
    public static final int NAV_CODE_END_EMPTY = 1;

    /**
     * Values for the namePolicy argument. 0, or any value other than 1 or 2, adds no route-type
     * bit.
     */
    public static final int NAV_TYPE_NOT_SPECIFIED = 0;
    public static final int NAV_TYPE_MORE_HIGH_SPEED = 1;
    public static final int NAV_TYPE_LESS_HIGH_SPEED = 2;

    /** 启动导航的不同选项值 */
    private static final int POLICY_GSYX = 0x2;
    /**
     * Each flag is a distinct power of two, so any combination OR-ed into the mask stays
     * separable.
     */
    private static final int POLICY_SZGS = 0x4;
    private static final int POLICY_SSF = 0x8;
    private static final int POLICY_DBYD = 0x10;

    /**
     * 启动导航
     *
     * @param context
     * @param startX 起点经度，如果不传，则从当前位置启动导航
     * @param startY 起点纬度，如果不传，则从当前位置启动导航
     * @param longitude 终点经度
     * @param latitude 终点纬度
     * @param isDbydPolicy
     * @param namePolicy 路线类型 见NAV_TYPE_**
     * @param isSsfPolicy
     */
    public void launchNav(Context context, double startX, double startY,
            double longitude, double latitude, boolean isDbydPolicy,
            int namePolicy, boolean isSsfPolicy) {
        Bundle bundle = new Bundle();
        // The start point is sent only when startX is positive and startY is non-zero. Otherwise
        // no start keys are added, and the parameter docs say navigation then begins from the
        // current position. For example, startX 0 with startY 30 sends no start.
        if (startX > .0d && startY != 0d) {
            bundle.putDouble("startLon", startX);
            bundle.putDouble("startLat", startY);
        }
        bundle.putDouble("endLon", longitude);
        bundle.putDouble("endLat", latitude);
        // Worked example: isDbydPolicy true, namePolicy 2 and isSsfPolicy false give 0x10 | 0x4 =
        // 0x14 (20).
        int policy = 0;
        if (isDbydPolicy) {
            policy |= POLICY_DBYD;
        }
        if (namePolicy == 1) {
            policy |= POLICY_GSYX;
        } else if (namePolicy == 2) {
            policy |= POLICY_SZGS;
        }
        if (isSsfPolicy) {
            policy |= POLICY_SSF;
        }
        // When every option is off, the mask is 0 and the "prefer" extra is left out rather than
        // sent as 0.
        if (policy != 0) {
            bundle.putInt("prefer", policy);
        }
        Log.i("kshj", "launchNav() -> policy: " + policy);
        // zte flag
        bundle.putDouble("zte-ts", System.currentTimeMillis() * Math.random());
        Intent intent = new Intent("com.baidu.baidumaps.nav.action.NAVLAUNCH");
        // NEW_TASK is needed to start an activity from a non-activity context. Adding CLEAR_TASK
        // clears the target task before the activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 重设目的地
     *
     * @param longitude 终点经度
     * @param latitude 终点纬度
     * @param isDbydPolicy
     * @param namePolicy 路线类型 见NAV_TYPE_**
     * @param isSsfPolicy
     */
    public void resetNav(double longitude, double latitude,
            boolean isDbydPolicy, int namePolicy, boolean isSsfPolicy) {
        // Uses the same end-point keys and policy mask as launchNav but carries no start point,
        // and the intent is broadcast rather than started as an activity.
        Bundle bundle = new Bundle();
        bundle.putDouble("endLon", longitude);
        bundle.putDouble("endLat", latitude);
        int policy = 0;
        if (isDbydPolicy) {
            policy |= POLICY_DBYD;
        }
        if (namePolicy == 1) {
            policy |= POLICY_GSYX;
        } else if (namePolicy == 2) {
            policy |= POLICY_SZGS;
        }
        if (isSsfPolicy) {
            policy |= POLICY_SSF;
        }
        if (policy != 0) {
            bundle.putInt("prefer", policy);
        }
        Intent intent = new Intent("com.baidu.baidumaps.nav.action.RESET");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // Sent through the static context stored by APIManager.init, not a caller-supplied one.
        APIManager.mContext.sendBroadcast(intent);
    }

    /**
     * 打开离线地图下载页
     *
     * @param mContext
     */
    public void launchOfflineMapPage(Context mContext) {
        launchOfflineDownloadPage(mContext, 1);
    }

    /**
     * 打开离线导航下载页
     *
     * @param mContext
     */
    public void launchOfflineNavPage(Context mContext) {
        launchOfflineDownloadPage(mContext, 2);
    }

    /**
     * The type extra is 1 for the offline map page and 2 for the offline navigation page, as set
     * by the two wrappers above.
     */
    private void launchOfflineDownloadPage(Context mContext, int type) {
        Intent intent = new Intent("com.baidu.baidumaps.nav.action.OFFLINE_DOWNLOAD");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void launchMap(Context context) {
        Intent intent = new Intent(
                "com.baidu.baidumaps.zte.action.ENTRY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Broadcasts the exit action with no extras.
     */
    public void exitNav() {
        Intent intent = new Intent("com.baidu.baidumaps.nav.action.EXIT");
        APIManager.mContext.sendBroadcast(intent);
    }

    public void closeVoice() {
        Intent intent = new Intent(
                "com.baidu.baidumaps.nav.action.VOICE_CONTORL");
        // closeVoice and openVoice send the same action and differ only in the boolean "onoff"
        // extra.
        intent.putExtra("onoff", false);
        APIManager.mContext.sendBroadcast(intent);
    }

    public void openVoice() {
        Intent intent = new Intent(
                "com.baidu.baidumaps.nav.action.VOICE_CONTORL");
        intent.putExtra("onoff", true);
        APIManager.mContext.sendBroadcast(intent);
    }

}
