/*
 * Shows the chapter list of a book opened from search results, reading chapters, titles and the
 * playing position from AudioBookController. The base activity drives these hooks: initData builds
 * rows if chapters are cached, appendTracks adds rows page by page, updatePlayingState flags the
 * playing row again on play-state broadcasts, and onChaptersChanged either retries or refreshes
 * the list. reloadBook and the delayed task both ask the controller for the next page of chapters
 * for the current book.
 */
package zte.com.cn.driver.mode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.AudioBookController;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookSearchTrackListActivity extends
		AudioBookTrackListActivity {
	

	@Override
	protected String getBookTitle() {
		int index = AudioBookController.getInstance().getCurrentIndex();
		DMLog.logDebug("BookIndex: " + index);
		return AudioBookController.getInstance().getBookTitle(index);
	}

	@Override
	protected void initData() {
		DMLog.logDebug("initData...");
		tracks = new ArrayList<Map<String, Object>>();
		int bookIndex = AudioBookController.getInstance().getCurrentIndex();
		if (AudioBookController.getInstance().getChapterCount(bookIndex) > 0) {
			updateAdapter();
		}
	}

	@Override
	protected void reloadBook() {
		int index = AudioBookController.getInstance().getCurrentIndex();
		AudioBookController.getInstance().requestNextPageChapters(index);
	}
	

	@Override
	protected void appendTracks() {
		AudioBookController albumsCtrltor = AudioBookController.getInstance();
		int bookIndex = albumsCtrltor.getCurrentIndex();
		int count = albumsCtrltor.getChapterCount(bookIndex);
		// Read once per call and passed to every new row; the player's title, by contrast, is read
		// again inside buildTrackItem for each row.
		int curPlayingChapterIndex = albumsCtrltor.getPlayingChapterIndex(bookIndex);
		DMLog.logDebug("count:" + count + " bookIndex:" + bookIndex + " curPlayingChapterIndex: " + curPlayingChapterIndex);
		// try to add new item
		for (int i = loadedCount; i < count; ++i) {
			Map<String, Object> map = buildTrackItem(bookIndex, curPlayingChapterIndex, i);
			tracks.add(map);
		}
		loadedCount = count;
	}

	private Map<String, Object> buildTrackItem(int bookIndex, int curPlayingChapterIndex, int curIndex) {		

		String playingChapterTitle = AudioBookPlayer.getInstance().getPlayingChapterTitle();

		String bookIcon = AudioBookController.getInstance().getBookImage(bookIndex);		
		
		Map<String, Object> map = new HashMap<String, Object>();
		String chapterTitle = AudioBookController.getInstance().getChapterTitle(bookIndex, curIndex);
		map.put("title", chapterTitle);
		map.put("icon", bookIcon);
		// Both position and title must match; a matching title at another position, or a null
		// player title, leaves the row unflagged.
		if (curIndex == curPlayingChapterIndex && chapterTitle.equals(playingChapterTitle)) {
			map.put("isPlaying", true);
			playingIndex = curIndex;
		} else {
			map.put("isPlaying", false);
		}
		return map;
	}

	@Override
	protected void updatePlayingState() {
		int index = AudioBookController.getInstance().getCurrentIndex();
		int count = tracks.size();
		if (count > 0) {
			int curPlayingIndex = AudioBookController.getInstance().getPlayingChapterIndex(index);
			String playingChapterTitle = AudioBookPlayer.getInstance().getPlayingChapterTitle();
			DMLog.logDebug("curPlayingIndex:" + curPlayingIndex + " playingChapterTitle:" + playingChapterTitle);
			// Every row is checked again so the row flagged earlier is cleared, and playingIndex
			// moves to the new match.
			for (int i = 0; i < count; ++i) {
				String chapterTitle = AudioBookController.getInstance().getChapterTitle(index, i);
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
	protected void playChapter(int position) {
		// The clicked position minus one goes to playBook, so position 1 becomes 0; the touch is
		// recorded as a search-book event.
		AudioBookController.getInstance().playBook(position - 1);
		UserEventManager.getInstance().onEvent(EventId.E_Touch_PlaySearchBook);
	}
	
	@Override
	protected void onChaptersChanged() {
		int index = AudioBookController.getInstance().getCurrentIndex();
		int count = AudioBookController.getInstance().getChapterCount(index);
		DMLog.logDebug("albums index: " + index + " count: " + count);
		// With no chapters yet, a new request is posted after 2000 ms and the refresh stays open;
		// otherwise the refresh ends and new rows are appended.
		if (count == 0) {
			trackList.postDelayed(new DelayedReloadTask(), 2000L);
		} else {
			trackList.onRefreshComplete();
			updateAdapter();
		}
	}
	
	/**
	 * Static, so the posted task holds no reference to the activity; it reads the current book
	 * index when it runs.
	 */
	private static class DelayedReloadTask implements Runnable {
		@Override
		public void run() {
			int index = AudioBookController.getInstance().getCurrentIndex();
			AudioBookController.getInstance().requestNextPageChapters(index);
		}
	}

}
