/*
 * Gives package code one shared entry point for album requests through a lazily created singleton
 * that keeps the first Context it receives and a ServiceClient built from it. The getters call
 * ServiceClient.GetRequest directly with a fresh DynamicAlbum and a parser. The async variants
 * wrap a callback, a numeric request code and a parameter map in a NetWorkAsyncTask and submit it
 * through TaskExecutor.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.DynamicAlbum;
import com.daldatec.netcontrol.parser.DynamicAlbumListParser;
import com.daldatec.netcontrol.parser.DynamicAlbumParser;
import com.daldatec.util.TaskExecutor;

import java.util.Map;

public final class AlbumApi {
	private static AlbumApi instance;

	private Context context;

	private ServiceClient apiClient;

	private AlbumApi() {
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance; later calls return it and
	 * ignore their own context argument.
	 */
	protected static synchronized AlbumApi getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumApi(context);
		}
		return instance;
	}

	private AlbumApi(Context context) {
		apiClient = new ServiceClient(context);
		this.context = context;
	}

	/**
	 * Requests an empty URL with null parameters; the result depends entirely on how GetRequest
	 * handles that.
	 */
	private DynamicAlbum getDynamicAlbum() {
		DynamicAlbum mDynamicAlbum = new DynamicAlbum();
		return apiClient.new GetRequest<DynamicAlbum>().execute("",
				new DynamicAlbumParser(), null, mDynamicAlbum);
	}

	/**
	 * Same request as getDynamicAlbum, but parsed with DynamicAlbumListParser.
	 */
	private DynamicAlbum getDynamicAlbumList() {
		DynamicAlbum mDynamicAlbum = new DynamicAlbum();
		return apiClient.new GetRequest<DynamicAlbum>().execute("",
				new DynamicAlbumListParser(), null, mDynamicAlbum);
	}

	/**
	 * The task is handed to TaskExecutor before it is returned, and the devices map is passed
	 * through unchanged as the request parameters.
	 */
	private NetWorkAsyncTask<AlbumCallback, DynamicAlbum> fetchAlbumAsync(
			AlbumCallback deviceCallback, Map<String, String> devices) {
		NetWorkAsyncTask<AlbumCallback, DynamicAlbum> netWorkAsyncTask = new NetWorkAsyncTask<AlbumApi.AlbumCallback, DynamicAlbum>(
				context, deviceCallback, 51,
				devices);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	private NetWorkAsyncTask<AlbumListCallback, DynamicAlbum> fetchAlbumListAsync(
			AlbumListCallback deviceCallback, Map<String, String> devices) {
		NetWorkAsyncTask<AlbumListCallback, DynamicAlbum> netWorkAsyncTask = new NetWorkAsyncTask<AlbumApi.AlbumListCallback, DynamicAlbum>(
				context, deviceCallback, 52, devices);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class AlbumCallback {
		public abstract void onResult();
	}

	public static abstract class AlbumListCallback {
		public abstract void onResult();
	}
}
