/*
 * Holds request parameter names as string constants in the private static fields of a final class,
 * with no instance state. Many of the values match the literal keys that the action constructors
 * in this package put into their parameter maps, such as "uid", "macaddr", "alarmid" and "type".
 * Those constructors write their own literals, so changing a value here does not change what they
 * send.
 */
package com.daldatec.netcontrol.control;

public final class RequestParamKeys {
	private static String albumIdKey = "albumid";
	private static String typeKey = "type";
	private static String soundIdKey = "soundid";
	private static String listIdKey = "listid";
	private static String listNameKey = "listname";
	private static String listImageKey = "listimage";
	private static String listSrcKey = "listsrc";
	private static String listTypeKey = "listtype";
	private static String musicInfoKey = "musicinfo";
	private static String musicIdKey = "musicid";
	private static String musicSrcKey = "musicsrc";
	private static String descKey = "desc";
	private static String keyIndexKey = "keyindex";
	/**
	 * Differs from macAddrKey: the alarm, message and bind actions send "macaddr", not
	 * "macaddress".
	 */
	private static String macAddrKey = "macaddr";
	private static String macAddressKey = "macaddress";
	private static String deviceNameKey = "devicename";
	private static String imagePathKey = "imagepath";
	private static String voicePathKey = "voicepath";
	private static String periodKey = "period";
	private static String inductionDeviceKey = "inductiondevice";
	private static String inductionActionKey = "inductionaction";
	private static String startTimeKey = "starttime";
	/**
	 * "endtime" is also the value of endTimeAltKey below, so both fields name the same parameter.
	 */
	private static String endTimeKey = "endtime";
	private static String repeatCountKey = "repeatcount";
	private static String snoozeKey = "snooze";
	private static String snoozeTimesKey = "snoozetimes";
	private static String uTypeKey = "utype";
	private static String rateKey = "rate";
	private static String monthKey = "month";
	private static String dayKey = "day";
	private static String hourKey = "hour";
	private static String minuteKey = "minute";
	private static String durationKey = "duration";
	private static String voiceDurationKey = "voiceduration";
	private static String alarmNameKey = "alarmname";
	/**
	 * AddAlarmAction sends "vtype", and it replaces any value of zero or below with 2 before
	 * sending.
	 */
	private static String vTypeKey = "vtype";
	private static String volumeKey = "volume";
	private static String alarmIdKey = "alarmid";
	private static String enableKey = "enable";
	private static String contentKey = "content";
	private static String contactInfoKey = "contactinfo";
	/**
	 * Some keys use an underscore or mixed case, such as "device_type", "fw_ver" and "client_ver".
	 * String keys match only with identical spelling and case, so these must be kept exactly as
	 * written.
	 */
	private static String deviceTypeKey = "device_type";
	private static String osTypeKey = "ostype";
	private static String osVerKey = "osver";
	private static String fwVerKey = "fw_ver";
	private static String clientVerKey = "client_ver";
	private static String latKey = "lat";
	private static String lngKey = "lng";
	private static String provinceKey = "province";
	private static String cityKey = "city";
	private static String districtKey = "district";
	private static String upstrKey = "upstr";
	private static String cnameKey = "cname";
	private static String usernameKey = "username";
	private static String passwordKey = "password";
	private static String oldPasswordKey = "oldpassword";
	private static String nicknameKey = "nickname";
	private static String avatarKey = "avatar";
	private static String bgImageKey = "bgimage";
	private static String birthdayKey = "birthday";
	private static String emailKey = "email";
	private static String phoneKey = "phone";
	private static String uidKey = "uid";
	private static String qihooQKey = "qihoo_q";
	private static String qihooTKey = "qihoo_t";
	/**
	 * Mixed case, unlike the all-lowercase keys around it; a lowercase "remindid" would be a
	 * different key.
	 */
	private static String remindIdKey = "remindId";
	private static String remindCatKey = "remindCat";
	private static String beginTimeKey = "begintime";
	private static String endTimeAltKey = "endtime";
	private static String playNumKey = "playnum";
	/**
	 * Holds the same value "uid" as uidKey. The actions below send the user id under this one key,
	 * whatever their own field holding it is called.
	 */
	private static String userIdKey = "uid";
	private static String fuidKey = "fuid";
	private static String tagIdKey = "tag_id";
	private static String sourceKey = "source";
	private static String sourceIdKey = "sourceid";
	private static String signKey = "sign";
	private static String verifyCodeKey = "verifycode";
	private static String codeIdKey = "codeid";
	private static String cidKey = "cid";
	private static String cidsKey = "cids";
	private static String ctypeKey = "ctype";
	private static String triggerActionKey = "trigger_action";
	/**
	 * The "_str" keys carry a whole list in one string. DeleteChannelAction sends "songlist_str"
	 * as JSON array text of objects with listtype, listsrc and listid, or "[]" when it has no
	 * channels.
	 */
	private static String listIdsStrKey = "listids_str";
	private static String songListStrKey = "songlist_str";
	private static String songListIdsKey = "songlistids";
	private static String tagIdsKey = "tag_ids";
	/**
	 * DeleteLoveAlarmAction sends "alarmids" as comma-separated alarm ids; for example, ids 3 and
	 * 7 give "3,7".
	 */
	private static String alarmIdsKey = "alarmids";
	private static String accessCodeKey = "accesscode";
	private static String routerMacAddrKey = "router_macaddr";
	private static String ssidKey = "ssid";
	private static String statusKey = "status";
	private static String sTypeKey = "stype";
	private static String openKey = "open";
	private static String closeKey = "close";
}
