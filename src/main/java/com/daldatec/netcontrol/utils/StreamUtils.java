package com.daldatec.netcontrol.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class StreamUtils {
	/** Reads the whole entity as UTF-8 text. */
	public static String entityToString(HttpEntity entity) throws IOException {
		// UTF-8 applies only when the entity declares no charset; a declared charset wins.
		return EntityUtils.toString(entity, "UTF-8");
	}
}
