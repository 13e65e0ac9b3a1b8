/*
 * Holds the fixed settings the Aitalk engine is initialised with: language, resource file path and
 * its expected version, grammar build directory and input type. The constructor loads the native
 * library and fills in defaults derived from the plugin path. setParameter can later change the
 * input type, or change the language and resource after AitalkResource has checked the resource
 * file's size and version. The recognizer reads the getters when it initialises the engine and
 * starts a session.
 */
package com.iflytek.yd.speech.aitalk.config;

import android.content.Context;

import com.iflytek.base.prefs.PrefStore;
import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aitalk.impl.AitalkResource;

/**
 * 配置服务。
 *
 */

public class AitalkConfig {
    private String  pluginPath     = null;
    private PrefStore callback      = null;

    private String  language       = "cn";
    private int     inputType      = 0;
    private int     resVersion     = 0;
    private String  resPath        = "";
    private String  grmPath        = "";

    /**
     * The plugin path is joined by plain concatenation, so it must end with a path separator; for
     * example, "/data/p/" yields the resource "/data/p/lib/libaitalkone_res_cn.so" and the grammar
     * directory "/data/p/grmBuild/".
     */
    public AitalkConfig(Context context, String path, PrefStore cb) {
        Logger.debug("AitalkConfig", "AitalkConfig, pluginpath:" + path);
        this.pluginPath = path;
        Aitalk5.loadLibrary("aitalkone_yd_v1", false);
        this.callback = cb;
        
        /*
         * 引擎不需要动态配置，使用固定的默认值。
         */
        inputType = 0;
        language = "cn";
        resPath = pluginPath + "lib/libaitalkone_res_cn.so";
        grmPath = pluginPath + "grmBuild/";
        resVersion = 1155;
    }

    public boolean isReady() {
        return true;
    }

    /*
     * 设置输入类型或语言参数，返回错误码。
     */
    public int setParameter(String key, String value) {
        int res = 0;
        // Only "0" and "1" are accepted. Any other value is logged and ignored, and the method
        // still returns 0, as it does for keys it does not recognise.
        if ("input_type".equals(key)) {
            if ("1".equals(value) || "0".equals(value)) {
                inputType = Integer.parseInt(value);
            } else {
                Logger.debug("AitalkConfig", "setParameter error inputtype:"
                        + value);
            }
        } else if ("lauguage".equals(key)) {
            String tmpRes = "";
            int tmpResVersion = 0;

            // Only "cn" maps to a resource file. For any other value, the initial tmpRes and
            // tmpResVersion are what gets checked.
            if ("cn".equals(value)) {
                tmpRes = pluginPath + "lib/libaitalkone_res_cn.so";
                tmpResVersion = 1155;
            }

            // check
            if (0 == checkResource(tmpRes, tmpResVersion)) {
                resPath = tmpRes;
                resVersion = tmpResVersion;
                language = value;
            } else {
                res = 800016;
                Logger.debug("AitalkConfig", "setParameter error lang:"
                        + value + " res=" + tmpRes + " ver=" + tmpResVersion);
            }

        }

        return res;
    }

    /**
     * Opens the file only to run the size and version checks and then closes it at once; 0 means
     * both checks passed.
     */
    private int checkResource(String path, int Version) {
        int resourceVersionError = 0;

        AitalkResource r = new AitalkResource();
        resourceVersionError = r.open(path, Version);
        r.close();

        return resourceVersionError;
    }

    public String getLanguage() {
        return language;
    }

    public String getResPath() {
        return resPath;
    }

    public String getGrmPath() {
        return grmPath;
    }

    public int getResVersion() {
        return resVersion;
    }

    public int getInputType() {
        int inputTypeTmp;
        inputTypeTmp = inputType;
        return inputTypeTmp;
    }
}
