package com.daldatec.netcontrol.utils;

public class MusicTypeUtil {
	/**
	 * Music sources are the remote ones that are neither a stream (2) nor a resumable programme
	 * (5, 13), the types PlaylistPlayer treats apart; -1 is a local file.
	 */
	public static boolean isMusic(int source) {
		// Every other value, including 0 and unknown codes, counts as music.
		return source != -1 && source != 2 && source != 5 && source != 13;
	}
}
