/*
 * An immutable value holding one SMS: its number, the address shown to users, the body and a
 * timestamp, all set once in the constructor.
 */
package zte.com.cn.driver.mode.sms;

public class SmsMessage2 {

	private final String number;
	private final String address; // phone number or display name
	private final String body;
	private final long timestamp;
	
	public SmsMessage2(String number, String address, String body, long timestamp) {
		this.number = number;
		this.address = address;
		this.body = body;
		this.timestamp = timestamp;
	}

    public long getTimestamp() {
        return timestamp;
    }
    
    public String getAddress() {
        return address;
    }
    
    public String getBody() {
        return body;
    }
    
    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // Prints the number, timestamp and body but not the address, so the inbox's debug lines
        // identify messages by number.
        return "sms: <number: " + number + "> < timestamp: " + timestamp + "> < body: " + body + ">";
    }
}
