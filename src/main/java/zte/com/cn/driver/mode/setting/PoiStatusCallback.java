/*
 * Four requests a POI row can raise, each taking one int argument.
 */
package zte.com.cn.driver.mode.setting;

public interface PoiStatusCallback {
    void onDeleteRequested(int i);

    void onContinueRequested(int i);

    void onPauseRequested(int i);

    void onUpdateRequested(int i);
}
