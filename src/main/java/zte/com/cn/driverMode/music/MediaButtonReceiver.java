/*
 * Turns headset and media-key presses into MusicController calls, acting only when the key is
 * released. The play, pause and hook keys all request a user pause and then broadcast a wake-up
 * intent, while the next and previous keys move the controller's track.
 */
package zte.com.cn.driverMode.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import zte.com.cn.driverMode.controller.MusicController;
import zte.com.cn.driverMode.controller.PlayState;
import zte.com.cn.driverMode.utils.DebugLog;

public class MediaButtonReceiver extends BroadcastReceiver {
  /**
   * Sent right after the pause requested by a play, pause or hook key.
   */
  private void sendWakeupBroadcast(final Context context) {
    final Intent intent = new Intent("talletia.com.cn.driverMode.StartWakeup");
    context.sendBroadcast(intent);
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final MusicController musicController = MusicController.getInstance();
    final String intentAction = intent.getAction();
    DebugLog.info("onReceive:intentAction=" + intentAction);
    final KeyEvent event =
        (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
    DebugLog.info("KeyEvent=" + event.toString());
    if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
      DebugLog.info("ACTION_MEDIA_BUTTON.check params");
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          DebugLog.debug("PlayButton onClick");
          // A press delivers both a down and an up event, so checking for the up event makes each
          // press act once.
          if (event.getAction() == KeyEvent.ACTION_UP) {
            musicController.pause(PlayState.userPauseState);
            sendWakeupBroadcast(context);
          }
          break;
        case KeyEvent.KEYCODE_MEDIA_NEXT:
          if (event.getAction() == KeyEvent.ACTION_UP) {
            musicController.playNext();
          }
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          if (event.getAction() == KeyEvent.ACTION_UP) {
            musicController.playPrevious();
          }
          break;
        default:
          break;
      }
    }
  }
}
