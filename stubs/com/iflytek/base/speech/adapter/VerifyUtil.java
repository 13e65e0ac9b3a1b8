/*
 * Stand-in for the speech stack's licence check (vendor class that checks the licence of the calling
 * app, not in the tree). The check stays in force: no licence can be verified here, so it refuses.
 */
package com.iflytek.base.speech.adapter;

import android.content.Context;

final class VerifyUtil {
	private VerifyUtil() {}

	static boolean verifyAuth(Context context) {
		return false;
	}
}
