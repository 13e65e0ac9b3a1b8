package zte.com.cn.driver.mode.engine;

/**
 * A fuzzy place-name hit: the province and city it was matched in and the place name heard.
 */
public class EngineResult {

	private final String state;
	private final String city;
	private final String address;

	/**
	 * Values are stored as given; nothing is checked for null or empty.
	 */
	public EngineResult(String state, String city, String address) {
		this.state = state;
		this.city = city;
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The text heard, which is the place name.
	 */
	public String getText() {
		// Returns the address field, so it always equals getAddress.
		return address;
	}

	@Override
	public String toString() {
		return "EngineResult [state=" + state + ", city=" + city + ", address=" + address + "]";
	}
}
