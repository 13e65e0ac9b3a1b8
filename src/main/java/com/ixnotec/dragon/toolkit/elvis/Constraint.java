package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a finite state grammar (FSG) by listing the allowed transitions between words or word classes.
 * 
 * <p>
 * A transition connects a word or word class specified in <code>fromWordSlot</code> to another word or word class
 * specified in <code>toWordSlot</code>.
 * 
 * <p>
 * A valid Constraint must contain a transition from <code>Constraint.START</code>, a transition to
 * <code>Constraint.END</code>, at least 2 transitions and at least 1 word slot.
 * 
 * @see ElvisResult
 */
public class Constraint implements JSONCompliant {
    public static final String END = "_CONSTRAINT_CLASS_END";
    public static final String START = "_CONSTRAINT_CLASS_START";

    /**
     * The positional arguments for a Transition define the from-class, to-class, and weight of an allowed transition between words or classes in a
     * finite state grammar (FSG).
     */
    final class Transition {
        /**
         * The from word or class for this transition.
         */
        final String from;
        
        /**
         * The to word or class for this transition.
         */
        final String to;
        
        /**
         * The penalty for this transition.
         */
        final int penalty;

        /**
         * Constructor used internally by <code>addTransition</code>. Empty word slots are stored as null.
         */
        private Transition(String fromWordSlot, String toWordSlot, int penalty) {
            // Empty slot names are stored as null. computeStats dereferences from and to directly,
            // so a null slot there would throw.
            this.from = fromWordSlot.length() == 0 ? null : fromWordSlot;
            this.to = toWordSlot.length() == 0 ? null : toWordSlot;
            this.penalty = penalty;
        }        

        /**
         * Two Transitions are equal if they have the same fromWordSlot, toWordSlot, and weight.
         * @hide
         */
        @Override
        public final boolean equals(Object obj) {
            boolean result = true;
            // Equality compares from, penalty and to, which is the same set of fields hashCode
            // combines.
            if (this != obj) {
                result = obj == null ? false : obj instanceof Transition;
                if (result) {
                    Transition other = (Transition) obj;
                    result = from == null ? other.from == null : from.equals(other.from);
                    if (result) {
                        result = penalty == other.penalty;
                        if (result) {
                            result = to == null ? other.to == null : to.equals(other.to);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * @hide
         */
        @Override
        public final int hashCode() {
            int result = 1;
            result = 31 * result + (from == null ? 0 : from.hashCode());
            result = 31 * result + penalty;
            result = 31 * result + (to == null ? 0 : to.hashCode());
            return result;
        }
    }
    
    /**
     * Keyed by "from:to", so at most one transition exists per pair of endpoints, and a later add
     * with the same endpoints replaces the earlier one.
     */
    private final HashMap<String, Transition> transitions;
    private final String id;
    
    /**
     * statsValid marks whether the cached counts and valid flag match the current transitions;
     * addTransition clears it so the next query recomputes them.
     */
    private boolean statsValid, alwaysRebuild, hasPenalty, valid;
    private int transitionCount, wordSlotCount;

    
    /**
     * Creates an empty Constraint with the specified <code>id</code>.
     * @see #addTransition(String, String, int)
     */
    public Constraint(String id) {
        ArgumentChecks.checkStrings("id", new String[]{id});
        this.transitions = new HashMap<String, Transition>();
        this.id = id;
        this.alwaysRebuild = false;
        this.statsValid = false;
    }
    
    /**
     * Creates a copy of this object. Transitions are _not_ copied as they are immutable.
     * @hide
     */
    public Constraint copy() {
        // The new Constraint shares the Transition objects, which have only final fields.
        // alwaysRebuild is not copied and stays false in the copy.
        Constraint other = new Constraint(id);
        other.transitions.putAll(transitions);
        other.statsValid = statsValid;
        other.valid = valid;
        other.wordSlotCount = wordSlotCount;
        other.transitionCount = transitionCount;
        other.hasPenalty = hasPenalty;
        return other;
    }
    
    /**
     * Returns the id of this Constraint.
     */
    public String getId() {
        return id;
    }
    
    /**
     * @hide
     */
    public void setAlwaysRebuild(boolean state) {
        this.alwaysRebuild = state;
    }
    
    /**
     * @hide
     */
    public boolean getAlwaysRebuild() {
        return alwaysRebuild;
    }
    
    /**
     * Adds a transition between the word or class specified by <code>fromWordSlot</code> and the word 
     * or class specified by <code>toWordSlot</code>. A transition with the same endpoints replaces
     * the previous one.
     *
     * @param fromWordSlot    the word or word class for the transition. Cannot be equal to {@link Constraint#END}.
     * @param toWordSlot      the word or word class for the transition. Cannot be equal to {@link Constraint#START}.
     * @param penalty         the penalty for this transition.
     */
    public void addTransition(String fromWordSlot, String toWordSlot, int penalty) {
        // Both slots must pass checkString before the END/START checks, which call equals on them.
        ArgumentChecks.checkString("fromWordSlot", fromWordSlot);
        ArgumentChecks.checkString("toWordSlot", toWordSlot);
        ArgumentChecks.checkCondition("fromWordSlot", "not equal to Constraint.END", !fromWordSlot.equals(Constraint.END));
        ArgumentChecks.checkCondition("toWordSlot", "not equal to Constraint.START", !toWordSlot.equals(Constraint.START));
        //All FSG transitions are unique
        this.transitions.put(fromWordSlot + ":" + toWordSlot, new Transition(fromWordSlot, toWordSlot, penalty));
        // Any change invalidates the cached stats.
        statsValid = false;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            //Writes out separate arrays for from, to and penalty.
            result.put("id", this.id);
            JSONArray from = new JSONArray();
            JSONArray to = new JSONArray();
            JSONArray pen = new JSONArray();
            // All three arrays are filled in the same loop, so index i in from, to and pen
            // describes the same transition. The order follows HashMap iteration and is not
            // stable.
            for (Transition transition : transitions.values()) {
                // A null slot is written as the empty string. This mirrors the constructor, which
                // turns an empty string into null.
                from.put(transition.from == null ? "" : transition.from);
                to.put(transition.to == null ? "" : transition.to);
                pen.put(transition.penalty);
            }
            result.put("from", from);
            result.put("to", to);
            result.put("pen", pen);        
        }
        catch(JSONException e) {
            Logger.error(this, "Exception converting to JSON",e);
        }
        return result;
    }
    
    public static Constraint createFromJSON(JSONObject json) throws JSONException {
        String id = json.getString("id");
        // An empty id is rejected here with a JSONException rather than reaching the Constraint
        // constructor.
        if (id == null || id.equals("")) throw new JSONException("id not defined in JSON object.");
        Constraint result = new Constraint(id);
        
        JSONArray from = json.getJSONArray("from");
        JSONArray to = json.getJSONArray("to");
        JSONArray pen = json.getJSONArray("pen");
        
        int length = from.length();
        // The three arrays are parallel and must have equal lengths. For example, from of length 3
        // with pen of length 2 is rejected.
        if (length != to.length() || length != pen.length()) throw new JSONException("The 'from', 'to', and 'penalty' arrays must have the same length.");
        
        for (int i=0; i < length; i++) {
            // Going through addTransition reapplies the argument checks, and a duplicated from/to
            // pair keeps only the last penalty.
            result.addTransition(from.getString(i), to.getString(i), pen.getInt(i));
        }
        
        return result;
    }

    final List<Transition> getTransitionList() {
        // Returns a new list, so callers can modify it without touching the map. The order is
        // unspecified.
        List<Transition> result = new ArrayList<Constraint.Transition>(transitions.size());
        result.addAll(transitions.values());
        return result;
    }

    /**
     * @hide
     */
    final boolean isValid() {
        // Every stats getter recomputes lazily after a change. Recomputing logs errors again if
        // the constraint is invalid.
        if (!statsValid) computeStats();
        return valid;
    }

    /**
     * @hide
     */
    final int getTransitionCount() {
        if (!statsValid) computeStats();
        return transitionCount;
    }

    /**
     * @hide
     */
    final int getWordSlotCount() {
        if (!statsValid) computeStats();
        return wordSlotCount;
    }
    
    /**
     * @hide
     */
    final boolean hasPenalty() {
        if (!statsValid) computeStats();
        return hasPenalty;
    }

    
    /**
     * Walk through the hashmap to update our stats.
     */
    private void computeStats() {
        boolean valid = false;
        final int transitionCount = transitions.size();
        List<String> wordSlots = new ArrayList<String>();
        boolean hasEnd = false;
        boolean hasStart = false;
        boolean hasPenalty = false;
        
        for (Transition transition : transitions.values()) {
            if (transition.penalty != 0) hasPenalty = true;
            // START as a source and END as a target are not counted as word slots. Each other
            // distinct name counts once, whichever side it appears on.
            if (transition.from.equals(Constraint.START)) {
                hasStart = true;
            } else if (!wordSlots.contains(transition.from)) {
                wordSlots.add(transition.from);
            }
            
            if (transition.to.equals(Constraint.END)) {
                hasEnd = true;
            } else if (!wordSlots.contains(transition.to)) {
                wordSlots.add(transition.to);
            }
        }
        // Example: START→a, a→b, b→END gives 3 transitions and 2 word slots (a and b), which is
        // valid.
        int wordSlotCount = wordSlots.size();
        wordSlots.clear();

        valid = true;
        
        // All four checks run even after one fails, so every problem is logged in the same pass.
        if (!hasStart) {
            Logger.error(this, "Constraint is missing transition from Constraint.START. [" + this.id + "]");
            valid = false;
        }
        
        if (!hasEnd) {
            Logger.error(this, "Constraint is missing transition to Constraint.END. [" + this.id + "]");
            valid = false;
        }
        
        // A single START→END transition fails both this check and the word-slot check.
        if (transitionCount < 2) {
            Logger.error(this, "Constraint must contain at least 2 transitions. [" + this.id + "]");
            valid = false;
        }
        
        if (wordSlotCount <= 0) {
            Logger.error(this, "Constraint must contain at least 1 word slot. [" + this.id + "]");
            valid = false; 
        }
        
        this.transitionCount = transitionCount;
        this.wordSlotCount = wordSlotCount;
        this.hasPenalty = hasPenalty;
        this.valid = valid;
        this.statsValid = true;
    }

    /**
     * The hash includes cached stats and statsValid, so it changes after addTransition or a lazy
     * recompute. Mutating a Constraint held as a key in a hash-based collection makes it
     * unreachable.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (alwaysRebuild ? 1231 : 1237);
        result = prime * result + wordSlotCount;
        result = prime * result + (hasPenalty ? 1231 : 1237);
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + (valid ? 1231 : 1237);
        result = prime * result + transitionCount;
        result = prime * result + ((transitions == null) ? 0 : transitions.hashCode());
        result = prime * result + (statsValid ? 1231 : 1237);
        return result;
    }

    /**
     * Two Constraints are equal if their id, transitions, flags and cached stats are all equal.
     * @hide
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) 
                result = false;
            else if (!(obj instanceof Constraint))
                result = false;
            else {
                final Constraint other = (Constraint) obj;
                result = this.alwaysRebuild == other.alwaysRebuild;
                if (result)
                    result = this.wordSlotCount == other.wordSlotCount;
                if (result)
                    result = this.hasPenalty == other.hasPenalty;
                if (result) {
                    if (this.id == null) {
                        if (other.id != null) return false;
                    } else if (!this.id.equals(other.id)) return false;
                }
                if (result)
                    result = this.valid == other.valid;
                if (result)
                    result = this.transitionCount == other.transitionCount;
                if (result) {
                    if (this.transitions == null) {
                        if (other.transitions != null) return false;
                    } else if (!this.transitions.equals(other.transitions)) return false;
                }
                if (result)
                    result = this.statsValid == other.statsValid;
            }
        }
        return result;
    }
    
}
