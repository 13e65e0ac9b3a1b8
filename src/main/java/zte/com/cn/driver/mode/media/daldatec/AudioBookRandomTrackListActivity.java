/*
 * Builds the chapter list for the book that AudioBookTagController marks as current, adding rows
 * one page at a time and flagging the chapter that is playing. The base activity drives these
 * hooks: initData at creation, appendTracks through updateAdapter, updatePlayingState on
 * play-state broadcasts, and onChaptersChanged when a chapter page arrives. Each call reads the
 * current book index again, so every hook follows whichever book the controller has selected.
 */
package zte.com.cn.driver.mode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookRandomTrackListActivity extends AudioBookTrackListActivity {
	
	@Override
	protected String getBookTitle() {
		int index = AudioBookTagController.getInstance().getCurrentIndex();
		return AudioBookTagController.getInstance().getBookTitle(index);
	}


	
	@Override
	protected void initData() {
		DMLog.logDebug("initData...");
		tracks = new ArrayList<Map<String, Object>>();
		int bookIndex = AudioBookTagController.getInstance().getCurrentIndex();
		// Rows are built only when chapters are already cached; otherwise the list waits for the
		// chapters broadcast, which reaches onChaptersChanged.
		if (AudioBookTagController.getInstance().getChapterCount(bookIndex) > 0) {
			updateAdapter();
		}
	}

	@Override
	protected void appendTracks() {
		int bookIndex = AudioBookTagController.getInstance().getCurrentIndex();
		int count = AudioBookTagController.getInstance().getChapterCount(bookIndex);
		DMLog.logDebug("count:" + count + " bookIndex:" + bookIndex);
		String playingTitle = AudioBookPlayer.getInstance().getPlayingChapterTitle();
		String bookIcon = AudioBookTagController.getInstance().getBookImage(bookIndex);
		// try to add new item
		for (int i = loadedCount; i < count; ++i) {
			Map<String, Object> map = buildTrackItem(bookIndex, playingTitle, bookIcon, i);
			tracks.add(map);
		}
		loadedCount = count;
	}
	
	/**
	 * A row counts as playing only when its position equals the controller's playing chapter index
	 * and its title equals the player's title; playingIndex then moves to it so the list can
	 * scroll there.
	 */
	private Map<String, Object> buildTrackItem(int bookIndex, String playingTitle, String bookIcon, int curIndex) {
		int curPlayingIndex = AudioBookTagController.getInstance().getPlayingChapterIndex(bookIndex);
		Map<String, Object> map = new HashMap<String, Object>();
		String chapterTitle = AudioBookTagController.getInstance().getChapterTitle(bookIndex, curIndex);
		map.put("title", chapterTitle);
		map.put("icon", bookIcon);
		if (curIndex == curPlayingIndex && chapterTitle.equals(playingTitle)) {
			map.put("isPlaying", true);
			playingIndex = curIndex;
		} else {
			map.put("isPlaying", false);
		}
		return map;
	}
	
	@Override
	protected void updatePlayingState() {
		int index = AudioBookTagController.getInstance().getCurrentIndex();
		int count = tracks.size();
		if (count > 0) {
			int curPlayingIndex = AudioBookTagController.getInstance().getPlayingChapterIndex(index);
			String playingChapterTitle = AudioBookPlayer.getInstance().getPlayingChapterTitle();
			DMLog.logDebug("curPlayingIndex:" + curPlayingIndex + " playingChapterTitle:" + playingChapterTitle);
			// Every existing row is checked again, so a row flagged earlier is cleared; titles are
			// read fresh from the controller, not from the row maps.
			for (int i = 0; i < count; ++i) {
				String chapterTitle = AudioBookTagController.getInstance().getChapterTitle(index, i);
				if (i == curPlayingIndex && chapterTitle.equals(playingChapterTitle)) {
					tracks.get(i).put("isPlaying", true);
					playingIndex = i;
				} else {
					tracks.get(i).put("isPlaying", false);
				}
			}
			adapter.notifyDataSetChanged();
			scrollToPlaying();
		}
	}

	@Override
	protected void reloadBook() {
		int index = AudioBookTagController.getInstance().getCurrentIndex();
		AudioBookTagController.getInstance().requestNextPageChapters(index);
	}

	@Override
	protected void playChapter(int position) {
		// The clicked list position is reduced by one before it reaches playBook, so position 1
		// becomes 0.
		AudioBookTagController.getInstance().playBook(position - 1);
		UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayHotBook);
	}
	
	@Override
	protected void onChaptersChanged() {
		int index = AudioBookTagController.getInstance().getCurrentIndex();
		int count = AudioBookTagController.getInstance().getChapterCount(index);
		DMLog.logDebug("albums index: " + index + " count: " + count);
		// An empty page posts another request after 2000 ms instead of ending the refresh, so the
		// pull indicator stays active until chapters arrive.
		if (count == 0) {
			trackList.postDelayed(new DelayedReloadTask(), 2000L);
		} else {
			trackList.onRefreshComplete();
			updateAdapter();
		}
	}
	
	/**
	 * Static, so the posted task holds no reference to the activity; it reads the current book
	 * index when it runs, not when it was posted.
	 */
	private static class DelayedReloadTask implements Runnable {
		@Override
		public void run() {
			int index = AudioBookTagController.getInstance().getCurrentIndex();
			AudioBookTagController.getInstance().requestNextPageChapters(index);
		}
	}

}
