/*
 * A DriveModeException subtype built either empty or around an underlying cause.
 */
package zte.com.cn.driver.mode.error;

public class WrappedException extends DriveModeException {

    public WrappedException() {
        super();
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
