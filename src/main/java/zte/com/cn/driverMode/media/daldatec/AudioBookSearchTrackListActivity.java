/*
 * Shows the chapters of a book picked from search results, backing the base track list with
 * SearchBookController. playBook requests the chapters, and the chapters broadcast delivers them
 * to onChaptersReady. loadTracks then appends them as rows through updateTrackList, while
 * play-state changes rewrite only the isPlaying flags in refreshPlayingState.
 */
package zte.com.cn.driverMode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.controller.audiobook.PlaybackManager;
import zte.com.cn.driverMode.controller.audiobook.SearchBookController;
import zte.com.cn.driverMode.statistics.EventTracker;
import zte.com.cn.driverMode.statistics.StatsEvent;
import zte.com.cn.driverMode.utils.Logger;

public class AudioBookSearchTrackListActivity extends AudioBookTrackListActivity {

	@Override
	protected String getBookTitle() {
		int bookIndex = SearchBookController.getInstance().getCurrentBookIndex();
		Logger.debug("BookIndex: " + bookIndex);
		return SearchBookController.getInstance().getBookTitle(bookIndex);
	}
	
	@Override
	protected void initData() {
		Logger.debug("initData...");
		// Created before any load so later clear and size calls have a list; rows appear only once
		// the controller reports a chapter, and until then the base class's spinner stays visible.
		tracks = new ArrayList<Map<String, Object>>();
		int bookIndex = SearchBookController.getInstance().getCurrentBookIndex();
		// Have the track list of the book loaded
		if (SearchBookController.getInstance().getChapterCount(bookIndex) > 0) {
			updateTrackList();
		}
	}

	@Override
	protected void playBook() {
		int index = SearchBookController.getInstance().getCurrentBookIndex();
		SearchBookController.getInstance().loadChapters(index);
	}

	@Override
	protected void loadTracks() {
		SearchBookController controller = SearchBookController.getInstance();
		int bookIndex = controller.getCurrentBookIndex();
		int count = controller.getChapterCount(bookIndex);
		// The playing chapter index is read once per batch and handed to buildTrackItem.
		int playingChapterIndex = controller.getPlayingChapterIndex(bookIndex);
		Logger.debug("count:" + count + " bookIndex:" + bookIndex
				+ " curPlayingChapterIndex: " + playingChapterIndex);
		// Appends only chapters not yet added: with loadedCount 0 and count 12, rows 0 to 11 are
		// built and loadedCount becomes 12.
		for (int i = loadedCount; i < count; i++) {
			Map<String, Object> item = buildTrackItem(bookIndex, playingChapterIndex, i);
			tracks.add(item);
		}
		loadedCount = count;
	}

	private Map<String, Object> buildTrackItem(int bookIndex, int playingIndex, int i) {
		String playingTitle = PlaybackManager.getInstance().getPlayingTitle();
		String icon = SearchBookController.getInstance().getBookIcon(bookIndex);
		Map<String, Object> item = new HashMap<String, Object>();
		String title = SearchBookController.getInstance().getChapterTitle(bookIndex, i);
		item.put("title", title);
		item.put("icon", icon);
		// Both the index and the chapter title must match what is playing; playingPosition is
		// updated only on a match, so otherwise it keeps its last value for scrollToPlaying.
		if (i == playingIndex && title.equals(playingTitle)) {
			item.put("isPlaying", true);
			playingPosition = i;
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}

	@Override
	protected void refreshPlayingState() {
		SearchBookController controller = SearchBookController.getInstance();
		int bookIndex = controller.getCurrentBookIndex();
		int size = tracks.size();
		if (size > 0) {
			int curPlayingIndex = controller.getPlayingChapterIndex(bookIndex);
			String playingChapterTitle = PlaybackManager.getInstance().getPlayingTitle();
			Logger.debug("curPlayingIndex:" + curPlayingIndex + " playingChapterTitle:" + playingChapterTitle);
			// Every row's flag is rewritten with titles re-read by position; only one index can
			// equal curPlayingIndex, so at most one row ends up marked playing.
			for (int i = 0; i < size; i++) {
				String title = controller.getChapterTitle(bookIndex, i);
				if (i == curPlayingIndex && title.equals(playingChapterTitle)) {
					tracks.get(i).put("isPlaying", true);
					playingPosition = i;
				} else {
					tracks.get(i).put("isPlaying", false);
				}
			}
			trackAdapter.notifyDataSetChanged();
			scrollToPlaying();
		}
	}

	@Override
	protected void onTrackClick(int position) {
		SearchBookController.getInstance().playChapter(position - 1); // header adds 1
		EventTracker.getInstance().track(StatsEvent.E_Touch_PlaySearchBook);
	}

	@Override
	protected void onChaptersReady() {
		int index = SearchBookController.getInstance().getCurrentBookIndex();
		int count = SearchBookController.getInstance().getChapterCount(index);
		Logger.debug("albums index: " + index + " count: " + count);
		// Zero chapters means the data is not ready, so a reload runnable is posted 2000 ms later
		// instead of finishing the pull-to-refresh.
		if (count == 0) { // Reload
			trackList.postDelayed(new RefreshSearchTracksRunnable(this, index), 2000);
		} else {
			trackList.onRefreshComplete();
			updateTrackList();
		}
	}
	
}
