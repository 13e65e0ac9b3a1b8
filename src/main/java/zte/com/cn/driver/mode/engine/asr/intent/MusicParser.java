/*
 * Builds one music command for the actions "play" and "play_online", adding the play text followed
 * by every value under object. For "cancel" it adds the cancel text, and other actions add
 * nothing. play_online marks the command with action id 108108108, and the other cases use -1.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 播放音乐命令解析类
 */

public class MusicParser extends BaseAsrParser {

    public MusicParser(Context context,String jsonData) {
        super(context, jsonData);
    }

    @Override
    public void parse(List<RecognitionResult> list) {
        try {
            List<String> resultList = getMusicItems();
            // An empty list means an unsupported action or a play result whose object had no keys;
            // no command is added then.
            if (!resultList.isEmpty()) {
                int actionId = -1;
                if (getAction(jsonObject).equals("play_online")) {
                    actionId = 108108108;
                }
                addCommand(list, resultList, jsonObject.getInt("confidence"), actionId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<String> getMusicItems() {
        List<String> results = new ArrayList<>();
        String action = getAction(jsonObject);
        if ("play".equals(action) || "play_online".equals(action)) {
            JSONObject jsonInner;
            try {
                DMLog.logInfo("object=" + jsonObject.getString("object"));
                jsonInner = jsonObject.getJSONObject("object");
                Iterator<?> keys = jsonInner.keys();
                while (keys.hasNext()) {
                    // Every key is taken, whatever its name, and its value is read as a string.
                    String key = (String) keys.next();
                    DMLog.logInfo("key=" + key);
                    String value = jsonInner.getString(key);
                    DMLog.logInfo("key=" + key + ",value=" + value);
                    results.add(value);
                }

                if (!results.isEmpty()) {
                    // The play text goes in front only when at least one value was found, giving
                    // e.g. [play text, value1, value2].
                    results.add(0, context.getString(R.string.cmd_string_music_play));
                }
            } catch (JSONException e1) {
                // A missing or non-object object field falls back to the generic music text alone.
                results.add(context.getString(R.string.cmd_string_music1));
            }
        } else if("cancel".equals(action)) {
            results.add(context.getString(R.string.cmd_string_cancel));
        }
        return results;
    }
}
