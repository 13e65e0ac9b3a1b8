package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hypothesis as an ordered token list; tokens are expected sorted by start time, which range
 * search and insertion rely on.
 */
public class SentenceImpl implements Sentence, JSONCompliant {

	private final ArrayList<TokenImpl> tokens;
	private double confidence;

	@Override
	protected Object clone() {
		return this.copy();
	}

	/**
	 * Constructor
	 * 
	 */
	public SentenceImpl() {
		this.tokens = new ArrayList<TokenImpl>();
	}

	private SentenceImpl(ArrayList<TokenImpl> tokens, double confidence) {
		this.confidence = confidence;
		this.tokens = tokens;
	}
	
	/**
	 * Removes tokens overlapping the range, shifts later tokens by theirMaxTime, then inserts a
	 * copy of newSentence shifted by timingBegin. An empty sentence simply takes newSentence's
	 * tokens and confidence, unshifted.
	 */
	final void mergeSentence(SentenceImpl newSentence,  long timingBegin, 
							long timingEnd, long theirMaxTime) {
		
		if(timingBegin < 0 || timingEnd < 0) {
			throw new IllegalArgumentException("Timings cannot be negative");
		}
		if(timingBegin > timingEnd) {
			throw new IllegalArgumentException("The timings are corrupted, the timingBegin is greater than the timingEnd");
		}
		
		if(newSentence != null) {
			// Copied so shifting times never touches the caller's tokens.
			newSentence = (SentenceImpl) newSentence.copy();
		}
			if(tokens.size()== 0) {
				if(newSentence != null) {
					tokens.addAll(newSentence.tokens);
					confidence = newSentence.confidence;
				}
			}
			else {
				ArrayList<Token> tokensToRemove = this.getTokensInRange(timingBegin, timingEnd);
				if (tokensToRemove.size() != 0) {
					for(int i=0; i<tokensToRemove.size(); i++) {
						tokens.remove(tokensToRemove.get(i));
					}
				}

				int startIndex = indexAtTime(timingBegin);
				//if a token was found after the start of this range, shift it over to leave room
				if(startIndex != -1) {
					// Makes room for the inserted tokens, which may span up to theirMaxTime.
					// Example: a token at 300 with theirMaxTime 200 moves to 500.
					shiftTimes(theirMaxTime, startIndex);
				}
				// Searched again after the shift; -1 means append at the end.
				startIndex = indexAtTime(timingBegin);
				startIndex = startIndex == -1 ? tokens.size() : startIndex;
				
				if (newSentence == null || newSentence.tokens.size() == 0) {
					// nothing to add here
				}
				else {
					newSentence.shiftTimes(timingBegin, 0);
					this.insertTokens(startIndex, newSentence);
				}
			}
	}

	/**
	 * Adds an offset (named theirMaxTime) to both times of every token from index on; index 0
	 * shifts all.
	 */
	final void shiftTimes(long theirMaxTime, int index) {
		//for every token from the given index on, shift its times
		for (int i = index; i < tokens.size(); i++) {
			TokenImpl cur = (TokenImpl) this.tokenAt(i);
			cur.setStartTime(cur.getStartTime() + theirMaxTime);
			cur.setEndTime(cur.getEndTime() + theirMaxTime);
		}
	}
	
	private int indexAtTime(long time) {
		for(int i=0; i<tokens.size(); i++) {
			TokenImpl cur = (TokenImpl) tokenAt(i);
			if (cur.getStartTime() >= time) {
				return i;
			}
		}
		return -1;
	}
	
	private void insertTokens(int index, SentenceImpl newSentence) {
		// Walks backwards so adding each at the same index keeps the original order.
		for (int i = newSentence.tokens.size()-1; i >= 0; i--) {
			this.tokens.add(index, newSentence.tokens.get(i));
		}
	}
	
	/**
	 * Add a Token to the token list 
	 * 
	 * @param token The Token to be added
	 */
	public final void addToken(TokenImpl token) {
		this.tokens.add(token);
	}
	
	/**
	 * Returns the list of Tokens contained in this sentence.
	 * 
	 * @return List of Tokens in this sentence
	 */
	final List<TokenImpl> getTokens() {
        return tokens;
	}

	/**
	 * A token matches if it overlaps the open range; touching at an edge does not count. Scanning
	 * stops at the first token starting after endTime, relying on sorted order.
	 */
	public final ArrayList<Token> getTokensInRange(long begTime, long endTime) {
		ArrayList<Token> tokensInRange = new ArrayList<Token>();

		for (int i = 0; i < this.tokens.size(); i++) {
			TokenImpl t = (TokenImpl) this.tokenAt(i);
			long tTimeBegin = t.getStartTime();
			long tTimeEnd = t.getEndTime();

			if ((tTimeBegin < endTime) && (tTimeEnd > begTime)) {
				tokensInRange.add(t);
			}
			else if (tTimeBegin > endTime) {
				break;
			}
		}

		return tokensInRange;
	}

	/**
	 * Set the confidence score for this sentence
	 * 
	 * @param score The score to set
	 */
	public final void setConfidenceScore(double score) {
		this.confidence = score;
	}

	/**
	 * Returns the confidence score.
	 * 
	 * @return The confidence score for the sentence
	 */
	@Override
	public double getConfidenceScore() {
		return confidence;
	}

	/**
	 * Returns a copy of this Sentence
	 * 
	 * @return A copy of this Sentence
	 */
	protected final Sentence copy() {
		SentenceImpl copy = new SentenceImpl();
		copy.confidence = this.confidence;
		for (int i = 0; i < this.tokens.size(); i++) {
			copy.tokens.add(((TokenImpl) this.tokenAt(i)).copy());
		}
		return copy;
	}

	@Override
	public String toString() {
		String result;
		if (this.tokens.size() == 0) {
			result = "";
		}
		else {
			StringBuffer stringBuffer = new StringBuffer();
			// Starts true so no space comes before the first token.
			boolean lastTokenNoSpaceAfter = true;
			for (int i = 0; i < tokens.size(); i++) {
				TokenImpl token = tokens.get(i);

				if (token.hasNoSpaceBeforeDirective() || lastTokenNoSpaceAfter) {
					// don't append space
				}
				else {
					stringBuffer.append(' ');
				}

				stringBuffer.append(this.tokenAt(i).toString());
				lastTokenNoSpaceAfter = token.hasNoSpaceAfterDirective();
			}
			result = stringBuffer.toString();
		}
		return result;
	}

	@Override
	public int size() {
		return tokens.size();
	}

	@Override
	public Token tokenAt(int i) {
		return tokens.get(i);
	}

	/**
	 * This function takes all the line separator characters in
	 * the tokens of the current sentence and replaces them by
	 * the local line separator which is the result of
	 * System.getProperty("line.separator")
	 */
	final void normalizeLineSeparators() {
		// Falls back to "\n" when the property is absent.
		String seperator = System.getProperty("line.separator");
		
		if(seperator == null) {
			seperator = "\n"; 
		}
		
		for(int i=0;i<tokens.size();i++) {
			TokenImpl curToken = (TokenImpl) this.tokenAt(i);
			StringBuffer text = new StringBuffer(curToken.getText());
			
			int index = 0;
			// Pass 1 folds each "\r\n" into one "\n" so pass 2 does not emit two separators.
			while(index < text.length()) {
				index = text.toString().indexOf("\r\n", index);
				if(index == -1) {
					break;
				}
				
				text.deleteCharAt(index);
				text.deleteCharAt(index);
				
				// Replace the removed "\r\n" by a single '\n'
				text.insert(index, '\n');
			}
			
			index=0;
			while(index < text.length()) {
				index = text.toString().indexOf("\n", index);
				if(index == -1) {
					break;
				}
				
				// Replace the '\n' by the local line separator
				text.deleteCharAt(index);
				text.insert(index, seperator);
				// Skips past the inserted separator so a "\n" inside it is not matched again.
				index+=seperator.length();
			}
			curToken.setText(text.toString());
		}
	}

	/**
	 * Returns the starting time of the sentence, i.e. the starting time
	 * of the first token in the sentence.
	 */
	@Override
	public long getStartTime() {
		return tokens.isEmpty() ? 0 : tokens.get(0).getStartTime();
	}

	/**
	 * Returns the ending time of the sentence, i.e. the ending time of
	 * the last token in the sentence.
	 */
	@Override
	public long getEndTime() {
		int lastTokenIndex;
		return tokens.isEmpty() ? 0 : tokens.get(lastTokenIndex= tokens.size() - 1).getEndTime();
	}

	@Override
	public final int hashCode() {
		// Confidence is scaled by 1000 and cut to int to agree with equals on exact confidence.
		int hash=(int) (confidence * 1000);
		return hash + tokens.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		boolean result;
		if(obj == this) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (!(obj instanceof SentenceImpl)) {
			result = false;
		} else {
			SentenceImpl other = (SentenceImpl) obj;
			result = other.confidence == confidence && other.tokens.equals(tokens);
		}
		return result;
	}

	@Override
	public JSONObject toJSON() {
		com.ixnotec.dragon.toolkit.util.json.SafeJSONObject result = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
		result.tryPut("conf", confidence);
		
		com.ixnotec.dragon.toolkit.util.json.SafeJSONArray tokensAry = new com.ixnotec.dragon.toolkit.util.json.SafeJSONArray();
		for (TokenImpl token : tokens) {
			tokensAry.tryPut(token.toJSON());
		}
		
		result.tryPut("tokens", tokensAry);
		return result;
	}
	
	static SentenceImpl fromJSON(JSONObject root) throws JSONException {
		double confidence = root.getDouble("conf");
		
		JSONArray tokensAry = root.getJSONArray("tokens");
		ArrayList<TokenImpl> tokens = new ArrayList<TokenImpl>(tokensAry.length());
		for(int i=0; i<tokensAry.length(); i++) {
			tokens.add(TokenImpl.fromJSON(tokensAry.getJSONObject(i)));
		}
		
		return new SentenceImpl(tokens, confidence);
	}
	
}
