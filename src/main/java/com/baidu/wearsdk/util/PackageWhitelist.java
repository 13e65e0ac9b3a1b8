/*
 * isWhitelisted returns true only for an exact, case-sensitive match against the fixed list; null
 * gives false.
 */
package com.baidu.wearsdk.util;

public class PackageWhitelist {
	private static String[] whitelist = new String[]{"ZTE_DRIVE_HELPER"};
	
	public static boolean isWhitelisted(String packageName){
		boolean bWhitelisted = false;
		for(String p:whitelist){
			if(p.equals(packageName)){
				bWhitelisted = true;
				break;
			}
		}
		
		return bWhitelisted;
	}
}
