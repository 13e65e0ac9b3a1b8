/*
 * Handles a tap on one food row. It broadcasts the chosen place's name, coordinates and index to
 * this app's own package, then disables further selections from the same adapter.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.navi.FoodSearchInfo;
import zte.com.cn.driver.mode.utils.DMLog;

class ItemClickListener implements View.OnClickListener {
    final FoodListAdapter adapter;
    final int position;

    ItemClickListener(FoodListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the first tap per adapter goes through; the new adapter that onNewIntent builds
        // allows selecting again.
        if (!adapter.clickable) {
            DMLog.logDebug( "return for once clicked");
            return;
        }

        DMLog.logDebug( "OnClickListenerForItem position:" + position);
        DMLog.logDebug( "name = " + ((FoodSearchInfo) adapter.foods.get(position)).name + ",needHighlight="
                + adapter.highlight);
        DMLog.logDebug( "gdLongitude = " + ((FoodSearchInfo) adapter.foods.get(position)).locationX);
        DMLog.logDebug( "gdLatitude = " + ((FoodSearchInfo) adapter.foods.get(position)).locationY);
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.SelectPoiToNav");
        intent.setPackage(adapter.context.getPackageName());
        // withVoice mirrors the adapter's highlight flag, and only the highlighted path also asks
        // the list to rebind its rows.
        if (adapter.highlight) {
            adapter.notifyDataSetChanged();
            intent.putExtra("withVoice", true);
        } else {
            intent.putExtra("withVoice", false);
        }

        intent.putExtra("addr", ((FoodSearchInfo) adapter.foods.get(position)).name);
        // latitude comes from locationY and longitude from locationX.
        intent.putExtra("latitude", ((FoodSearchInfo) adapter.foods.get(position)).locationY);
        intent.putExtra("longitude", ((FoodSearchInfo) adapter.foods.get(position)).locationX);
        intent.putExtra("index", position);

        adapter.clickable = false;
        adapter.context.sendBroadcast(intent);
    }
}
