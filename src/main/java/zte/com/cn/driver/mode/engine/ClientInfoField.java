package zte.com.cn.driver.mode.engine;

/**
 * The client description fields that a version string may set, each with its JSON key.
 */
public enum ClientInfoField {
	OPERATOR("operator"),
	COUNTRY("country"),
	DEVICE("device"),
	VERSIONNAME("versionName");

	private final String key;

	ClientInfoField(String key) {
		this.key = key;
	}

	/**
	 * Writes the value under this constant's key, so DEVICE stores it under "device".
	 */
	public void apply(ClientInfo info, String value) {
		info.putString(key, value);
	}
}
