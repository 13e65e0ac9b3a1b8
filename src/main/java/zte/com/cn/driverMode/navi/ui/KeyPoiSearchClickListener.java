package zte.com.cn.driverMode.navi.ui;

import android.view.View;

import java.util.List;

import zte.com.cn.driver.mode.service.PoiSearchManager;

/**
 * Search button of the key POI edit screen: the edited text takes the place of the keyword at
 * KeyPoiIndex, and the POI search runs for it.
 */
class KeyPoiSearchClickListener implements View.OnClickListener {
    final DMKeyPoiEditActivity activity;

    KeyPoiSearchClickListener(DMKeyPoiEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The manager's own list is changed in place.
        List<String> keyWords = PoiSearchManager.getInstance().getKeyWordsList();
        // An index past the end leaves the list unchanged, but the search below still runs for
        // that index.
        if (activity.keyPoiIndex < keyWords.size()) {
            keyWords.set(activity.keyPoiIndex, activity.keyPoiEdit.getText().toString());
        }
        PoiSearchManager.getInstance().respondToKeyWord(activity.context, activity.keyPoiIndex);
    }
}
