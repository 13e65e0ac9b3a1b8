/*
 * Reuses the expandable child adapter and changes only what a favorite tap does. It flips the
 * favorite flag of the radio at the tapped index in the shared custom radio list, removing it when
 * set and adding it otherwise.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.media.ExpandableChildAdapter;
import zte.com.cn.driver.mode.utils.DMLog;

public class FavoriteToggleAdapter extends ExpandableChildAdapter {

    public FavoriteToggleAdapter(Context ctx,
                                 List<Map<String, Object>> childListData) {
        super(ctx, childListData);
    }

    @Override
    protected void onFavoriteClick(int index) {
        DMLog.logDebug("index:" + index);
        if (CustomRadioList.getInstance().isFavoriteAt(index)) {
            CustomRadioList.getInstance().removeFavoriteAt(index);
        } else {
            CustomRadioList.getInstance().addFavoriteAt(index);
        }
    }
}
