/*
 * Shows the chapters of the book currently selected in AudioBookController, filling the base
 * class's track list through its hooks. initData and onChaptersReady both lead to updateTrackList,
 * which calls loadTracks to append rows. When playback changes, refreshPlayingState rewrites only
 * the playing flags. The hooks that need the book re-read its index from the controller instead of
 * caching it.
 */
package zte.com.cn.driverMode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.controller.audiobook.AudioBookController;
import zte.com.cn.driverMode.controller.audiobook.PlaybackManager;
import zte.com.cn.driverMode.statistics.EventTracker;
import zte.com.cn.driverMode.statistics.StatsEvent;
import zte.com.cn.driverMode.utils.Logger;

public class AudioBookRandomTrackListActivity extends AudioBookTrackListActivity {
	@Override
	protected String getBookTitle() {
		int bookIndex = AudioBookController.getInstance().getCurrentBookIndex();
		return AudioBookController.getInstance().getBookTitle(bookIndex);
	}

	@Override
	protected void initData() {
		Logger.debug("initData...");
		// A fresh list exists before any loading, so the base class can clear it and
		// refreshPlayingState can check its size even when no chapters exist yet.
		tracks = new ArrayList<Map<String, Object>>();
		int bookIndex = AudioBookController.getInstance().getCurrentBookIndex();
		// Have the track list of the book loaded
		if (AudioBookController.getInstance().getChapterCount(bookIndex) > 0) {
			updateTrackList();
		}
	}

	@Override
	protected void loadTracks() {
		AudioBookController controller = AudioBookController.getInstance();
		int bookIndex = controller.getCurrentBookIndex();
		int count = controller.getChapterCount(bookIndex);
		Logger.debug("count:" + count + " bookIndex:" + bookIndex);
		String playingTitle = PlaybackManager.getInstance().getPlayingTitle();
		String icon = controller.getBookIcon(bookIndex);
		// Only chapters from loadedCount up are appended, so repeated updates add just the new
		// ones: with loadedCount 20 and count 35, rows 20 to 34 are built and loadedCount becomes
		// 35.
		for (int i = loadedCount; i < count; i++) {
			Map<String, Object> item = buildTrackItem(bookIndex, playingTitle, icon, i);
			tracks.add(item);
		}
		loadedCount = count;
	}

	private Map<String, Object> buildTrackItem(int bookIndex, String playingTitle, String icon, int i) {
		AudioBookController controller = AudioBookController.getInstance();
		int playingIndex = controller.getPlayingChapterIndex(bookIndex);
		Map<String, Object> item = new HashMap<String, Object>();
		String title = controller.getChapterTitle(bookIndex, i);
		item.put("title", title);
		item.put("icon", icon);
		// A row is flagged playing only when its index equals the controller's playing chapter and
		// its title equals PlaybackManager's playing title. playingPosition changes only on such a
		// match and otherwise keeps its earlier value.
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
		AudioBookController controller = AudioBookController.getInstance();
		int bookIndex = controller.getCurrentBookIndex();
		int size = tracks.size();
		if (size > 0) {
			int curPlayingIndex = controller.getPlayingChapterIndex(bookIndex);
			String playingChapterTitle = PlaybackManager.getInstance().getPlayingTitle();
			Logger.debug("curPlayingIndex:" + curPlayingIndex + " playingChapterTitle:" + playingChapterTitle);
			// Every row is reset, with titles re-read from the controller by row index, which
			// relies on rows and chapters sharing the same order.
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
	protected void playBook() {
		int index = AudioBookController.getInstance().getCurrentBookIndex();
		AudioBookController.getInstance().loadChapters(index);
	}

	@Override
	protected void onTrackClick(int position) {
		AudioBookController.getInstance().playChapter(position - 1); // header adds 1
		EventTracker.getInstance().track(StatsEvent.E_Touch_PlayHotBook);
	}

	@Override
	protected void onChaptersReady() {
		int index = AudioBookController.getInstance().getCurrentBookIndex();
		int count = AudioBookController.getInstance().getChapterCount(index);
		Logger.debug("albums index: " + index + " count: " + count);
		// With no chapters yet, a reload runnable is posted on the list 2000 ms later; otherwise
		// the pull-to-refresh is finished and the new rows are appended.
		if (count == 0) { // Reload
			trackList.postDelayed(new RefreshRandomTracksRunnable(this, index), 2000);
		} else {
			trackList.onRefreshComplete();
			updateTrackList();
		}
	}

}
