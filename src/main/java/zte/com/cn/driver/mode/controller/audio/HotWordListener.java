/*
 * Receives the asynchronous hot-word reply for AudioBookController. It stores the words on the
 * controller only when the list is non-empty, and it always broadcasts the hot-words intent so
 * listeners can read getHotWords.
 */
package zte.com.cn.driver.mode.controller.audio;

import android.content.Intent;

import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.netcontrol.net.SearchManager;

import java.util.List;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class HotWordListener extends SearchManager.SearchHotwordListener {

    final AudioBookController controller;

    HotWordListener(AudioBookController controller) {
        this.controller = controller;
    }

    @Override
    public void onGetHotWordList(SearchHotword hotword) {
        DMLog.logDebug("onGetHotWordList");
        List<String> datas = hotword.getDatas();
        // A null or empty reply keeps the old value, so hotWords may stay null and a later request
        // will ask again.
        if (datas != null && !datas.isEmpty()) {
            controller.hotWords = datas;
            DMLog.logDebug("searchHotWords size:" + controller.hotWords.size());
        }
        Intent intent = new Intent("talletia.com.cn.driverMode.daldatec.audio.book.hotwords");
        DMApplication.getAppContext().sendBroadcast(intent);
    }
}
