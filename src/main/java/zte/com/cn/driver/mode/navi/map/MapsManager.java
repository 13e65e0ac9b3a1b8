/*
 * Holds the single active MapEngine and chooses which map app backs it. The constructor fills a
 * MapEngineRegistry with two packages, and the stored choice is read from PrefsStore, falling back
 * to an installed app when nothing is stored. getEngine creates the engine lazily from that
 * choice, while selectMap saves a new choice, updates the registry default, swaps the engine and
 * broadcasts the change. Without a prior setContext, getEngine falls back to the application
 * context.
 */
package zte.com.cn.driver.mode.navi.map;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.amap.AmapController;
import zte.com.cn.driver.mode.navi.map.baidu.v3.BaiduMapV3Controller;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 地图切换
 * 
 */
public final class MapsManager {

    private Context context;
    private MapEngine engine;
    private final MapEngineRegistry engineRegistry;
    /**
     * Created eagerly when the class loads, so the constructor reads preferences through
     * DMApplication.getInstance() at that moment.
     */
    private static volatile MapsManager instance = new MapsManager();

    private MapsManager() {
        DMLog.logDebug("MapsManager()");
        engineRegistry = new MapEngineRegistry();
        initEngines();
    }

    private void initEngines() {

        // Order matters: index 0 is the registry's initial default and the starting value in
        // loadSelectedMap.
        MapEngineRegistry.EngineInfo baiduMapInfo = new MapEngineRegistry.EngineInfo("com.baidu.BaiduMap", R.string.map_name_marketbaiduMap);
        engineRegistry.addEngine(baiduMapInfo);
        MapEngineRegistry.EngineInfo amapInfo = new MapEngineRegistry.EngineInfo("com.autonavi.minimap", R.string.map_name_publicamap);
        engineRegistry.addEngine(amapInfo);
        // Runs before setContext, so this.context is still null if loadSelectedMap reaches its
        // installed-app check.
        DMLog.logDebug("saved mapPackage:" + loadSelectedMap(DMApplication.getInstance()));
    }

    public void setContext(Context context) {
        if (context == null) {
            DMLog.logDebug("MapsManager ,context==null");
            context = DMApplication.getAppContext();
        }
        this.context = context;
        selectDefaultEngine(context);
    }

    private void selectDefaultEngine(Context context) {
        String packageName = loadSelectedMap(context);
        engineRegistry.setDefaultEngine(packageName);
    }

    public static MapsManager getInstance() {
        return instance;
    }

    public void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    /**
     * Creates the engine on first use from the stored choice; if that package matches neither
     * known one, changeEngine leaves engine null and null is returned.
     */
    public MapEngine getEngine() {
        if (context == null) {
            DMLog.logDebug("MapsManager ,context==null");
            context = DMApplication.getAppContext();
        }
        if (engine == null) {
            String packageName = loadSelectedMap(context);
            changeEngine(packageName);
        }
        return engine;
    }

    public MapEngineRegistry getEngines() {
        return engineRegistry;
    }

    private void saveSelectedMap(Context context, String mapPackageString) {
        new PrefsStore(context).setString("SETTINGS_SELECT_MAP_2", mapPackageString);
    }
/**
 * 加载上次存储的选定地图
 */
    private String loadSelectedMap(Context context) {

        // This value is kept only when getString throws ClassCastException; otherwise the stored
        // string, or null, replaces it.
        String mapPackageString = engineRegistry.getEngine((0)).getPackageName();
        try {
            PrefsStore prefsStore = new PrefsStore(context);
            mapPackageString = prefsStore.getString("SETTINGS_SELECT_MAP_2", null);
        } catch (ClassCastException ex) {
            DMLog.logError(ex);
        }
        // With nothing stored, the first package is picked if installed, else the second if
        // installed, else the first anyway; this pick is not written back to preferences.
        if (mapPackageString == null) {
            //<取合法的地图>
            if (NaviModule.getInstance(this.context).isPackageInstalled("com.baidu.BaiduMap")) {
                mapPackageString = "com.baidu.BaiduMap";
            }else if (NaviModule.getInstance(this.context).isPackageInstalled("com.autonavi.minimap")) {
                    mapPackageString = "com.autonavi.minimap";
                }else {
                    mapPackageString = "com.baidu.BaiduMap";
                }
        }
        DMLog.logDebug("mapPackageString:" + mapPackageString);
        return mapPackageString;
    }

    /**
     * Order: persist, update the registry default, swap the engine, then broadcast, so receivers
     * of the selectMap broadcast see the new engine.
     */
    public void selectMap(Context context, String mapPackageString) {
        saveSelectedMap(context, mapPackageString);
        engineRegistry.setDefaultEngine(mapPackageString);
        changeEngine(mapPackageString);
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.selectMap"));
    }

    public String getDefaultMapName(Context context) {
        DMLog.logDebug("default map: " + engineRegistry.getDefaultEngine().getPackageName());
        return engineRegistry.getDefaultEngine().getPackageName();
    }

  
    public List<ActivityManager.RunningTaskInfo> getNaviActivityInRunningTaskInfos(
            Context context) {
        DMLog.logDebug("getNaviActivityInRunningTaskInfo");
        List<ActivityManager.RunningTaskInfo> runningNaviTasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        String defaultMap = getDefaultMapName(context);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 running tasks and keeps those whose top activity belongs to the
        // stored map package, which is reloaded for each task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);
        if (!TextUtils.isEmpty(defaultMap) && runningTaskInfos != null) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.topActivity.getPackageName().equals(loadSelectedMap(context))) {
                    runningNaviTasks.add(runningTaskInfo);
                }
            }
        }
        return runningNaviTasks;
    }

    /**
     * The same package keeps the existing instance; otherwise the old engine is destroyed first,
     * and a package matching neither branch leaves engine null.
     */
    private void changeEngine(String mapPackageString) {
        DMLog.logDebug("changeDefaultMapEngine =" + mapPackageString);
        if (engine != null) {
            if (engine.getPackageName().equals(mapPackageString)) {
                return;
            }
            engine.destroy();
            engine = null;
        }
        if (mapPackageString.equals("com.baidu.BaiduMap")) {
            engine = new BaiduMapV3Controller(context);
        } else if (mapPackageString.equals("com.autonavi.minimap")) {
            engine = new AmapController(context);
        }
    }
    
}
