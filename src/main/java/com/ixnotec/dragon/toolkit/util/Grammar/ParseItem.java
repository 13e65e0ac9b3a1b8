/*
 * Models one node of a parsed grammar tree and renders it as GRXML markup. A CONTAINER holds one
 * or more alternatives, each an ordered list of child items. Builders fill the newest alternative
 * through addItem and start the next one with createAlternative. Rendering recurses through the
 * children and resolves NAMED_SLOT names against the word list, root item and element maps, in
 * that order. It records referenced rule names in the importedRules set passed down the whole
 * recursion, and invalid structures end the build with a BuildException whose message uses the
 * bracketed notation from toString.
 */
package com.ixnotec.dragon.toolkit.util.Grammar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.tools.ant.BuildException;

/**
 * Represents a parsed grammar item. The type of the parsedItem, PROPERTY, NAMED_SLOT or CONTAINER, defines how it will
 * be converted to GRXML. PROPERTY and NAMED_SLOT are leaf-level items, they do not own any other parsed item. While the
 * CONTAINER carries a list of alternative lists, which are sequences of other parsed items.
 */
class ParseItem {

    /**
     * Type codes kept in _type; toGrxml rejects EMPTY and any value outside these four.
     */
    static final int EMPTY = 0;
    static final int CONTAINER = 1;
    static final int NAMED_SLOT = 2;
    static final int PROPERTY = 3;

    /**
     * Optional and repeat together pick the GRXML repeat range: both give "0-", optional alone
     * "0-1", repeat alone "1-".
     */
    private boolean _optional;
    private boolean _repeat;
    /**
     * Set only through setValue, which accepts it only for PROPERTY items.
     */
    private String _value;
    private int _type;
    /**
     * One list per alternative, each a sequence of children; non-null only for CONTAINER items,
     * and every accessor also checks the type before touching it.
     */
    private final ArrayList<ArrayList<ParseItem>> _alternatives;
    /**
     * For a PROPERTY this is the key, and for a NAMED_SLOT the name looked up in the word list,
     * root item and element maps; a CONTAINER's name is written into the phone-number details tag.
     */
    private String _name;

    /**
     * Creates a parse item with the given type.
     * 
     * @param type
     *            Type of the parsedItem
     */
    ParseItem(int type) {
        _type = type;
        // A container starts with one empty alternative, so addItem(item) has a list to append to
        // before any createAlternative call.
        if (_type == CONTAINER) {
            ArrayList<ParseItem> alternative = new ArrayList<ParseItem>();
            _alternatives = new ArrayList<ArrayList<ParseItem>>();
            _alternatives.add(alternative);
        } else {
            _alternatives = null;
        }
    }

    /**
     * Creates a parse item with the given type and name.
     * 
     * @param type
     *            Type of the parsedItem
     * @param name
     *            Name of the parse item.
     */
    ParseItem(int type, String name) {
        this(type);
        _name = name;
    }

    /**
     * Appends to the alternative at the given index; returns false for non-containers, a null
     * item, or an index past the last alternative.
     */
    boolean addItem(int alternativeIndex, ParseItem item) {
        boolean result = false;

        if (_type == CONTAINER && item != null && _alternatives != null && _alternatives.size() >= alternativeIndex + 1) {
            _alternatives.get(alternativeIndex).add(item);
            result = true;
        }

        return result;
    }

    /**
     * Appends to the most recently created alternative, so items added after createAlternative
     * belong to the new branch; e.g. add <a>, createAlternative, add <b> gives "(<a> | <b>)".
     */
    boolean addItem(ParseItem item) {
        boolean result = false;

        if (_type == CONTAINER && item != null && _alternatives != null && _alternatives.size() >= 1) {
            _alternatives.get(_alternatives.size() - 1).add(item);
            result = true;
        }

        return result;
    }

    /**
     * Returns false and changes nothing for non-container items; the new empty alternative becomes
     * the target of addItem(item).
     */
    boolean createAlternative() {
        boolean result = true;

        if (_type == CONTAINER && _alternatives != null) {
            ArrayList<ParseItem> alternative = new ArrayList<ParseItem>();
            _alternatives.add(alternative);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns the stored list itself, or null when the type or index does not fit.
     */
    ArrayList<ParseItem> getAlternative(int i) {
        if (_type == CONTAINER && _alternatives != null && _alternatives.size() >= i + 1) {
            return _alternatives.get(i);
        } else {
            return null;
        }
    }

    /**
     * -1 marks a non-container and cannot be confused with a real count, which starts at 1 because
     * the constructor adds one alternative.
     */
    int getAlternativeCount() {
        if (_type == CONTAINER && _alternatives != null) {
            return _alternatives.size();
        } else {
            return -1;
        }
    }

    /**
     * -1 for non-containers and out-of-range indices; an existing but empty alternative gives 0.
     */
    int getItemCount(int alternativeIndex) {
        if (_type == CONTAINER && _alternatives != null && alternativeIndex >= 0 && _alternatives.size() >= alternativeIndex + 1) {
            return _alternatives.get(alternativeIndex).size();
        } else {
            return -1;
        }
    }

    String getName() {
        return _name;
    }

    int getType() {
        return _type;
    }

    String getValue() {
        return _value;
    }

    boolean isOptional() {
        return _optional;
    }

    boolean isRepeat() {
        return _repeat;
    }

    void setOptional(boolean isOptional) {
        this._optional = isOptional;
    }

    void setRepeat(boolean isRepeat) {
        this._repeat = isRepeat;
    }

    /**
     * Returns false and leaves the value unchanged for any type other than PROPERTY.
     */
    boolean setValue(String value) {
        boolean result = false;

        if (_type == PROPERTY) {
            _value = value;
            result = true;
        }

        return result;
    }

    // ------------------- for gRxml conversion ----------------------------------------
    String toGrxml(String tab, boolean isCFGGeneration, HashMap<String, WordList> wordlists, HashMap<String, ParseItem> elements, HashMap<String, ParseItem> rootItems, HashSet<String> importedRules) {

        // Renders this item at indentation tab, recursing into children and slot definitions;
        // PROPERTY items return "", so they add nothing to their container's output.
        String grxml = "";

        // Checked before the type dispatch, so even a PROPERTY item fails when the word-list map
        // is missing.
        if (wordlists == null) {
            throw new BuildException("No WordSlots defined.");
        }

        String item = "<item>";
        if (_optional) {
            if (_repeat) {
                item = "<item repeat=\"0-\">"; // 0 or more of
            } else {
                item = "<item repeat=\"0-1\">"; // 0 or 1 of
            }

        } else if (_repeat) {
            item = "<item repeat=\"1-\">"; // 1 or more of
        }

        switch (_type) {

        case EMPTY:

            throw new BuildException("Invalid parse item.");

        // A property produces no markup of its own; the phone-number property is handled by the
        // enclosing container's loop.
        case PROPERTY:

            break;

        case CONTAINER:

            int itemCount = 0;

            // Only optional or repeated containers get a wrapper item; each wrapper or one-of adds
            // two spaces of indentation that the closing steps after the loop strip again.
            if (_optional || _repeat) {
                grxml += tab + item + "\n";
                tab += "  ";
            }

            int listCount = 1;
            if (_alternatives == null || _alternatives.size() < 1) {
                throw new BuildException("Invalid choice set:" + toString());
            }

            listCount = _alternatives.size();

            // With two or more alternatives the branches go into a one-of; e.g. "(<a> | <b> <c>)"
            // renders a one-of holding two item elements.
            if (listCount > 1) {
                grxml += tab + "<one-of>\n";
                tab += "  ";
            }

            for (int li = 0; li < listCount; li++) {
                String listGrxml = "";

                ArrayList<ParseItem> list = _alternatives.get(li);

                // Reset for each alternative, so after the loop it holds the count of the last
                // alternative only.
                itemCount = 0;

                if (list == null || list.size() < 1) {
                    throw new BuildException("Invalid choice list:" + toString());
                }

                int iLim = list.size();
                for (int i = 0; i < iLim; i++) {
                    ParseItem rp = list.get(i);
                    if (rp == null) {
                        throw new BuildException("Invalid nested item:" + toString());
                    }

                    // The property {server_recog_type:phone_number} is accepted only as the first
                    // item of the first alternative; it emits a telno rule reference and stores
                    // its meaning in details under this container's name.
                    if (rp.getType() == ParseItem.PROPERTY) {

                        String name = rp.getName();
                        if (name != null && name.equals("server_recog_type")) {

                            String value = rp.getValue();
                            if (value != null && value.equals("phone_number")) {

                                if (li != 0 || i != 0) {
                                    throw new BuildException("Invalid location for {server_recog_type:phone_number}:" + toString());
                                }

                                // The phone rule is recorded under the fixed name "_phoneNumber",
                                // not under the container's name.
                                if (importedRules != null) {
                                    importedRules.add("_phoneNumber");
                                }

                                listGrxml += tab + "<ruleref uri=\"#telno\"/>\n";
                                listGrxml += tab + "<tag>\n";
                                listGrxml += tab + "  details[\"" + _name + "\"] = telno.MEANING;\n";
                                listGrxml += tab + "</tag>\n";
                                itemCount++;

                                // Leaves the inner loop, so the items after the phone-number
                                // property in this alternative are not rendered.
                                break; // no more items in the list  
                            }
                        }
                    }

                    // Children are rendered two spaces deeper than the current tab; an empty
                    // result, as from a property, is not counted.
                    String gline = rp.toGrxml(tab + "  ", isCFGGeneration, wordlists, elements, rootItems, importedRules);

                    if (gline != null && !gline.equals("")) {
                        listGrxml += gline;
                        itemCount++;
                    }

                }

                // A single-item alternative in a single-alternative container is emitted bare;
                // otherwise it is wrapped so the one-of gets one item per branch and a sequence
                // stays grouped.
                if (itemCount > 1 || listCount > 1) {
                    grxml += tab + "<item>\n";
                }

                grxml += listGrxml;

                if (itemCount > 1 || listCount > 1) {
                    grxml += tab + "</item>\n";
                }

            }

            // Closing tags come in reverse order of opening, each trimming two spaces from tab to
            // line up with its opening tag.
            if (listCount > 1) {
                tab = tab.substring(2);
                grxml += tab + "</one-of>\n";
            }

            if (_optional || _repeat) {
                tab = tab.substring(2);
                grxml += tab + "</item>\n";
            }

            // Because itemCount was reset per alternative, this rejects a container whose last
            // alternative rendered nothing, such as one holding only properties.
            if (itemCount <= 0) {
                throw new BuildException("Invalid nested structure:" + toString());
            }

            break;

        case NAMED_SLOT:

            String proName = _name;
            String gline = "";
            String tag = "";
            String grxmlG = "";

            // For an optional or repeated slot the output is wrapped in the opening item tag,
            // gline holds the matching closing tag appended on every successful return, and tag is
            // indented two extra spaces.
            if (_optional || _repeat) {
                grxmlG = tab + item + "\n";
                gline = tab + "</item>\n";
                tag = tab + "  ";
            } else {
                gline = "";
                grxmlG = "";
                tag = tab;
            }

            // Word lists take precedence over rootItems and elements; a word list with no words
            // and no handled property falls through to those maps.
            if (wordlists.containsKey(proName)) {

                WordList slot = wordlists.get(proName);

                // Properties are checked in insertion order, and the first server_recog_type or
                // wordlist key decides the output and returns.
                for (int p = 0; p < slot.getPropertyCount(); p++) {
                    String key = slot.getPropertyName(p);

                    if (key == null) {
                        throw new BuildException("Invalid property in word list:" + slot.toString());
                    }

                    // These two keys are skipped and never affect the output.
                    if (key.equals("elvis_recog_type")) {
                        continue;
                    }

                    if (key.equals("rebuild_type")) {
                        continue;
                    }

                    if (key.equals("server_recog_type")) {

                        String value = slot.getPropertyValue(p);
                        if (value == null) {
                            throw new BuildException("Unknown value for server_recog_type property: " + value);
                        }

                        // A slot recognized on the server must not also carry inline words.
                        if (slot.getWordCount() > 0) {
                            throw new BuildException("Word list not supported when server_recog_type is used:" + slot.toString());
                        }

                        // Dictation-style slots reference the dgndictation rule, a local rule in
                        // CFG generation and an import otherwise. The tag appends the recognized
                        // text, bracketed by the slot name as "[city] ... [/city]", to
                        // SWI_literal_with_fillers, adding a separating space only when that
                        // literal is already non-empty.
                        if (value.equals("websearch") || value.equals("dictation")) {
                            if (importedRules != null) {
                                importedRules.add(proName);
                            }

                            if (isCFGGeneration) {

                                grxmlG += tag + item + "\n";
                                grxmlG += tag + "  <ruleref uri=\"#dgndictation\"/>\n";
                                grxmlG += tag + "  <tag>\n";
                                grxmlG += tag + "    if (SWI_literal_with_fillers != '') { SWI_literal_with_fillers = SWI_literal_with_fillers + ' ' }\n";
                                grxmlG += tag + "    SWI_literal_with_fillers = SWI_literal_with_fillers + '[" + proName + "] ' + dgndictation.SWI_literal + ' [/" + proName + "]';\n";
                                grxmlG += tag + "  </tag>\n";
                                grxmlG += tag + "</item>\n";

                            } else {

                                grxmlG += tag + item + "\n";
                                grxmlG += tag + "  <ruleref uri=\"swi_import:dgndictation#dgndictation\"/>\n";
                                grxmlG += tag + "  <tag>\n";
                                grxmlG += tag + "    if (SWI_literal_with_fillers != '') { SWI_literal_with_fillers = SWI_literal_with_fillers + ' ' }\n";
                                grxmlG += tag + "    SWI_literal_with_fillers = SWI_literal_with_fillers + '[" + proName + "] ' + dgndictation.SWI_literal + ' [/" + proName + "]';\n";
                                grxmlG += tag + "  </tag>\n";
                                grxmlG += tag + "</item>\n";
                            }

                            return grxmlG + gline;
                        }

                        if (value.equals("contacts")) {
                            if (importedRules != null) {
                                importedRules.add(proName);
                            }

                            grxmlG += tag + item + "\n";
                            grxmlG += tag + "  <ruleref uri=\"#contacts_proxy\"/>\n";
                            grxmlG += tag + "  <tag>\n";
                            grxmlG += tag + "    if (SWI_literal_with_fillers != '') { SWI_literal_with_fillers = SWI_literal_with_fillers + ' ' }\n";
                            grxmlG += tag + "    SWI_literal_with_fillers = SWI_literal_with_fillers + contacts_proxy.SWI_literal;\n";

                            // In CFG generation the details entry takes the proxy's CONTACT_NAME,
                            // otherwise its SWI_literal.
                            if (isCFGGeneration) {
                                grxmlG += tag + "    details[\"" + proName + "\"] = contacts_proxy.CONTACT_NAME;\n";
                            } else {
                                grxmlG += tag + "    details[\"" + proName + "\"] = contacts_proxy.SWI_literal;\n";
                            }
                            grxmlG += tag + "  </tag>\n";
                            grxmlG += tag + "</item>\n";

                            return grxmlG + gline;
                        }

                        // Phone numbers are accepted only as a container property, handled in the
                        // CONTAINER branch.
                        if (value.equals("phone_number")) {
                            throw new BuildException("Property {server_recog_type:phone_number} is not supported for word lists: $" + proName);
                        }

                        throw new BuildException("Unknown value for server_recog_type property: " + value);
                    }

                    // A wordlist key must have no value and no inline words; the slot then
                    // references a rule named after the slot with "_proxy" appended and stores
                    // that rule's WORD in details.
                    if (key.equals("wordlist")) {

                        String value = slot.getPropertyValue(p);
                        if (value != null) {
                            throw new BuildException("Unknown value for wordlist property: " + value);
                        }

                        if (slot.getWordCount() > 0) {
                            throw new BuildException("Embedded word lists are not supported when wordlist is used:" + slot.toString());
                        }

                        if (importedRules != null) {
                            importedRules.add(proName);
                        }

                        grxmlG += tag + item + "\n";
                        grxmlG += tag + "  <ruleref uri=\"#" + proName + "_proxy\"/>\n";
                        grxmlG += tag + "  <tag>\n";
                        grxmlG += tag + "    if (SWI_literal_with_fillers != '') { SWI_literal_with_fillers = SWI_literal_with_fillers + ' ' }\n";
                        grxmlG += tag + "    SWI_literal_with_fillers = SWI_literal_with_fillers + " + proName + "_proxy.SWI_literal;\n";
                        grxmlG += tag + "    details[\"" + proName + "\"] = " + proName + "_proxy.WORD;\n";
                        grxmlG += tag + "  </tag>\n";
                        grxmlG += tag + "</item>\n";

                        return grxmlG + gline;
                    }

                }

                // contains the properties but matches none of them 

                if (slot.getWordCount() > 0) {
                    // Inline words are referenced through a rule whose id is the slot name, the
                    // form WordList.toGrxml produces from a list's name; the tag stores the
                    // matched text in details.
                    if (importedRules != null) {
                        importedRules.add(proName);
                    }

                    grxmlG += tag + "<ruleref uri=\"#" + proName + "\"/>\n";
                    grxmlG += tag + "<tag>\n";
                    grxmlG += tag + "  if (SWI_literal_with_fillers != '') { SWI_literal_with_fillers = SWI_literal_with_fillers + ' ' }\n";
                    grxmlG += tag + "  SWI_literal_with_fillers = SWI_literal_with_fillers + " + proName + ".SWI_literal;\n";
                    grxmlG += tag + "  details[\"" + proName + "\"] = " + proName + ".SWI_literal;\n";
                    grxmlG += tag + "</tag>\n";
                    grxmlG += gline;
                    return grxmlG;
                }
            }

            // Root items are tried before elements, so a name defined in both resolves to the root
            // item; its markup is rendered inline at the slot's indentation rather than
            // referenced.
            if (rootItems != null && rootItems.containsKey(proName)) {

                ParseItem leafItem = rootItems.get(proName);

                grxmlG += leafItem.toGrxml(tag, isCFGGeneration, wordlists, elements, rootItems, importedRules);
                grxmlG += gline;
                
                return grxmlG;
            }

            if (elements != null && elements.containsKey(proName)) {

                ParseItem leafItem = elements.get(proName);

                grxmlG += leafItem.toGrxml(tag, isCFGGeneration, wordlists, elements, rootItems, importedRules);
                grxmlG += gline;

                return grxmlG;
            }

            // Reached when the name is in none of the maps, or only in a word list with neither
            // words nor a handled property.
            throw new BuildException("Element is not defined: " + proName);

        default:

            throw new BuildException("Type is not defined: " + toString());

        }

        return grxml;
    }

    /**
     * Top-level entry: rendering starts with no indentation.
     */
    String toGrxml(boolean isCFGGeneration, HashMap<String, WordList> wordlists, HashMap<String, ParseItem> elements, HashMap<String, ParseItem> rootItems, HashSet<String> importedRules) {

        return toGrxml("", isCFGGeneration, wordlists, elements, rootItems, importedRules);
    }

    /**
     * Properties print as {name:value} or {name} and slots as <name>. Containers print in [ ] when
     * optional and ( ) otherwise, with alternatives joined by " | " and items by spaces, followed
     * by " *" when repeated and optional or " +" when only repeated.
     */
    @Override
    public String toString() {

        String c = "";

        switch (_type) {

        case EMPTY:

            c = "#empty#";

            break;

        case PROPERTY:

            if (_value != null) {
                c = "{" + _name + ":" + _value + "}";
            } else {
                c = "{" + _name + "}";
            }

            break;

        case NAMED_SLOT:

            // A slot that is optional but not repeated prints as plain <name>, with no marker.
            if (_repeat) {
                if (_optional) {
                    c = "<" + _name + "> *";
                } else {
                    c = "<" + _name + "> +";
                }
            } else {
                c = "<" + _name + ">";
            }

            break;

        // Example: an optional repeated container with alternatives <a> and <b> <c> prints "[<a> |
        // <b> <c>] *".
        case CONTAINER:

            if (_optional) {
                c = "[";
            } else {
                c = "(";
            }

            if (_alternatives == null || _alternatives.size() < 1) {
                c += "#invalid choice set#";
            } else {

                int listCount = _alternatives.size();
                for (int k = 0; k < listCount; k++) {
                    if (k > 0) {
                        c += " | ";
                    }

                    ArrayList<ParseItem> r = _alternatives.get(k);
                    if (r == null || r.size() < 1) {
                        c += "#invalid list#";
                    } else {

                        int iLim = r.size();
                        for (int i = 0; i < iLim; i++) {
                            ParseItem rp = r.get(i);
                            if (i > 0) {
                                c += " ";
                            }
                            if (rp == null) {
                                c += "#invalid item#";
                            } else {
                                c += rp.toString();
                            }
                        }
                    }
                }
            }

            if (_optional) {
                c += "]";
            } else {
                c += ")";
            }

            if (_repeat) {
                if (_optional) {
                    c += " *";
                } else {
                    c += " +";
                }
            }

            break;

        default:

            // Shows the raw type code so an unknown value can be traced.
            c = "#undefined type :" + this._type + "#";

            break;
        }

        return c;
    }

}
