/*
 * Closes the HelpActivity passed to the constructor whenever the view it listens to is clicked.
 */
package zte.com.cn.driver.mode.help;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final HelpActivity activity;

    FinishClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
