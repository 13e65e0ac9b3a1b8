/*
 * Holds VoconContext and DynamicSlot objects in two maps, each keyed by the object's id.
 * createGrammar and createFromJSON build a grammar from lists, storing copies and rejecting
 * repeated ids with null or a JSONException, while the package-level add methods replace entries
 * silently. attachWordList links a WordList into a slot by id, creating the slot on demand.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grammar implements JSONCompliant
{
	private final HashMap<String, VoconContext> contexts;
	private final HashMap<String, DynamicSlot> dynamicSlots;
	
	public Grammar() {
		this.contexts = new HashMap<String, VoconContext>();
		this.dynamicSlots = new HashMap<String, DynamicSlot>();
	}
	
	/**
	 * Combines the two maps with a 31-based chain; map equality and hashing ignore insertion
	 * order, so grammars built in a different order still match.
	 */
	@Override
	public final int hashCode() {
		int slotsHash = 0;
		int contextsHash;
		if (this.contexts == null) {
			contextsHash = 0;
		}
		else {
			contextsHash = this.contexts.hashCode();
		}
		final int contextsPart = 31 * (contextsHash + 31);
		if (this.dynamicSlots != null) {
			slotsHash = this.dynamicSlots.hashCode();
		}
		return contextsPart + slotsHash;
	}
	
	@Override
	public final boolean equals(final Object o) {
		boolean result = true;
		if (this == o) {
			return result;
		}
		if (o == null) {
			return false;
		}
		if (this.getClass() != o.getClass()) {
			return false;
		}
		final Grammar grammar = (Grammar)o;
		if (this.contexts == null) {
			if (grammar.contexts != null) {
				return false;
			}
		}
		else if (!this.contexts.equals(grammar.contexts)) {
			return false;
		}
		if (this.dynamicSlots == null) {
			if (grammar.dynamicSlots != null) {
				result = false;
			}
		}
		else if (!this.dynamicSlots.equals(grammar.dynamicSlots)) {
			return false;
		}
		return result;
	}
	
	/**
	 * contexts must be non-null and non-empty; slots may be null. Each input is copied, so later
	 * changes to the caller's objects don't reach the grammar. A repeated id shows up when put
	 * returns the earlier entry: two contexts with id "main" make the second put return the first,
	 * the error is logged and null is returned instead of a partial grammar.
	 */
	public static Grammar createGrammar(final List<VoconContext> list, final List<DynamicSlot> list2) {
		ArgumentChecks.checkArgument("contexts", "not null or empty", list != null && !list.isEmpty());
		final Grammar grammar = new Grammar();
		for (final VoconContext voconContext : list) {
			if (grammar.contexts.put(voconContext.getId(), voconContext.copy()) != null) {
				Logger.error(grammar, "Duplicate VoconContext ID in slots: " + voconContext.getId());
				final Grammar grammar2 = null;
				return grammar2;
			}
		}
		if (list2 != null) {
			for (final DynamicSlot dynamicSlot : list2) {
				if (grammar.dynamicSlots.put(dynamicSlot.getId(), dynamicSlot.copy()) != null) {
					Logger.error(grammar, "Duplicate DynamicSlot ID in slots: " + dynamicSlot.getId());
					return null;
				}
			}
		}
		return grammar;
	}
	
	/**
	 * Returns a new list each call, in the map's unspecified order; the elements are the stored
	 * contexts themselves, not copies.
	 */
	public List<VoconContext> getContexts() {
		final ArrayList<VoconContext> list = new ArrayList<VoconContext>();
		final Iterator<VoconContext> iterator = this.contexts.values().iterator();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}
	
	public VoconContext getContextByName(final String name) {
		return this.contexts.get(name);
	}
	
	/**
	 * Unlike createGrammar, a context with an existing id replaces the old one without any error.
	 */
	final void addContext(final VoconContext voconContext) {
		if (voconContext != null) {
			this.contexts.put(voconContext.getId(), voconContext.copy());
		}
	}
	
	final void addContexts(final List<VoconContext> list) {
		if (list != null) {
			final Iterator<VoconContext> iterator = list.iterator();
			while (iterator.hasNext()) {
				final VoconContext voconContext = iterator.next();
				this.contexts.put(voconContext.getId(), voconContext.copy());
			}
		}
	}
	
	final void clearContexts() {
		this.contexts.clear();
	}
	
	/**
	 * The ids are the dynamic slot keys, returned in a new set so callers can change it without
	 * affecting the grammar.
	 */
	public Set<String> getRequiredWordListIds() {
		final HashSet<String> set = new HashSet<String>();
		final Iterator<String> iterator = this.dynamicSlots.keySet().iterator();
		while (iterator.hasNext()) {
			set.add(iterator.next());
		}
		return set;
	}
	
	public boolean attachWordList(final WordList list, final String id) {
		return this.attachWordList(list, id, "normal");
	}
	
	/**
	 * domain is used only when the slot doesn't exist yet; an existing slot keeps its own domain.
	 * Every path that doesn't throw returns true, and a slot created here is stored directly, not
	 * copied.
	 */
	public boolean attachWordList(final WordList wordList, final String id, final String domain) {
		ArgumentChecks.checkNotNull("wordList", wordList);
		ArgumentChecks.checkString("id", id);
		ArgumentChecks.checkString("domain", domain);
		DynamicSlot dynamicSlot = this.dynamicSlots.get(id);
		if (dynamicSlot == null) {
			dynamicSlot = new DynamicSlot(id, domain);
			this.dynamicSlots.put(id, dynamicSlot);
		}
		dynamicSlot.attachWordList(wordList);
		return true;
	}
	
	final void addDynamicSlot(final DynamicSlot dynamicSlot) {
		if (dynamicSlot != null) {
			this.dynamicSlots.put(dynamicSlot.getId(), dynamicSlot.copy());
		}
	}

	/**
	 * Each element is dereferenced through getId, so a null entry in the list throws
	 * NullPointerException.
	 */
	final void addDynamicSlots(final List<DynamicSlot> list) {
		if (list != null) {
			for (final DynamicSlot dynamicSlot : list) {
				this.dynamicSlots.put(dynamicSlot.getId(), dynamicSlot.copy());
			}
		}
	}
	
	public List<DynamicSlot> getDynamicSlots() {
		final ArrayList<DynamicSlot> list = new ArrayList<DynamicSlot>();
		final Iterator<DynamicSlot> iterator = this.dynamicSlots.values().iterator();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}
	
	public DynamicSlot getDynamicSlotByName(final String name) {
		return this.dynamicSlots.get(name);
	}
	
	final void clearDynamicSlots() {
		this.dynamicSlots.clear();
	}
	
	@Override
	public JSONObject toJSON() {
		final ToolkitJSONObject json = new ToolkitJSONObject();
		json.putValue("contexts", this.getContexts());
		// Written under the key "dynmslot", the same key createFromJSON reads.
		json.putValue("dynmslot", this.getDynamicSlots());
		return json;
	}
	
	/**
	 * Both arrays are required, and a missing key makes getJSONArray throw JSONException. An empty
	 * contexts array is rejected by createGrammar's argument check, and a null result from
	 * repeated ids is turned into a JSONException.
	 */
	public static Grammar createFromJSON(final JSONObject jsonObject) throws JSONException {
		final JSONArray jsonArray = jsonObject.getJSONArray("contexts");
		final ArrayList<VoconContext> list = new ArrayList<VoconContext>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); ++i) {
			list.add(VoconContext.createFromJSON(jsonArray.getJSONObject(i)));
		}

		final JSONArray jsonArray2 = jsonObject.getJSONArray("dynmslot");
		final ArrayList<DynamicSlot> list2 = new ArrayList<DynamicSlot>(jsonArray2.length());
		for (int j = 0; j < jsonArray2.length(); ++j) {
			list2.add(DynamicSlot.createFromJSON(jsonArray2.getJSONObject(j)));
		}
		
		final Grammar grammar = createGrammar(list, list2);
		if (grammar == null) {
			throw new JSONException("Error is DynamicSlot or VoconContext list.  Unable to create grammar.");
		}
		return grammar;
	}
}
