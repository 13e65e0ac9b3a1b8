/*
 * Holds two private string constants for the text and image media type families.
 */
package com.daldatec.netcontrol.http;

public final class MediaTypes {
	
	private static String textType = "text";
	private static String imageType = "image";
}
