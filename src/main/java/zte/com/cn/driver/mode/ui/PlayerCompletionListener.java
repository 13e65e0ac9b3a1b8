/*
 * Completion callback that schedules the notice dialog's EVENT_DELAY_PLAY message on the dialog's
 * shared handler field each time playback finishes, so the dialog decides what happens after the
 * pause.
 */
package zte.com.cn.driver.mode.ui;

import android.media.MediaPlayer;

import zte.com.cn.driver.mode.utils.DMLog;

class PlayerCompletionListener implements android.media.MediaPlayer.OnCompletionListener
{
	final DMBaseNoticeDialog dialog;

	PlayerCompletionListener(DMBaseNoticeDialog outerInstance)
	{
		dialog = outerInstance;
	}
	
	public void onCompletion(MediaPlayer mp) {
		DMLog.logDebug("mediaPlayer.setOnCompletionListener");
		// Sends EVENT_DELAY_PLAY to the dialog's handler 3 s after playback ends.
		dialog.handler.sendEmptyMessageDelayed(DMBaseNoticeDialog.EVENT_DELAY_PLAY, 3000L);
	}
}
