/*
 * Declares the JSON member names that appear in server responses as String fields, grouped roughly
 * by topic: music, devices, users, tags and categories, alarms and reminders, upgrades and
 * activities. The parsers in this package pass matching string literals to optString and optInt
 * directly. Many fields repeat a value under an Alt suffix, so one key text can be declared
 * several times.
 */
package com.daldatec.netcontrol.parser;

/**
 * Declared final with no explicit constructor, so the default public constructor exists, but an
 * instance exposes nothing because every field is private and static.
 */
public final class JsonKeys {

    /**
     * The "type" key is read as an int by both dynamic album parsers and stored through
     * setListType, and "date" is read by both as a string.
     */
    private static String listType = "listtype";
    private static String date = "date";
    private static String type = "type";
    private static String songList = "songlist";
    private static String listValid = "list_valid";

    /**
     * These names match what MusicParser2 reads inside "data": musicid as a long; musicsrc,
     * albumid and singerid as ints defaulting to 0; and the rest as strings, with logo filling the
     * small album image.
     */
    private static String musicLists = "musiclists";
    private static String musicId = "musicid";
    private static String musicSrc = "musicsrc";
    private static String musicName ="musicname";
    private static String albumId = "albumid";
    private static String album = "album";
    private static String singerId ="singerid";
    private static String singer = "singer";
    private static String musicUrl = "musicurl";
    private static String albumImage = "albumimage";
    private static String logo = "logo";
    private static String duration = "duration";
    private static String voiceDuration = "voiceduration";
    private static String lyric = "lyric";
    private static String lyricText = "lyric_text";
    private static String order = "order";

    /**
     * The "macaddr" key is read by AlarmParser into LoveAlertList.mac and by LocalDeviceParser2,
     * which lowercases it; "devicelist" is the array LoginUserParser reads inside "deviceinfo".
     */
    private static String deviceList ="devicelist";
    private static String deviceNum = "devicenum";
    private static String macLists = "maclists";
    private static String macAddr = "macaddr";
    private static String model = "model";

    private static String retCode = "retcode";
    private static String errMsg = "errmsg";

    /**
     * From here on many fields repeat a value already declared; for example, albumImageAlt and
     * albumImage both hold "albumimage". Each is a separate field, so editing one copy leaves the
     * others unchanged.
     */
    private static String albumImageAlt = "albumimage";
    private static String soundUrl = "soundurl";
    private static String dateAlt = "date";
    private static String hearCountAlt = "hearcount";
    private static String shareCountAlt = "sharecount";
    private static String commentCountAlt = "commentcount";
    private static String loveCountAlt = "lovecount";


    private static String buttons ="buttons";
    /**
     * The "id" key appears as itemId, idAlt, idAlt2 and idAlt3. LocalDeviceParser2 reads it with
     * optLong, so a value beyond the int range still fits.
     */
    private static String itemId ="id";
    private static String name ="name";

    private static String tags ="tags";

    private static String focusLists ="focuslists";
    /**
     * Underscored, joined and camel-case spellings coexist: category_list here, and
     * category_lists, categorylists and categoryList below. org.json matches member names exactly,
     * so each spelling only finds the response that uses it.
     */
    private static String categoryList ="category_list";
    private static String defaultRecommended ="default_recommended";
    private static String category ="category";
    private static String listsAlt2 ="lists";

    /**
     * The "tag_id" key is read by ListTagParser and DynamicAlbumListParser. tagNameAlt holds
     * "tagname", whereas ListTagParser reads the name from "tag_name", as declared in tagName
     * further down.
     */
    private static String tagIdAlt ="tag_id";
    private static String tagNameAlt = "tagname";
    private static String sort = "sort";


    private static String lastDataId = "last_data_id";
    private static String categoryId = "categoryid";

    private static String categoryName = "categoryname";
    private static String classInfo = "classinfo";
    private static String catId ="catid";
    private static String catName ="catname";
    private static String tagsAlt = "tags";

    private static String deviceName = "devicename";
    private static String playlistKey = "playlistkey";
    private static String keyLists = "keylists";
    private static String keyIndex = "keyindex";
    private static String keyTagId ="key_tag_id";
    private static String keyTagName = "key_tag_name";

    private static String listMaps = "listmaps";
    private static String listSrcAlt = "listsrc";
    private static String listIdAlt = "listid";
    private static String listNameAlt = "listname";
    private static String musicNum = "musicnum";


    /**
     * This group matches DynamicAlbumListParser: it walks the "albumlists" array and reads listid,
     * listname, listimage, hearcount and musiccount from each element, plus nickname and date
     * declared next and avatar declared further down.
     */
    private static String albumLists = "albumlists";
    private static String listIdAlt2 = "listid";
    private static String listNameAlt2 = "listname";
    private static String listImageAlt = "listimage";
    private static String hearCountAlt2 = "hearcount";
    private static String musicCountAlt = "musiccount";

    private static String userId = "uid";
    private static String nickName = "nickname";
    private static String dateAlt2 = "date";


    private static String soundLists = "soundlists";
    private static String soundId = "soundid";
    private static String soundName = "soundname";
    private static String musicSrcAlt = "musicsrc";
    private static String durationAlt = "duration";
    private static String albumIdAlt = "albumid";
    private static String loveCountAlt2 = "lovecount";
    private static String lyricAlt = "lyric";

    private static String singeId = "singeid";
    private static String musicCurl ="musiccurl";
    private static String listCount ="listcount";
    private static String songListId ="songlistid";

    private static String allLists = "all_ists";
    private static String categoryListsAlt = "category_lists";
    private static String channelId ="channelid";
    private static String channelName ="channelname";

    private static String channels ="channels";
    private static String update ="update";
    private static String sType ="stype";
    private static String status ="status";
    private static String musicCout ="musiccout";


    /**
     * The "userinfo" key names the object LoginUserParser re-serializes and passes to UserParser;
     * uid and nickname appear again here as userIdAlt and nickNameAlt.
     */
    private static String userInfo ="userinfo";
    private static String userIdAlt = "uid";
    private static String nickNameAlt = "nickname";
    private static String avatar ="avatar";
    private static String email ="email";
    private static String descAlt ="desc";
    private static String phone ="phone";
    private static String birthday ="birthday";
    private static String gender ="gender";
    private static String regLocation ="reglocation";
    private static String phoneStatus ="phonestatus";
    private static String musicListsAlt ="musiclists";
    private static String language ="language";
    private static String listsAlt3 ="lists";
    private static String info ="info";
    private static String rankName ="rankname";
    private static String btUrl ="bturl";
    private static String btImage ="btimage";

    /**
     * The "data" key wraps the payload for three parsers with different shapes. ChannelListParser2
     * and LocalDeviceParser expect an array of objects and MusicParser2 a single object, so a
     * mismatch yields an empty list or a null Music respectively.
     */
    private static String data ="data";
    private static String updatedAt ="updated_at";
    private static String focusList = "focus_list";
    private static String tagCount ="tagcount";
    private static String tagList ="tag_list";


    private static String idAlt ="id";
    private static String title ="title";


    private static String imageUrl ="image_url";
    private static String soundIdAlt ="soundid";
    private static String soundNameAlt ="soundname";
    private static String imageUrlAlt ="imageurl";

    private static String musicSrcAlt2 ="musicsrc";
    private static String durationAlt2 ="duration";
    private static String albumIdAlt2 ="albumid";
    private static String albumImageAlt2 ="albumimage";
    private static String soundUrlAlt ="soundurl";
    private static String hearCountAlt3 ="hearcount";
    private static String shareCountAlt2 ="sharecount";
    private static String commentCountAlt2 ="commentcount";
    private static String retMsg = "retmsg";
    private static String url = "url";
    

    private static String letters ="letters";


    private static String categoryLists ="categorylists";
    private static String categoryIdAlt ="categoryid";
    private static String categoryNameAlt ="categoryname";

    private static String enable ="enable";


    private static String alarmId = "alarmid";
    private static String volume ="volume";
    private static String vType = "vtype";

    private static String alarmName ="alarmname";
    private static String day ="day";
    private static String hour ="hour";
    private static String minute ="minute";
    private static String rate ="rate";
    private static String month ="month";
    private static String inductionDevice ="inductiondevice";
    private static String inductionAction ="inductionaction";
    private static String startTime ="starttime";
    private static String endTime ="endtime";
    private static String repeatCount ="repeatcount";
    private static String snooze ="snooze";
    private static String snoozeTimes ="snoozetimes";
    private static String period ="period";



    private static String vid ="vid";
    private static String voiceName ="voicename";
    private static String voiceUrl ="voiceurl";
    /**
     * voiceInfo is camel-case like alarmInfo, remindId and upgradeInfo, so a lowercase spelling in
     * a response would not match it.
     */
    private static String voiceInfo ="voiceInfo";

    private static String emailStatus ="emailstatus";

    private static String bgImage ="bgimage";

    private static String loveCountAlt4 = "lovecount";
    private static String commentCountAlt3 ="commentcount";

    private static String friendsCount ="friendscount";
    private static String followersCount ="followerscount";
    private static String subscribeCount ="subscribecount";
    private static String hearCountAlt4 ="hearcount";
    private static String shareCountAlt3 ="sharecount";

    private static String verifyCode ="verifycode";
    private static String verifyUrl ="verifyurl";
    private static String codeId ="codeid";


    private static String dataAlt ="data";

    private static String recipe ="recipe";


    private static String albumAlt ="album";
    private static String count ="count";

    private static String deviceTags ="devicetags";

    private static String definedList ="definedList";
    private static String categoryListAlt = "categoryList";

    private static String ktagName = "ktag_name";
    private static String ktagId = "ktag_id";


    private static String ktagList ="ktag_list";
    private static String cid ="cid";
    private static String cname ="cname";

    private static String ringLists ="ringlists";


    private static String alarmInfo ="alarmInfo";
    private static String typeAlt ="type";

    private static String upgradeDesc ="upgrade_desc";
    private static String fullUrl ="full_url";
    private static String isDevice ="is_device";
    private static String triggerAction ="trigger_action";
    private static String avatarAlt ="avatar";
    private static String nickNameAlt2 ="nickname";
    private static String dateAlt3 ="date";
    private static String setVoiceMsg ="set_voice_msg";
    private static String idAlt2 ="id";
    private static String idAlt3 ="id";
    /**
     * fw_ip, macAddrAlt2 and ssid, together with an "id" such as idAlt3, are what
     * LocalDeviceParser2 reads. Missing strings become empty text through its "" defaults.
     */
    private static String fwIp ="fw_ip";
    private static String macAddrAlt2 ="macaddr";
    private static String ssid ="ssid";
    private static String singerIdAlt ="singerid";
    private static String singerName ="singername";
    private static String singerSrc ="singersrc";
    private static String genderAlt ="gender";
    private static String description ="description";
    private static String englishName ="english_name";
    private static String logoAlt2 ="logo";
    private static String categoryAlt ="category";
    private static String albumsCount ="albums_count";
    private static String recommends ="recommends";
    private static String playCount ="play_count";
    private static String company ="company";
    private static String remindId ="remindId";
    private static String remindCat ="remindCat";
    private static String remindName ="remindName";
    private static String remindSource ="remindSource";
    private static String remindChannelTrigger ="remind_channel_trigger";
    private static String remindOperate ="remind_operate";

    private static String beginTime ="begintime";
    private static String endTimeAlt ="endtime";
    private static String nextValidInterval ="next_valid_interval";
    private static String macAddrAlt ="macaddr";
    private static String playNum ="playnum";
    private static String remindPriority ="remind_priority";
    private static String rules ="rules";
    private static String triggerActionAlt ="trigger_action";
    private static String logoAlt = "logo";
    private static String volumeAlt ="volume";
    private static String enableAlt ="enable";
    private static String descAlt2 ="desc";
    private static String descriptionAlt ="description";
    private static String hostList ="hostlist";
    private static String suggests ="suggests";
    private static String isUpload ="is_upload";

    /**
     * upgradeInfo is camel-case while the three names after it use underscores; each must be
     * written exactly as the response spells it.
     */
    private static String upgradeInfo ="upgradeInfo";
    private static String versionCode ="version_code";
    private static String versionId ="version_id";
    private static String apkUrl ="apk_url";

    private static String redListInfo ="redlistinfo";
    private static String actName ="actname";
    private static String actTitle ="acttitle";
    private static String actUrl ="acturl";
    private static String actImage ="actimage";
    /**
     * LoginUserParser reads "deviceinfo" as an object whose "devicelist" array becomes the bound
     * devices.
     */
    private static String deviceInfo ="deviceinfo";
    private static String bindDeviceList ="binddevicelist";

    /**
     * "listinfo" has two shapes among the parsers: DynamicAlbumParser reads it as an array of
     * tracks, while LoginUserParser reads it as an object whose "lists" array holds channels.
     */
    private static String musicList = "musiclist";
    private static String listInfo = "listinfo";
    private static String lists = "lists";
    private static String tagLists = "taglists";
    private static String tagId = "tag_id";

    /**
     * "tag_name" is the spelling ListTagParser reads, paired with tag_id declared just above.
     */
    private static String tagName = "tag_name";
    private static String listsAlt = "lists";

    /**
     * DynamicAlbumListParser reads these list members for each element. DynamicAlbumParser also
     * reads listimage, desc and the four counters, and every counter goes through optInt with a
     * default of 0.
     */
    private static String listId = "listid";
    private static String listName = "listname";
    private static String listSrc = "listsrc";
    private static String listImage = "listimage";
    private static String midImage = "midimage";
    private static String focusImage = "focusimage";
    private static String desc = "desc";
    private static String musicCount = "musiccount";
    private static String commentCount = "commentcount";
    private static String hearCount = "hearcount";
    private static String loveCount = "lovecount";
    private static String shareCount = "sharecount";

}
