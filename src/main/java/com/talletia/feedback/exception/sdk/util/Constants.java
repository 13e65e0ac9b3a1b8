/*
 * Holds the string keys used for JSON fields and table columns across the SDK, plus a helper that
 * turns a numeric network type into a readable name. Several constants share a value, such as
 * DEVICE, T_DEVICE and F_DEVICE, which are all "device", and OSVERSION and F_OSVER, which are both
 * "os_version"; swapping one for its twin changes no output.
 */
package com.talletia.feedback.exception.sdk.util;

public class Constants {
	public static final String RECORD = "record";
	public static final String ACTIVITY = "activity";
	public static final String DEVICE = "device";
	public static final String APPID = "appid";
	public static final String TIME = "time";
	public static final String CRYPT = "crypt";
	public static final String TYPE = "type";
	public static final String MULTI = "multi";

	public static final String PROP = "prop";
	public static final String VALUE = "value";

	// Device
	public static final String DID = "did";
	public static final String OSVERSION = "os_version";
	public static final String OSID = "os_id";
	public static final String NETWORK = "network";
	public static final String MANUFACTURER = "manufacturer";
	public static final String BRAND = "brand";
	public static final String MODEL = "model";
	public static final String CARRIER = "current_carrier";
	public static final String RESOLUTIONS = "resolutions";
	public static final String PVARRAY = "pvArray";
	public static final String WIFI = "wifi";
	public static final String CELL = "cell";
	public static final String OUTTIME = "out_time";
	public static final String ITEMS = "items";
	public static final String ZTEMARKET = "marketinfo";
	public static final String APPUID = "appuid";

	// Event
	public static final String INTIME = "in_time";
	public static final String TIMES = "times";

	public static final String SDKVERSION = "sdk_version";

	public static final String APPVERSION = "app_version";

	public static final String APPVERNAME = "app_vername";

	/**
	 * EXCEPTION names the nested object of an exception payload, while T_EXCEPTIONS has the same
	 * text as the table name the SQLite DAO uses.
	 */
	public static final String EXCEPTION = "exception";
	public static final String T_EVENTS = "events";
	public static final String T_PV = "pv";
	public static final String T_DEVICE = "device";
	public static final String T_EXCEPTIONS = "exceptions";
	public static final String T_USETIMES = "usetimes";
	public static final String PREF_NAME = "STATISTICS";

	/**
	 * "content" is the column both DAOs write the JSON string into and read it back from.
	 */
	public static final String F_CONTENT = "content";

	public static final String F_EVENT = "event";
	public static final String F_DEVICE = "device";
	public static final String F_OSVER = "os_version";
	public static final String F_OSID = "os_id";
	public static final String F_APIVER = "api_version";
	public static final String F_NETWORK_TYPE = "network_type";
	public static final String F_MODEL = "model";
	public static final String F_MANU = "manufacturer";
	public static final String F_BRAND = "brand";
	public static final String F_DID = "did";
	public static final String F_RESOLUT = "resolutions";
	public static final String F_PROP = "prop";
	public static final String F_VALUE = "value";
	public static final String F_APPID = "appid";
	public static final String F_ACTIVITY = "activity";
	public static final String F_TIME = "time";
	/**
	 * "id" is the column both DAOs filter by and list.
	 */
	public static final String F_ID = "id";
	/**
	 * The device build is stored under the key "os_build", not "build".
	 */
	public static final String F_BUILD = "os_build";

	// names of the NETWORK_TYPE_ values, indexed by value
	private static final String[] networkTypeLookup = new String[] {
	"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP" };

	/**
	 * Maps a network type number to its name by array position, so 13 gives "LTE". Any index
	 * outside 0..15, including negative ones, raises ArrayIndexOutOfBoundsException and falls back
	 * to entry 0, "UNKNOWN".
	 */
	public static String networkTypeAsString(int networkType) {
		String retVal = null;
		try {
			retVal = networkTypeLookup[networkType];
		} catch (ArrayIndexOutOfBoundsException e) {
			retVal = networkTypeLookup[0];
		}
		return retVal;
	}

}
