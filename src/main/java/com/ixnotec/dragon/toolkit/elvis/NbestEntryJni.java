/*
 * Collects the words of one n-best alternative as plain, non-generic words, then turns them into
 * an ElvisNbestList.Entry against a grammar. createRealEntry looks up each word's slot by name.
 * Words in a slot that the grammar marks generic are rebuilt as generic-speech words, which sets
 * their phrase id to -1; all other words are added unchanged. With a null grammar, every word
 * stays non-generic.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

class NbestEntryJni {
	final String constraint;
	final int score;
	private final ArrayList<ElvisNbestList.Entry.Word> words;
	
	NbestEntryJni(String constraint, int score) {
		this.constraint = constraint;
		this.score = score;
		this.words = new ArrayList<ElvisNbestList.Entry.Word>();
	}
	
	void addWord(String wordSlot, String surface, String spoken, String phrase, int[] wordIds, int phraseId) {
		words.add(new ElvisNbestList.Entry.Word(wordSlot, surface, spoken, phrase, wordIds, phraseId, false));
	}
	
	ArrayList<ElvisNbestList.Entry.Word> getWords() {
		return words;
	}
	
	ElvisNbestList.Entry createRealEntry(Grammar grammar) {
		ElvisNbestList.Entry entry = new ElvisNbestList.Entry(constraint, score);
		for (ElvisNbestList.Entry.Word w : words) {
			WordSlot slot = null;
			if (grammar != null)
				slot = grammar.getWordSlotByName(w.wordSlot);
			// A slot name that the grammar does not contain counts as not generic.
			boolean isGeneric = (slot != null && slot.isGeneric());
			if (!isGeneric) {
				entry.addWord(w);
			} else {
				entry.addWord(new ElvisNbestList.Entry.Word(w.wordSlot, w.surfaceForm, w.spokenForm, w.fullPhrase, w.wordIds));
			}
		}
		return entry;
	}
}
