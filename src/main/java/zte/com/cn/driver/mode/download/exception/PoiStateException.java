/*
 * Checked exception for POI state problems, carrying only a message.
 */
package zte.com.cn.driver.mode.download.exception;

public class PoiStateException extends Exception {
    public PoiStateException(String message) {
        super(message);
    }
}
