package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the Token interface. It can store both a written
 * form of the token, as well as its homophone list.
 */
public final class TokenImpl implements Token, JSONCompliant, Cloneable {
	/**
	 * Holds the written form with "\\*no-space-before" and "\\*no-space-after" already removed.
	 */
	private String text; // The token's text
	private long startTime; // The token's start time
	private long endTime; // The token's end time
	private Hashtable<String, String> spokenForms; // Each token is optionally associated with a spoken forms hash table
	private List<String> homophones; // Each token may be associated with a list of homophones
	private double confidence; // This represents the confidence score of this recognized token
	private boolean noSpaceBefore = false;
	private boolean noSpaceAfter = false;

	@Override
	public final Object clone() {
		return this.copy();
	}

	/**
	 * Constructor
	 * 
	 * @param writtenForm The string representation of the token.
	 * @param homophonesL List of homophones, or null if homophones are
	 *            not available.
	 * @param startTime The starting time of this token.
	 * @param endTime The ending time of this token.
	 * @param confidence The confidence score of the token.
	 */
	private TokenImpl(String writtenForm, List<String> homophonesL,	long startTime, long endTime, double confidence) {
		super();
		// Also sets noSpaceBefore/noSpaceAfter, so the flags must not be set before this call.
		this.text = normalizeDirectives(writtenForm);
		// Always a fresh list so later addHomophone calls never change the caller's list.
		this.homophones = new LinkedList<String>();
		if (homophonesL != null) {
			this.homophones.addAll(homophonesL);
		}
		this.startTime = startTime;
		this.endTime = endTime;
		this.confidence = confidence;
	}

	/**
	 * Constructor
	 * 
	 * @param writtenForm The string representation of the token.
	 * @param startTime The starting time of this token.
	 * @param endTime The ending time of this token.
	 * @param confidence The confidence score of the token.
	 */
	public TokenImpl(String writtenForm, long startTime, long endTime, double confidence) {
		this(writtenForm, null, startTime, endTime, confidence);
	}

	/**
	 * Return the displayed text.
	 * 
	 * @return String Displayed text
	 */
	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the starting timestamp
	 * 
	 * @return The starting timestamp
	 */
	@Override
	public final long getStartTime() {
	    return this.startTime;
	}
	
	/**
	 * Set the starting timestamp
	 * 
	 * @param startTime The starting timestamp
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public final long getEndTime() {
		return this.endTime;
	}

	/**
	 * Set the ending timestamp
	 * 
	 * @param endTime The ending timestamp
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the confidence score
	 * 
	 * @return Confidence score
	 */
	@Override
	public final double getConfidenceScore() {
		return this.confidence;
	}

	@Override
	public final String toString() {
		return new String(text);
	}

	/**
	 * Returns a copy of this token.
	 * 
	 * @return a copy of this token.
	 */
	public final TokenImpl copy() {
		// The constructor normalizes text again, but the markers were stripped already, so the
		// flags are copied by hand. Spoken forms are not copied.
		TokenImpl copy = new TokenImpl(text, homophones, startTime, endTime, confidence);
		copy.noSpaceAfter = noSpaceAfter;
		copy.noSpaceBefore = noSpaceBefore;
		return copy;
	}

	@Override
	public final boolean hasNoSpaceBeforeDirective() {
		return noSpaceBefore;
	}

	@Override
	public final boolean hasNoSpaceAfterDirective() {
		return noSpaceAfter;
	}

	@Override
	public final EditorItem.Type getType() {
		return EditorItem.Type.TOKEN;
	}

	@Override
	public final int length() {
		return text.length();
	}

	@Override
	public final int hashCode() {
		// Times are truncated to int; only text, times and confidence count, to match equals.
		int hash = text.hashCode() + (int)startTime + (int)endTime + (int) (confidence * 1000);
		return hash;
	}
	
	@Override
	public final boolean equals(Object obj) {
		boolean result;
		if(obj == this) {
			result = true;
		} else if (obj == null){
			result = false;
		} else if (!(obj instanceof TokenImpl)) {
			result = false;
		} else {
			TokenImpl other = (TokenImpl) obj;
			result = text.equals(other.text) && startTime == other.startTime && endTime == other.endTime && confidence == other.confidence;
		}
		return result;
	}

	@Override
	public final JSONObject toJSON() {
		// Homophones, spoken forms and space flags are not written, so fromJSON gives a token
		// without them.
		com.ixnotec.dragon.toolkit.util.json.SafeJSONObject result = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
		result.tryPut("word", text);
		result.tryPut("start", startTime);
		result.tryPut("end", endTime);
		result.tryPut("conf", confidence);
		return result;
	}
	
	static TokenImpl fromJSON(JSONObject root) throws JSONException {
		String text = root.getString("word");
		long startTime = root.getLong("start");
		long endTime = root.getLong("end");
		double confidence = root.getDouble("conf");
		return new TokenImpl(text, null, startTime, endTime, confidence);
	}

	/**
	 * Returns the token's text.
	 */
	@Override
	public final String getWrittenForm() {
		return text;
	}

	/**
	 * Returns the token's spoken forms. It returns null if no spoken form
	 * was added.
	 * 
	 * @return The token's spoken forms by language locale, null
	 *         otherwise.
	 */
	@Override
	public final Hashtable<String, String> getSpokenForms() {
		return this.spokenForms;
	}

	/**
	 * Returns the list of homophones
	 * 
	 * @return Homophones or an empty list if no homophones are available.
	 */
	@Override
	public final List<String> getHomophones() {
		return this.homophones;
	}

	/**
	 * Add a homophone to the homophone list
	 * 
	 * @param homophone The homophone to add
	 * 
	 */
	public final void addHomophone(String homophone) {
		this.homophones.add(normalizeDirectives(homophone));
	}

	/**
	 * Set the spoken form. Replaces the current spoken form for the locale if any.
	 * 
	 * @param localeName Name of requested language locale
	 * @param spokenForm Token's spoken form of the requested language locale
	 */
	public final void addSpokenForm(String localeName, String spokenForm) {
		if (this.spokenForms == null) {
			this.spokenForms = new Hashtable<String, String>();
		}

		this.spokenForms.put(localeName, normalizeDirectives(spokenForm));
	}

	/**
	 * The following function parses for * directives. Will not be efficient
	 * under heavy collections of directives.
	 * 
	 * @return The token WITHOUT special dictation directives.
	 */
	private String normalizeDirectives(String sForm) {
		int index;
		StringBuffer result;
		
		if ((index = sForm.indexOf("\\*no-space-before")) != -1) {
			noSpaceBefore = true;
			if ((index + 17) == sForm.length()) {
				result = new StringBuffer(sForm.substring(0, index));
			}
			else {
				index += 17;
				result = new StringBuffer(sForm.substring(0, index - 17));
				result.append(sForm.substring(index, sForm.length()));
			}
			sForm = result.toString();
		}

		if ((index = sForm.indexOf("\\*no-space-after")) != -1) {
			noSpaceAfter = true;
			if ((index + 16) == sForm.length()) {
				result = new StringBuffer(sForm.substring(0, index));
			}
			else {
				index += 16;
				result = new StringBuffer(sForm.substring(0, index - 16));
				result.append(sForm.substring(index, sForm.length()));
			}
			sForm = result.toString();
		}
		return sForm;
	}
	
	
	
	
	
}
