/*
 * Holds a named word list: unique words, plus unique property keys whose values sit in a parallel
 * list at matching indices. ParseItem reads the properties and the word count to decide how a slot
 * is rendered, while toGrxml turns the words into a standalone one-of rule named after the list.
 */
package com.ixnotec.dragon.toolkit.util.Grammar;

import java.util.ArrayList;

/**
 * Represents a named word list. The word list may contain normal words or properties.
 */
class WordList {
    private final String _name;
    private final ArrayList<String> _words;
    /**
     * _properties and _values grow together, so index i in one matches index i in the other.
     */
    private final ArrayList<String> _properties;
    private final ArrayList<String> _values;

    /**
     * Creates a word list object with the given name.
     * 
     * @param name
     *            Name of the word list.
     */
    WordList(String name) {
        _name = name;
        _words = new ArrayList<String>();

        _properties = new ArrayList<String>();
        _values = new ArrayList<String>();
    }

    /**
     * Returns false and stores nothing for a null or already present key, so the first value given
     * for a key is kept.
     */
    boolean addProperty(String key, String value) {
        boolean result = false;

        if (key != null && !_properties.contains(key)) {
            _properties.add(key);

            // value can be null, just keep the alignment
            _values.add(value);

            result = true;
        }

        return result;
    }

    /**
     * Null and duplicate words are dropped silently, so words keep their first-insertion order.
     */
    void addWord(String word) {
        if (word != null && !_words.contains(word)) {
            _words.add(word);
        }
    }

    int getPropertyCount() {
        return _properties.size();
    }

    String getPropertyName(int i) {
        if (i > _properties.size() + 1) {
            return "";
        }

        return _properties.get(i);
    }

    String getPropertyValue(int i) {
        if (i > _values.size() + 1) {
            return "";
        }

        return _values.get(i);
    }

    /**
     * Returns null for any index outside the list.
     */
    String getWord(int i) {
        if (i < 0 || i >= _words.size()) {
            return null;
        }

        return _words.get(i);
    }

    int getWordCount() {
        return _words.size();
    }

    /**
     * Returns the internal list itself, so changes made through it change this word list.
     */
    ArrayList<String> getWords() {
        return _words;
    }

    /**
     * Emits nothing for a list without words; e.g. the words yes and no give a public rule whose
     * one-of holds two items.
     */
    String toGrxml() {

        String grxml = "";
        if (getWordCount() > 0) {
            grxml = "<rule id=\"" + _name + "\" scope=\"public\">\n";
            grxml += "  <one-of>\n";

            for (int w = 0; w < getWordCount(); w++) {
                grxml += "    <item>" + getWord(w) + "</item>\n";
            }

            grxml += "  </one-of>\n";
            grxml += "</rule>\n\n";
        }

        return grxml;
    }

    /**
     * Example: the property {type:x} and the words a and b print as {type:x} "a" | "b".
     */
    @Override
    public String toString() {
        String c = "";

        int pCount = _properties.size();
        int wCount = _words.size();

        for (int i = 0; i < pCount; i++) {
            if (i > 0) {
                c += " ";
            }
            c += "{" + _properties.get(i);
            if (_values.get(i) != null) {
                c += ":" + _values.get(i);
            }
            c += "}";
        }

        if (pCount > 0) {
            c += " ";
        }

        for (int i = 0; i < wCount; i++) {
            if (i > 0) {
                c += " | ";
            }
            c += "\"" + _words.get(i) + "\"";
        }

        return c;
    }
}
