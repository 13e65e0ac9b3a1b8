/*
 * Reads an update check into ClientOTAInfo. The version, download and release-note fields are
 * filled only when the update flag is set and an "upgradeInfo" object is present.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ClientOTAInfo;

import org.json.JSONObject;

public final class OtaInfoParser extends JsonParser {
	@Override
	public final BaseObject parseObject(JSONObject object) {
		return buildFromJson(object);
	}

	private static ClientOTAInfo buildFromJson(JSONObject jsonObject) {
		ClientOTAInfo otaInfo = new ClientOTAInfo();
		// 1 means an update is available
		otaInfo.mIsUpdate = jsonObject.optInt("is_upload", 0) == 1;
		if (otaInfo.mIsUpdate && jsonObject.has("upgradeInfo")) {
			JSONObject upgradeInfo = jsonObject.optJSONObject("upgradeInfo");
			// A non-object "upgradeInfo" gives null here, so mIsUpdate stays true with every
			// version field left unset.
			if (upgradeInfo != null) {
				// The integer "version_id" becomes mVersionCode, and the string "version_code"
				// becomes mVersionName.
				otaInfo.mVersionCode = upgradeInfo.optInt("version_id");
				otaInfo.mVersionName = upgradeInfo.optString("version_code");
				otaInfo.mDownloadUrl = upgradeInfo.optString("apk_url");
				otaInfo.mReleaseNotes = upgradeInfo.optString("upgrade_desc");
				otaInfo.mUpdateType = upgradeInfo.optInt("type");
			}
		}
		return otaInfo;
	}
}
