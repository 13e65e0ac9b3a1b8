/*
 * Static helpers shared across the speech service: a locale check against a resource list of
 * supported languages, digit spacing for text, manifest meta-data lookups that pick engine class
 * names, a config file on external storage that can switch on logging, reflective audio-state
 * queries, caller-location logging and recursive file deletion. The only shared state is the
 * application reference kept by setCurApplication and returned by getCurApplication. The
 * engine-name getters all go through getMetaTag, which reads meta-data declared on
 * HaloSpeechService; the ASR and TTS getters fall back to built-in class-name constants when the
 * entry is missing or empty.
 */
package com.talletia.halo.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.talletia.halo.HaloSpeechApplication;
import com.talletia.halo.HaloSpeechService;
import com.talletia.halo.R;
import com.talletia.halo.log.SuperLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HaloUtils {

	/**
	 * Fully qualified class names returned by getAsrClassName and getTtsClassName when the service
	 * meta-data names no engine.
	 */
	private static final String NUANCE_ASRENGINE = "com.talletia.halo.engine.nuance.asr.NuanceAsrEngine";
	private static final String NUANCE_TTSENGINE = "com.talletia.halo.engine.nuance.tts.NuanceTtsEngine";

	/**
	 * Stays null until setCurApplication runs, so any earlier getCurApplication call returns null.
	 */
	private static HaloSpeechApplication curApplication = null;

	/**
	 * Joins the default locale's language and country with a hyphen, giving a tag such as "en-US";
	 * a locale with no country gives "en-" with a trailing hyphen.
	 */
	public static String getLanguageEnv() {
		String language = null;
		Locale defaultLocale = Locale.getDefault();

		language = defaultLocale.getLanguage() + "-"
				+ defaultLocale.getCountry();

		SuperLog.d("getLanguageEnv", "language = " + language);

		return language;
	}

	/**
	 * Returns true only when the tag from getLanguageEnv equals one entry of the support_language
	 * array exactly; String.equals is case-sensitive, so "en-us" would not match "en-US".
	 */
	public static boolean isSupportLang(Context context) {
		boolean bRet = false;

		String lang = getLanguageEnv();

		SuperLog.d("isSupportLang", "lang = " + lang);

		if (lang != null && !lang.isEmpty()) {
			String[] langs = context.getResources().getStringArray(
					R.array.support_language);

			SuperLog.d("isSupportLang", "langs.length = " + langs.length);

			for (int i = 0; i < langs.length; i++) {
				SuperLog.d("isSupportLang", "langs[" + i + "]" + langs[i]);

				if (lang.equals(langs[i])) {
					bRet = true;
					break;
				}

			}

		}

		SuperLog.d("isSupportLang", "bRet = " + bRet);
		return bRet;
	}

	/**
	 * Both null and "" are invalid; a string of only spaces still counts as valid.
	 */
	public static boolean isStringValid(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Puts a space between every pair of adjacent digits once the string has a run of two or more,
	 * so "room 123" becomes "room 1 2 3"; a string with only single digits comes back unchanged. A
	 * null argument throws. In the else branch the regex guarantees at least two characters, so
	 * the final charAt is in range.
	 */
	public static String addSpaceIfNeeded(String str) {
		if (!str.matches(".*\\d{2,}.*")) {
			return str;
		} else {
			int len = str.length();
			StringBuilder sb = new StringBuilder();
			// Copies every character except the last, adding a space when it and the next
			// character are both digits; the last character has no successor and is appended after
			// the loop.
			for (int i = 0; i < len - 1; i++) {
				sb.append(str.charAt(i));
				if (isDigital(str.charAt(i)) && isDigital(str.charAt(i + 1))) {
					// insert a space between two numbers
					sb.append(' ');
				}
			}
			// add the last char
			sb.append(str.charAt(str.length() - 1));

			return sb.toString();
		}
	}

	/**
	 * Only ASCII '0' to '9' count; other Unicode digits return false.
	 */
	public static boolean isDigital(char c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		return false;
	}

	public static void setCurApplication(HaloSpeechApplication pplication) {
		SuperLog.d("setCurApplication", "pplication = " + pplication);

		curApplication = pplication;
	}

	public static HaloSpeechApplication getCurApplication() {
		return curApplication;
	}

	public static String getCurTime() {
		// Pattern gives year, month and day, a hyphen, then hours, minutes and seconds separated
		// by dots, with no colons or spaces; java.sql.Date is a java.util.Date, so it formats like
		// any other.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH.mm.ss");
		String sDate = formatter.format(new Date(System
				.currentTimeMillis()));

		return sDate;
	}

	// convenient get Meta-Tag from Service
	public static String getMetaTag(Context context, String metaTag) {
		// Reads the meta-data of this package's HaloSpeechService entry. The result is "" when the
		// service is not found or has no meta-data, but null when meta-data exists without the
		// key, because the one-argument Bundle.getString returns null for an absent key; this is
		// why the class-name getters below test for null or empty.
		String metaTagContent = "";
		ComponentName componentName = new ComponentName(context,
				HaloSpeechService.class);
		try {
			Bundle metaData = context.getPackageManager()
					.getServiceInfo(componentName, PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				metaTagContent = metaData.getString(metaTag);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaTagContent;
	}

	@SuppressLint("NewApi")
	public static String getApplicationMetaTag(Context context, String metaTags) {
		// Reads application-level rather than service-level meta-data and uses the two-argument
		// getString, so an absent key gives "" instead of null; the NewApi suppression covers that
		// overload, which came in a later API level than the one-argument form.
		String metaTagContent = "";
		ApplicationInfo appInfo = null;

		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appInfo != null && appInfo.metaData != null) {
			metaTagContent = appInfo.metaData.getString(metaTags, "");
		}

		return metaTagContent;
	}

	/**
	 * get the config file and deal with the params
	 */
	public static void loadConfigFileParams(HaloSpeechApplication pplication) {
		// Reads halospeech_res/config/configuration.txt from external storage line by line. Each
		// line is split on '|'; only a line whose first field is exactly "OpenLog" and whose
		// second field parses to 1 sets the application's isNeedPrintLog flag, so "OpenLog|1"
		// turns it on while "OpenLog|0" or "OpenLog| 1" (parseInt rejects the space) do not. This
		// method only ever sets the flag to true and never clears it.
		SuperLog.d("loadConfigFileParams", "called , ---start");

		String path = Environment.getExternalStorageDirectory()
				+ "/halospeech_res/config/configuration.txt";

		File file = new File(path);

		if (file != null && file.exists()) {
			SuperLog.d("loadConfigFileParams", "path: " + file.getAbsolutePath());

			// read the file
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;

				while ((mimeTypeLine = br.readLine()) != null) {
					SuperLog.d("loadConfigFileParams", "----------------------");
					SuperLog.d("loadConfigFileParams", mimeTypeLine);
					String text = new String(mimeTypeLine.getBytes("utf-8"),
							"utf-8");

					// The per-line catch skips a malformed line, such as one whose second field is
					// not a number, and lets the loop go on to the next line.
					try {

						// Fields after the second are ignored, so "OpenLog|1|extra" still turns
						// logging on.
						String[] str1 = text.split("\\|");

						// should be two elements at least
						if (str1 != null && str1.length >= 2) {
							String fstElement = str1[0];
							int nNumber = Integer
									.parseInt(str1[1].toString());

							SuperLog.d("loadConfigFileParams", "str1:"
									+ fstElement + "|num =" + nNumber);

							if (fstElement != null
									&& fstElement.equals("OpenLog")
									&& nNumber == 1) {
								SuperLog.d("loadConfigFileParams",
										"need open Log print");
								pplication.isNeedPrintLog = true;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			SuperLog.d("loadConfigFileParams", "---end");

		} else {
			SuperLog.w("loadConfigFileParams",
					"Warning!!! No config file exist!");

		}

	}

	/**
	 * get the config file and deal with the params
	 */
	public static boolean isNeedPrintLog() {
		SuperLog.d("loadConfigFileParams", "called , ---start");

		// no config file is read here
		File file = null;
		// File stays null, so the parsing branch is never entered and the method logs the
		// missing-file warning and returns false.
		boolean needPrint = false;

		if (file != null && file.exists()) {
			SuperLog.d("loadConfigFileParams", "path: " + file.getAbsolutePath());

			// read the file
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String mimeTypeLine = null;

				while ((mimeTypeLine = br.readLine()) != null) {
					SuperLog.d("loadConfigFileParams", "----------------------");
					SuperLog.d("loadConfigFileParams", mimeTypeLine);
					String text = new String(mimeTypeLine.getBytes("utf-8"),
							"utf-8");

					try {

						String[] str1 = text.split("\\|");

						// should be two elements at least
						if (str1 != null && str1.length >= 2) {
							String fstElement = str1[0];
							int nNumber = Integer
									.parseInt(str1[1].toString());

							SuperLog.d("loadConfigFileParams", "str1:"
									+ fstElement + "|num =" + nNumber);

							if (fstElement != null
									&& fstElement.equals("OpenLog")
									&& nNumber == 1) {
								SuperLog.d("loadConfigFileParams",
										"need open Log print");
								needPrint = true;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			SuperLog.d("loadConfigFileParams", "---end");

		} else {
			SuperLog.w("loadConfigFileParams",
					"Warning!!! No config file exist!");

		}

		return needPrint;
	}

	public static int getAudioSource(Context context, String mAudioSource) {

		// Calls a getAudioSource(String) method on the AudioManager through reflection; if the
		// method is absent, the invocation fails, it returns null or its result does not parse as
		// an int, the catch leaves 0.
		int audioSource = 0;

		SuperLog.d("getAudioSource", "input mAudioSource = " + mAudioSource);

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		Class<?> audioManagerClass = audioManager.getClass();

		try {
			Method method = audioManagerClass.getMethod("getAudioSource",
					String.class);
			Object object = method.invoke(audioManager, mAudioSource);
			audioSource = Integer.parseInt(object.toString());
		} catch (Exception e) {
			e.printStackTrace();
			audioSource = 0;

			SuperLog.w("getAudioSource",
					"Warning!!! catch(Exception e):default output audioSource = "
							+ audioSource);
		}

		// Any result below 1, including the 0 left by a failure, is replaced by 6, so the caller
		// always receives a value of at least 1.
		if (audioSource < 1) {
			audioSource = 6;
			SuperLog.d("getAudioSource",
					"audioSource < 1:default output audioSource = "
							+ audioSource);
		}

		SuperLog.d("getAudioSource", "output audioSource = " + audioSource);

		return audioSource;
	}

	/**
	 * Reflectively calls a no-argument isAudioActive on the AudioManager; a failed lookup,
	 * invocation or cast leaves the result false.
	 */
	public static boolean isAudioActive(Context context) {

		boolean bRet = false;

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		Class<?> audioManagerClass = audioManager.getClass();
		try {
			Method method = audioManagerClass.getMethod("isAudioActive");
			Object object = method.invoke(audioManager);
			bRet = (Boolean) object;
			SuperLog.d("isAudioActive", "bRet = " + bRet);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;

	}

	public static boolean isAudioRecording() {
		boolean bRet = false;
		int source;

		// Checks each source from MIC up to, but not including, MediaRecorder.getAudioSourceMax()
		// through android.media.AudioSystem.isSourceActive, stopping at the first active one; a
		// failure for one source is caught and the loop moves on with the result still false.
		for (source = MediaRecorder.AudioSource.MIC; source < MediaRecorder
				.getAudioSourceMax(); source++)

		{
			try {
				final Class<?> audioSystemClass = Class
						.forName("android.media.AudioSystem");
				final Method isSourceActive = audioSystemClass.getMethod(
						"isSourceActive", int.class);

				bRet = (Boolean) isSourceActive.invoke(audioSystemClass, source);
				if (bRet) {
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		SuperLog.d("isAudioRecording", "bRet = " + bRet);

		return bRet;
	}

	public static void log(String tag, String text) {
		// Index 0 of a fresh Throwable's stack trace is this method, so index 1 is the caller
		// whose class, method, line and file are appended to the text.
		Throwable tr = new Throwable();
		SuperLog.d(tag, text
				+ " ||| "
				+ tr.getStackTrace()[1].getClassName()
				+ "==>"
				+ tr.getStackTrace()[1].getMethodName()
				+ " line["
				+ tr.getStackTrace()[1].getLineNumber()  + "]@"
				+ tr.getStackTrace()[1].getFileName());
	}

	public static void printi(String tag) {
		// Uses the same index-1 caller lookup as log, marked ">>>in" for method entry.
		Throwable tr = new Throwable();
		SuperLog.d(tag, " >>>in " + tr.getStackTrace()[1].getClassName()
				+ "==>" + tr.getStackTrace()[1].getMethodName() + " line["
				+ tr.getStackTrace()[1].getLineNumber() + "]@"
				+ tr.getStackTrace()[1].getFileName());
	}

	public static void printo(String tag) {
		// Uses the same index-1 caller lookup as log, marked "<<<out" for method exit.
		Throwable tr = new Throwable();
		SuperLog.d(tag, " <<<out " + tr.getStackTrace()[1].getClassName()
				+ "==>" + tr.getStackTrace()[1].getMethodName() + " line["
				+ tr.getStackTrace()[1].getLineNumber() + "]@"
				+ tr.getStackTrace()[1].getFileName());
	}

	public static String getAsrClassName(Context context) {
		String className = getMetaTag(context, "AsrEngines");

		// TextUtils.isEmpty covers both the null and the "" that getMetaTag can return, and either
		// one selects the ASR default.
		return TextUtils.isEmpty(className) ? NUANCE_ASRENGINE : className;
	}

	public static String getTtsClassName(Context context) {
		String className = getMetaTag(context, "TtsEngines");

		return TextUtils.isEmpty(className) ? NUANCE_TTSENGINE : className;
	}

	public static String getVprClassName(Context context) {
		String className = getMetaTag(context, "VprEngines");

		// Unlike the ASR and TTS getters there is no default class here or in
		// getSemanticClassName; an absent entry gives "" rather than null.
		return className == null ? "" : className;
	}
	
	public static String getSemanticClassName(Context context) {
		String className = getMetaTag(context, "SemanticEngines");

		return className == null ? "" : className;
	}

	public static String getVersionName(Context context) {
		SuperLog.d("getVersionName", "called");

		// Stays "" if the package lookup fails; otherwise it is the manifest's versionName, which
		// is null when the manifest declares none.
		String versionName = "";
		PackageManager manager = context.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;

			SuperLog.d("getVersionName", "versionName =" + versionName
					+ "| versionCode =" + info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			SuperLog.d("getVersionName", "getVersionInfo error");
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Removes sPath and everything under it through deleteSDFolder; a path that does not exist
	 * only produces log lines.
	 */
	public static void deleteFile(String sPath) {

		SuperLog.d("deleteFile", "called");
		File folder = new File(sPath);

		SuperLog.d("deleteFile", "folder.exists() = " + folder.exists());

		deleteSDFolder(folder);
	}

	/**
	 * Deletes depth-first: subdirectories are recursed into and their files removed before the
	 * directory itself, because File.delete fails on a non-empty directory. listFiles returns null
	 * for a plain file, so a file path skips the loop and is deleted directly. Failures are only
	 * logged, so a partly deleted tree can remain.
	 */
	private static void deleteSDFolder(File file) {

		SuperLog.d("deleteSDFolder", "called");

		if (file == null) {
			SuperLog.d("deleteSDFolder", "file is null");
		} else if (file.exists()) {
			File[] fileList = file.listFiles();
			if (fileList != null) {
				SuperLog.d("deleteSDFolder", "fileList.length=" + fileList.length);

				if (fileList.length > 0) {
					for (File f : fileList) {
						if (f.isDirectory())
							deleteSDFolder(f);
						else
							if (f.delete()) {
								SuperLog.d("deleteSDFolder", "delete temp file success");
							}							
					}
				}
			}
			if (file.delete()){
				SuperLog.d("deleteSDFolder", "delete file success");
			}
			else{
				SuperLog.d("deleteSDFolder", "delete file failed");
			}
		}

	}

	/**
	 * Checks whether the grammar file exists.
	 * @param sPath grammar path
	 */
	public static boolean isGrammarFileExsits(String sPath) {
		if (TextUtils.isEmpty(sPath))
			return false;
		File f = new File(sPath);
		// exists() is also true for a directory, so a folder path returns true here as well.
		return f.exists();

	}
	
	/**
	 * Checks whether the grammar folder exists.
	 * @param sPath grammar path
	 */
	public static boolean isGrammarFolderExsits(String sPath){
		if (TextUtils.isEmpty(sPath))
			return false;
		File f = new File(sPath);
		// A regular file at the path returns false, because isDirectory is checked first.
		if (f.isDirectory() && f.exists())
			return true;
		else
			return false;
		
	}

}
