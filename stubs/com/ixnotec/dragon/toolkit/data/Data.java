/*
 * Stand-in for the toolkit's typed data tree (vendor class, not in the tree): the dictionaries,
 * sequences, strings and integers that cloud recognition results and request parameters are built
 * of, with their JSON form.
 */
package com.ixnotec.dragon.toolkit.data;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Data implements Serializable {
    abstract Object toJSONValue();

    static Data fromJSONValue(Object value) throws JSONException {
        if (value instanceof JSONObject)
            return Dictionary.createFromJSON((JSONObject) value);
        if (value instanceof JSONArray) {
            Sequence seq = new Sequence();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++)
                seq.add(fromJSONValue(array.get(i)));
            return seq;
        }
        if (value instanceof java.lang.Integer || value instanceof Long)
            return new Integer(((Number) value).intValue());
        return new String(java.lang.String.valueOf(value));
    }

    public static class String extends Data {
        public final java.lang.String value;

        public String(java.lang.String value) {
            this.value = value;
        }

        Object toJSONValue() { return value; }

        @Override
        public java.lang.String toString() { return value; }
    }

    public static class Integer extends Data {
        public final int value;

        public Integer(int value) {
            this.value = value;
        }

        Object toJSONValue() { return value; }

        @Override
        public java.lang.String toString() { return java.lang.String.valueOf(value); }
    }

    public static class Sequence extends Data {
        private final List<Data> items = new ArrayList<Data>();

        public void add(Data item) { items.add(item); }
        public int size() { return items.size(); }
        public String getString(int index) { Data d = items.get(index); return d instanceof String ? (String) d : null; }
        public Dictionary getDictionary(int index) { Data d = items.get(index); return d instanceof Dictionary ? (Dictionary) d : null; }

        Object toJSONValue() {
            JSONArray array = new JSONArray();
            for (Data d : items)
                array.put(d.toJSONValue());
            return array;
        }

        @Override
        public java.lang.String toString() { return toJSONValue().toString(); }
    }

    public static class Dictionary extends Data implements JSONCompliant {
        private final Map<java.lang.String, Data> entries = new LinkedHashMap<java.lang.String, Data>();

        public void put(java.lang.String key, Data value) { entries.put(key, value); }
        public void put(java.lang.String key, java.lang.String value) { entries.put(key, new String(value)); }
        public void put(java.lang.String key, int value) { entries.put(key, new Integer(value)); }

        public String getString(java.lang.String key) { Data d = entries.get(key); return d instanceof String ? (String) d : null; }
        public Sequence getSequence(java.lang.String key) { Data d = entries.get(key); return d instanceof Sequence ? (Sequence) d : null; }
        public Dictionary getDictionary(java.lang.String key) { Data d = entries.get(key); return d instanceof Dictionary ? (Dictionary) d : null; }
        public Set<Map.Entry<java.lang.String, Data>> getEntries() { return entries.entrySet(); }

        Object toJSONValue() { return toJSON(); }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<java.lang.String, Data> e : entries.entrySet())
                    json.put(e.getKey(), e.getValue().toJSONValue());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        public static Dictionary createFromJSON(JSONObject json) throws JSONException {
            Dictionary dict = new Dictionary();
            for (Iterator<java.lang.String> keys = json.keys(); keys.hasNext();) {
                java.lang.String key = keys.next();
                dict.put(key, fromJSONValue(json.get(key)));
            }
            return dict;
        }

        @Override
        public java.lang.String toString() { return toJSON().toString(); }
    }
}
