/*
 * Fills the inherited track-list screen with chapters of the history book at
 * AudioBookHistoryController's current index. tracks, loadedCount, playingIndex, adapter and
 * trackList are inherited fields that these overrides read and write. Loading is incremental:
 * reloadBook requests another page, onChaptersChanged either retries or rebuilds, and appendTracks
 * adds only chapters past loadedCount. A chapter counts as playing only when both its index
 * matches the book's playing chapter index and its title matches the player's current chapter
 * title.
 */
package zte.com.cn.driverMode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.media.daldatec.AudioBookTrackListActivity;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Track list for the history book at AudioBookHistoryController's current index.
 */
public class AudioBookHistoryTrackListActivity extends AudioBookTrackListActivity {
	
	
	@Override
	protected String getBookTitle() {
		int bookIndex = AudioBookHistoryController.getInstance().getCurrentIndex();
		return AudioBookHistoryController.getInstance().getBookTitle(bookIndex);
	}

	
	@Override
	protected void initData() {
		DMLog.logDebug("initData...");
		tracks = new ArrayList<Map<String, Object>>();
		
		// The index is read each time, so the list follows whatever book the controller currently
		// points at.
		int index = AudioBookHistoryController.getInstance().getCurrentIndex();
		// A book with no tracks yet leaves the list empty; onChaptersChanged retries until tracks
		// arrive.
		if (AudioBookHistoryController.getInstance().getChapterCount(index) > 0) {
			updateAdapter();
		}
	}
	
	
	@Override
	protected void reloadBook() {
		int currentIndex = AudioBookHistoryController.getInstance().getCurrentIndex();
		// This asks the controller for the current book's next page of chapters.
		AudioBookHistoryController.getInstance().requestNextPageChapters(currentIndex);
	}

	
	@Override
	protected void appendTracks() {
		final AudioBookHistoryController controller = AudioBookHistoryController.getInstance();
		final int currentIndex = controller.getCurrentIndex();
		final int size = controller.getChapterCount(currentIndex);
		DMLog.logDebug("count:" + size + " bookIndex:" + currentIndex);
		final String currentPlayingChapterTitle = AudioBookPlayer.getInstance().getPlayingChapterTitle();
		final String icon = controller.getBookImage(currentIndex);
		// Only new chapters are appended. Example: with loadedCount 20 and size 35, rows 20 to 34
		// are added and loadedCount becomes 35. If size is not above loadedCount, nothing is
		// added.
		for (int i = loadedCount; i < size; i++) {
			Map<String, Object> item = buildTrackItem(currentIndex,
					currentPlayingChapterTitle, icon, i);
			tracks.add(item);
		}
		loadedCount = size;

	}

	private Map<String, Object> buildTrackItem(final int currentIndex,
			final String currentPlayingChapterTitle,final String icon, int i) {
		int currentPlayingChapterIndex = AudioBookHistoryController.getInstance()
				.getBookPlayingChapterIndex(currentIndex);
		Map<String, Object> item = new HashMap<String, Object>();
		final String chapterTitle = AudioBookHistoryController.getInstance()
				.getChapterTitle(currentIndex, i);
		item.put("title", chapterTitle);

		item.put("icon", icon);
		// Both the index and the title must match, so a row at the right index with a different
		// title stays unmarked.
		if (i == currentPlayingChapterIndex
				&& chapterTitle.equals(currentPlayingChapterTitle)) {
			item.put("isPlaying", true);
			// playingIndex keeps the last matching row for scrollToPlaying.
			playingIndex = i;
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}

	
	@Override
	protected void updatePlayingState() {
		final AudioBookHistoryController controller = AudioBookHistoryController.getInstance();
		final int currentIndex = controller.getCurrentIndex();
		// The loop runs over the rows already built, reading each title again from the controller
		// by the same index.
		final int size = tracks.size();
		if (size > 0) {
      	   int currentPlayingChapterIndex =  controller.getBookPlayingChapterIndex(currentIndex);
           String currentPlayingChapterTitle =  AudioBookPlayer.getInstance().getPlayingChapterTitle();
     	  DMLog.logDebug("curPlayingIndex:" + currentPlayingChapterIndex + " playingChapterTitle:" + currentPlayingChapterTitle);
			for (int i = 0; i < size; i++) {
				String chapterTitle = controller.getChapterTitle(
						currentIndex, i);
				if (i == currentPlayingChapterIndex && chapterTitle.equals(currentPlayingChapterTitle)) {
					tracks.get(i).put("isPlaying", true);
					playingIndex = i;
				} else {
					tracks.get(i).put("isPlaying", false);
				}
			}
			// Redraws the list and scrolls to the playing row; playingIndex keeps its old value
			// when no row matches.
			adapter.notifyDataSetChanged();
			scrollToPlaying();
		}
	}

	
	@Override
	protected void playChapter(int position) {
		// The clicked position is shifted down by one before it reaches the controller. Example:
		// position 3 plays book entry 2.
		AudioBookHistoryController.getInstance().playBook(position - 1);
		// Each touch-started play of a history book is recorded as a user event.
		UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayHistoryBook);
	}

	
	/**
	 * if no track found,auto to refresh
	 */
	@Override
	protected void onChaptersChanged() {

		int index = AudioBookHistoryController.getInstance().getCurrentIndex();
		int count = AudioBookHistoryController.getInstance().getChapterCount(index);
		DMLog.logDebug("albums index: " + index + " count: " + count);
		
		// With zero chapters, DelayedLoadTask is posted on trackList to run 2000 ms later.
		// Otherwise trackList is told the refresh is complete and the rows are rebuilt.
		if(count == 0){
			trackList.postDelayed(new DelayedLoadTask(this,index), 2000);
		}
		else{
			trackList.onRefreshComplete();
			updateAdapter();
		}
	}
}
