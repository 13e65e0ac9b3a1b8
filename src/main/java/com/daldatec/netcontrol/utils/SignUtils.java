/*
 * Signs a request by passing the content straight to StringHelper.md5.
 */
package com.daldatec.netcontrol.utils;

import com.daldatec.util.StringHelper;

public class SignUtils {
	/** 请求签名：参数串的 md5（32 位小写十六进制） */
	public static String sign(String content) {
		return StringHelper.md5(content);
	}
}
