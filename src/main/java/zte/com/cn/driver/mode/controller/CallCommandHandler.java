/*
 * Interprets speech-recognition results for calling. It pulls contact names out of result lists,
 * joins command words, and maps alternate phone-type words to one canonical resource string, which
 * it remembers. It also decides, with CommandMatcher and sets of string resources, whether a word
 * list is a call command, and it sends cancel broadcasts. A deny check tells whether a dial must
 * be blocked. setContext must run before normalizeCallType, isCallCommand or the cancel methods,
 * since they read the context field.
 */
package zte.com.cn.driver.mode.controller;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.restrict.DialRestriction;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class CallCommandHandler {
    /**
     * Created eagerly; its context stays null until setContext is called.
     */
    private static CallCommandHandler instance = new CallCommandHandler();

    private Context context;

    private String callType = "";

    private CallCommandHandler() {

    }

    public static CallCommandHandler getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * results must be non-empty. For a first result of ["a b", "c", "d"] the loop gives "a bc" and
     * the space removal returns "abc"; a one-word result gives "".
     */
    public String buildCommandString(List<RecognitionResult> results) {
        // 拼接第一个识别结果中除最后一个之外的所有词
        RecognitionResult result = results.get(0);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < result.results.size(); ++i) {
            if (i != result.results.size() - 1)
                builder.append(result.results.get(i));
        }
        return builder.toString().replaceAll(" ", "");
    }

    /**
     * 取得识别结果中的联系人姓名
     */
    public List<String> getCallNames(List<RecognitionResult> resultList) {
        List<String> names = new ArrayList<String>();
        names.clear();
        // Each result's second word is taken as a name, and results with only one word are
        // skipped. Duplicates are dropped, keeping first-seen order. Every result needs at least
        // one word because of the get(0) in the log line.
        for (int i = 0; i < resultList.size(); i++) {
            RecognitionResult result = resultList.get(i);
            DMLog.logVerbose("getResultsNames   command="
                    + result.results.get(0));

            DMLog.logVerbose("result.confidence=" + result.getConfidence());

            // 解析联系人姓名
            if (result.results.size() > 1) {
                String name = result.results.get(1);
                // On this marker the whole loop stops, so later results are ignored and only the
                // names gathered so far are returned.
                if (name
                        .equalsIgnoreCase("<...>")) {
                    DMLog.logVerbose("sms body");
                    break;
                }
                DMLog.logVerbose("call name=" + name);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        DMLog.logDebug("#####names = " + names);
        return names;
    }

    /**
     * Unlike getCallNames, this takes each result's first word and never stops early, still
     * dropping duplicates in first-seen order.
     */
    public List<String> getResultNames(List<RecognitionResult> recoResultList) {
        List<String> names = new ArrayList<String>();
        names.clear();
        for (int i = 0; i < recoResultList.size(); i++) {
            RecognitionResult result = recoResultList.get(i);
            DMLog.logVerbose("getResultsNames   command="
                    + result.results.get(0));

            DMLog.logVerbose("result.confidence=" + result.getConfidence());

            // 解析联系人姓名
            String name = result.results.get(0);
            DMLog.logVerbose("getResultsNames   name=" + name);

            if (!names.contains(name)) {
                names.add(name);
            }
        }
        DMLog.logDebug("#####names = " + names);
        return names;
    }

    /**
     * mobile2 becomes mobile, home2 and home3 become home, and work2 becomes work; any other value
     * passes through unchanged. Either way the result is stored as the current call type. callType
     * must not be null.
     */
    public String normalizeCallType(String callType) {
        if (callType.equals(context.getString(R.string.cmd_string_call_type_mobile2))) {
            callType = context.getString(R.string.cmd_string_call_type_mobile);
        } else if (callType.equals(context.getString(R.string.cmd_string_call_type_home2)) || callType.equals(context.getString(R.string.cmd_string_call_type_home3))) {
            callType = context.getString(R.string.cmd_string_call_type_home);
        } else if (callType.equals(context.getString(R.string.cmd_string_call_type_work2))) {
            callType = context.getString(R.string.cmd_string_call_type_work);
        }

        this.callType = callType;

        return this.callType;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void cancelContactName(boolean showwin) {
        if (showwin) {
            // When showwin is true the map is brought to the front before the cancel broadcast
            // goes out.
            MapDownloadHelper.ensureMapInFront(context);
        }
        Intent intent = new Intent("talletia.com.cn.driverMode.ContactName.Cancelled");
        context.sendBroadcast(intent);
    }

    /**
     * With showwin true, ensureMapInFront runs twice, once in each cancel method, and the name
     * broadcast is sent before the number broadcast.
     */
    public void cancelContactSelection(boolean showwin) {
        cancelContactName(showwin);
        cancelContactNumber(showwin);
    }

    public void cancelContactNumber(boolean showwin) {
        if (showwin) {
            MapDownloadHelper.ensureMapInFront(context);
        }
        Intent intent = new Intent("talletia.com.cn.driverMode.ContactNumber.Cancelled");
        context.sendBroadcast(intent);
    }

    /**
     * 关闭短信内容显示界面
     */
    public void closeSmsBody(Context mContext) {
        // Uses the context passed in rather than the stored field, so it works even before
        // setContext.
        DMLog.logDebug("closeSmsBodyActivity");
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody.Cancelled");
        mContext.sendBroadcast(intent);
    }

    /**
     * strings must be non-empty. It is true when the first word matches any call resource, or when
     * the first word matches a first-command resource and the last word matches lastcmd1 or
     * lastcmd2.
     */
    public boolean isCallCommand(List<String> strings) {
        boolean isCallCommand = false;
        String firstCommand = strings.get(0);
        boolean isCallFlag = matchesCallCommand(context, firstCommand);
        boolean isToCallFlag = matchesFirstCommand(context, firstCommand) && matchesLastCommand(context, strings);
        DMLog.logDebug("isCallCommand: isCallFlag =" + isCallFlag
                + "| isToCallFlag =" + isToCallFlag);

        isCallCommand = isCallFlag || isToCallFlag;
        return isCallCommand;
    }

    private static boolean matchesCallCommand(Context ctxt, String first) {
        return CommandMatcher
                .matchesAnyResource(
                        ctxt,
                        first,
                        new int[]{
                        R.string.cmd_string_call1,
                        R.string.cmd_string_call2,
                        R.string.cmd_string_call3,
                        R.string.cmd_string_call4,
                        R.string.cmd_string_call5,
                        R.string.cmd_string_call6,
                        R.string.cmd_string_call7,
                        R.string.cmd_string_call8,
                        R.string.cmd_string_call9,
                        R.string.cmd_string_call10,
                        R.string.cmd_string_call11,
                        R.string.cmd_string_call12,
                        R.string.cmd_string_call13,
                        R.string.cmd_string_call14,
                        R.string.cmd_string_call15,
                        R.string.cmd_string_call16,
                        R.string.cmd_string_call17,
                        R.string.cmd_string_call18,
                        R.string.cmd_string_call19,
                        R.string.cmd_string_call20,
                        R.string.cmd_string_call21,
                        R.string.cmd_string_call22,
                        R.string.cmd_string_call23,
                        R.string.cmd_string_call24,
                        R.string.cmd_string_call25,
                        R.string.cmd_string_call26,
                        R.string.cmd_string_call27,
                        R.string.cmd_string_call28,
                        R.string.cmd_string_call29,
                        R.string.cmd_string_call30,
                        R.string.cmd_string_call31,
                        R.string.cmd_string_call32,
                        R.string.cmd_string_call33,
                        R.string.cmd_string_call34,
                        R.string.cmd_string_call35,
                        R.string.cmd_string_call36,
                        R.string.cmd_string_call37});
    }

    private static boolean matchesFirstCommand(Context ctxt, String first) {
        return CommandMatcher
                .matchesAnyResource(
                        ctxt,
                        first,
                        new int[]{
                        R.string.cmd_string_firstcmd1,
                        R.string.cmd_string_firstcmd2,
                        R.string.cmd_string_firstcmd3,
                        R.string.cmd_string_firstcmd4,
                        R.string.cmd_string_firstcmd5,
                        R.string.cmd_string_firstcmd6});
    }

    private static boolean matchesLastCommand(Context ctxt, List<String> strings) {
        boolean ret = false;
        // The second pattern needs at least three words, e.g. [first, name, last]; a two-word list
        // can match only through matchesCallCommand.
        if (strings.size() >= 3) {
            String lastCommand = strings.get(strings.size() - 1);
            DMLog.logDebug("lastCommand = " + lastCommand);
            ret = CommandMatcher.equalsResourceString(ctxt,
                    R.string.cmd_string_lastcmd1, lastCommand)
                    || CommandMatcher.equalsResourceString(ctxt,
                    R.string.cmd_string_lastcmd2, lastCommand);
        }

        return ret;
    }

    /**
     * 拨打电话的时候判断禁拨号码段 return true 禁拨 false 允许拨打
     */
    public boolean shouldBlockCall(String phoneNo, boolean ownerCalling) {

        String mDenyNumber = "110,119,120,122";

        // && binds tighter than ||, so a restriction from DialRestriction blocks every call, even
        // when ownerCalling is true or phoneNo is null. The deny list is consulted only when
        // ownerCalling is false.
        if (!ownerCalling && phoneNo != null && ( mDenyNumber.contains(phoneNo))
                || DialRestriction.getInstance().isRestricted()) {
            return true;
        } else {
            return false;
        }

    }
}
