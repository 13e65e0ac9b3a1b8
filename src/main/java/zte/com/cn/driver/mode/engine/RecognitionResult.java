/*
 * Holds one recognition outcome: a fixed confidence, an id stored as a string, the candidate texts
 * and an optional inner id.
 */
package zte.com.cn.driver.mode.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecognitionResult implements Serializable {

	private final int confidence;
	private String resultId;
	public List<String> results = new ArrayList<String>();
	protected String innerId;

	public RecognitionResult(int conf, int resultId) {
		this.resultId = Integer.toString(resultId);
		this.confidence = conf;
	}

	/**
	 * This constructor keeps the caller's list itself, so later setResults calls, or edits through
	 * the public field, change that same list.
	 */
	public RecognitionResult(int conf, int resultId, List<String> results) {
		this.resultId = Integer.toString(resultId);
		this.confidence = conf;
		this.results = results;
	}

	public int getConfidence() {
		return confidence;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public void setInnerId(String innerId) {
		this.innerId = innerId;
	}

	public List<String> getResults() {
		return results;
	}

	/**
	 * Copies into the existing list instead of replacing it, so anyone holding the list from
	 * getResults sees the new contents.
	 */
	public void setResults(List<String> results) {
		this.results.clear();
		this.results.addAll(results);
	}

	public String getInnerId() {
		return this.innerId;
	}

	@Override
	public String toString() {
		return "RecognitionResult [confidence=" + confidence + ", resultId="
				+ resultId + ", results=" + results + ", innerId=" + innerId
				+ "]";
	}

}
