/*
 * Names the keys callers use in the request parameter maps they build. Each value is the literal
 * parameter name, so changing one renames that parameter for every user of the constant.
 */
package com.daldatec.netcontrol.net;

public class RequestParamKey {
	public static final String SOURCE = "source";
	
	// user
	public static final String USER_ID = "uid";
	public static final String MUSIC_ID = "musicid";// 音乐对应的id
	public static final String LAST_DATA_ORDER = "last_data_order";
	/**
	 * MusicManager also puts song-list ids from its albumId argument under this key.
	 */
	public static final String LIST_ID = "listid"; // 歌单ID
	public static final String LIST_TYPE = "listtype";// 榜单分类的类型
	public static final String LIST_SRC = "listsrc";// 榜单数据源
	public static final String ARTIST_ID = "artistid";
	public static final String ARTIST_SRC = "artistsrc";
	public static final String ALBUM_ID = "albumid";
	public static final String ALBUM_SRC = "albumsrc";
	
	// 设备管理
	public static final String DEVICE_KEYINDEX = "keyindex"; // 设备对应的keyindex
	public static final String REMINDID = "remindId";//闹钟对应的id
	public static final String REMINDCAT = "remindCat";//闹钟的类型
	public static final String ACTION_TYPE = "actiontype"; //播放设备的action
	
	// music param key
	public static final String PAGE_SIZE = "count"; // 请求数据的条目数
	public static final String CATEGORY_ID = "categoryid";
	public static final String LAST_DATA_ID = "last_data_id"; // 分页中最后一条数据的ID
	public static final String DEVICEMAC = "macaddr";
	/**
	 * Differs from DEVICEMAC only by the final s.
	 */
	public static final String DEVICEMACS = "macaddrs";
	public static final String ROUTER_MACADDR = "router_macaddr";// 路由器的mac地址
	/**
	 * PAGE and MESSAGE_PAGE share the value page, so a map holding both keeps only the value put
	 * last.
	 */
	public static final String PAGE = "page";
	
	/**
	 * AppManager stores its version_id argument here as a decimal string.
	 */
	public static final String APPCODE = "version_id";			//用于检测更新
	public static final String APPCODENAME = "app_code";			//用于检测更新程序
	
	
	// 搜索
	public static final String QUERY = "query";
	
	//省份
	public static final String PROVICE = "prov";
	
	
	public static final String ID = "id";
	public static final String TAG_ID = "tag_id";
	public static final String STYPE = "stype";
	public static final String CATID = "catid";
	public static final String SONG_ID = "songid";
	
	public static final String SIGN = "sign";
	
	public static final String MESSAGE_PAGE = "page";   //分页查询
	
	/**
	 * The name-based getMusicSync in MusicManager fills these three keys.
	 */
	public static final String MUSIC_NAME = "musicname";
	public static final String MUSIC_ALBUM = "albumname";
	public static final String MUSIC_SINGER = "singername";
	
	public static final String MUSIC_SRC = "musicsrc";
	
	public static final String RADIO_ID = "radioid";
	
	public static final String KEY = "key";
	
	public static final String TYPE = "type";
	
	public static final String SINGER_ID = "singerid";
	
	/**
	 * This is the bare key src, distinct from SOURCE (source), ARTIST_SRC and ALBUM_SRC, so these
	 * keys are not interchangeable.
	 */
	public static final String SINGER_SRC= "src";
	
}
