/*
 * Expandable radio list in which group 0 holds favorite stations and every other group holds the
 * stations of the current local province. Tapping a child toggles that station: it is stopped if
 * it is playing at that position and started otherwise. Group 0 goes through the favorites
 * manager; the other groups go through the local radio controller with the province read at click
 * time.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.media.BaseExpandableAdapter;

public class FavoriteExpandableAdapter extends BaseExpandableAdapter {

    private final List<Map<String, Object>> favoriteItems;

    private final List<Map<String, Object>> otherItems;

    public FavoriteExpandableAdapter(Context context,
                                     List<String> topDatas, List<Map<String, Object>> favoriteItems,
                                     List<Map<String, Object>> otherItems) {
        super(context, topDatas);
        this.favoriteItems = favoriteItems;
        this.otherItems = otherItems;
    }

    @Override
    protected List<Map<String, Object>> getChildItems(int groupPosition) {
        // A null or empty favorites list is reported as null for group 0. Any other group gets
        // otherItems as it is.
        if (groupPosition == 0) {
            return (favoriteItems == null || favoriteItems.isEmpty()) ? null
                    : favoriteItems;
        }
        return otherItems;
    }

    @Override
    protected void onChildClick(int group, int position) {
        if (group == 0) {
            if (FavoriteRadioManager.getInstance().isPlaying(position)) {
                FavoriteRadioManager.getInstance().stop(position);
            } else {
                FavoriteRadioManager.getInstance().playFavoriteAt(position);
            }
        } else {
            // The province is read at click time, so the position is looked up in whichever
            // province is current at that moment.
            String locProvince = RadioManager.getInstance()
                    .getLocalProvince();
            if (LocalRadioController.getInstance().isPlaying(locProvince, position)) {
                LocalRadioController.getInstance().stop(locProvince, position);
            } else {
                LocalRadioController.getInstance().playRadio(locProvince, position);
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (groupPosition == 0) {
            size = favoriteItems.size();
            // An empty favorites group still reports one child. For example, 0 favorites gives 1
            // and 3 favorites gives 3. Other groups report the plain size of otherItems.
            if (size == 0) {
                size = 1;
            }
        } else {
            size = otherItems.size();
        }
        return size;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group 0 reads from favoriteItems; every other group reads from otherItems.
        return groupPosition == 0 ? favoriteItems.get(childPosition)
                : otherItems.get(childPosition);
    }

}
