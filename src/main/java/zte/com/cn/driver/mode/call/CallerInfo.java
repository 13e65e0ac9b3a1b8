/*
 * Holds one process-wide caller number and turns it into display text: a wrapped contact name when
 * the lookup finds a real name, otherwise a wrapped phone label built from that number.
 */
package zte.com.cn.driver.mode.call;

import android.content.Context;
import android.text.TextUtils;

import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driverMode.R;

public class CallerInfo {
	private static CallerInfo mInstance = new CallerInfo();
	private String number;

	public static CallerInfo getInstance() {
		return mInstance;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDisplayName(Context appContext) {
		String name = PhoneUtils.getContactNameByNumber(appContext, number);
		// A lookup result equal to the unknown-number string, or made only of digits, counts as no
		// name and falls through to the number label.
		if (!(name.equals(appContext.getString(R.string.unknown_number)))
				&& !(TextUtils.isDigitsOnly(name))) {
			return PhoneUtils.wrapLastName(name);
		}
		return PhoneUtils.wrapPhoneLabel(appContext,
				CallerInfo.getInstance().getNumber());
	}
}
