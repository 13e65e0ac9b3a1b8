/*
 * Unchecked exception that BasePlatformAdapter.invokeMethod throws when the reflected method
 * itself throws.
 */
package zte.com.cn.driver.mode.device.platform;

public class PlatformException extends RuntimeException {
    public PlatformException() {
    }

    public PlatformException(Throwable cause) {
        super(cause);
    }
}
