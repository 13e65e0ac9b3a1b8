/*
 * Maps an exit, cancel, help-page, help or settings action to one fixed command text and action
 * id. It adds one command carrying the top-level confidence, or nothing if that confidence is
 * missing.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 退出、取消、帮助、打开设置 命令解析类
 */

public class HelpParser extends BaseAsrParser {

    public HelpParser(Context context,String jsonData) {
        super(context, jsonData);

    }

    /**
     * actionId is 107 for "help", and the main flow's command ids for the help page (115) and
     * settings (152). An unknown action adds a command with an empty result list.
     */
    @Override
    public void parse(List<RecognitionResult> list) {
        try {
            // Stays -1 for exit, cancel and any unrecognised action.
            int actionId = -1;
            int confidence = jsonObject.getInt("confidence");
            List<String> results = new ArrayList<>();
            // A missing action arrives as an empty string and falls through every branch.
            String action = getAction(jsonObject);
            DMLog.logDebug("action:" + action);
            if ("exit".equals(action)) {
                results.add(context.getString(R.string.cmd_string_quitcardmode));
            }else if ("cancel".equals(action)) {
                results.add(context.getString(R.string.cmd_string_cancel));
            }else if("open_help_page".equals(action)) {
                actionId = 115;
                results.add(context.getString(R.string.cmd_string_help1));
            }else if ("help".equals(action)) {
                actionId = 107;
                results.add(context.getString(R.string.cmd_string_wakeup2));
            } else if ("setting".equals(action)) {
                actionId = 152;
                results.add(context.getString(R.string.cmd_string_openSetting1));
            }
            addCommand(list,results,confidence,actionId);
        } catch (JSONException e) {
            DMLog.logDebug("parseCmd:" + e.getMessage());
        }
    }
}
