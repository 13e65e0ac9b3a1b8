/*
 * Reads an optional text configuration file line by line and switches on the debug features it
 * names. parseConfigLine splits each line on '|' into a key and an integer value, and
 * applyConfigEntry acts on the result. Lines are applied in file order, and nothing here switches
 * a feature back off. If the file is missing, only the start and end are logged.
 */
package zte.com.cn.driver.mode.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import zte.com.cn.driver.mode.service.DMApplication;

public final class ConfigReader {

    public static String getConfigFilePath() {
        return StorageUtils.getConfigDirPath() + "configuration.txt";
    }

    /**
     * A read error stops processing at that line, but entries applied before it stay in effect,
     * and the reader is closed in finally either way. The UnsupportedEncodingException from
     * parsing is an IOException and lands in the same catch.
     */
    public static void loadConfiguration() {
        DMLog.logDebug("getConfigurationParmas");
        File configurationFile = new File(getConfigFilePath());
        if (configurationFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(configurationFile));
                String temp;
                ConfigEntry configEntry;
                while ((temp = br.readLine()) != null) {
                    configEntry = parseConfigLine(temp);
                    if (configEntry != null) {
                        applyConfigEntry(configEntry);
                    }
                }
            } catch (FileNotFoundException e) {
                DMLog.logDebug("getConfigurationParmas ...FileNotFoundException END");
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
                DMLog.logDebug("getConfigurationParmas ...IOException END");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        DMLog.logErrorMessage(Log.getStackTraceString(e));
                        DMLog.logDebug("getConfigurationParmas ..., finally, IOException END");
                    }
                }
            }
        }
        DMLog.logDebug("getConfigurationParmas。。end");
    }

    /**
     * Only the value 1 acts: "OpenLog|0" or an unknown key is logged and otherwise ignored.
     */
    private static void applyConfigEntry(ConfigEntry configEntry) {
        DMLog.logInfo("str1:" + configEntry.key + "|num =" + configEntry.value);
        if ("OpenLog".equals(configEntry.key) &&
                configEntry.value == 1) {
            // Marking data ready is what lets ToastUtil.showDebugToast display anything.
            DMApplication.getInstance().setDataReady(true);
            DMApplication.setCurrentText(TimeFormatUtil.getTimestampWithMillis());
            DMLog.startFileLogging();
            DMLog.logInfo("open Log print");
        } else if ("OpenAutoTest".equals(configEntry.key) &&
                configEntry.value == 1) {
            AutoTestBroadcaster.getInstance().enableAutoTest();
        }
    }

    /**
     * The UTF-8 round trip leaves the text unchanged. A line whose value is not a number gives
     * null. Extra fields after the second are ignored.
     */
    private static ConfigEntry parseConfigLine(String temp) throws UnsupportedEncodingException {
        // Example: "OpenAutoTest|1" splits to ["OpenAutoTest", "1"], giving value 1. A value with
        // padding such as " 1" fails parseInt and yields null.
        String[] content = new String(
                temp.getBytes("utf-8"), "utf-8").split("\\|");
        ConfigEntry configEntry = null;
        if (content.length >= 2) {
            configEntry = new ConfigEntry();
            configEntry.key = content[0];
            if (configEntry.key != null) {
                try {
                    configEntry.value = Integer.parseInt(content[1]);
                } catch (NumberFormatException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                    configEntry = null;
                }
            }
        }
        return configEntry;
    }

    /**
     * Holds one parsed line; value stays 0 until parseInt succeeds.
     */
    private static class ConfigEntry {
        private String key;
        private int value;
    }
}
