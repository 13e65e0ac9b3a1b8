/*
 * Turns a JSON grammar of slots and ordered rules into anchored regular expressions and matches
 * sentences against them. init has to run before input or getJSONResult: it loads the grammar
 * asset, fills extraSlots with each slot's word list, builds one Item per rule and sorts the items
 * by ascending order. input returns a flat map for each rule that matched, while getJSONResult
 * folds the successful matches into one object keyed by domain, action and object or actionid.
 * Each Item owns its compiled pattern and a map from capture-group number to slot name.
 */
package com.talletia.halo.utils;

import android.content.Context;

import com.talletia.halo.log.SuperLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selector{
    /**
     * The underscore-prefixed keys are written next to slot captures in result maps, so a slot
     * with one of those names would have its value overwritten.
     */
    public static final String KEY_ACTION="action";
    public static final String KEY_ACTION_ID="actionid";
    public static final String KEY_DOMAIN="domain";
    public static final String KEY_OBJECT="object";
    public static final String KEY_MODULE_NAME="_module_name";
    public static final String KEY_MODULE_CLASS="_module_class";
    public static final String KEY_ORDER="_order";
    public static final String KEY_INPUT="_input";
    public static final String KEY_SUCCESS="_success";

    private ArrayList<Item> items=new ArrayList<Item>();
    /**
     * Kept after init so that input can read its "matches" object; null until init runs.
     */
    JSONObject grammar;

    public Selector init(Context context,String grammarName,Map<String,String[]> extraSlots) throws IOException, JSONException{
        InputStream in=context.getAssets().open("baidu/"+grammarName+".json");
        String jsonString=convertStreamToString(in);

        grammar=new JSONObject(jsonString);
        JSONObject slots=grammar.getJSONObject("slots");
        
        // convert to string[]
        for(Iterator<String> i=slots.keys();i.hasNext();){
            String name=i.next();
            // A slot the caller already put in extraSlots replaces the grammar's list for that
            // slot, which lets word lists be supplied at run time.
            if(!extraSlots.containsKey(name)){
                JSONArray a=slots.getJSONArray(name);
                ArrayList<String> words=new ArrayList<String>();
                for(int j=0;j<a.length();j++){
                    String word=a.getString(j);
                    String[] sp=word.split("[ ,|]+");
                    for(String s:sp){
                        s=s.trim();
                        if(!words.contains(s)){
                            words.add(s);
                        }
                    }
                }
                extraSlots.put(name, words.toArray(new String[]{}));
            }
        }
        JSONArray rules=grammar.getJSONArray("rules");
        for(int i=0;i<rules.length();i++){
            String tmp=rules.getString(i);
            // Each rule reads "order,module,pattern", such as "2,music.play,play <song>"; text
            // after a third comma is dropped, so a pattern cannot contain a comma, and a
            // non-integer order makes init throw NumberFormatException.
            String[] sp=tmp.split(",");
            int order=Integer.parseInt(sp[0].trim());
            String module=sp[1].trim();
            String match=sp[2].trim();

            Item item=new Item(order,module,match,extraSlots);
            items.add(item);
        }
        // Lower order values are tried and returned first; Collections.sort is stable, so rules
        // with equal order keep their grammar order.
        Collections.sort(items, new Comparator<Item>(){
            @Override
            public int compare(Item arg0, Item arg1) {
                return arg0.order-arg1.order;
            }
        });
        return this;
    }

    /**
     * Runs every item on the sentence and returns, in item order, only the maps whose _success is
     * "true". Each map holds the slot captures, _input, _module_name, _order and, when one is
     * found, _module_class: the first key in "matches" whose string value contains the module name
     * as a substring.
     */
    public ArrayList<Map<String,String>> input(String in){
        ArrayList<Map<String,String>> ret=new ArrayList<Map<String,String>>();
        for(Item i:items){
            TreeMap<String,String> map=new TreeMap<String,String>();
            map.putAll(i.match(in));
            map.put(KEY_MODULE_NAME, i.module);
            map.put(KEY_ORDER, String.valueOf(i.order));
            JSONObject matches=grammar.optJSONObject("matches");
            for(Iterator<String> it=matches.keys();it.hasNext();){
                String k=it.next();
                if(matches.optString(k).contains(i.module)){
                    map.put(KEY_MODULE_CLASS,k);
                    break;
                }
            }
            if(Boolean.TRUE.toString().equalsIgnoreCase(map.get(KEY_SUCCESS))){
                ret.add(map);
            }
        }
        return ret;
    }
    
    /**
     * Every successful item writes domain and action into the same obj1, so a later match
     * overwrites an earlier one and the final result follows the last matching item. Module names
     * need at least two dot-separated parts, and an actionid part must be followed by one more, as
     * in "phone.call.actionid.7", which stores actionid "7".
     */
    public JSONObject getJSONResult(String in) {
        JSONObject obj1 = new JSONObject();
        for (Item i : items) {
            JSONObject obj2 = new JSONObject();
            HashMap<String, Object> map = i.matchJSON(in);
            if ((Boolean) map.get(KEY_SUCCESS)) {
                ArrayList<HashMap<String, String>> mapList = (ArrayList<HashMap<String, String>>) map.get("value");
                try {
                    JSONArray obj3 = new JSONArray(mapList);
                    
                    // module name is "domain.action[.object|.actionid.id]"
                    String[] domainStrings = i.module.split("\\.");
                    obj1.put(KEY_DOMAIN, domainStrings[0]);
                    obj1.put(KEY_ACTION, domainStrings[1]);
                    if (domainStrings.length > 2) {
                        if (!domainStrings[2].equals(KEY_ACTION_ID)) {
                            // obj2 is added before it is filled; obj1 keeps a reference to it, so
                            // the slot array put next still shows up in the result.
                            obj1.put("object", obj2);
                            obj2.put(domainStrings[2], obj3);
                        } else {
                            obj1.put(KEY_ACTION_ID, domainStrings[3]);                            
                        }
                    }                    
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        
        }
        return obj1;

    }

    static String convertStreamToString(InputStream is) {
        return "";
    }

    /**
     * One compiled rule: order and module are taken as given from the rule string, and groups maps
     * each capture-group number, counted from 1, to the slot name that fills it.
     */
    static class Item{

        public int order;
        private String mContent;
        private String module;
        private Pattern pattern;
        private TreeMap<Integer,String> groups=new TreeMap<Integer, String>();

        public Item(int order,String module,String match,Map<String,String[]> extraSlots){
            this.order=order;
            this.module=module;
            this.mContent=match;

            // Builds the regex by padding each <slot> with spaces and splitting on spaces: literal
            // tokens are appended with the spaces removed, a known slot becomes an alternation of
            // its words and an unknown one a lazy (.+?). For "play <song> now" with song = {a, b}
            // the pattern is ^play(a|b)now$, so the input must have no spaces between tokens.
            // Literal text and slot words go in unescaped, so any regex characters in them keep
            // their regex meaning.
            StringBuilder sb=new StringBuilder();
            String line=this.mContent;
            line=line.replaceAll("(<.*?>)", " $1 ");
            Pattern pattern=Pattern.compile("[^ ]+");
            Matcher matcher=pattern.matcher(line);
            sb.append('^');
            for(int i=1;matcher.find();){
                String g=matcher.group(0);
                if(g.startsWith("<")){
                    g=g.replaceAll("<(.*?)>", "$1");
                    if(extraSlots.containsKey(g)){
                        // found extra slot
                        String[] slots=extraSlots.get(g);
                        if(slots.length>0){
                            sb.append('(');
                            for(String slot:slots){
                                sb.append(slot+"|");
                            }
                            sb.delete(sb.length()-1, sb.length());
                            sb.append(')');
                        }else{
                            // An empty word list still yields one capturing group, keeping the
                            // group numbers aligned with the groups map.
                            sb.append("(xxx_stub_xxx)");
                        }
                    }else{
                        sb.append("(.+?)");
                    }
                    // i counts slots in order and matches the regex group numbers as long as
                    // literals and slot words add no parentheses of their own.
                    groups.put(i,g);
                    i++;
                }else{
                    sb.append(g);
                }
            }
            sb.append('$');
            String reg=sb.toString();
            this.pattern=Pattern.compile(reg);
            SuperLog.d("Selector", "Item", "pattern = " + this.pattern.toString());
        }


        /**
         * With the ^ and $ anchors, find succeeds only when the whole line matches. On success
         * each group's text is stored under its slot name; _success is the string "true" or
         * "false", and _input is added in both cases.
         */
        public HashMap<String,String> match(String line){
            HashMap<String,String> ret=new HashMap<String,String>();
            Matcher matcher=pattern.matcher(line);
            if(matcher.find()){
                for(int i=1;i<matcher.groupCount()+1;i++){
                    ret.put(groups.get(i),matcher.group(i));
                }
                ret.put(Selector.KEY_SUCCESS,"true");
            }else{
                ret.put(Selector.KEY_SUCCESS,"false");
            }
            ret.put(Selector.KEY_INPUT, line);
            return ret;
        }

        /**
         * Matches the same way as match, but _success is a Boolean and the captures go into a
         * one-element list under "value", which getJSONResult casts back; on failure there is no
         * "value" entry.
         */
        public HashMap matchJSON(String line) {
            HashMap<String, Object> ret = new HashMap<String, Object>();
            ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map0 = new HashMap<String, String>();
            Matcher matcher = pattern.matcher(line);
            SuperLog.d("matchJSON", "now match pattern = " + pattern.toString());
            if (matcher.find()) {
                for (int i = 1; i < matcher.groupCount() + 1; i++) {
                    String className = groups.get(i);
                    String classValue = matcher.group(i);
                    map0.put(className, classValue);
                    SuperLog.d("matchJSON", "now match true: i =" + i + " | groupName = " + className + " | groupValue = " + classValue);

                }
                mapList.add(map0);
                ret.put(KEY_SUCCESS, true);
                ret.put("value", mapList);
            } else {
                SuperLog.d("matchJSON", "now match false");
                ret.put(KEY_SUCCESS, false);
            }

            return ret;

        }
    }
}
