/*
 * Click handler that makes the held query activity run its nearby query with the fixed argument
 * "050000".
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

class DMQueryClickListener implements View.OnClickListener {

	final DMQueryActivityNoBlock activity;
	
	DMQueryClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }
	
	@Override
    public void onClick(View view) {
        activity.queryNearby("050000");
    }
}
