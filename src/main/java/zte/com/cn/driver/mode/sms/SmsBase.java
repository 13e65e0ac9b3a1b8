/*
 * Holds a title and a body, set once in the constructor.
 */
package zte.com.cn.driver.mode.sms;

public class SmsBase {
    private final String title;
    private final String body;

    SmsBase(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
