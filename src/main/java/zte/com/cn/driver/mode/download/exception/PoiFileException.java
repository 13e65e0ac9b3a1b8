/*
 * Checked exception for POI file problems, carrying only a message.
 */
package zte.com.cn.driver.mode.download.exception;

public class PoiFileException extends Exception {
    public PoiFileException(String message) {
        super(message);
    }
}
