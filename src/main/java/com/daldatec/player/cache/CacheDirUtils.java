/*
 * Resolves a "musicCache" folder inside the app's external cache directory, or inside the internal
 * cache directory when the external one is unavailable, creating any missing folders on the way;
 * it also sums the byte sizes of a folder tree.
 */
package com.daldatec.player.cache;

import android.content.Context;

import java.io.File;

public class CacheDirUtils {
	/**
	 * 获取存储目录
	 */
	public static File getCacheDir(Context context){
		File cacheDir = null;
		File rootPath = context.getExternalCacheDir();
		if(rootPath  == null){
			final String cacheDirPath = context.getCacheDir().getPath();
			cacheDir = new File (cacheDirPath,"musicCache");
			if(cacheDir != null && !cacheDir.exists()){
				cacheDir.mkdirs();
			}
		}else{
			if(!rootPath.exists()){
				rootPath.mkdirs();
			}
			cacheDir = new File(rootPath,"musicCache");
			if (cacheDir != null && !cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		return cacheDir;
	}
	/**
	 * 获取文件夹大小
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// Recurses into subfolders, so the total covers files at any depth.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				size += getDirSize(files[i]);
			} else {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}

	/** 
	 * 取得文件大小
	 */
	public static long getFileSize(File f) {
		long size = 0;
		// A file that does not exist counts as zero bytes.
		if (f.exists()) {
			size = f.length();
		}
		return size;

	}	
}
