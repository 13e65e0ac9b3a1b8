/*
 * Holds the home screen's tip text and tip type in one shared instance, and maps the current
 * screen name to a tip type. Both values start as empty strings.
 * saveTipStateAndUpdateNaviFloatView and sendChangeMainTips both set the type from the screen
 * name. The first also has the navigation module speak on SMS screens; the second broadcasts
 * MainChangeTips after setting the type. showWaitingTips sets the waiting type and picks a random
 * tip text.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.MainTipsTtsInfo;

/**
 * Tips管理器：管理Dm Tips更新
 */
public final class TipsManager {
    private String tipsState = "";
    private String mainTips = "";

    private static TipsManager instance = new TipsManager();

    private TipsManager() {
    }

    public static TipsManager getInstance() {
        return instance;
    }

    // 设置主屏幕显示的文本
    public void setMainTips(String tip) {
        DMLog.logDebug("setMainTips:" + tip);
        mainTips = tip;
    }

    // 获取主屏幕显示的文本
    public String getMainTips() {
        return mainTips;
    }

    // 设置主页Tip的类型
    public void setTipsState(String state) {
        DMLog.logDebug("setTipsState:" + state);
        tipsState = state;
    }

    //  获取主页Tip类型
    public String getTipsState() {
        return tipsState;
    }

    // 根据当前屏幕存储Tip状态，并在短信相关屏幕通知导航模块
    public void saveTipStateAndUpdateNaviFloatView(String currentScreen, NaviModule naviController) {
        DMLog.logDebug("saveTipStateAndUpdateNaviFloatView:" + currentScreen);
        setTipsStateByScreen(currentScreen);
        if ("message_receive_screen".equals(currentScreen)) {
            // Only the plain SMS receive and read-end screens trigger speech;
            // micro_message_receive_screen sets tips_sms but speaks nothing.
            naviController.ttsSpeak("sms_income");
        } else if ("message_callback_screen".equals(currentScreen)) {
            naviController.ttsSpeak("sms_readend");
        }
    }

    /**
     * 根据当前屏幕设置Tips状态，并广播主页Tips变更
     *
     * @param context       上下文
     * @param currentScreen 当前屏幕
     */
    public void sendChangeMainTips(Context context, String currentScreen) {
        DMLog.logDebug("sendChangeMainTips cur_screen:" + currentScreen);
        Intent intent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
        // The state is set before the broadcast goes out, so receivers that read getTipsState see
        // the new value.
        setTipsStateByScreen(currentScreen);
        context.sendBroadcast(intent);
    }

    /**
     * 设置不同类型的 Tips状态
     *
     * @param currentScreen 当前屏幕
     */
    private void setTipsStateByScreen(String currentScreen) {
        DMLog.logDebug("setTipsStateByScreen:" + currentScreen);
        // For example, call_wait_name_screen gives tips_wait_number_name, and any other name,
        // including null, gives tips_tts.
        if ("message_receive_screen".equals(currentScreen)
                || "micro_message_receive_screen".equals(currentScreen)) {
            setTipsState("tips_sms");
        } else if ("message_callback_screen".equals(currentScreen)) { // "短信已播完"
            setTipsState("tips_sms_readend");
        } else if ("call_wait_name_screen".equals(currentScreen)) { // 等待号码或姓名
            setTipsState("tips_wait_number_name");
        } else {
            setTipsState("tips_tts");
        }
    }

    public void showWaitingTips(Context context) {
        //  Tips设置成等待状态
        setTipsState("tips_waiting");
        // The tip text is a random entry from MainTipsTtsInfo for the given context.
        setMainTips(MainTipsTtsInfo.getInstance(context).getRandomTips());
    }
}
