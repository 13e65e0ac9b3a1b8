/*
 * Handles the same four radio actions for the province page: a cancel closes it, a play-state
 * change refreshes the panel and highlights, a radio list update goes through the static helper,
 * and a favorites change rebuilds only the group at currentGroupPosition. It reads the activity's
 * package-private fields directly.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class BroadcastProvinceActivity$FavoritesReceiver extends BroadcastReceiver {
   final BroadcastProvinceActivity activity;

   protected BroadcastProvinceActivity$FavoritesReceiver(BroadcastProvinceActivity activity) {
      super();
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.debug("onReceive action: " + action);
      if("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)) {
         Logger.debug("onReceive action: " + action);
         this.activity.finish();
      } else if("talletia.com.cn.drivermode.music.playStateChange".equals(action)) {
         this.activity.player.refresh();
         this.activity.refreshPlayingState();
      } else if(action.equals("talletia.com.cn.driverMode.daldatec.radio.list")) {
         BroadcastProvinceActivity.access$4000(this.activity, intent);
      } else if(action.equals("talletia.com.cn.driverMode.daldatec.radio.favorites")) {
         // The province is found by the current group index, so only that group is reloaded and
         // other groups keep their rows.
         int index = this.activity.currentGroupPosition;
         String provinceName = this.activity.provinceNames.get(index);
         this.activity.loadProvinceStations(provinceName);
         this.activity.refreshAdapter();
      }

   }
}
