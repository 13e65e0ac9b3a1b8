/*
 * Loads the radio items, then the favorites, and only then notifies the adapter, so the list
 * redraws once with both.
 */
package zte.com.cn.driver.mode.media.daldatec;

class RadioInitTask implements Runnable {
    final RadioActivity activity;

    RadioInitTask(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadRadioItems();
        activity.loadFavoriteItems();
        activity.notifyAdapter();
    }
}
