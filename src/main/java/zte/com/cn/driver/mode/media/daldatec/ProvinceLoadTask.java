/*
 * Loads the given province's items into the activity, then refreshes the province list, in that
 * order so the refresh sees the new items.
 */
package zte.com.cn.driver.mode.media.daldatec;

class ProvinceLoadTask implements Runnable {
    final RadioProvinceActivity activity;
    final String province;

    ProvinceLoadTask(RadioProvinceActivity activity, String province) {
        this.activity = activity;
        this.province = province;
    }

    @Override
    public void run() {
        activity.loadProvinceItems(province);
        activity.refreshProvinceList();
    }
}
