/*
 * Checked exception for POI data problems, carrying only a message.
 */
package zte.com.cn.driver.mode.download.exception;

public class PoiDataException extends Exception {
    public PoiDataException(String message) {
        super(message);
    }
}
