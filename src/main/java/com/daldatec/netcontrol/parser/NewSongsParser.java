/*
 * Reads a new-songs response into SquareNewSongs. It keeps the retcode and retmsg, and parses each
 * element of the "info" array with SquareNewSongsInfoParser.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.SquareNewSongs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewSongsParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return parseNewSongs(object);
	}

	private static SquareNewSongs parseNewSongs(JSONObject jsonObject) {
		SquareNewSongs newSongs = new SquareNewSongs();
		// retcode is kept as a string, so a numeric code from the server arrives in its text form.
		newSongs.mRetcode = jsonObject.optString("retcode");
		newSongs.mRetmsg = jsonObject.optString("retmsg");
		if (jsonObject.has("info")) {
			JSONArray array = jsonObject.optJSONArray("info");
			newSongs.mSongInfo = JsonArrayParser.parseArray(array,
					new SquareNewSongsInfoParser());
		}
		return newSongs;
	}
}
