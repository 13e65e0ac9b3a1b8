/*
 * Runs an online music search for one keyword at a time and keeps its results for playback.
 * searchMusic records the keyword, clears the results and sends an asynchronous request whose
 * listener fills searchResults and broadcasts the search intent; a repeat of the same keyword with
 * results already held only rebroadcasts. The listener remembers its own keyword and drops any
 * response that no longer matches the current one. playSearchResults queues the first few results
 * and starts playback.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.SearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class MusicSearchController {
	private static MusicSearchController instance = new MusicSearchController();

	/**
	 * Last requested keyword; null before the first search.
	 */
	private String keyword = null;

	private final List<Music> searchResults = new ArrayList<Music>();

	private MusicSearchController() {
	}

	public static MusicSearchController getInstance() {
		return instance;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getSearchCount() {
		DMLog.logDebug("getSearchCount:" + searchResults.size());
		return searchResults.size();
	}

	public void playSearchResults() {
		DMLog.logDebug("playMusic count:" + searchResults.size());

		int index = 0;
		com.daldatec.player.model.PlayList music = new com.daldatec.player.model.PlayList();
		int playListSize = getPlayListSize();
		while (index < playListSize) {
			music.addSong(com.daldatec.player.cache.MusicConverter.fromMusic(searchResults
					.get(index)));
			++index;
		}
		DMLog.logDebug("play List size:" + playListSize);

		MusicPlayerManager.getInstance().play(music, 0, 0);
	}

	/**
	 * Plays up to 3 results, or up to 10 when more than half match the keyword as singer. With 8
	 * results and 5 singer matches, 5 > 4 gives min(8, 10) = 8; with 4 matches it gives 3. An
	 * empty keyword counts no matches.
	 */
	private int getPlayListSize() {
		int countEqualSinger = 0;
		if (!TextUtils.isEmpty(keyword)) {
			for (Music music : searchResults) {
				if (keyword.equalsIgnoreCase(music.mSinger)) {
					++countEqualSinger;
				}
			}
		}
		int playListSize = Math.min(searchResults.size(), 3);
		if (countEqualSinger > searchResults.size() / 2) {
			playListSize = Math.min(searchResults.size(), 10);
		}
		return playListSize;
	}

	public void searchMusic(String keyword) {
		DMLog.logDebug("searchMusic:" + keyword);

		// keyword must be non-null here. If the last search returned nothing, the same keyword is
		// requested again.
		if (!searchResults.isEmpty() && keyword.equals(this.keyword)) {
			DMLog.logDebug("same curKeyWord:" + this.keyword);
			Intent all = new Intent("talletia.com.cn.driverMode.daldatec.music.search");
			DMApplication.getAppContext().sendBroadcast(all);
		} else {
			this.keyword = keyword;
			// Cleared before the request, so getSearchCount reports 0 until the response arrives.
			searchResults.clear();
			Map<String, String> param = new HashMap<String, String>();
			param.put("key",
					encodeKeyword(this.keyword));
			param.put("stype", "1");
			param.put("last_data_id", String.valueOf(1));
			param.put("count", String.valueOf(10));
			DataManagerEngine.getInstance(DMApplication.getAppContext())
					.getSearchManager()
					.getSearchListAsync(new SearchResultListener(this.keyword), param, 0);
		}
	}

	/**
	 * Percent-encodes each listed character where it appears, so 'a b' becomes 'a%20b'. '%' is
	 * handled first, so the '%' signs added for later characters are not encoded again. Other
	 * characters, including non-ASCII text, pass through unchanged.
	 */
	private String encodeKeyword(String keyword) {
		DMLog.logDebug("convertKeywordToSearchStr, keyword:" + keyword);
		char[] SPECIAL_STRINGS = { '%', '!', '#', '$', '&', '\'', '(', ')',
				'*', '+', ',', '/', ':', ';', '=', '?', '@', '[', '\\', ']',
				'<', '>', '~', '`', '=', '|', ' ' };
		String strRet = keyword;
		for (char c : SPECIAL_STRINGS) {
			String strSpecial = String.valueOf(c);
			if (strRet.contains(strSpecial)) {
				strRet = strRet.replace(strSpecial, Uri.encode(strSpecial));
			}
		}
		DMLog.logDebug("convertKeywordToSearchStr, ret:" + strRet);
		return strRet;
	}

	private class SearchResultListener
			extends SearchManager.SearchListListener {
		private final String keyword;

		public SearchResultListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onGetSearchList(SearchBase searchBase) {
			DMLog.logDebug("onGetSearchList");
			// A null response is ignored: results stay empty and no broadcast is sent.
			if (searchBase != null) {
				DMLog.logDebug("getErrorCode:" + searchBase.getErrorCode());
				DMLog.logDebug("size:" + searchBase.getDatas().size());
				DMLog.logDebug("keyWord:" + keyword);
				// Drops responses for an older keyword, so a slow reply cannot overwrite newer
				// results.
				if (keyword.equals(MusicSearchController.this.keyword)) {
					addResults(searchBase);
				}

			}
		}

		/**
		 * Keeps only Music items in response order and broadcasts even when none remain.
		 */
		private void addResults(SearchBase searchBase) {
			searchResults.clear();
			for (BaseObject item : searchBase.getDatas()) {
				DMLog.logDebug("item:" + item.getClass().getName());
				if (item instanceof Music) {
					Music music = (Music) item;
					DMLog.logDebug("music.mName:" + music.mName);
					DMLog.logDebug("music.mSinger:" + music.mSinger);
					DMLog.logDebug("music.mAlbum:" + music.mAlbum);
					DMLog.logDebug("music.mUrl:" + music.mUrl);
					DMLog.logDebug("music.mId:" + music.mId);

					searchResults.add(music);
				} else {
					DMLog.logDebug("item instanceof SongTable:false");
				}
			}

			DMLog.logDebug("searchList.size():" + searchResults.size());
			Intent all = new Intent("talletia.com.cn.driverMode.daldatec.music.search");
			DMApplication.getAppContext().sendBroadcast(all);
		}
	}
}
