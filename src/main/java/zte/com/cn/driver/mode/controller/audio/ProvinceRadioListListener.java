/*
 * Handles the asynchronous station list for one province. On a response with error code 0 it
 * replaces that province's entry in the map shared with LocalRadioController. It broadcasts the
 * list action with the province name after every response, including failed ones.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.model.SquareQtradioList;
import com.daldatec.netcontrol.net.SquareManager;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class ProvinceRadioListListener extends SquareManager.SquareQtradioListListener {
    private final String province;
    private final Map<String, List<SongTable>> provinceMap;

    public ProvinceRadioListListener(final String province, final Map<String, List<SongTable>> provinces) {
        this.province = province;
        this.provinceMap = provinces;
    }

    @Override
    public void onGetSquareQtradioList(SquareQtradioList square) {
        DMLog.logDebug("onGetSquareQtradioList");
        // A null or failed response leaves the cache unchanged, but the broadcast below is still
        // sent.
        if (square != null && square.getErrorCode() == 0) {
            updateProvinceList(square, province);
        }
        final Intent intent = new Intent("talletia.com.cn.driverMode.daldatec.radio.list");
        intent.putExtra("province", province);
        DMApplication.getAppContext().sendBroadcast(intent);
    }

    private void updateProvinceList(SquareQtradioList square, final String province) {
        DMLog.logDebug("province:" + province);
        if (square.mTagLists != null){
            DMLog.logDebug("square.mTagLists != null");
        }
        // The old list is emptied in place before the new one is stored. If the response has no
        // music list, the province keeps the emptied list and counts as 0, so requestProvince()
        // will load it again.
        final List<SongTable> oldList = provinceMap.get(province);
        if (oldList != null){
            DMLog.logDebug("clear old data");
            oldList.clear();
        }
        DMLog.logDebug("square.mMusicList != null:" + (square.mMusicList != null));
        if (square.mMusicList != null){
            // Stores the response's own list object, not a copy.
            provinceMap.put(province, square.mMusicList);
            DMLog.logDebug("mMusicList.size():" + square.mMusicList.size());
        }
    }
}
