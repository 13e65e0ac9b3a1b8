/*
 * A DriveModeException subtype that can only be built with a message.
 */
package zte.com.cn.driver.mode.error;

public class InvalidArgumentException extends DriveModeException {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
