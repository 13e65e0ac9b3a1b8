/*
 * Turns the accumulated recognition results into a JSON string using only the first result. Slots
 * whose first word is a sentence marker are removed from that result in place, and the rest goes
 * to AitalkSlotJson. It returns null for a null or empty list, when no slots remain, or when
 * building the JSON fails.
 */
package com.iflytek.yd.speech.aitalk.impl;

import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aitalk.entity.AitalkResult;
import com.iflytek.yd.speech.aitalk.entity.AitalkSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * <pre>
 * 	组装aitalk识别结果类，将原始识别结果转换成json格式。
 * </pre>

 */

public class AitalkResultFactory {

	private static final String TAG = "AitalkResultFactory";
	/**
	 * 获得语音识别结果串，只取第一条识别结果。
	 */
	public static String buildResultString(ArrayList<AitalkResult> aitalkResultsAll) {
		String szResult = null;
		int confidence;
		List<AitalkSlot> slots;
		AitalkResult aitalkResults = null;
		if (null != aitalkResultsAll && aitalkResultsAll.size() > 0) {
			aitalkResults = aitalkResultsAll.get(0);				
		} else {
			aitalkResults = null;
		}
		
		if (aitalkResults != null) {
			confidence = aitalkResults.mConfidence;
			slots = aitalkResults.mSlotList;
			// The slot list is changed in place, so the stored result loses the marker slots too.
			removeSentenceMarkers(slots);
			if (slots == null || 1 > slots.size()) {
				Logger.error(TAG, "getAitalkResults Slot ERROR.");
			} else {
				try {
					szResult = AitalkSlotJson.buildResultJson(slots,confidence);
				} catch (JSONException e) {
					Logger.debug(TAG, "getResult error", e);
					szResult = null;
				}
				Logger.info(TAG, "getAitalkResults is:" + szResult);
			}
		}
				
		return szResult;
	}

	/**
	 * 删除句首和句尾的标记。
	 * 
	 * @param slots
	 *            识别结果的槽列表
	 */
	private static void removeSentenceMarkers(List<AitalkSlot> slots) {
		if (null != slots) {
			// The loop runs backwards so that removing a slot does not shift any index still to be
			// visited.
			for (int i = slots.size() - 1; i >= 0; i--) {
				AitalkSlot aitalkSlot = slots.get(i);
				if ("<s>".equals(aitalkSlot.words[0])
						|| "</s>".endsWith(aitalkSlot.words[0])) {
					slots.remove(i);
				}
			}
		}
	}

}
