/*
 * Routes the radio broadcasts registered by BroadcastActivity to that activity: a favorites change
 * queues a list rebuild, a cancel closes the page, a play-state change refreshes the panel and
 * highlights, and a radio list update goes through the static helper into the activity's province
 * check; other actions are ignored.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class BroadcastActivity$FavoritesReceiver extends BroadcastReceiver {
   final BroadcastActivity activity;

   protected BroadcastActivity$FavoritesReceiver(BroadcastActivity activity) {
      super();
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.debug("onReceive action: " + action);
      // Only this branch matches case-insensitively; the others compare the action exactly.
      if(action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
         this.activity.onFavoritesChanged();
      } else if("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
         Logger.debug("onReceive action: " + action);
         this.activity.finish();
      } else if("talletia.com.cn.drivermode.music.playStateChange".equals(action)) {
         this.activity.onPlayStateChanged();
      } else if(action.equals("talletia.com.cn.driverMode.daldatec.radio.list")) {
         BroadcastActivity.access$4000(this.activity, intent);
      }

   }
}
