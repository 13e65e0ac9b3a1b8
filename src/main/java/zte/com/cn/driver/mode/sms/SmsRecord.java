/*
 * Record with a fixed kind on top of the inherited title and body. Its position, repeat count and
 * length can change and stay zero until their setters are called.
 */
package zte.com.cn.driver.mode.sms;

public class SmsRecord extends SmsBase {

    private final int kind;
    private int position;
    private int repeatCount;
    private int length;

    public SmsRecord(int kind, String title, String body) {
        super(title, body);
        this.kind = kind;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public int getPosition() {
        return this.position;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return this.repeatCount;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return this.length;
    }
}
