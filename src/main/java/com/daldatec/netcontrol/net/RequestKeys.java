/*
 * Collects the wire names of request parameters as private static strings, mapping readable field
 * names to the exact keys used in requests, such as "macaddr" or "router_macaddr". The values, not
 * the field names, are what the server sees, and they sometimes differ from what the name
 * suggests.
 */
package com.daldatec.netcontrol.net;

public final class RequestKeys {
	private static String macAddrKey = "macaddr";
	private static String macAddrsKey = "macaddrs";
	private static String keyIndexKey = "keyindex";
	private static String keyKey = "key";
	private static String uidKey = "uid";

	private static String remindIdKey = "remindId";
	private static String remindCatKey = "remindCat";

	private static String sourceKey = "source";
	private static String songIdKey = "songid";
	private static String artistIdKey = "artistid";
	private static String catIdKey = "catid";
	private static String countKey = "count";

	private static String lastDataIdKey = "last_data_id";
	/**
	 * versionId and appCode hold key names even though they lack the Key suffix the other fields
	 * carry.
	 */
	private static String versionId = "version_id";
	private static String appCode = "app_code";
	private static String signKey = "sign";

	private static String queryKey = "query";
	/**
	 * typeKey holds "listtype", while listTypeKey further down holds "type", so the two names map
	 * to the other's apparent value.
	 */
	private static String typeKey = "listtype";
	private static String categoryIdKey = "categoryid";

	private static String actionTypeKey = "actiontype";
	private static String musicIdKey = "musicid";
	private static String musicSrcKey = "musicsrc";
	private static String albumIdKey = "albumid";
	private static String albumSrcKey = "albumsrc";
	private static String listIdKey = "listid";
	private static String listSrcKey = "listsrc";
	private static String routerMacKey = "router_macaddr";
	private static String tagIdKey = "tag_id";
	private static String singerIdKey = "singerid";

	private static String singerNameKey = "singername";
	private static String musicNameKey = "musicname";
	private static String albumNameKey = "albumname";
	private static String radioIdKey = "radioid";
	/**
	 * pageNumberKey and pageKey both hold "page", so either name produces the same parameter.
	 */
	private static String pageNumberKey = "page";
	private static String provKey = "prov";
	private static String pageKey = "page";
	private static String lastDataOrderKey = "last_data_order";

	private static String idKey = "id";
	private static String srcKey = "src";
	private static String sourceTypeKey = "stype";
	private static String artistSrcKey = "artistsrc";
	private static String listTypeKey = "type";
}
