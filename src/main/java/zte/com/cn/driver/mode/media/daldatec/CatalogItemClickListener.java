/*
 * Opens the album screen for a tapped catalog tag. It first makes that tag the selected one, then
 * passes the tag index as the BOOK_INDEX extra.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final AudioBookCatalogActivity activity;

    CatalogItemClickListener(AudioBookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                            long arg3) {
        AudioBookTagController.getInstance().selectTag(index);
        // A book count below one, meaning zero or less, sends a request for the tag's books before
        // the album screen opens.
        if (AudioBookTagController.getInstance().getBookCount() < 1) {
            AudioBookTagController.getInstance().requestTagBooks();
        }
        Intent bookselintent = new Intent(activity.context, AudioBookRandomAlbumsActivity.class);
        bookselintent.putExtra("BOOK_INDEX", index);
        bookselintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(bookselintent);
    }
}
