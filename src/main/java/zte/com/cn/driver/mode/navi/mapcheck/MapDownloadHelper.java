/*
 * Static helpers for the navigation map app. They announce by speech and a confirm dialog that a
 * map app must be installed or updated, and bring running tasks to the front during navigation
 * when another map package is current. They also pass service setup to the current map engine and
 * load an area-code spreadsheet from assets into two lookup maps on a background thread. The maps
 * are filled only by AdcodeLoader, so getCityName finds a name only after loadAdcodeAsync has run
 * and stored that row.
 */
package zte.com.cn.driver.mode.navi.mapcheck;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.map.baidu.v3.BaiduMapV3Controller;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class MapDownloadHelper {
    /**
     * Area name to code, filled by AdcodeLoader and read by getCityName.
     */
    private static final Map<String, String> cityCodeByName = new HashMap();
    /**
     * Code to name, filled from the same rows in the reverse direction.
     */
    private static final Map<String, String> cityNameByCode = new HashMap();

    /**
     * Speaks a prompt and then opens the confirm dialog. With isUpdate true, both use the
     * update-version string; otherwise they use the not-installed string filled with the
     * navigation voice info.
     */
    public static void showMapDownloadNotice(Context context, boolean isUpdate) {
        DMLog.logDebug("doDownLoadMapNotice, isUpdate:" + isUpdate);
        String str = NaviModule.getInstance(context).getNaviVoiceInfo();
        DMLog.logDebug("mapName = " + NaviModule.getInstance(context).getNaviVoiceInfo());
        // The spoken and displayed prompts are formatted separately, with different version
        // arguments, so changing one text does not change the other.
        String prompt = isUpdate ? String.format(context.getString(R.string.tts_navigation_download_baidu930), "9点3点0") : String.format(context.getString(R.string.notice_map_uninstalled), str);
        EngineRegistry.getTtsEngine().speak(prompt);
        showDownloadDialog(context, isUpdate);
    }

    /**
     * Makes the same choice of text as the spoken notice and launches DMConfirmDialog as an
     * activity, passing the type, title and text as extras.
     */
    public static void showDownloadDialog(Context context, boolean isUpdate) {
        String msg = String.format(context.getString(R.string.notice_map_uninstalled), NaviModule.getInstance(context).getNaviVoiceInfo());
        String text = isUpdate ? String.format(context.getString(R.string.tts_navigation_download_baidu930), "9.3.0") : msg;
        Intent intent = new Intent(context, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 12);
        intent.putExtra("TITLE", context.getString(R.string.dowanload_mapapp_title));
        intent.putExtra("TEXT", text);
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Acts only while navigating and only when the current map package differs from the hard-coded
     * one; otherwise it does nothing.
     */
    public static void ensureMapInFront(Context context) {
        boolean isNavi = NaviModule.getInstance(context).isNavigating();
        if (!NaviModule.getInstance(context).getCurrentMapPackage().equals("com.autonavi.minimap")) {
            if (isNavi) {
                moveMapToFront(context);
            }
        }
    }

    private static void moveMapToFront(Context context) {
        DMLog.logDebug("moveMapToFront");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tas = NaviModule.getInstance(context).getRunningTasks(context);
        // Moves tasks only when the list is non-empty and navigation is not reported available.
        // Each task is moved in list order, so the last one moved ends on top.
        if (!(tas.isEmpty() || NaviModule.getInstance(context).isNaviAvailable())) {
            for (ActivityManager.RunningTaskInfo ti : tas) {
                DMLog.logDebug("task info task Name == " + ti.topActivity + ",task app =" + ti.topActivity.getPackageName());
                am.moveTaskToFront(ti.id, 0);
            }
        }
    }

    /**
     * Exact, case-sensitive comparison with the current map package name.
     */
    public static boolean isMapApp(Context context, String appName) {
        return NaviModule.getInstance(context).getCurrentMapPackage().equals(appName);
    }

    public static void initBaiduService() {
        DMLog.logDebug("initBaiduService");
        MapEngine engine = MapsManager.getInstance().getEngine();
        // Other engine types are left alone, so the call does nothing unless the current engine is
        // this controller.
        if (engine instanceof BaiduMapV3Controller) {
            ((BaiduMapV3Controller) engine).initBaiduService();
        }
    }

    /**
     * Returns at once. Each call starts a new thread that re-reads the sheet and puts every row
     * again.
     */
    public static void loadAdcodeAsync(Context context) {
        new Thread(new AdcodeLoader(context)).start();
    }

    /**
     * Returns the adcode of the named area (its only caller, the Amap offline map page, needs the
     * code); null if the name is unknown or loading has not finished.
     */
    public static String getCityName(String name) {
        return (String) cityCodeByName.get(name);
    }

    private static class AdcodeLoader implements Runnable {
        private final Context context;

        AdcodeLoader(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            AssetManager am = this.context.getAssets();
            int i = 1;
            DMLog.logDebug("loadAdcodeRunable begin");
            try {
                // Row 0 is the header; column 0 holds the code, column 1 the name
                Sheet sheet = Workbook.getWorkbook(am.open("amap/adcode.xls")).getSheet(0);
                // Starts at row 1 to skip the header. When two rows share a name or a code, the
                // later row's value replaces the earlier one in the map.
                while (i < sheet.getRows()) {
                    String val = sheet.getCell(1, i).getContents();
                    String code = sheet.getCell(0, i).getContents();
                    MapDownloadHelper.cityCodeByName.put(val, code);
                    MapDownloadHelper.cityNameByCode.put(code, val);
                    i++;
                }
            } catch (IOException | BiffException e) {
                // Opening or parsing failures happen before the loop, so the maps stay as they
                // were and the end message is still logged.
                DMLog.logError(e);
            }
            DMLog.logDebug("loadAdcodeRunable end");
        }
    }
}
