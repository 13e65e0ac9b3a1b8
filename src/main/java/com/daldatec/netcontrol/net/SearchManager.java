/*
 * Offers typed song search, search suggestions and hot words. Typed searches pick their request
 * code from TABID by index, while the others use fixed codes. Each Async method wraps its map with
 * the stored Context and listener in a NetWorkAsyncTask started by TaskExecutor. No ServiceClient
 * is kept; the Sync search builds a new one on each call.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class SearchManager {

	private static SearchManager INSTANCE = null;

	private Context mContext;

	// request codes, indexed by search type
	private int[] TABID = {81, 82, 83, 84, 85};

	private SearchManager() {

	};

	private SearchManager(Context context) {
		mContext = context;
		
	}

	/**
	 * The first Context passed is kept; later ones are ignored once INSTANCE exists.
	 */
	protected static SearchManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SearchManager(context);
		}
		return INSTANCE;
	}

	public static abstract class SearchListListener {
		public abstract void onGetSearchList(SearchBase search);
	}

	public static abstract class SearchHotwordListener {
		public abstract void onGetHotWordList(SearchHotword hotword);
	}

	public SearchBase getSearchListSync(String query,  int type) {
		// Passes the fixed values 0 and 10 after the query and type.
		return new ServiceClient(mContext).searchSongs(query, type, 0, 10);
	}

	public NetWorkAsyncTask<SearchListListener, SearchBase> getSearchListAsync(SearchListListener listener,
			Map<String, String> params, int queryType) {

		// queryType must be 0 to 4: 2 selects 83, while 5 throws ArrayIndexOutOfBoundsException
		// before any task is made. The caller's params are passed on untouched.
		NetWorkAsyncTask<SearchListListener, SearchBase> nwat = new NetWorkAsyncTask<SearchListListener, SearchBase>(
				mContext, listener, TABID[queryType], params);
		TaskExecutor.execute(nwat);
		return nwat;
	}

	public NetWorkAsyncTask<SearchHotwordListener, SearchHotword> getSearchSuggestwordAsync(SearchHotwordListener listener,
			String query) {
		Map<String, String> params = new HashMap<String, String>();

		params.put(RequestParamKey.QUERY, query);
		NetWorkAsyncTask<SearchHotwordListener, SearchHotword> nwat = new NetWorkAsyncTask<SearchHotwordListener, SearchHotword>(
				mContext, listener, 87, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}

	public NetWorkAsyncTask<SearchHotwordListener, SearchHotword> getSearchHotwordAsync(SearchHotwordListener listener) {
		// Hot words need no input, so the map is null.
		NetWorkAsyncTask<SearchHotwordListener, SearchHotword> nwat = new NetWorkAsyncTask<SearchHotwordListener, SearchHotword>(
				mContext, listener, 86, null);
		TaskExecutor.execute(nwat);
		return nwat;
	}

}
