/*
 * Static navigation helpers: distance formatting, great-circle distance, reading the first line of
 * an asset, city checks, and steps that drive a NaviModule through wake-up, TTS resume, restore,
 * retry and stop. They keep no state of their own. They read flags from the NaviModule,
 * EngineRegistry's TTS engine, RetryManager, PoiSearchManager and the call and SMS singletons,
 * then call back into the module.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driverMode.R;

public final class NaviHelper {
    /**
     * 根据距离的米数,格式化距离
     * 400 ------ 400m
     * 4000 ------4.0km
     */
    public static String formatDistance(String distance) {
        // parseInt throws NumberFormatException for non-numeric input. Above 999, the last three
        // digits collapse to one decimal digit, which is truncated rather than rounded: "4000"
        // gives "4.0km", "12345" gives "12.3km" and "4999" gives "4.9km", while "400" gives
        // "400m".
        String disSt = distance;
        if (NaviHelper.isOverThousandMeters(distance)) {
            disSt = distance.substring(0, distance.length() - 3) + '.'
                + distance.charAt(distance.length() - 3) + 'k' + 'm';
        } else {
            disSt += 'm';
        }

        return disSt;
    }

    private static boolean isOverThousandMeters(String distance) {
        return Integer.parseInt(distance) > 999;
    }

    /**
     * Reads only the first line of assets/topwords/<assetsFileName> in the platform default
     * charset. It returns "" when opening or reading fails and null when the file is empty, so
     * callers must handle both.
     */
    public static String readAssetFirstLine(Context context, String assetsFileName) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line = "";
        try {
            is = context.getAssets().open("topwords" + File.separator + assetsFileName);
            isr = new InputStreamReader(is, Charset.defaultCharset());
            reader = new BufferedReader(isr);
            line = reader.readLine();
        } catch (IOException e) {
            DMLog.logError(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
            }
        }
        return line;
    }

    /**
     * Haversine great-circle distance in meters with a radius of 6378137 m, returned as a whole
     * number.
     */
    public static int calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        final double EARTH_RADIUS = 6378137.0D;

        double _lat1 = toRadians(lat1);
        double _lat2 = toRadians(lat2);
        double delatRad_lat = _lat1 - _lat2;
        double delatRad_lon = toRadians(lon1) - toRadians(lon2);

        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(delatRad_lat / 2), 2)
            + Math.cos(_lat1) * Math.cos(_lat2) * Math.pow(Math.sin(delatRad_lon / 2), 2)));

        distance *= EARTH_RADIUS;
        // Math.round returns a long, so dividing by the int 10000 is integer division. For
        // example, 1234.56789 m becomes 12345678.9, rounds to 12345679 and divides down to 1234,
        // so the fractional meters are dropped.
        distance *= 10000;

        distance = Math.round(distance) / 10000;

        return (int) distance;
    }

    private static double toRadians(double angle) {
        return angle * Math.PI / 180.0D;
    }

    /**
     * 检测语音唤醒时,是否开启了导航并更新导航界面状态
     */
    public static void refreshNaviFloatView(NaviModule naviModule) {
        DMLog.logInfo("updateNaviFloatViewAndOpenNaviTts.naviFlow.isNavigating()="
            + naviModule.isNavigating());
        /**开启了导航，无论是否导航中都先更新导航界面**/
        if (naviModule.isNavigating()) {
            // The wakeup prompt is spoken whenever navigation is on. openNaviTts runs only after
            // it, and only if isNeedOpenNaviVoice is true.
            naviModule.ttsSpeak("wakeup");
            if (naviModule.isNeedOpenNaviVoice()) {//当前导航播报时,唤醒唤醒时,界面状态在播报状态
                naviModule.openNaviTts();//更新为合成状态
            }
        }
    }

    /**
     * 尝试恢复导航播报
     */
    public static void resumeNaviIfNeeded(NaviModule naviModule) {
        /**如果导航状态为暂停导航(正在播报tts==true),则必须恢复导航---------------------*/
        if (naviModule.isNeedOpenNaviVoice()) {//导航状态为暂停
            //判断小语音halt状态
            if (!EngineRegistry.getTtsEngine().isSpeaking()) {//false:正在合成; true:合成完成
                // Reopening is skipped while the TTS engine is still speaking, so navigation voice
                // does not start over it.
                naviModule.openNaviTts();//恢复导航播报
            }
        }
    }

    /**
     * 尝试恢复导航
     */
    public static void restoreNavi(NaviModule naviModule) {
        // A null module is ignored; otherwise the stored search parameters are searched again to
        // rebuild the route.
        if (null == naviModule) {
            return;
        }
        naviModule.searchPoi(naviModule.getSearchParams());
    }

    /**
     * 导航异常，重新尝试导航
     */
    public static void retryStartNavi(NaviModule naviModule) {
        DMLog.logDebug("retryStartNavi");
        boolean offline = false;
        // Only the attempt whose retry index equals the max count switches to offline routing;
        // earlier attempts stay online.
        if (RetryManager.getMaxRetryCount() == RetryManager.getRetryIndex()) {
            DMLog.logDebug("last time,change offline");
            offline = true;
        }
        naviModule.launchNaviToDefaultRoute(offline);
    }

    /**
     * 检测导航状态,做响应处理
     *
     * @param isSpeacking 是否正在播报
     */
    public static void stopNaviIfNeeded(NaviModule naviModule, boolean isSpeacking) {
        // Map retry stops if either the caller reports speech in progress or the module itself
        // reports navigation speech.
        if (isSpeacking || naviModule.isNaviSpeaking()) {//导航状态 正在播
            naviModule.stopMapRetry();
        }
    }

    /**
     * Returns false only for the two result codes 4865 and 4872, and true for any other code.
     */
    public static boolean isNaviConditionNotOk(int resultCode) {
        return !(resultCode == 4865 || resultCode == 4872);
    }

    /**
     * [判断是否是直辖市或当前城市]<BR>
     */
    public static boolean isCityKnownOrMunicipality(Context context) {
        // Returns true whenever a non-empty city name is known. Otherwise the province name is
        // tested against the municipality list, so an unknown city with no province gives false.
        PoiSearchManager mgr = PoiSearchManager.getInstance();
        String cityName = mgr.getCurCityName();
        boolean cityUnknownBool = false;
        DMLog.logDebug("judgeCity, DMApplication.curCityName = " + cityName);
        if (cityName == null || cityName.isEmpty()) {
            cityUnknownBool = true;
        }
        /** 不确定是不是直辖市 **/
        if (cityUnknownBool) {
            cityName = mgr.getCurProvinceName();

            DMLog.logDebug("judgeCity, DMApplication.curProvinceName = " + cityName);

            return NaviHelper.isMunicipality(context, cityName);
        }
        return true;
    }

    private static boolean isMunicipality(Context context, String cityOrProvinceName) {
        return containsMunicipality(context, cityOrProvinceName);
    }

    /**
     * This is a substring match against six string resources, so a name that merely contains one
     * of them also matches. Null or empty names return false.
     */
    private static boolean containsMunicipality(Context context, String cityOrProvinceName) {
        return !TextUtils.isEmpty(cityOrProvinceName) && (
            cityOrProvinceName.contains(context.getString(R.string.beijing))
                || cityOrProvinceName.contains(context.getString(R.string.shanghai))
                || cityOrProvinceName.contains(context.getString(R.string.tianjin))
                || cityOrProvinceName.contains(context.getString(R.string.chongqing))
                || cityOrProvinceName.contains(context.getString(R.string.xianggang))
                || cityOrProvinceName.contains(context.getString(R.string.aomen)));
    }

    public static boolean canStartNavi() {
        // Navigation may start only when the driver-mode manager reports no call and no SMS is
        // arriving.
        return !DriverModeManager.getInstance().isCalling() && !SmsModule.getInstance()
            .isSmsIncoming();
    }

}
