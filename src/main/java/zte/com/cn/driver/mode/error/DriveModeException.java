/*
 * Base checked exception for the error types in this package; it can carry a message, a cause, or
 * neither.
 */
package zte.com.cn.driver.mode.error;

public class DriveModeException extends Exception {

    public DriveModeException() {
        super();
    }

    public DriveModeException(String message) {
        super(message);
    }

    public DriveModeException(Throwable cause) {
        super(cause);
    }

}
