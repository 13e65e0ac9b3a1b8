package zte.com.cn.driverMode.media.daldatec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.controller.audio.HistoryController;
import zte.com.cn.driverMode.controller.audio.PlaybackManager;
import zte.com.cn.driverMode.stats.EventTracker;
import zte.com.cn.driverMode.stats.StatsEvent;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Track list for the history book at HistoryController's current index.
 */
public class AudioBookHistoryTrackListActivity extends AudioBookTrackListActivity {
	
	
	@Override
	protected String getBookTitle() {
		int bookIndex = HistoryController.getInstance().getCurrentIndex();
		return HistoryController.getInstance().getTitle(bookIndex);
	}

	
	@Override
	protected void initData() {
		Logger.debug("initData...");
		tracks = new ArrayList<Map<String, Object>>();
		
		int index = HistoryController.getInstance().getCurrentIndex();
		// A book with no tracks yet leaves the list empty; onChaptersReady retries until tracks
		// arrive.
		if (HistoryController.getInstance().getTrackCount(index) > 0) {
			updateTrackList();
		}
	}
	
	
	@Override
	protected void playBook() {
		int currentIndex = HistoryController.getInstance().getCurrentIndex();
		HistoryController.getInstance().selectBook(currentIndex);
	}

	
	@Override
	protected void loadTracks() {
		final HistoryController controller = HistoryController.getInstance();
		final int currentIndex = controller.getCurrentIndex();
		final int size = controller.getTrackCount(currentIndex);
		Logger.debug("count:" + size + " bookIndex:" + currentIndex);
		final String currentPlayingChapterTitle = PlaybackManager
				.getInstance().getCurrentTrackTitle();
		final String icon = controller.getIcon(currentIndex);
		// Appends only the tracks after loadedCount, so repeated calls add new tracks without
		// duplicating earlier rows.
		for (int i = loadedCount; i < size; i++) {
			Map<String, Object> item = buildTrackItem(currentIndex,
					currentPlayingChapterTitle, icon, i);
			tracks.add(item);
		}
		loadedCount = size;

	}

	private Map<String, Object> buildTrackItem(final int currentIndex,
			final String currentPlayingChapterTitle,final String icon, int i) {
		int currentPlayingChapterIndex = HistoryController.getInstance()
				.getPlayingTrackIndex(currentIndex);
		Map<String, Object> item = new HashMap<String, Object>();
		final String chapterTitle = HistoryController.getInstance()
				.getTrackTitle(currentIndex, i);
		item.put("title", chapterTitle);

		item.put("icon", icon);
		// A row is playing only if both the index and the title match, so a stale index from
		// another book does not mark a row.
		if (i == currentPlayingChapterIndex
				&& chapterTitle.equals(currentPlayingChapterTitle)) {
			item.put("isPlaying", true);
			playingPosition = i;
		} else {
			item.put("isPlaying", false);
		}
		return item;
	}

	
	@Override
	protected void refreshPlayingState() {
		final HistoryController controller = HistoryController.getInstance();
		final int currentIndex = controller.getCurrentIndex();
		final int size = tracks.size();
		if (size > 0) {
      	   int currentPlayingChapterIndex =  controller.getPlayingTrackIndex(currentIndex);
           String currentPlayingChapterTitle =  PlaybackManager.getInstance().getCurrentTrackTitle();
     	  Logger.debug("curPlayingIndex:" + currentPlayingChapterIndex + " playingChapterTitle:" + currentPlayingChapterTitle);
			for (int i = 0; i < size; i++) {
				String chapterTitle = controller.getTrackTitle(
						currentIndex, i);
				if (i == currentPlayingChapterIndex && chapterTitle.equals(currentPlayingChapterTitle)) {
					tracks.get(i).put("isPlaying", true);
					playingPosition = i;
				} else {
					tracks.get(i).put("isPlaying", false);
				}
			}
			// Redraws the list and scrolls to the playing row; playingPosition keeps its old value
			// when no row matches.
			trackAdapter.notifyDataSetChanged();
			scrollToPlaying();
		}
	}

	
	@Override
	protected void onTrackClick(int position) {
		// Positions are shifted by one relative to track indexes, so position 1 selects track 0.
		HistoryController.getInstance().selectTrack(position - 1);
		EventTracker.getInstance().track(StatsEvent.E_Touch_PlayHistoryBook);
	}

	
	/**
	 * if no track found,auto to refresh
	 */
	@Override
	protected void onChaptersReady() {

		int index = HistoryController.getInstance().getCurrentIndex();
		int count = HistoryController.getInstance().getTrackCount(index);
		Logger.debug("albums index: " + index + " count: " + count);
		
		if(count == 0){
			// With no tracks yet, another load is tried after 2000 ms; this keeps repeating while
			// the count stays 0.
			trackList.postDelayed(new DelayedLoadTask(this,index), 2000);
		}
		else{
			trackList.onRefreshComplete();
			updateTrackList();
		}
	}
}
