/*
 * Turns a recognized command intent into at most one recognition result, with the command text as
 * its only slot, tagged with the intent's confidence and action id.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.utils.DMLog;

public class CommandHandler extends BaseAsrParser {

    public CommandHandler(final Context context, final String intentJson) {
        super(context, intentJson);
    }

    @Override
    public void parse(final List<RecognitionResult> results) {
        // The keys "command" and "confidence" must both be present; if either is missing, the
        // JSONException is caught and no result is added.
        try {
            String command = jsonObject.getString("command");
            if (!TextUtils.isEmpty(command)) {

                int actionId = getActionId();

                int confidence = jsonObject.getInt("confidence");

                List<String> slots = new ArrayList<String>();
                slots.add(command);
                DMLog.logInfo("slots=" + slots);
                this.addCommand(results, slots, confidence, actionId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the optional "actionId" key; when it is absent the value stays -1, so the command is
     * still added, with action id -1.
     */
    private int getActionId() {
        int actionId = -1;

        try {
            actionId = jsonObject.getInt("actionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DMLog.logDebug("actionId =" + actionId);
        return actionId;
    }

}
