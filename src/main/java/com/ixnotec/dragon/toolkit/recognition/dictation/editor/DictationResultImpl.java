/*
 * Holds a dictation result as an ordered list of sentences plus an optional string map of extra
 * information. The constructor normalizes line breaks in every sentence's token text. merge and
 * append fold another result into this one index by index: sentence i of each side is combined
 * through SentenceImpl.mergeSentence, surplus sentences from the other side are copied with
 * shifted times, and then the extra-information counters are combined. getAlternatives gathers
 * distinct token runs in a time range across all sentences. toJSON and fromJSON map the object to
 * and from a JSON object with keys "sentences" and "extra".
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the DictationResult interface.  
 */
public final class DictationResultImpl extends DictationResult {
	/**
	 * The constructor stores the caller's list by reference, so merge and append add sentences to
	 * that same list object.
	 */
	private ArrayList<SentenceImpl> sentences;
	private Map<String, String> extraInformation;

	/**
	 * Constructor
	 * 
	 * @param sentences The array of sentences constituting this dictation result
	 * @param extra Extra information about this dictation result.
	 */
	public DictationResultImpl(ArrayList<SentenceImpl> sentences, Map<String, String> extra) {
		super();
		new StringBuilder("Received ").append(sentences.size()).append(" sentences constituting the dictation result.");

	    this.sentences = sentences;
	    this.extraInformation = extra;
		// Replace the line separators in the written forms of the 
		// tokens by the local line separator
		for (int i = 0; i < this.sentences.size(); i++) {
			// This rewrites "\r\n" and "\n" in each token's text to the system line separator,
			// changing the caller's sentence objects in place.
			sentences.get(i).normalizeLineSeparators();
		}
	}

	@Override
	public final Sentence sentenceAt(int i) {
		return this.getSentence(i);
	}
	
	/**
	 * An out-of-range index gives null instead of throwing, and sentenceAt passes that null on.
	 */
	final SentenceImpl getSentence(int i) {
		if (i<0 || i>=sentences.size()) {
			return null;
		}
		return (SentenceImpl) this.sentences.get(i);
	}

	@Override
	public final int size() {
		return this.sentences.size();
	}
	
	@Override
	public final Map<String, String> getExtraInformation() {
		return extraInformation;
	}
	
	@Override
	public final String toString()  {
		// Only the first sentence is rendered, and an empty result gives "".
		String res = sentences.size() > 0 ? sentences.get(0).toString() : "";
		return res;
	}

	/**
	 * Does nothing when either map is null. Values are parsed as int,
	 * so a non-numeric value throws NumberFormatException and a sum past Integer.MAX_VALUE wraps.
	 */
	private void mergeExtraInformation(Map<String, String> theirExtraInformation) {
		if (extraInformation == null || theirExtraInformation == null) {
			return;
		}
		//add the lengths and keep the second InputAudioLength
		String ourUtterances = extraInformation.get("utterance-length");
		String theirUtterances = theirExtraInformation.get("utterance-length");
		// A key is updated only when both maps hold it. For example, ours "120" and theirs "80"
		// become "200".
		if(ourUtterances != null && theirUtterances != null) {
			int combinedUtterances = Integer.parseInt(ourUtterances) + Integer.parseInt(theirUtterances);
			extraInformation.put("utterance-length", Integer.toString(combinedUtterances));
		}
		
		String ourProcessedFrameCount = extraInformation.get("processed-audio-frame-count");
		String theirProcessedFrameCount = theirExtraInformation.get("processed-audio-frame-count");
		if (ourProcessedFrameCount != null && theirProcessedFrameCount != null) {
			int combinedProcessedFrameCount = Integer.parseInt(ourProcessedFrameCount) + Integer.parseInt(theirProcessedFrameCount);
			extraInformation.put("processed-audio-frame-count", Integer.toString(combinedProcessedFrameCount));
		}

		// The other result's value replaces ours even when ours is absent, so the last merged
		// value wins.
		String theirInputAudioLength = theirExtraInformation.get("InputAudioLength");
		if (theirInputAudioLength != null) {
			extraInformation.put("InputAudioLength", theirInputAudioLength);
		}
	}
	
	@Override
	public final void merge(DictationResult newDR, long timingBegin, long timingEnd) {
		if(timingBegin < 0) {
			throw new IllegalArgumentException("Timings cannot be negative");
		}
		if(timingBegin > timingEnd) {
			throw new IllegalArgumentException("The timings are corrupted, the timingBegin is greater than the timingEnd");
		}
		// ourMaxTime is the latest sentence end time, or 0 for an empty result, where any positive
		// timingEnd is rejected below.
		long ourMaxTime = 0;
		for (int i = 0; i < this.size(); i++) {
			long curEndTime = this.getSentence(i).getEndTime();
			ourMaxTime = (curEndTime > ourMaxTime) ? curEndTime : ourMaxTime;
		}

		// For example, sentences ending at 500 and 800 give ourMaxTime 800, so a timingEnd of 900
		// throws.
		if (timingEnd > ourMaxTime) { // timingEnd lies beyond the end of our result
			throw new IllegalArgumentException("timingEnd is greater than maximum time");
		}

		// theirMaxTime is the span of the incoming result. mergeSentence shifts our tokens that
		// start at or after timingBegin by this amount to make room for the inserted tokens.
		long theirMaxTime = 0;
		for (int i = 0; i < newDR.size(); i++) {
			long curEndTime = ((SentenceImpl) newDR.sentenceAt(i)).getEndTime();
			theirMaxTime = (curEndTime > theirMaxTime) ? curEndTime : theirMaxTime;
		}
		//merge sentences
		for(int i = 0; i < this.size(); i++) {
			// The cast means newDR must be a DictationResultImpl. When newDR has fewer sentences,
			// null is passed, and our tokens in the range are still removed and later tokens still
			// shifted.
			SentenceImpl sentence = (i < newDR.size()) ? ((DictationResultImpl)newDR).getSentence(i) : null;
			this.getSentence(i).mergeSentence(sentence, timingBegin, timingEnd, theirMaxTime);
		}
		//append remaining sentences
		for (int i = this.size(); i < newDR.size(); i++) {
			SentenceImpl st = (SentenceImpl) ((SentenceImpl)newDR.sentenceAt(i)).copy();
			st.shiftTimes(timingBegin, 0);
			sentences.add(st);
		}
		mergeExtraInformation(newDR.getExtraInformation());
	}

	@Override
	public final void append(DictationResult newDR) {
		if(newDR == null) {
			throw new IllegalArgumentException("newDR cannot be null!");
		}
		
		// ourMaxTime becomes the point where the new result is attached, so appended timings
		// continue after our latest end.
		long ourMaxTime = 0;
		for (int i = 0; i < this.size(); i++) {
			long curEndTime = this.getSentence(i).getEndTime();
			ourMaxTime = (curEndTime > ourMaxTime) ? curEndTime : ourMaxTime;
		}
		
		// merge sentences
		for (int i = 0; i < this.size(); i++) {
			SentenceImpl sentence = (i < newDR.size()) ? (SentenceImpl) newDR.sentenceAt(i) : null;
			// A zero-width range at ourMaxTime removes nothing, and a shift of 0 leaves our tokens
			// in place. For example, with ourMaxTime 1000, a token at 0–200 is inserted at
			// 1000–1200. An empty sentence on our side instead takes the other tokens with their
			// original times.
			this.getSentence(i).mergeSentence(sentence, ourMaxTime,	ourMaxTime, 0);
		}
		
		// append remaining sentences
		for (int i = this.size(); i < newDR.size(); i++) {
			SentenceImpl st = (SentenceImpl) ((SentenceImpl) newDR.sentenceAt(i)).copy();
			st.shiftTimes(ourMaxTime, 0);
			sentences.add(st);
		}
		mergeExtraInformation(newDR.getExtraInformation());
	}



	@Override
	public final Alternatives getAlternatives(long begTime, long endTime) {
		AlternativesImpl alternatives;
		new StringBuilder("Getting alternatives of at times [").append(begTime).append(", ").append(endTime).append("]");

		// A negative end or an inverted range yields null rather than an empty set.
		if((endTime < 0) || (endTime < begTime)) {
			alternatives = null;
		}
		else {
			long theirMaxTime = 0;
			for (int i = 0; i < this.size(); i++) {
				long curEndTime = this.getSentence(i).getEndTime();
				theirMaxTime = (curEndTime > theirMaxTime) ? curEndTime : theirMaxTime;
			}

			// A range starting at or after the latest sentence end cannot overlap any token, so
			// null is returned.
			if (begTime >= theirMaxTime) {
				alternatives = null;
			}
			else {
				ArrayList<Alternative> alts = new ArrayList<Alternative>();
				ArrayList<String> uniqueAlts = new ArrayList<String>();
				for(int i=0; i<this.sentences.size(); i++) {
					SentenceImpl sentence = this.sentences.get(i);
					// A token is taken when it overlaps the range strictly: its start is before
					// endTime and its end is after begTime.
					TokenAlternative a = new TokenAlternative(sentence.getTokensInRange(begTime, endTime));
					new StringBuilder("Got alternative [").append(a).append("] for sentence at index ").append(i);
					
					if( a.size() != 0) {
						String aAsString = a.toString();
						// Duplicates are detected by their text form, and the first occurrence is
						// kept, so sentence order is preserved.
						if( !uniqueAlts.contains(aAsString)){
							alts.add(a);
							uniqueAlts.add(aAsString);
							
						}
					}
					else {
						new StringBuilder("Got no alternative for sentence at index ").append(i);
					}
				}
				// Null, not an empty Alternatives, signals that no sentence had tokens in the
				// range.
				alternatives = alts.size() == 0 ? null : new AlternativesImpl(alts); 
			}
		}
		return alternatives;
	}

	@Override
	public final JSONObject toJSON() {
		com.ixnotec.dragon.toolkit.util.json.SafeJSONObject rootObj = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
		
		com.ixnotec.dragon.toolkit.util.json.SafeJSONArray sentenceAry = new com.ixnotec.dragon.toolkit.util.json.SafeJSONArray();
		for (SentenceImpl sentence : sentences) {
			sentenceAry.tryPut(sentence.toJSON());
		}
		
		rootObj.tryPut("sentences", sentenceAry);
		
		// The "extra" key is left out for a null map, and fromJSON reads that absence back as
		// null.
		if(extraInformation != null) {
			com.ixnotec.dragon.toolkit.util.json.SafeJSONObject extraInformationObj = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
			
			for (Map.Entry<String, String> entry : extraInformation.entrySet()) {
			    extraInformationObj.tryPut(entry.getKey(), entry.getValue());
			}
			
			rootObj.tryPut("extra", extraInformationObj);
		}
				
		return rootObj;
	}
	
	public static DictationResultImpl fromJSON(JSONObject root) throws JSONException {
		JSONArray sentenceAry = root.getJSONArray("sentences");
		
		ArrayList<SentenceImpl> sentences = new ArrayList<SentenceImpl>(sentenceAry.length());
		for(int i=0; i<sentenceAry.length(); i++) {
			sentences.add(SentenceImpl.fromJSON(sentenceAry.getJSONObject(i)));
		}
		
		Map<String, String> extraInformation = null;
		
		JSONObject extraObj = root.optJSONObject("extra");
		if(extraObj != null) {
			extraInformation = new HashMap<String, String>();
			
			// names() returns null for a JSON object without keys, which the loop guard handles,
			// so an empty "extra" gives an empty map rather than null.
			JSONArray names = extraObj.names();
			for(int i=0; names != null && i<names.length(); i++) {
				String name = names.getString(i);
				String value = extraObj.getString(name);
				extraInformation.put(name, value);
			}
		}
		
		// Going through the constructor normalizes line separators again on the decoded tokens.
		return new DictationResultImpl(sentences, extraInformation);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((extraInformation == null) ? 0 : extraInformation.hashCode());
		result = prime * result	+ ((sentences == null) ? 0 : sentences.hashCode());
		return result;
	}

	/**
	 * Equality compares only the sentence list and the extra map, which matches the fields
	 * hashCode uses.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DictationResultImpl other = (DictationResultImpl) obj;
		if (extraInformation == null) {
			if (other.extraInformation != null) return false;
		}
		else if (!extraInformation.equals(other.extraInformation)) return false;
		if (sentences == null) {
			if (other.sentences != null) return false;
		}
		else if (!sentences.equals(other.sentences)) return false;
		return true;
	}

}
