/*
 * Rewrites speech-recognized address texts with a native POI engine that loads one regional model
 * at a time. initAsync starts ModelInitThread, which calls initEngine to build the
 * region-name-to-model-file map, load the native resources and load the default model. Each later
 * recognizeAddresses call looks up the domain in that map and may swap the loaded model.
 * Two-character texts are then validated against it. The resourceReady and modelReady flags are
 * set by initEngine and loadModelFor and read by recognition. Until the background init succeeds,
 * texts pass through unchanged. release frees the native model and then the resources.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnotec.androidcore.internal.embedded.poi.jni.SlmPoiPvJNI;
import com.ixnotec.androidcore.internal.embedded.poi.jni.SlmPoiPvResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class PoiRecognizer {

    /**
     * Set only when PVL_InitRsrc returns 0. Together with modelReady it gates both model switching
     * and two-character validation.
     */
    private boolean resourceReady;
    private boolean modelReady;
    /**
     * File name under the models asset folder that counts as loaded. It starts as the file
     * initEngine loads, so a domain that maps to the same file causes no reload.
     */
    private String currentModelFile = "sichuan_poi.txt";

    /**
     * Static, so every instance shares one map. The keys are strings resolved from resources, so
     * lookups match only the text those resources held when the map was built.
     */
    private static Map<String, String> cityFileMap = new HashMap<>();

    public void initAsync(Context context) {
        new ModelInitThread(this, context).start();
    }

    /**
     * Called on the ModelInitThread. A nonzero native result leaves its flag false rather than
     * throwing, so failure shows up only as recognition passing text through unchanged.
     */
    final void initEngine(Context context) {
        // Built before the native calls, so region lookups work even if native init fails.
        buildCityFileMap(context);

        DMLog.logDebug("PVL_InitRsrc: begin");
        int initRsrcRes = SlmPoiPvJNI.PVL_InitRsrc("resource", context.getAssets());
        DMLog.logDebug("PVL_InitRsrc: " + initRsrcRes);
        if (initRsrcRes == 0) {
            resourceReady = true;
        }
        DMLog.logDebug("PVL_InitRsrc: end");

        // The default model is loaded whatever the resource result was. modelReady alone still
        // cannot enable validation without resourceReady.
        int initMdlRes = SlmPoiPvJNI.PVL_LoadPOIModel("models/sichuan_poi.txt", context.getAssets());
        DMLog.logDebug("PV_InitModel: " + initMdlRes);
        if (initMdlRes == 0) {
            modelReady = true;
        }

    }

    private static void buildCityFileMap(Context context) {
        // Cleared first, so a second init replaces the entries rather than merging them. If two
        // resources resolve to the same string, the later put wins.
        cityFileMap.clear();
        cityFileMap.put(context.getString(R.string.beijing), "beijing_poi.txt");
        cityFileMap.put(context.getString(R.string.shanghai), "shanghai_poi.txt");
        cityFileMap.put(context.getString(R.string.sichuan), "sichuan_poi.txt");
        cityFileMap.put(context.getString(R.string.fujian), "fujian_poi.txt");
        cityFileMap.put(context.getString(R.string.shanbei), "shaanxi_poi.txt");
        cityFileMap.put(context.getString(R.string.jiangsu), "jiangsu_poi.txt");
        cityFileMap.put(context.getString(R.string.tianjin), "tianjin_poi.txt");
        cityFileMap.put(context.getString(R.string.chongqing), "chongqing_poi.txt");
        cityFileMap.put(context.getString(R.string.henan), "henan_poi.txt");
        cityFileMap.put(context.getString(R.string.hebei), "hebei_poi.txt");
        cityFileMap.put(context.getString(R.string.shandong), "shandong_poi.txt");
        cityFileMap.put(context.getString(R.string.shanxi), "shanxi_poi.txt");
        cityFileMap.put(context.getString(R.string.hunan), "hunan_poi.txt");
        cityFileMap.put(context.getString(R.string.hubei), "hubei_poi.txt");
        cityFileMap.put(context.getString(R.string.guangdong), "guangdong_poi.txt");
        cityFileMap.put(context.getString(R.string.guangxi), "guangxi_poi.txt");
        cityFileMap.put(context.getString(R.string.jiangxi), "jiangxi_poi.txt");
        cityFileMap.put(context.getString(R.string.anhui), "anhui_poi.txt");
        cityFileMap.put(context.getString(R.string.zhejiang), "zhejiang_poi.txt");

        cityFileMap.put(context.getString(R.string.gansu), "gansu_poi.txt");
        cityFileMap.put(context.getString(R.string.xinjiang), "xinjiang_poi.txt");
        cityFileMap.put(context.getString(R.string.hainan), "hainan_poi.txt");
        cityFileMap.put(context.getString(R.string.heilongjiang), "heilongjiang_poi.txt");
        cityFileMap.put(context.getString(R.string.jilin), "jilin_poi.txt");
        cityFileMap.put(context.getString(R.string.liaoning), "liaoning_poi.txt");
        cityFileMap.put(context.getString(R.string.ningxia), "ningxia_poi.txt");
        cityFileMap.put(context.getString(R.string.qinghai), "qinghai_poi.txt");
        cityFileMap.put(context.getString(R.string.xizang), "xizang_poi.txt");
        cityFileMap.put(context.getString(R.string.neimenggu), "neimeng_poi.txt");
        cityFileMap.put(context.getString(R.string.yunnan), "yunnan_poi.txt");
        cityFileMap.put(context.getString(R.string.guizhou), "guizhou_poi.txt");
        cityFileMap.put(context.getString(R.string.xianggang), "hongkong_poi.txt");
        cityFileMap.put(context.getString(R.string.aomen), "macau_poi.txt");
    }

    /**
     * Returns null for a null or empty domain, or for a name not in the map. A null tells
     * loadModelFor to leave the model as it is.
     */
    private String getCityFile(String city) {
        return TextUtils.isEmpty(city) ? null : cityFileMap.get(city);
    }

    /**
     * Returns exactly one RecognitionResult per input EngineResult, in input order, each holding a
     * one-element word list. The domain only selects which regional model is used for validation.
     */
    public List<RecognitionResult> recognizeAddresses(Context context, List<EngineResult> results,
                                           String domain) {
        List<RecognitionResult> addresses = new ArrayList<>();

        Log.v("PV", "keyWordDomain: " + domain);
        // True whenever the domain maps to a file, even if no reload happened or the reload
        // failed.
        boolean cityChanged = loadModelFor(context, getCityFile(domain));

        for (int i = 0; i < results.size(); i++) {
            EngineResult resultBi = results.get(i);
            List<String> manywords = new ArrayList<>();
            String orgine = resultBi.getText();

            // Only texts of exactly two characters are validated. For example, if the output is
            // three or more characters long, the text becomes the output's first two characters. A
            // null or shorter output keeps the original text.
            if (cityChanged && modelReady && resourceReady && !TextUtils.isEmpty(orgine)
                    && (orgine.length() == 2)) {
                DMLog.logInfo("2字词处理：orgine ="+orgine);
                SlmPoiPvResult result = new SlmPoiPvResult();
                // The native call fills result in place rather than returning it.
                SlmPoiPvJNI.PVL_Validate(1, orgine, 5, result);
                DMLog.logInfo("result.output="+result.output);
                if(result.output!=null && result.output.length()>=3){
                    DMLog.logInfo("result.output.length() ="+result.output.length());
                    orgine = result.output.substring(0,2);
                    DMLog.logInfo("2字词处理后 ="+orgine);
                }
            }

            // The possibly rewritten text is stored. The debug line below still logs the
            // unmodified text.
            manywords.add(orgine);
            DMLog.logDebug("address ="+resultBi.getText());
            RecognitionResult dm = new RecognitionResult(4000, 0, manywords);
              addresses.add(dm);
        }
        return addresses;
    }

    /**
     * Swaps the native model only for a different file, and only while both flags are true. It
     * returns whether a file was given, not whether a load happened or succeeded.
     */
    private boolean loadModelFor(Context context, String file) {
        if (file != null) {
            if (!file.equals(currentModelFile) && modelReady && resourceReady) {
                // Updated before loading, so a failed load still records this file as current.
                currentModelFile = file;
                int initMdlRes;
                // Cleared before the old model is freed. If the load then fails, the flag stays
                // false, which also blocks validation and any later switch in this method.
                modelReady = false;
                SlmPoiPvJNI.PV_FreeModel();
                initMdlRes = SlmPoiPvJNI.PVL_LoadPOIModel("models/" + currentModelFile,
                        context.getAssets());
                DMLog.logVerbose("PV_InitModel: " + initMdlRes);
                modelReady = initMdlRes == 0;
            }
            return true;
        } else
            return false;
    }

    /**
     * Frees the model before the resources. Any Exception from the native calls is logged and not
     * rethrown.
     */
    public void release() {
        try {
            SlmPoiPvJNI.PV_FreeModel();
            SlmPoiPvJNI.PV_FreeRsrc();
        } catch (Exception e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
    }

}
