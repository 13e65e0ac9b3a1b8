/*
 * Holds ranked recognition alternatives as a list of entries, each a constraint id, an integer
 * score and an ordered run of words, and converts the whole tree to and from JSON. toJSON walks
 * list, then Entry, then Word, each level nesting its children's JSON in an array. createFromJSON
 * rebuilds the same tree top-down through the matching static factories. Words marked as generic
 * speech change their entry: adding one sets the entry's generic flag, it prints as a placeholder,
 * and it compares equal to any other generic word in the same slot.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ObjectUtil;
import com.ixnotec.dragon.toolkit.util.internal.ReadOnlyList;
import com.ixnotec.dragon.toolkit.util.json.JSONableObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElvisNbestList extends ReadOnlyList<ElvisNbestList.Entry> implements JSONCompliant {
	ElvisNbestList(List<Entry> entries) {
		super(entries);
	}
	
	ElvisNbestList(Entry... entries) {
		super(entries);
	}
	
	/**
	 * Used only by createFromJSON, which knows the entry count up front and fills the list
	 * afterwards with addInternal.
	 */
	private ElvisNbestList(int initialSize) {
		super(initialSize);
	}
	
	/** JSONCompliant implementation */
	@Override
	public JSONObject toJSON() {
		JSONableObject jsonable = new JSONableObject();
		
		// Entries are written in iteration order, so each entry's list position (its rank)
		// survives a round trip through createFromJSON.
		JSONArray entries = new JSONArray();
		for (Entry entry: this)
			entries.put(entry.toJSON());
		jsonable.putValue("entries", entries);
		
		return jsonable;
	}
	
	public static ElvisNbestList createFromJSON(JSONObject json) throws JSONException {
		// getJSONArray throws JSONException when the key is missing or not an array, so malformed
		// input fails before any list is built.
		JSONArray entryArray = json.getJSONArray("entries");
		ElvisNbestList list = new ElvisNbestList(entryArray.length());

		for (int i = 0; i < entryArray.length(); i++)
			list.addInternal(Entry.createFromJSON(entryArray.getJSONObject(i)));
		
		return list;
	}
	
	/**
	 * One alternative, built empty by its constructor and then filled word by word through
	 * addWord, the only place where words are added and the generic flag is set.
	 */
	public static class Entry implements JSONCompliant {
		private final String constraint;
		private final int score;
		/**
		 * Not final because addWord may flip it from false to true after construction; nothing
		 * resets it.
		 */
		private boolean genericSpeechFound;
		private final List<Word> words;
		
		Entry(String constraint, int score) {
			this.constraint = constraint;
			this.words = new ArrayList<Word>();
			this.score = score;
		}

		public String getConstraint() {
			return constraint;
		}

		public int getScore() {
			return score;
		}
		
		public boolean hasGenericSpeech() {
			return genericSpeechFound;
		}
		
		/** @hide */
		final void addWord(ElvisNbestList.Entry.Word word) {
			// Once any generic word has been added, the flag stays true for every later word,
			// generic or not.
			words.add(word);
			if (!genericSpeechFound) {
				if (word.isGenericSpeech)
					genericSpeechFound = true;
			}
		}
		
		public List<Entry.Word> getWords() {
			// A new wrapper is created on each call around the internal words list.
			return new ReadOnlyList<Entry.Word>(words);
		}
		
		/** Object interface implementation */
		@Override
		public final String toString() {
			// Example: a word with phrase "call" followed by a generic word joins as "call [?]";
			// an entry with no words gives an empty string.
			StringBuilder str = new StringBuilder();
			String separator = "";
			for (Entry.Word word : words) {
				str.append(separator);
				str.append(word.toString());
				separator = " ";
			}
			return str.toString();
		}
		
		/** JSONCompliant interface implementation */
		@Override
		public JSONObject toJSON() {
			JSONableObject jsonable = new JSONableObject();
			jsonable.putValue("constraint", constraint);
			jsonable.putValue("score", score);

			JSONArray words = new JSONArray();
			for (Word word : this.words)
				words.put(word.toJSON());
			jsonable.putValue("words", words);

			return jsonable;
		}

		public static Entry createFromJSON(JSONObject json) throws JSONException {
			String constraint = json.getString("constraint");
			int score = json.getInt("score");

			// Words go through addWord rather than being set directly, so the generic flag is
			// recomputed from the stored words; toJSON never writes the flag.
			Entry entry = new Entry(constraint, score);
			JSONArray wordArray = json.getJSONArray("words");
			for (int i = 0; i < wordArray.length(); i++)
				entry.addWord(Word.createFromJSON(wordArray.getJSONObject(i)));

			return entry;
		}
		
		/** hashCode interface implementation */
		@Override
		public final int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + score;
			result = prime * result + ((constraint == null) ? 0 : constraint.hashCode());
			// 1231 and 1237 give true and false distinct contributions; the flag follows from the
			// words, so including it keeps hashCode matched to equals.
			result = prime * result + (genericSpeechFound ? 1231 : 1237);
			result = prime * result + ((words == null) ? 0 : words.hashCode());
			return result;
		}

		/** equals interface implementation */
		@Override
		public final boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (score != other.score)
				return false;
			if (constraint == null) {
				if (other.constraint != null)
					return false;
			} else if (!constraint.equals(other.constraint))
				return false;
			if (genericSpeechFound != other.genericSpeechFound)
				return false;
			if (words == null) {
				if (other.words != null)
					return false;
			} else if (!words.equals(other.words))
				return false;
			return true;
		}
		
		/**
		 * One recognised word with public final fields. The five-argument constructor always makes
		 * a generic-speech word with phrase id -1.
		 */
		public static class Word implements JSONCompliant {
			public final String wordSlot;
			public final String surfaceForm;
			public final String spokenForm;
			public final String fullPhrase;
			public final int wordIds[];
			public final int phraseId;
			public final boolean isGenericSpeech;
			
			/** @hide initializer only for generic speech. **/
			Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase, int[] wordIds) {
				this(wordSlot, surfaceForm, spokenForm, fullPhrase, wordIds, -1, true);
			}
			
			/** @hide **/
			Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase, int[] wordIds, int phraseId, boolean isGeneric) {
				this.wordSlot = wordSlot;
				this.surfaceForm = surfaceForm;
				// An empty spoken form is stored as null, so "" and null are treated alike by
				// equals and hashCode.
				this.spokenForm = (spokenForm == null || spokenForm.length() == 0) ? null : spokenForm;
				this.fullPhrase = fullPhrase;
				this.wordIds = wordIds;
				this.phraseId = phraseId;
				this.isGenericSpeech = isGeneric;
			}
			
			/** JSONCompliant interface implementation **/
			@Override
			public JSONObject toJSON() {
				JSONableObject jsonable = new JSONableObject();
				jsonable.putValue("slot", wordSlot);
				jsonable.putValue("surface", surfaceForm);
				jsonable.putValue("spoken", spokenForm);
				jsonable.putValue("phrase", fullPhrase);
				jsonable.putValue("generic", isGenericSpeech);
				jsonable.putValue("phraseid", phraseId);
				// The wordids key is left out for an empty array; createFromJSON turns a missing
				// key back into an empty array, so equality holds after a round trip.
				if (wordIds.length > 0) {
					JSONArray array = new JSONArray();
					for (int i : wordIds)
						array.put(i);
					jsonable.putValue("wordids", array);
				}
				return jsonable;
			}
			
			public static Word createFromJSON(JSONObject json) throws JSONException {
				String slot = json.getString("slot");
				String surface = json.getString("surface");
				// optString with a null fallback keeps a missing spoken form as null instead of
				// failing.
				String spoken = json.optString("spoken", null);
				String phrase = json.getString("phrase");
				boolean generic = json.getBoolean("generic");
				int phraseId = json.getInt("phraseid");
				
				int[] wordIds;
				JSONArray array = json.optJSONArray("wordids");
				if (array != null) {
					wordIds = new int[array.length()];
					for (int i = 0; i < wordIds.length; i++)
						wordIds[i] = array.getInt(i);
				} else {
					wordIds = new int[0];
				}
				
				return new Word(slot, surface, spoken, phrase, wordIds, phraseId, generic);
			}

			/** hashCode interface implementation **/
			@Override
			public final int hashCode() {
				final int prime = 31;
				// Generic words hash from the slot alone, matching equals, which treats all
				// generic words in one slot as equal.
				if (isGenericSpeech)
					return prime * 1231 + ((wordSlot == null) ? 0 : wordSlot.hashCode());
				int result = 1;
				result = prime * result + ((fullPhrase == null) ? 0 : fullPhrase.hashCode());
				result = prime * result + (isGenericSpeech ? 1231 : 1237);
				result = prime * result + ((spokenForm == null) ? 0 : spokenForm.hashCode());
				result = prime * result + ((surfaceForm == null) ? 0 : surfaceForm.hashCode());
				result = prime * result + Arrays.hashCode(wordIds);
				result = prime * result + ((wordSlot == null) ? 0 : wordSlot.hashCode());
				result = prime * result + phraseId;
				return result;
			}

			/** equals interface implementation **/
			@Override
			public final boolean equals(Object obj) {
				// Two generic words in the same slot compare equal whatever their text, ids or
				// phrase id. hashCode likewise uses only the slot for generic words.
				if (!(obj instanceof Word))
					return false;
				
				Word other = (Word) obj;
				if (!ObjectUtil.areEqual(wordSlot, other.wordSlot))
					return false;

				if (isGenericSpeech && other.isGenericSpeech)
					return true;
				
				if (isGenericSpeech != other.isGenericSpeech)
					return false;
				if (phraseId != other.phraseId)
					return false;
				if (!ObjectUtil.areEqual(surfaceForm, other.surfaceForm))
					return false;
				if (!ObjectUtil.areEqual(spokenForm, other.spokenForm))
					return false;
				if (!ObjectUtil.areEqual(fullPhrase, other.fullPhrase))
					return false;
				return Arrays.equals(wordIds, other.wordIds);
			}
			
			/** Object interface implementation **/
			@Override
			public final String toString() {
				// Generic words print as "[?]" whatever their phrase holds; other words print
				// fullPhrase as stored.
				if (isGenericSpeech)
					return "[?]";
				return fullPhrase;
			}
		}
	}
}
