/*
 * Stand-in for the VoCon recognition context (vendor class, not in the tree): a compiled grammar
 * (.fcf) or a wake-up phrase set, with its rules, parameters and dynamic slots, the native handle the
 * engine gives it and whether it is loaded.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoconContext implements JSONCompliant {
    private final String id;
    private String grammarName;
    private final String[] wakeupPhrases;
    private final int wakeupMode;
    private List<String> rules = new ArrayList<String>();
    private Map<VoconParam, Integer> params = new HashMap<VoconParam, Integer>();
    private final List<String> slotIds = new ArrayList<String>();
    private final Map<String, VoconContext> subContexts = new LinkedHashMap<String, VoconContext>();
    private final List<VoconTableQuery> tableQueries = new ArrayList<VoconTableQuery>();
    private long nativeHandle;
    private boolean loaded;

    public VoconContext(String id) {
        this(id, (String[]) null, 0);
    }

    public VoconContext(String id, String wakeupPhrase, int wakeupMode) {
        this(id, new String[] { wakeupPhrase }, wakeupMode);
    }

    public VoconContext(String id, String[] wakeupPhrases, int wakeupMode) {
        this.id = id;
        this.grammarName = id;
        this.wakeupPhrases = wakeupPhrases;
        this.wakeupMode = wakeupMode;
    }

    public String getId() { return id; }
    public String getGrammarName() { return grammarName; }
    void setGrammarName(String grammarName) { this.grammarName = grammarName; }
    public String getWakeupPhrase() { return wakeupPhrases == null ? null : wakeupPhrases[0]; }
    public String[] getWakeupPhrases() { return wakeupPhrases; }
    public int getWakeupMode() { return wakeupMode; }
    public List<String> getRules() { return rules; }
    public void setRules(List<String> rules) { this.rules = new ArrayList<String>(rules); }
    public Map<VoconParam, Integer> getParams() { return params; }
    public void setParams(Map<VoconParam, Integer> params) { this.params = new HashMap<VoconParam, Integer>(params); }
    public List<String> getSlotIds() { return slotIds; }
    public Map<String, VoconContext> getSubContexts() { return subContexts; }
    public void addSubContext(VoconContext context, String slotName) { subContexts.put(slotName, context); }
    public void clearSubContexts() { subContexts.clear(); }
    public List<VoconTableQuery> getTableQueries() { return tableQueries; }
    long getNativeHandle() { return nativeHandle; }
    void setNativeHandle(long nativeHandle) { this.nativeHandle = nativeHandle; }
    boolean isLoaded() { return loaded; }
    void setLoaded(boolean loaded) { this.loaded = loaded; }

    /** Adds a dynamic slot id; false when the context has it already. */
    public boolean addSlotId(String slotId) {
        if (slotIds.contains(slotId))
            return false;
        return slotIds.add(slotId);
    }

    public VoconContext copy() {
        VoconContext c = new VoconContext(id, wakeupPhrases, wakeupMode);
        c.grammarName = grammarName;
        c.rules = new ArrayList<String>(rules);
        c.params = new HashMap<VoconParam, Integer>(params);
        c.slotIds.addAll(slotIds);
        c.subContexts.putAll(subContexts);
        c.tableQueries.addAll(tableQueries);
        return c;
    }

    @Override
    public JSONObject toJSON() {
        ToolkitJSONObject json = new ToolkitJSONObject();
        json.putValue("id", id);
        json.putValue("rules", new JSONArray(rules));
        json.putValue("slots", new JSONArray(slotIds));
        return json;
    }

    public static VoconContext createFromJSON(JSONObject json) throws JSONException {
        VoconContext c = new VoconContext(json.getString("id"));
        JSONArray rules = json.optJSONArray("rules");
        for (int i = 0; rules != null && i < rules.length(); i++)
            c.rules.add(rules.getString(i));
        JSONArray slots = json.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++)
            c.slotIds.add(slots.getString(i));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoconContext))
            return false;
        VoconContext c = (VoconContext) o;
        return id.equals(c.id) && rules.equals(c.rules) && slotIds.equals(c.slotIds) && params.equals(c.params);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
