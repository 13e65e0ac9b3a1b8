package zte.com.cn.driverMode.media.daldatec;

import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;

/**
 * Asks again for the chapters of the history book at bookIndex, posted while its track list is
 * still empty.
 */
class DelayedLoadTask implements Runnable {
	/**
	 * Only the index is kept; the activity argument is not stored, so the task holds no reference
	 * to it.
	 */
	final int bookIndex;

	DelayedLoadTask(AudioBookHistoryTrackListActivity activity, int bookIndex) {
		this.bookIndex = bookIndex;
	}

	@Override
	public void run() {
		AudioBookHistoryController.getInstance().requestNextPageChapters(bookIndex);
	}
}
