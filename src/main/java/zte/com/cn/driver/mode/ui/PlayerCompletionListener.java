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
		// Sends message 2001 to the dialog's handler 3 s after playback ends.
		dialog.handler.sendEmptyMessageDelayed(2001, 3000L);
	}
}
