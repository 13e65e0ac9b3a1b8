/*
 * Turns a contact follow-up result into one command whose text depends on the action. Yes/no and
 * index choices go through the base helpers, cancel gives the cancel text, and a phone type gives
 * a label chosen by actionId. A partial number gives the candidate from object. The command
 * carries the top-level confidence and action id -1.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 选择、确定、取消命令解析类，还包括了联系人的类型（手机、单位。。。）
 */

public class SelectionParser extends BaseAsrParser {

    public SelectionParser(Context context,String jsonData) {
        super(context, jsonData);
    }

    @Override
    public void parse(List<RecognitionResult> list) {
        try {
            // Read first, and addCommand sits inside the same try, so any failed lookup below
            // means no command is added.
            int confidence = jsonObject.getInt("confidence");
            List<String> resultList = new ArrayList<>();
            String action = getAction(jsonObject);
            if ("yes_or_no".equals(action)) {
                addYesNoText(resultList);
            } else if ("cancel".equals(action)) {
                resultList.add(context.getString(R.string.cmd_string_cancel));
            } else if ("select_index".equals(action)) {
                addActionText(resultList);
            } else if ("select_phone_type".equals(action)) {
                addPhoneType(resultList);
            } else if ("select_part_number".equals(action)) {
                addPartNumber(resultList);
            }
            // Unknown actions still add a command, but its result list is empty.
            addCommand(list,resultList,confidence,-1);
        } catch (JSONException e) {
            DMLog.logDebug("parseCmd:" + e.getMessage());
        }
    }

    private void addPartNumber(List<String> list) throws JSONException{
        JSONObject jsonInner = jsonObject.getJSONObject("object");
        String candidate = jsonInner.getString("candidate");
        list.add(candidate);
        // The candidate is followed by an empty second string, giving [candidate, ""].
        list.add("");
    }

    private void addPhoneType(List<String> list) throws JSONException{
        // 4001 to 4003 map to the home, work and mobile labels; any other id gives the other-type
        // label joined with the number label.
        int actionId = jsonObject.getInt("actionId");
        switch(actionId) {
            case 4001:
                list.add(context.getString(R.string.cmd_string_call_type_home));
                break;
            case 4002:
                list.add(context.getString(R.string.cmd_string_call_type_work));
                break;
            case 4003:
                list.add(context.getString(R.string.cmd_string_call_type_mobile));
                break;
            default:
                list.add(context.getString(R.string.cmd_string_call_type_other)
                        + context.getString(R.string.cmd_string_call_type_number));
                break;
        }
    }
}
