/*
 * Chooses one parser for a recognition-result JSON string, then drops it if its confidence is too
 * low or its type is not on the supported list. Selection tries in order: action "help", then the
 * domain, then the call and contact rules; the first non-null choice wins. An unparsable string or
 * an unmatched result gives null.
 */
package zte.com.cn.driver.mode.engine.asr.intent;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 语音解析工厂类， 用于创建返回当前语音Asr结果的解析对象.
 */

public class ParserFactory{

    /**
     * Returns null for unparsable JSON, unmatched results, low confidence or an unsupported type,
     * so callers must check for null.
     */
    public BaseAsrParser getParser(Context context, String jsonData){
        BaseAsrParser parse = null;
        try {
            parse = createParser(context,jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse;
    }

    private BaseAsrParser createParser(Context context, String jsonData)throws JSONException {

        // The string is parsed here for routing and again by the chosen parser's constructor.
        JSONObject jsonObj = new JSONObject(jsonData);
        BaseAsrParser parse;
        String action = getAction(jsonObj);
        // a.帮助命令
        parse = createHelpParser(context,action, jsonData);
        if (parse == null) {
            String domain = getDomain(jsonObj);
            // b.其他命令
            parse = createByAction(context,domain, jsonData);
        }
        if (parse == null) {
            // c.联系相关命令:或有ContactCallParser或SelectionParser
            parse = createContactParser(context, getDomain(jsonObj), getAction(jsonObj), jsonData);
        }
        // The constructor has already run, so the threshold check sees the filled-in confidence; a
        // filtered parser becomes null.
        if (parse != null && parse.isLowConfidence()) {
            parse = null;
        }

        // Every class this factory builds is on the list, so any non-null parser is kept and null
        // stays null.
        parse = isSupportedParser(parse)?parse:null;
        DMLog.logDebug("getParserByResult:parser =" + parse);

        return parse;
    }

    private boolean isSupportedParser(BaseAsrParser asrParser) {
        return asrParser instanceof ContactCallParser
                || asrParser instanceof SmsHandler
                || asrParser instanceof SelectionParser
                || asrParser instanceof CommandHandler
                || asrParser instanceof MusicParser
                || asrParser instanceof NavigationParser
                || asrParser instanceof HelpParser
                || asrParser instanceof CallReceiveParser;
    }

    /**
     * 处理帮助命令的语音识别结果.
     * @param action 动作标识
     * @param body 识别结果JSON体
     * @return BaseAsrParser 帮助命令返回HelpParser，否则返回null.
     */
    private BaseAsrParser createHelpParser(Context context, String action, String body) {
        return "help".equals(action) ? new HelpParser(context,body) : null;

    }

    private BaseAsrParser createContactParser(Context context, String domain, String action, String body) {
        BaseAsrParser parse = null;
        // call/call and contact/select both go to ContactCallParser, other contact actions go to
        // SelectionParser, and everything else gives null. Example: domain "contact" with action
        // "yes_or_no" gives SelectionParser.
        if (isCallOrSelect(domain, action)) {
            // 优先识别是否是打电话命令
            parse = new ContactCallParser(context, body);
        } else if (isContactNonSelect(domain,action)) {
            // 其次是单联系人相关选择／确认／取消命令
            parse  = new SelectionParser(context, body);
        }
        return parse;
        
    }
    

    private BaseAsrParser createByAction(Context context, String domain, String body) {
        BaseAsrParser parse = null;
        // 可能为null，仅可能为联系人电话相关命令或者单联系人选择确认命令
        switch (domain) {
        case "music":
            parse= new MusicParser(context, body);
            break;

        case "call_receive":
            parse= new CallReceiveParser(context, body);
            break;
        case "sms":
            parse= new SmsHandler(context, body);
            break;
        case "cancel":
        case "exit":
        case "setting":
        // Reached only when action is not "help", because createHelpParser catches that case
        // first.
        case "help":
            parse= new HelpParser(context, body);
            break;
        case "switch_settings":
            parse= new CommandHandler(context, body);
            break;
        case "navigation":
            parse = new NavigationParser(context, body);
            break;
        }

        return parse;

    }

    private boolean isContactNonSelect(String domain, String action) {
        return "contact".equals(domain)
                && !"select".equals(action);
    }

    private boolean isCallOrSelect(String domain, String action) {
        return ("call".equals(domain) && "call"
                .equals(action))
                || ("contact".equals(domain) && "select"
                .equals(action));
    }

    /**
     * Same empty-string fallback as the base class helper, needed here before any parser exists.
     */
    private String getDomain(JSONObject jsonobj){
        String domain="";
        try {
            domain= jsonobj.getString("domain");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return domain;
    }

    private String getAction(JSONObject jsonobj){
        String action="";
        try {
            action= jsonobj.getString("action");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return action;
    }

}
