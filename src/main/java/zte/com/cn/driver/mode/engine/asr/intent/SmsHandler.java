/*
 * Parses an SMS voice intent by its action. "send_sms" adds one result per recognized contact and
 * sets a global DMApplication flag telling whether a message body came with the intent.
 * "sms_dictation" broadcasts the dictated body inside this app's own package. Every other action
 * adds one result with command-word slots and confidence 6000. isSmsDictation lets callers test
 * for dictation without parsing.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SmsHandler extends BaseAsrParser {

    public SmsHandler(Context context, String json) {
        super(context, json);
    }

    public boolean isSmsDictation() {
        String action = getAction(jsonObject);
        return "sms_dictation".equals(action);
    }

    @Override
    public void parse(List<RecognitionResult> results) {
        List<String> slots = new ArrayList<String>();

        String action = getAction(jsonObject);
        DMLog.logInfo("action=" + action);

        // -1 means no id has been chosen yet; every branch except sms_report leaves it unchanged,
        // and it then becomes 124.
        int actionId = -1;
        if ("send_sms".equals(action)) {
            // The send path adds its own results, one per contact, so it returns before the shared
            // add below.
            handleSendSms(results);
            return;
        } else if ("sms_dictation".equals(action)) {
            // Dictation puts nothing in the slots because the text travels by broadcast; a result
            // with empty slots and id 124 is still added below.
            broadcastSmsBody();

            DMLog.logInfo("slots=" + slots.toString());
        } else if ("send_sms_confirm".equals(action)) {
            addReinputText(slots);
        } else if ("sms_receive".equals(action)) {
            addSmsActionText(slots);
        } else if ("sms_after_read".equals(action)) {
            addCommand(slots);
        } else if ("sms_report".equals(action)) {
            // sms_report is the only action that sets its own id, with a single empty-string slot.
            actionId = 128;
            slots.add("");
        }

        // An action that matches no branch also ends here, giving a result with empty slots and id
        // 124.
        if (actionId == -1) {
            actionId = 124;
        }

        this.addCommand(results, slots, 6000, actionId);
    }

    private void addCommand(List<String> slots) {
        try {
            String command = jsonObject.getString("command");

            slots.add(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the intent's "actionId" string to a localized command word; any value other than the
     * three listed, or a missing key, adds no slot.
     */
    private void addSmsActionText(List<String> slots) {
        try {
            String actionId = jsonObject.getString("actionId");

            if ("5001".equals(actionId)) {
                slots.add(context.getString(R.string.cmd_string_readsms1));
            } else if ("5002".equals(actionId)) {
                slots.add(context.getString(R.string.cmd_string_ignoresms1));
            } else if ("5003".equals(actionId)) {
                slots.add(context.getString(R.string.cmd_string_cancel));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addReinputText(List<String> slots) {
        try {
            String command = jsonObject.getString("command");

            // When the command equals the replacement phrase, the standard re-input wording is
            // added in its place; any other command is added unchanged.
            if (context.getString(R.string.cmd_string_reinput_replace).equals(command)) {
                command = context.getString(R.string.cmd_string_reinput1);
            }

            slots.add(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSendSms(List<RecognitionResult> resultsList) {

        try {
            handleContacts(resultsList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Checks the whole list, not only what this call added. A bare send-message result with id
        // 124 is added only when the list holds no results at all, as with an empty contacts array
        // or a parse failure before any contact was added.
        if (resultsList.isEmpty()) {
            List<String> slots = newSendMessageList();
            addCommand(resultsList, slots, 6000, 124);
        }

        DMLog.logInfo("resultsList.size()=" + resultsList.size());
    }

    /**
     * Requires an "object" member that holds a "contacts" string. A missing "has_sms_body" resets
     * the global flag to false rather than keeping its earlier value.
     */
    private void handleContacts(List<RecognitionResult> results) throws JSONException {
        JSONObject jsonObject2 = jsonObject.getJSONObject("object");

        if (jsonObject2.has("has_sms_body")) {
            DMApplication.setEnabledFlag(jsonObject2.getBoolean("has_sms_body"));
        } else {
            DMApplication.setEnabledFlag(false);
        }

        // The contacts arrive as a JSON array encoded inside a string, so parseContacts parses
        // them a second time.
        String aString = jsonObject2.getString("contacts");

        parseContacts(results, aString);
    }

    private void broadcastSmsBody() {
        DMLog.logInfo("parserSmsBody");
        try {
            JSONObject jsonObject2 = jsonObject.getJSONObject("object");

            boolean isFinalResult = false;
            String smsBody = "";
            // Absent keys keep their defaults: a final result without "sms_body" broadcasts an
            // empty body, and a result that is not final broadcasts nothing.
            for (Iterator<?> iterator = jsonObject2.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();

                DMLog.logInfo("key=" + key);

                if ("sms_body".equals(key)) {
                    smsBody = jsonObject2.getString("sms_body");
                } else if ("is_final_sms".equals(key)) {
                    isFinalResult = jsonObject2.getBoolean("is_final_sms");
                }
            }

            if (isFinalResult) {
                DMLog.logDebug("Final result : smsBody : " + smsBody);

                final String action = "talletia.com.cn.driverMode.SmsBody";
                Intent intent = new Intent(action);
                intent.setPackage(context.getPackageName());
                intent.putExtra("SMS_BODY", smsBody);
                context.sendBroadcast(intent);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds one result per array element. Its slots start with the send-message word, followed by
     * the values of name, phoneType, yellow_page, garbage and number, in the order keys() yields
     * them; other keys are ignored. For example, {"name":"A","number":"123","confidence":5000}
     * gives three slots, action id 126 and confidence 5000. Without "number" the id is 124, and
     * without "confidence" the confidence is 6000.
     */
    private void parseContacts(List<RecognitionResult> results, String contactsString)
            throws JSONException {
        JSONArray contacts = new JSONArray(contactsString);

        for (int i = 0; i < contacts.length(); i++) {
            DMLog.logDebug("contact = " + contacts.get(i).toString());
            JSONObject contact = getContactAt(contacts, i);

            List<String> slots = newSendMessageList();
            int actionId = -1;

            for (Iterator<?> iterator = contact.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();
                String value = contact.getString(key);
                DMLog.logInfo("key" + key + ",value=" + value);

                if (isContactKey(key)) {
                    slots.add(value);
                }

                actionId = isUnresolvedNumber(actionId, key) ? 126 : actionId;
            }

            int confidence = contact.has("confidence") ? contact.getInt("confidence") : 6000;

            if (actionId == -1) {
                actionId = 124;
            }

            this.addCommand(results, slots, confidence, actionId);
        }
    }

    /**
     * Returns true only while the id is still -1 and the key is "number". Once the id is 126 it
     * returns false and the caller keeps 126, so the id never reverts.
     */
    private boolean isUnresolvedNumber(int actionId, String key) {
        return actionId == -1 && "number".equals(key);
    }

    /**
     * Copies the element by re-parsing its text; an element that is not an object throws and stops
     * the remaining contacts.
     */
    private JSONObject getContactAt(JSONArray contacts, int i) throws JSONException {
        return new JSONObject(contacts.get(i).toString());
    }

    private List<String> newSendMessageList() {
        List<String> slots = new ArrayList<String>();
        slots.add(context.getString(R.string.cmd_string_send_message1));
        return slots;
    }

    private boolean isContactKey(String key) {
        return "name".equals(key) || "phoneType".equals(key) || "yellow_page".equals(key)
                || "garbage".equals(key) || "number".equals(key);
    }

}
