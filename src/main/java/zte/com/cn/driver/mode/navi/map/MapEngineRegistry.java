/*
 * Ordered list of available map apps, each a package name plus a string resource id, with the
 * default chosen by package name and kept as an index into that list.
 */
package zte.com.cn.driver.mode.navi.map;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

public class MapEngineRegistry {

    private final List<EngineInfo> engines = new ArrayList<EngineInfo>();
    /**
     * Starts at 0, so getDefaultEngine needs at least one added engine or it throws
     * IndexOutOfBoundsException.
     */
    private int defaultEngineIndex = 0;

    public int getDefaultEngineIndex() {
        return defaultEngineIndex;
    }

    public int getEngineCount() {
        return engines.size();
    }

    public EngineInfo getEngine(int index) {
        return engines.get(index);
    }

    public void addEngine(EngineInfo e) {
        engines.add(e);
    }

    public EngineInfo getDefaultEngine() {
        DMLog.logDebug("defaultEngineIndex: " + defaultEngineIndex);
        return engines.get(defaultEngineIndex);
    }

    /**
     * The loop keeps the last matching index, so with duplicate package names the later entry
     * wins; an unknown name leaves the default unchanged.
     */
    public void setDefaultEngine(String packageName) {
        int defaultIndexInList = -1;
        for (int i = 0; i < engines.size(); i++) {
            EngineInfo e = engines.get(i);
            if (e.getPackageName().equals(packageName)) {
                defaultIndexInList = i;
            }
        }
        if (defaultIndexInList != -1) {
            defaultEngineIndex = defaultIndexInList;
        }
    }

    public static class EngineInfo {
        private String packageName;
        private int nameResId;

        public EngineInfo(String packageName, int nameResId) {
            this.packageName = packageName;
            this.nameResId = nameResId;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

}
