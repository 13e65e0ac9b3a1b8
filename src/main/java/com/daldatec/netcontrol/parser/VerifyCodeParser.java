/*
 * Copies a verification code response, with the code, its id and its URL, into a VerifyCode; all
 * three are read as strings.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.VerifyCode;

import org.json.JSONObject;

/***
 * 验证码信息解析类</br>
 *
 */
public final class VerifyCodeParser extends JsonParser{

	@Override
	public final BaseObject parseObject(final JSONObject jsonObj) {
		VerifyCode verifyCode = new VerifyCode();
		
		// A missing key gives "", not null; "verifycode" fills mCode and "verifyurl" fills
		// mCodeUrl.
		verifyCode.mCode = jsonObj.optString("verifycode");		
		verifyCode.mCodeId = jsonObj.optString("codeid");		
		verifyCode.mCodeUrl = jsonObj.optString("verifyurl");	
		
		return verifyCode;
	}
	
	private static VerifyCode buildVerifyCode(JSONObject jsonObj) {
		VerifyCode verifyCode = new VerifyCode();
		
		verifyCode.mCode = jsonObj.optString("verifycode");		
		verifyCode.mCodeId = jsonObj.optString("codeid");		
		verifyCode.mCodeUrl = jsonObj.optString("verifyurl");	
		
		return verifyCode;
	}

}
