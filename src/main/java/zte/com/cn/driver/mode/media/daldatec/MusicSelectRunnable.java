/*
 * Runnable that, when run, selects the stored position in the music activity's list view, which
 * moves the list to that row.
 */
package zte.com.cn.driver.mode.media.daldatec;

class MusicSelectRunnable implements Runnable {
	final MusicActivity activity;
	final int position;

	MusicSelectRunnable(MusicActivity musicActivity, int position) {
		this.activity = musicActivity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.listView.setSelection(position);
	}
}
