/*
 * Parses a response envelope into a SquareAudio by copying the retcode and retmsg strings. The
 * nested data object goes to a new SquareAudioDataParser, and its result becomes mData.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareAudio;

import org.json.JSONObject;

public final class SquareAudioParser extends JsonParser {

	@Override
	public final BaseObject parseObject(JSONObject pObject) {
		SquareAudio result = new SquareAudio();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		// optJSONObject yields null when data is absent or is not an object, and that value goes
		// straight to parseAudioData.
		JSONObject audioObject = pObject.optJSONObject("data");
		SquareAudioDataParser audioDataParser = new SquareAudioDataParser();
		result.mData = audioDataParser.parseAudioData(audioObject);
		return result;
	}
	/**
	 * Static counterpart of parseObject that produces the same SquareAudio.
	 */
	private static SquareAudio parseAudio(JSONObject pObject) {
		SquareAudio result = new SquareAudio();
		result.mRetcode = pObject.optString("retcode");
		result.mRetmsg = pObject.optString("retmsg");
		JSONObject audioObject = pObject.optJSONObject("data");
		SquareAudioDataParser audioDataParser = new SquareAudioDataParser();
		result.mData = audioDataParser.parseAudioData(audioObject);
		return result;
	}

}
