/*
 * Carries a speed key from a broadcast to its DMBaseTtsEngine and, when the sender asks for it,
 * speaks a confirmation of the choice.
 */
package zte.com.cn.driverMode.engine.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Handles the "talletia.com.cn.driverMode.SetTtsSpeed" broadcast: applies the speed key and may
 * announce the choice.
 */
public class DMBaseTtsEngine$TtsSpeedSettingReceiver extends
		BroadcastReceiver {
	final DMBaseTtsEngine engine;

	protected DMBaseTtsEngine$TtsSpeedSettingReceiver(
			DMBaseTtsEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String ttsSpeed = intent.getStringExtra("tts_Speed");
		// A missing or empty "tts_Speed" extra falls back to the default key, so the engine always
		// receives a key.
		if (TextUtils.isEmpty(ttsSpeed)) {
			Logger.error("ttsSpeed is isEmpty");
			ttsSpeed = "tts_speed_default";
		}
		Logger.debug("TtsSpeedSettingReceiver :ttsSpeed =" + ttsSpeed);
		engine.applySpeedKey(ttsSpeed);

		boolean needTts = intent.getBooleanExtra("needTts", false);
		if (needTts) {
			// Current speech is interrupted before the confirmation is queued. Any key other than
			// the three known ones is still applied, but nothing is spoken.
			engine.interrupt();
			if (ttsSpeed.equals("tts_speed_default")) {
				engine.isTextQueued(context
						.getString(R.string.tts_speed_default_chose));
			}else if(ttsSpeed.equals("tts_speed_fast")){
				engine.isTextQueued(engine.context.getString(R.string.tts_speed_faster_chose));
			}else if(ttsSpeed.equals("tts_speed_slow")){
				engine.isTextQueued(engine.context.getString(R.string.tts_speed_lower_chose));
			}
		}
	}
}
