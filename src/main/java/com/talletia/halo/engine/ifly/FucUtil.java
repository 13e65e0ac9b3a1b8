/*
 * Copies and reads files packaged in the app's assets. Two readers return an asset as decoded text
 * or as raw bytes. copyAssetDirToFiles walks an asset folder recursively and hands each leaf to
 * copyAssetFileToFiles, which mirrors it at the same relative path under the app's files
 * directory. copy streams one asset into any directory unless the target already exists. The two
 * readers and copy print IO failures instead of throwing them, while the two folder-copy methods
 * let open and list failures propagate.
 */
package com.talletia.halo.engine.ifly;

import android.content.Context;

import com.talletia.halo.log.SuperLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FucUtil {
	/**
	 * 读取asset目录下文件。
	 * @return content
	 */
	public static String readAssetsFile(Context ctx, String file, String code) {
		// The asset is sized with available() and decoded with the charset named by code; on
		// IOException the empty string is returned.
		int len = 0;
		byte[] buf = null;
		String result = "";
		try {
			InputStream in = ctx.getAssets().open(file);
			len = in.available();
			buf = new byte[len];
			in.read(buf, 0, len);
			
			result = new String(buf,code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 读取asset目录下文件。
	 * @return content
	 */
	public static byte[] readAssetsFileData(Context ctx, String file) {
		int len = 0;
		// Stays null if open fails, so callers get null rather than an empty array.
		byte[] buf = null;
		try {
			InputStream in = ctx.getAssets().open(file);
			len = in.available();
			buf = new byte[len];
			in.read(buf, 0, len);
			
			return buf;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}
	
  // asset文件夹下的文件复制到应用files目录，含目录和文件
	public static void copyAssetDirToFiles(Context context, String assetDirName)throws IOException {
		File dir = new File(context.getFilesDir() + "/" + assetDirName);
		// A false result, which also happens when the directory already exists, is only logged and
		// the copy goes on.
		if(!dir.mkdir()) {
			SuperLog.w("copyAssetDirToFiles","Warning!!! mkdir failed");
		}
		String[] children = context.getAssets().list(assetDirName);
		for (String asset : children) {
			String assetPath = assetDirName + "/" + asset;
			String[] assetChildren = context.getAssets().list(assetPath);
			// An entry that lists no children is treated as a file, and anything else is recursed
			// into, so the asset folder tree is rebuilt under getFilesDir.
			if (assetChildren.length == 0) {
				copyAssetFileToFiles(context, assetPath);
			} else {
				copyAssetDirToFiles(context, assetPath);
			}
		}
	}
	
	// 复制asset文件夹下的文件到应用files目录，仅文件
	public static void copyAssetFileToFiles(Context context, String assetFileName)
			throws IOException {
		InputStream is = context.getAssets().open(assetFileName);
		byte[] buffer = new byte[is.available()];
		is.read(buffer);
		is.close();
		
		File of = new File(context.getFilesDir() + "/" + assetFileName);
		// createNewFile returns false when the file already exists; FileOutputStream below
		// truncates it, so an existing copy is overwritten.
		if(!of.createNewFile()) {
			SuperLog.w("copyAssetFileToFiles","Warning!!! createNewFile failed");
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(of);
			os.write(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void copy(Context ctx, String assets, String path, String name) {
		InputStream is = null;
		FileOutputStream fos = null;
		String tmp = path+"/"+name;
		File fdir = new File(path);
		if(!fdir.exists()) {
			if(!fdir.mkdir()) {
				SuperLog.w("copy","Warning!!! mkdir failed");
			}
		}
	
		try {
			File file=new File(tmp);
			// An existing target is left untouched, so repeated calls copy only once.
			if(file.exists()) {
				return;
			}
			
			is = ctx.getResources().getAssets().open(assets);
			fos = new FileOutputStream(tmp);
			
			byte[] buffer = new byte[7168];
			int count = 0;
			// Copies chunk by chunk until read returns zero or end of stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(null != fos) {
					fos.close();
				}
				if(null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
}
