/*
 * Routes the search activity's hot-words, search-result and cancel broadcasts. Hot words are
 * handled only while results is null or empty, or a search is running: cached words are shown,
 * otherwise they are requested again. A search result fills the list and then ends the searching
 * state, and cancel finishes the activity.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import zte.com.cn.driverMode.controller.audiobook.SearchBookController;
import zte.com.cn.driverMode.utils.Logger;

public class AudioBookSearchActivity$AudioBookSearchReceiver extends BroadcastReceiver {
	final AudioBookSearchActivity activity;
	
	protected AudioBookSearchActivity$AudioBookSearchReceiver(AudioBookSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("onReceive action: " + action);
        	if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.hotwords")) {
        		if (activity.results == null || activity.results.isEmpty() || activity.searching) {
        			List<String> words = SearchBookController.getInstance().getHotWords();
        			if (words != null && !words.isEmpty()) {
        	    		activity.showHotWords();
        	    	} else {
        	    		SearchBookController.getInstance().requestHotWords();
        	    	}
        		}
        } else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.search")) {
            activity.showSearchResults();
            activity.setSearching(false);
        } else if(action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
        	activity.finish();
        }
	}

}
