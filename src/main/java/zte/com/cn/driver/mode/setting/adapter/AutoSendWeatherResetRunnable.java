/*
 * Delayed task posted by AutoSendWeatherListener that re-enables the switch the listener disabled,
 * reaching it through the listener's holder.
 */
package zte.com.cn.driver.mode.setting.adapter;

class AutoSendWeatherResetRunnable implements Runnable {
    final AutoSendWeatherListener listener;

    AutoSendWeatherResetRunnable(AutoSendWeatherListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.holder.switchBox.setEnabled(true);
    }
}
