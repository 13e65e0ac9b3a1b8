/*
 * Implements the same ExcepDDM operations as the SQLite DAO but sends them to a content provider
 * at a fixed content URI, so the rows live wherever that provider stores them. Insert, id lookup,
 * id listing and delete each parse the URI and make one ContentResolver call. Unlike the SQLite
 * version, resolver failures are not caught here and reach the caller.
 */
package com.talletia.feedback.exception.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.feedback.FeedbackLogger;
import com.talletia.feedback.exception.sdk.GlobalInfo;

import java.util.ArrayList;

public class ProviderDao implements ExcepDDM {
	private Context context;

	/**
	 * Takes GlobalInfo.context as it is at construction time; if that is still null, every later
	 * method fails on the null context.
	 */
	public ProviderDao() {
		this.context = GlobalInfo.context;
	}

	/**
	 * The given context is used only while GlobalInfo.context is null; once the global one is set
	 * it takes precedence.
	 */
	public ProviderDao(Context context) {
		if (GlobalInfo.context == null) {
			this.context = context;
		} else {
			this.context = GlobalInfo.context;
		}
	}

	@Override
	public long insertExcept(String jsonStr) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		ContentValues cv = new ContentValues();
		cv.put("content", jsonStr);
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appuid = appInfo.metaData.getString("appuid");
			cv.put("appid", appuid);
		} catch (Exception e) {
			FeedbackLogger.logInfo("read appuid failed! exception:" + e);
		}
		resolver.insert(uri, cv);
		return 0;
	}

	@Override
	public String getJsonString(Integer id) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		Cursor cursor = resolver.query(uri, new String[] { "content" }, "id=?", new String[] { String.valueOf(id) }, null);
		String jsonString = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				jsonString = cursor.getString(cursor.getColumnIndex("content"));
			}
			cursor.close();
			return jsonString;
		}
		return jsonString;
	}

	@Override
	public ArrayList<Integer> getExceptionCount() {
		ArrayList<Integer> exceptionDatas = new ArrayList<Integer>(0);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				exceptionDatas.add(id);
			}
			cursor.close();
			return exceptionDatas;
		}
		return exceptionDatas;
	}

	@Override
	public int deleteRecord(Integer id) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://zte.com.feedback.excepProvider/exception");
		return resolver.delete(uri, "id=?", new String[] { String.valueOf(id) });
	}
}
