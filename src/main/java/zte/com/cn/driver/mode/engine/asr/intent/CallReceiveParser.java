/*
 * Turns an answer or hang-up result into one command: actionId 2001 gives the accept text and any
 * other id gives the hang-up text, with the top-level confidence and action id -1.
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
 * 接听/挂断命令解析类
 *
 */

public class CallReceiveParser extends BaseAsrParser {

    public CallReceiveParser(Context context, String jsonData) {
        super(context, jsonData);
    }
    @Override
    public void parse(List<RecognitionResult> list) {
        try {
            // A missing confidence or actionId throws before anything is built, so the caller's
            // list is left untouched.
            int confidence = jsonObject.getInt("confidence");
            int actionId = jsonObject.getInt("actionId");
            List<String> resultList = new ArrayList<>();
            if (actionId == 2001) {
                resultList.add(context.getString(R.string.cmd_string_accept1));
            } else {
                resultList.add(context.getString(R.string.cmd_string_hangoff1));
            }
            addCommand(list,resultList,confidence,-1);
        } catch (JSONException e) {
            DMLog.logDebug("parseCmd:" + e.getMessage());
        }
    }
}
