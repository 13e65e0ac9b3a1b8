package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.JSONableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Word slots and constraints keyed by id. Each added object is copied, so later changes by the
 * caller do not reach the grammar.
 */
public class Grammar implements JSONCompliant {

  private final HashMap<String, WordSlot> wordSlots;
  private final HashMap<String, Constraint> constraints;
  
  Grammar() {
	this.wordSlots = new HashMap<String, WordSlot>();
	this.constraints = new HashMap<String, Constraint>();
  }

  @Override
  public final int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + ((this.constraints == null) ? 0 : this.constraints.hashCode());
    result = prime * result + ((this.wordSlots == null) ? 0 : this.wordSlots.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Grammar)) {
      return false;
    }
    Grammar other = (Grammar) obj;
    if (this.constraints == null) {
      if (other.constraints != null) {
        return false;
      }
    }
    else if (!this.constraints.equals(other.constraints)) {
      return false;
    }
    if (this.wordSlots == null) {
      if (other.wordSlots != null) {
        return false;
      }
    }
    else if (!this.wordSlots.equals(other.wordSlots)) {
      return false;
    }
    return true;
  }

  /**
   * Both lists must be non-empty. A duplicate id logs an error and returns null instead of
   * throwing, so callers must check for null.
   */
  public static Grammar createGrammar(List<WordSlot> slots, List<Constraint> constraints) {
	ArgumentChecks.checkCondition("constraints", "not null or empty", ((null != constraints) && (!constraints.isEmpty())));
    ArgumentChecks.checkCondition("slots", "not null or empty", ((null != slots) && (!slots.isEmpty())));
    Grammar grammar = new Grammar();
    for (WordSlot slot : slots) {
      // put returns the earlier value for a repeated id, which is how duplicates are found.
      if (null != grammar.wordSlots.put(slot.getId(), slot.copy())) {
        Logger.error(grammar, "Duplicate WordSlot ID in slots: " + slot.getId());
        return null;
      }

    }
    for (Constraint constraint : constraints) {
      if (null != grammar.constraints.put(constraint.getId(), constraint.copy())) {
        // The message says "slots" but refers to the constraint list.
        Logger.error(grammar, "Duplicate Constraint ID in slots: " + constraint.getId());
        return null;
      }
    }
    return grammar;
  }
  
  /**
   * Returns a set of String identifiers for the wordlists required by the
   * Word Slots contained in this grammar.
   */
  public Set<String> getRequiredWordListIds() {
    HashSet<String> result = new HashSet<String>();
    for (Map.Entry<String, WordSlot> slot : this.wordSlots.entrySet()) {
      String id = slot.getKey();
      if (slot.getValue().getWordListRequired()) {
        result.add(id);
      }
    }
    return result;
  }
  
  /**
   * Attempts to attach a WordList with the given id to the Grammar's word slots.
   *
   * @param id The string identifier of the WordList required by a WordSlot in this grammar.
   * @param wordList The WordList to use in the slot with the given ID.
   *
   * @return false if no matching slot was found.
   */
  public boolean attachWordList(WordList wordList, String id) {
    ArgumentChecks.checkStringArgument("id", id);
    ArgumentChecks.checkNotNull("wordList", wordList);
    // The id must match a slot id exactly. The slot stored here is the grammar's own copy, so the
    // list is attached to that copy and not to the caller's slot.
    WordSlot slot = this.wordSlots.get(id);
    if (null == slot) {
      return false;
    } else {
      slot.attachWordList(wordList);
      return true;
    }
  }

  /**
   * Adds a single WordSlot to the Grammar.
   * 
   * @param slot The WordSlot to add.
   */
  final void addWordSlot(WordSlot slot) {
    if (slot != null) {
      // Unlike createGrammar, this silently replaces any slot with the same id.
      this.wordSlots.put(slot.getId(), slot.copy());
    }
  }

  /**
   * Adds a collection of WordSlots to the Grammar.
   * 
   * @param allSlots A list of WordSlots to add to the Grammar.
   */
  final void addWordSlots(List<WordSlot> allSlots) {
    if (allSlots != null) {
      for (WordSlot slot : allSlots)
        this.wordSlots.put(slot.getId(), slot.copy());
    }
  }

  /**
   * Returns the list of WordSlots in this Grammar.
   */
  public List<WordSlot> getSlots() {
    // Fresh list in HashMap order, but the slots in it are the grammar's own copies.
    List<WordSlot> slots = new ArrayList<WordSlot>();
    for (WordSlot slot : this.wordSlots.values()) {
      slots.add(slot);
    }
    return slots;
  }

  /**
   * Gets a WordSlot with a particular name.
   * 
   * @param slotName Name of the WordSlot to get.
   */
  public WordSlot getWordSlotByName(String slotName) {
    return this.wordSlots.get(slotName);
  }

  /**
   * Clears the list of WordSlots in this Grammar.
   */
  final void clearWordSlots() {
    this.wordSlots.clear();
  }

  /**
   * Adds a Constraint to the Grammar.
   * 
   * @param constraint The Constraint to add.
   */
  final void addConstraint(Constraint constraint) {
    if (constraint != null) {
      this.constraints.put(constraint.getId(), constraint.copy());
    }
  }

  /**
   * Adds a list of Constraints to the Grammar.
   * 
   * @param allConstraints List of Constraints to add.
   */
  final void addConstraints(List<Constraint> allConstraints) {
    if (allConstraints != null) {
      for (Constraint constraint : allConstraints)
        this.constraints.put(constraint.getId(), constraint.copy());
    }
  }

  /**
   * Returns the list of Constraints in this Grammar.
   */
  public List<Constraint> getConstraints() {
    List<Constraint> constraints = new ArrayList<Constraint>();
    for (Constraint c : this.constraints.values()) {
      constraints.add(c);
    }
    return constraints;
  }

  /**
   * Gets a constraint with a particular name.
   * 
   * @param constraintName Name of the Constraint to get.
   */
  public Constraint getConstraintByName(String constraintName) {
    return this.constraints.get(constraintName);
  }

  /**
   * Clears the list of Constraints in this Grammar.
   */
  final void clearConstraints() {
    this.constraints.clear();
  }

@Override
public JSONObject toJSON() {
	 JSONableObject json = new JSONableObject();
	 // Slot and constraint lists are passed as is; how they become JSON is left to putValue.
	 json.putValue("slots", getSlots());
	 json.putValue("constraints", getConstraints());
	 return json;
}

public static Grammar createFromJSON(JSONObject json) throws JSONException {
	ArrayList<WordSlot> slots = new ArrayList<WordSlot>();
	ArrayList<Constraint> constraints = new ArrayList<Constraint>();
	JSONArray slotArray = json.getJSONArray("slots");
	for (int i = 0; i < slotArray.length(); i++)
		slots.add(WordSlot.createFromJSON(slotArray.getJSONObject(i)));
	JSONArray constraintArray = json.getJSONArray("constraints");
	for (int i = 0; i < constraintArray.length(); i++)
		constraints.add(Constraint.createFromJSON(constraintArray.getJSONObject(i)));
	// Reuses createGrammar's checks: an empty list or a duplicate id turns into a JSONException.
	Grammar grammar = createGrammar(slots, constraints);
	if (grammar == null)
		throw new JSONException("Error is WordSlot or Constraint list.  Unable to create grammar.");
	return grammar;
}

}
