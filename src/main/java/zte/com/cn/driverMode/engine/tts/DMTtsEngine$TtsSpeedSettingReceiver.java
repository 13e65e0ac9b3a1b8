/*
 * Handles speed-setting broadcasts for the owning DMTtsEngine. It reads the requested speed key,
 * falling back to the default key when the extra is missing or empty, and applies it when a
 * vocalizer exists. When the intent asks for it, it also stops current speech and speaks a
 * confirmation of the chosen speed.
 */
package zte.com.cn.driverMode.engine.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.DebugLog;

public class DMTtsEngine$TtsSpeedSettingReceiver extends BroadcastReceiver {
	final DMTtsEngine engine;

	protected DMTtsEngine$TtsSpeedSettingReceiver(DMTtsEngine dmttsEngine) {
		super();
		this.engine = dmttsEngine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String ttsSpeed = intent.getStringExtra("tts_Speed");
		if (TextUtils.isEmpty(ttsSpeed)) {
			DebugLog.error("ttsSpeed is isEmpty");
			ttsSpeed = "tts_speed_default";
		}
		DebugLog.debug("ttsSpeedSettingReceiver :ttsSpeed =" + ttsSpeed);
		boolean needTTS = intent.getBooleanExtra("needTts", false);
		// setSpeed maps an unknown key to the default speed itself, so an unrecognized extra still
		// ends in a valid vocalizer speed.
		if (engine.vocalizer != null) {
			engine.setSpeed(ttsSpeed);
		}
		if (needTTS) {
			engine.stopTTS();
			// A key other than the three known ones matches no branch, so after stopTTS nothing is
			// spoken.
			if (ttsSpeed.equals("tts_speed_default")) {
				engine.speakTTS2(context
						.getString(R.string.tts_speed_default_chose));
			} else if (ttsSpeed.equals("tts_speed_fast")) {
				engine.speakTTS2(engine.context
						.getString(R.string.tts_speed_faster_chose));
			} else if (ttsSpeed.equals("tts_speed_slow")) {
				engine.speakTTS2(engine.context
						.getString(R.string.tts_speed_lower_chose));
			}
		}
	}
}
