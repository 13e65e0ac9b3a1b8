/*
 * Wraps one recognition outcome: an n-best list plus wakeup timestamps, a wakeup status, a gate
 * confidence and a logging string, and derives its own confidence from the gap between the two
 * best scores. The constructor computes that confidence once and hands the list's JSON to the
 * superclass. toJSON and createFromJSON convert the other fields under fixed keys. When parsing,
 * the wakeup fields are all-or-nothing: if any one is missing, every one is reset to its
 * unavailable marker.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONableObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class ElvisResult extends LocalRecognitionResult implements JSONCompliant {
	/**
	 * Stored in gateConfidence when createFromJSON could not read the wakeup fields.
	 */
	public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;
	
	private final ElvisNbestList choiceList;
	private final int confidence;
	private final int gateConfidence;
	private final long wakeupStartTimestamp;
	private final long wakeupEndTimestamp;
	private final long wakeupCommandStartTimestamp;
	private final long wakeupCommandEndTimestamp;
	private final String miscLogging;
	private final int wakeupStatus;
	
	public static final int MIN_CONFIDENCE = 0;
	public static final int MAX_CONFIDENCE = 100;
	/** Returned in getWakeupStartTimestamp or getWakeupEndTimestamp when unavailable */
	public static final int WAKEUP_TIMESTAMP_UNAVAILABLE = -1;

	ElvisResult(ElvisNbestList nbestList, int gateConfidence, long wakeupStartTimestamp, long wakeupEndTimestamp,
				long wakeupCommandStartTimestamp, long wakeupCommandEndTimestamp, int wakeupStatus, String miscLogging)
	{
		// The superclass receives the n-best list's JSON form before any field of this class is
		// set.
		super((nbestList != null) ? nbestList.toJSON() : null);
		choiceList = nbestList;
		int conf;
		// Confidence is the second entry's score minus the first's, clamped to 0..100, so a lower
		// score ranks better. Example: scores 250 and 310 give 60; 250 and 400 give 150, clamped
		// to 100; a second score below the first gives 0. A list with fewer than two entries gives
		// 100.
		if (nbestList.size() < 2) {
			conf = MAX_CONFIDENCE;
		} else {
			conf = nbestList.get(1).getScore() - nbestList.get(0).getScore();
			if (conf < 0)
			  conf = 0;
			if (conf > MAX_CONFIDENCE)
			  conf = MAX_CONFIDENCE;
		}
		confidence = conf;
		this.gateConfidence = gateConfidence;
		this.wakeupStartTimestamp = wakeupStartTimestamp;
		this.wakeupEndTimestamp = wakeupEndTimestamp;
		this.wakeupCommandStartTimestamp = wakeupCommandStartTimestamp;
		this.wakeupCommandEndTimestamp = wakeupCommandEndTimestamp;
		this.wakeupStatus = wakeupStatus;
		this.miscLogging = miscLogging;
	}

	@Override
	public final JSONObject toJSON() {
		JSONableObject jsonable = new JSONableObject();
		jsonable.putValue("nbest", choiceList.toJSON());
		jsonable.putValue("misclogging", miscLogging);
		jsonable.putValue("gate_confidence", gateConfidence);
		jsonable.putValue("wakeup_start_timestamp", wakeupStartTimestamp);
		jsonable.putValue("wakeup_end_timestamp", wakeupEndTimestamp);
		jsonable.putValue("wakeup_cmd_start_timestamp", wakeupCommandStartTimestamp);
		jsonable.putValue("wakeup_cmd_end_timestamp", wakeupCommandEndTimestamp);
		jsonable.putValue("wakeup_status", wakeupStatus);
		return jsonable;
	}
	
	public static ElvisResult createFromJSON(JSONObject json) throws JSONException {
		int gateConfidence;
		long wakeupStartTimestamp;
		long wakeupEndTimestamp;
		long wakeupCommandStartTimestamp;
		long wakeupCommandEndTimestamp;
		int wakeupStatus;
		// Only the last read in the try replaces this value, so a failure at any earlier read
		// leaves it as "unavailable".
		String miscLogging = "unavailable";
		// All seven reads share one try. org.json get methods throw JSONException on a missing or
		// mistyped key, and the first failure sends every wakeup field to its fallback, discarding
		// values already read.
		try {
			gateConfidence = json.getInt("gate_confidence");
			wakeupStartTimestamp = json.getLong("wakeup_start_timestamp");
			wakeupEndTimestamp = json.getLong("wakeup_end_timestamp");
			wakeupCommandStartTimestamp = json.getLong("wakeup_cmd_start_timestamp");
			wakeupCommandEndTimestamp = json.getLong("wakeup_cmd_end_timestamp");
			wakeupStatus = json.getInt("wakeup_status");
			miscLogging = json.getString("misclogging");
		} catch (JSONException e) {
			gateConfidence = GATE_CONFIDENCE_UNAVAILABLE;
			wakeupStartTimestamp = WAKEUP_TIMESTAMP_UNAVAILABLE;
			wakeupEndTimestamp = WAKEUP_TIMESTAMP_UNAVAILABLE;
			wakeupCommandStartTimestamp = WAKEUP_TIMESTAMP_UNAVAILABLE;
			wakeupCommandEndTimestamp = WAKEUP_TIMESTAMP_UNAVAILABLE;
			// With no wakeup data the status falls back to NO_COMMAND.
			wakeupStatus = WakeupStatus.NO_COMMAND;
		}
		
		// The n-best list is parsed outside the try, so a missing or malformed nbest object still
		// fails the whole call.
		ElvisNbestList nbest = ElvisNbestList.createFromJSON(json.getJSONObject("nbest"));
		return new ElvisResult(nbest, gateConfidence, wakeupStartTimestamp, wakeupEndTimestamp,
							   wakeupCommandStartTimestamp, wakeupCommandEndTimestamp, wakeupStatus, miscLogging);
	}
	
	public final ElvisNbestList getChoiceList() {
		return choiceList;
	}

	public final int getChoiceCount() {
		return choiceList.size();
	}

	/**
	 * Confidence of the result as a value between 0 and 100 (higher is better).
	 * If the result has only one alternative, it'll always have 100 confidence.
	 */
	public final int getConfidence() {
		return confidence;
	}
	
	public final int getGateConfidence() {
		return gateConfidence;
	}
	
	public final int getWakeupStatus() {
		return wakeupStatus;
	}
	
	public final long getWakeupStartTimestamp() {
		return wakeupStartTimestamp;
	}
	
	public final long getWakeupEndTimestamp() {
		return wakeupEndTimestamp;
	}

	public final long getWakeupCommandStartTimestamp() {
		return wakeupCommandStartTimestamp;
	}
	
	public final long getWakeupCommandEndTimestamp() {
		return wakeupCommandEndTimestamp;
	}	
	
	public final String getMiscLogging() {
		return miscLogging;
	}
	
	/**
	 * Integer codes stored in wakeupStatus; the class holds no state and serves only as a
	 * namespace for them.
	 */
	public class WakeupStatus {
		public static final int MAYBE_COMMAND = 0;
		public static final int NO_COMMAND = 1;
		public static final int COMMAND_STARTED = 2;
		public static final int COMMAND_ENDED = 3;
	}
	
	/** Object interface implementation */
	@Override
	public final String toString() {
		// Prints only the top-ranked entry, whose words are joined with spaces.
		return choiceList.get(0).toString();
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// confidence is derived from choiceList, yet both are hashed; equal lists give equal
		// confidence, so this stays consistent with equals.
		result = prime * result + confidence;
		result = prime * result + gateConfidence;
		result = prime * result + ((miscLogging == null) ? 0 : miscLogging.hashCode());
		result = prime * result + ((choiceList == null) ? 0 : choiceList.hashCode());
		// Each long is folded to an int by XORing its high and low halves, the same folding
		// Long.hashCode uses.
		result = prime * result + (int) (wakeupCommandEndTimestamp ^ (wakeupCommandEndTimestamp >>> 32));
		result = prime * result + (int) (wakeupCommandStartTimestamp ^ (wakeupCommandStartTimestamp >>> 32));
		result = prime * result + (int) (wakeupEndTimestamp ^ (wakeupEndTimestamp >>> 32));
		result = prime * result + (int) (wakeupStartTimestamp ^ (wakeupStartTimestamp >>> 32));
		result = prime * result + wakeupStatus;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ElvisResult other = (ElvisResult) obj;
		if (confidence != other.confidence)
			return false;
		if (gateConfidence != other.gateConfidence)
			return false;
		if (miscLogging == null) {
			if (other.miscLogging != null)
				return false;
		} else if (!miscLogging.equals(other.miscLogging))
			return false;
		if (choiceList == null) {
			if (other.choiceList != null)
				return false;
		} else if (!choiceList.equals(other.choiceList))
			return false;
		if (wakeupCommandEndTimestamp != other.wakeupCommandEndTimestamp)
			return false;
		if (wakeupCommandStartTimestamp != other.wakeupCommandStartTimestamp)
			return false;
		if (wakeupEndTimestamp != other.wakeupEndTimestamp)
			return false;
		if (wakeupStartTimestamp != other.wakeupStartTimestamp)
			return false;
		if (wakeupStatus != other.wakeupStatus)
			return false;
		return true;
	}
}
