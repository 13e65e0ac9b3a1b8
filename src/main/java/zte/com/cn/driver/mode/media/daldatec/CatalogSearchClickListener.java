/*
 * Opens the audio book search screen from the catalog, starting it through the activity's context
 * with FLAG_ACTIVITY_NEW_TASK so a non-activity context can launch it.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;

class CatalogSearchClickListener implements View.OnClickListener {
    final AudioBookCatalogActivity activity;

    CatalogSearchClickListener(AudioBookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent searchintent = new Intent(activity.context, AudioBookSearchActivity.class);
        searchintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(searchintent);
    }
}
