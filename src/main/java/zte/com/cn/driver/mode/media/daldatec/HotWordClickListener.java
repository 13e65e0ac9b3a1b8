/*
 * Turns a tap on a hot-word list row into a search: it reads the row's word from the activity's
 * hotWords list, shows it in the search box, then runs the same search as typed input.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import zte.com.cn.driver.mode.utils.DMLog;

class HotWordClickListener implements AdapterView.OnItemClickListener {
    final AudioBookSearchActivity activity;

    HotWordClickListener(AudioBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each hotWords entry must be a Map holding the text under the key "hotWordsText"; the row
        // position indexes the list directly.
        String hotWord = (String) ((Map) activity.hotWords.get(position)).get("hotWordsText");
        DMLog.logVerbose("position:" + position + " hotWord:" + hotWord);
        activity.searchEditText.setText(hotWord);
        activity.performSearch(hotWord);
    }
}
