/*
 * Holds the server address in a public static field, which setServerUrl replaces for every later
 * reader.
 */
package com.iflytek.server;

public final class ServerConfig {
	public static String serverUrl = "http://voice-service.example/msp.do";

	public static void setServerUrl(String serverUrl) {
		ServerConfig.serverUrl = serverUrl;
	}
}
