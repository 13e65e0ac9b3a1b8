/*
 * Wraps the app's remote endpoints, one method per call. Each fetch or search method builds a URL
 * by joining UrlConfig's host and API path with a fixed endpoint path. It packs its arguments into
 * a string map and passes both to a GetRequest or PostRequest, together with a parser and a fresh
 * model object. The inner request classes build the HttpGet or HttpPost through HttpHelper, run it
 * with the enclosing client's Context, and return whatever HttpHelper.executeAndParse yields.
 * Failures are reported through the model rather than thrown: some methods refuse bad arguments up
 * front with error code -904, and an exception while executing or parsing sets -908, so callers
 * check the returned object's error code.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.control.HttpHelper;
import com.daldatec.netcontrol.model.Activities;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.BaseUrl;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.ClientOTAInfo;
import com.daldatec.netcontrol.model.DetailAlert;
import com.daldatec.netcontrol.model.DeviceCloseList;
import com.daldatec.netcontrol.model.DeviceTagList;
import com.daldatec.netcontrol.model.DynamicAlbum;
import com.daldatec.netcontrol.model.LocalDeviceList;
import com.daldatec.netcontrol.model.LoveAlertList;
import com.daldatec.netcontrol.model.MakerChannelList;
import com.daldatec.netcontrol.model.MessageList;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.POIList;
import com.daldatec.netcontrol.model.ParentTagList;
import com.daldatec.netcontrol.model.RemindMainData;
import com.daldatec.netcontrol.model.RingList;
import com.daldatec.netcontrol.model.DaldatecDevice;
import com.daldatec.netcontrol.model.DaldatecDeviceList;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SearchHotword;
import com.daldatec.netcontrol.model.SimpleAlertList;
import com.daldatec.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.netcontrol.model.Singer;
import com.daldatec.netcontrol.model.SquareAudio;
import com.daldatec.netcontrol.model.SquareAudioList;
import com.daldatec.netcontrol.model.SquareAudioTagList;
import com.daldatec.netcontrol.model.SquareDaRenSongs;
import com.daldatec.netcontrol.model.SquareListDetail;
import com.daldatec.netcontrol.model.SquareMakers;
import com.daldatec.netcontrol.model.SquareMoreSongs;
import com.daldatec.netcontrol.model.SquareMusic;
import com.daldatec.netcontrol.model.SquareNewSongs;
import com.daldatec.netcontrol.model.SquareQtradioList;
import com.daldatec.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.netcontrol.model.SquareRankSongs;
import com.daldatec.netcontrol.model.SquareSceneClass;
import com.daldatec.netcontrol.model.TagList;
import com.daldatec.netcontrol.model.User;
import com.daldatec.netcontrol.model.UserCount;
import com.daldatec.netcontrol.model.UserSongListDetail;
import com.daldatec.netcontrol.model.VerifyCode;
import com.daldatec.netcontrol.parser.BaseUrlParser;
import com.daldatec.netcontrol.parser.MakerChannelListParser;
import com.daldatec.netcontrol.parser.MessageListParser;
import com.daldatec.netcontrol.parser.MusicListParser;
import com.daldatec.netcontrol.parser.MusicParser;
import com.daldatec.netcontrol.parser.POIListParser;
import com.daldatec.netcontrol.parser.ParentTagListParser;
import com.daldatec.netcontrol.parser.JsonParser;
import com.daldatec.netcontrol.parser.RemindMainParser;
import com.daldatec.netcontrol.parser.RingListParser;
import com.daldatec.netcontrol.parser.DaldatecDeviceListParser;
import com.daldatec.netcontrol.parser.DaldatecDeviceParser;
import com.daldatec.netcontrol.parser.HotwordParser;
import com.daldatec.netcontrol.parser.SearchBaseParser;
import com.daldatec.netcontrol.parser.SimpleAlertListParser;
import com.daldatec.netcontrol.parser.SimpleDaldatecDeviceListParser;
import com.daldatec.netcontrol.parser.SingerParser;
import com.daldatec.netcontrol.parser.SquareRankSongsParser;
import com.daldatec.netcontrol.parser.SquareSceneClassParser;
import com.daldatec.netcontrol.parser.SuggestParser;
import com.daldatec.netcontrol.parser.TagListParser;
import com.daldatec.netcontrol.parser.UserCountParser;
import com.daldatec.netcontrol.parser.UserParser;
import com.daldatec.netcontrol.parser.UserSongListDetailParser;
import com.daldatec.netcontrol.parser.VerifyCodeParser;
import com.daldatec.netcontrol.parser.ActivitiesParser;
import com.daldatec.netcontrol.parser.SquareAudioListParser;
import com.daldatec.netcontrol.parser.SquareAudioParser;
import com.daldatec.netcontrol.parser.SquareAudioTagListParser;
import com.daldatec.netcontrol.parser.SquareDaRenSongsParser;
import com.daldatec.netcontrol.parser.SquareListDetailParser;
import com.daldatec.netcontrol.parser.SquareMakersParser;
import com.daldatec.netcontrol.parser.SquareMoreSongsParser;
import com.daldatec.netcontrol.parser.SquareMoreListsParser;
import com.daldatec.netcontrol.parser.SquareMusicParser;
import com.daldatec.netcontrol.parser.NewSongsParser;
import com.daldatec.netcontrol.parser.QtradioListParser;
import com.daldatec.netcontrol.parser.QtradioChannelsParser;
import com.daldatec.netcontrol.parser.QtradioSubTagsParser;
import com.daldatec.netcontrol.parser.ChannelListResponseParser;
import com.daldatec.netcontrol.parser.ChannelListParser;
import com.daldatec.netcontrol.parser.ChannelDetailParser;
import com.daldatec.netcontrol.parser.OtaInfoParser;
import com.daldatec.netcontrol.parser.DetailAlertParser;
import com.daldatec.netcontrol.parser.DeviceCloseListParser;
import com.daldatec.netcontrol.parser.DeviceTagListParser;
import com.daldatec.netcontrol.parser.DynamicAlbumParser;
import com.daldatec.netcontrol.parser.DynamicAlbumListParser;
import com.daldatec.netcontrol.parser.LocalDeviceParser;
import com.daldatec.netcontrol.parser.MusicParser2;
import com.daldatec.netcontrol.parser.AlarmParser;
import com.daldatec.netcontrol.utils.StringUtils;
import com.daldatec.netcontrol.utils.UrlConfig;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Every method here follows the same three steps: build the URL, fill a parameter map, then call
 * execute with a parser and a fresh default model. The default model must be non-null because the
 * request classes write error codes onto it. Instance state is only the Context, and each call
 * creates its own request object, so calls share nothing else.
 */
public class ServiceClient {
	/**
	 * Passed to HttpHelper when a GET is built and when any request is executed. It stays null
	 * when the no-argument constructor is used, and that null is handed to HttpHelper unchanged.
	 */
	private Context context;
	private static String imageKind = "image";
	private static String textKind = "text";

	/**
	 * Protected, so only code in this package or a subclass can create a client bound to a
	 * Context; every request made through that client then carries this Context into HttpHelper.
	 */
	protected ServiceClient(Context context) {
		this.context = context;
	}

	/**
	 * Leaves context unset; every request from such an instance passes a null Context to
	 * HttpHelper.
	 */
	public ServiceClient() {
	}

	/**
	 * 获取电台歌曲的播放地址
	 * 
	 * @param musicId
	 *            musicId 歌曲ID
	 * @param src
	 *            歌曲来源
	 * @return 歌曲播放地址
	 */
	public final Music fetchMusicUrl(long musicId, int src) {
		// The fresh Music is both the fallback return value and the object the parser fills. A
		// musicId of zero or less never reaches the network: the method returns this object with
		// error code -904, so a caller passing 0 gets -904 back immediately and must check the
		// code before reading any URL.
		Music response = new Music();
		if (musicId <= 0) {
			response.setErrorCode(-904);
		} else {
			// For example, the host followed by the API path followed by "/Music/getMusicUrl".
			// Both parts are read from UrlConfig on every call, so a configuration change takes
			// effect on the next request.
			String url = new StringBuilder().append(UrlConfig.getHost())
					.append(UrlConfig.getApiPath()).append("/Music/getMusicUrl").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("musicid", String.valueOf(musicId));
			params.put("musicsrc", String.valueOf(src));
			// execute returns the object HttpHelper produced, or the same default object carrying
			// -908 if executing or parsing threw, so the reassignment is needed to pick up the
			// parsed data.
			response = new GetRequest<Music>().execute(url,
					new MusicParser(), params, response);
		}
		return response;
	}

	/**
	 * 根据歌曲名、专辑名和歌手名获取歌曲信息
	 */
	public final Music searchSongInfo(String musicname,String albumname,String singername
			) {
		// No argument checks here: null names go into the map as they are, and the reply is read
		// with MusicParser2 rather than the MusicParser used by the other calls that return Music.
		Music response = new Music();
		String url = new StringBuilder().append(UrlConfig.getHost())
					.append(UrlConfig.getApiPath()).append("/Search/getSongInfos").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			 params.put("musicname", musicname);
			 params.put("albumname", albumname);
			 params.put("singername", singername);
			response = new GetRequest<Music>().execute(url,
					new MusicParser2(), params, response);
		return response;
	}
	/**
	 * 获取店铺URL
	 */
	public final BaseUrl fetchShopUrl() {
		// A GET with no parameters; params is null and is forwarded as is to
		// HttpHelper.buildGetRequest.
		BaseUrl baseUrl = new BaseUrl();
		String url =new StringBuilder().append(UrlConfig.getHost())
				.append(UrlConfig.getApiPath()).append("/Apply/shopurl").toString();
		baseUrl = new GetRequest<BaseUrl>().execute(url, new BaseUrlParser(),
				null, baseUrl);
		return baseUrl;
	}

	public final Music fetchTestMusic() {
		// Same flow as fetchShopUrl but read with MusicParser: a parameterless GET to
		// "/Music/testMusic" whose data, or a -908 error, comes back in a Music.
		Music result = new Music();
		String url = new StringBuilder()
				.append(UrlConfig.getHost())
				.append(UrlConfig.getApiPath())
				.append("/Music/testMusic").toString();
		result = new GetRequest<Music>().execute(url, new MusicParser(),
				null, result);
		return result;
	}

	/**
	 * 获取歌单或专辑歌曲列表
	 * 
	 * @param listid
	 *            歌单ID
	 * @param listtype
	 *            列表类型
	 * @param listsrc
	 *            listsrc歌单来源
	 * @param page
	 *            页数
	 * @return 歌单分页信息及歌单的歌曲列表信息
	 */
	public final MusicList fetchSongsDetail(long listid, int listtype,
			int listsrc, int page) {
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Music/songsDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listid", String.valueOf(listid));
		params.put("listtype", String.valueOf(listtype));
		params.put("listsrc", String.valueOf(listsrc));
		params.put("page", String.valueOf(page));
		// Unlike the neighbouring singer calls, this one is sent as a POST. All four numbers pass
		// through String.valueOf unchecked, so page 0 or a negative listid is sent as "0" or "-5"
		// and judged by the server.
		MusicList result = new MusicList();
		result = new PostRequest<MusicList>().execute(url,
				new MusicListParser(), params, result);

		return result;
	}

	/**
	 * 获取歌手的热门歌曲
	 * 
	 * @param artishid
	 *            艺人id
	 * @param artishsrc
	 *            歌手来源
	 * @return 热门歌曲列表信息
	 */
	public final MusicList fetchHotSongsByArtist( long artishid,int artishsrc) {
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Singer/getHotSongsbyArtistId").toString();
		// The map keys are artistid and artistsrc while the Java parameters are artishid and
		// artishsrc; only the keys reach the server. The reply goes through MusicListParser, the
		// same parser fetchSongsDetail uses.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artistid", String.valueOf(artishid));
		params.put("artistsrc", String.valueOf(artishsrc));
		MusicList result = new MusicList();
		result = new GetRequest<MusicList>().execute(url,
				new MusicListParser(), params, result);

		return result;
	}

	/**
	 * 获取歌手信息
	 * @param singerid 歌手ID
	 */
	public final Singer fetchSingerInfo(long singerid,int src){
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Singer/getSingerInfo").toString();
		// A GET with singerid and src; singerid is not checked, so 0 or a negative ID is sent as
		// given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("singerid", String.valueOf(singerid));
		params.put("src", String.valueOf(src));
		Singer result = new Singer();
		result = new GetRequest<Singer>().execute(url,new SingerParser(), params, result);
		
		return result;
	}
	
	/**
	 * 获取经人的专辑列表
	 * 
	 * @param artishid
	 *            艺人id
	 * @param artishsrc
	 *            歌手来源
	 * @param page
	 *            page页数
	 * @return 专辑列表信息及歌单的歌曲列表信息
	 */
	public final ChannelList fetchAlbumsByArtist(long artishid,int artishsrc,int page) {

		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Singer/getAlbumsbyArtistId").toString();
		// Albums come back as a ChannelList through ChannelListParser, the parser
		// fetchRecommendLists also uses; page is sent unchanged, so paging is left to the server.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artistid", String.valueOf(artishid));
		params.put("artistsrc", String.valueOf(artishsrc));
		params.put("page", String.valueOf(page));
		ChannelList result = new ChannelList();
		result = new GetRequest<ChannelList>().execute(url,
				new ChannelListParser(), params, result);

		return result;
	}

	/**
	 * 获取收藏单曲
	 * 
	 * @param uid
	 *            用户ID
	 */
	public final Channel fetchCollectedMusics(long uid) {

		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/User/collectMusics").toString();
		// A POST with only the uid. Unlike fetchUserSonglistDetail there is no uid <= 0 check
		// here, so any value is sent. ChannelDetailParser reads the reply into a single Channel,
		// the same parser the album-detail calls use.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));

		Channel result = new Channel();
		result = new PostRequest<Channel>().execute(url,
				new ChannelDetailParser(), params, result);

		return result;
	}

	/**
	 * 获取个人收藏、自建专辑列表
	 * 
	 * @param uid
	 *            用户ID
	 * @return 个人收藏专辑及自建专辑列表
	 */
	public final UserSongListDetail fetchUserSonglistDetail(long uid) {

		UserSongListDetail result = new UserSongListDetail();
		// Guard shared by several uid-based calls: a non-positive uid yields error code -904 with
		// no request. For example, uid 0 returns an otherwise empty UserSongListDetail carrying
		// -904, while uid 1 leads to the POST below.
		if (uid <= 0) {
			result.setErrorCode(-904);
		} else {
			String url = new StringBuilder().append(UrlConfig.getHost())
     				.append(UrlConfig.getApiPath())
					.append("/User/allSonglistDetail").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			result = new PostRequest<UserSongListDetail>().execute(url,
					new UserSongListDetailParser(), params, result);
		}
		return result;
	}

	/**
	 * 获取好友关注量、收藏量、自建心情量
	 * 
	 * @param uid
	 *            用户uid
	 * @return 个数
	 */
	public final UserCount fetchFriendCounts(long uid) {

		UserCount result = new UserCount();
		// Same -904 guard as fetchUserSonglistDetail; only a uid of at least 1 reaches the POST to
		// "/Friendships/friendsCounts".
		if (uid <= 0) {
			result.setErrorCode(-904);
		} else {
			String url = new StringBuilder().append(UrlConfig.getHost())
	 				.append(UrlConfig.getApiPath())
					.append("/Friendships/friendsCounts").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			result = new PostRequest<UserCount>().execute(url,
					new UserCountParser(), params, result);
		}
		return result;
	}

	/**
	 * 获取用户已绑定的设备列表
	 * 
	 * @param uid
	 *            用户ID
	 */
	public final DaldatecDeviceList fetchUserDevices(long uid) {

		DaldatecDeviceList result = new DaldatecDeviceList();
		// A non-positive uid returns -904 at once; otherwise the bound devices are requested by
		// POST and parsed into a DaldatecDeviceList.
		if (uid <= 0) {
			result.setErrorCode(-904);
		} else {
			String url = new StringBuilder().append(UrlConfig.getHost())
	 				.append(UrlConfig.getApiPath())
					.append("/User/deviceInfo").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			result = new PostRequest<DaldatecDeviceList>().execute(url,
					new DaldatecDeviceListParser(), params, result);
		}
		return result;
	}

	/**
	 * 获取制作人频道列表
	 * 
	 * @param uid
	 *            用户uid
	 * @return 制作人频道列表
	 */
	public final MakerChannelList fetchMakerChannels(long uid) {

		MakerChannelList result = new MakerChannelList();
		// Posts to the same "/Square/makers" path as fetchSquareMakers, but guards the uid first
		// and reads the reply with MakerChannelListParser into a different model type.
		if (uid <= 0) {
			result.setErrorCode(-904);
		} else {
			String url = new StringBuilder().append(UrlConfig.getHost())
	 				.append(UrlConfig.getApiPath())
					.append("/Square/makers").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			result = new PostRequest<MakerChannelList>().execute(url,
					new MakerChannelListParser(), params, result);
		}
		return result;
	}

	/**
	 * 获取收藏电台专辑或者其他专辑收藏的详情
	 * 
	 * @param albumid
	 *            专辑ID
	 * @param page
	 *            页数
	 * @return 专辑的歌曲列表信息
	 */
	public final Channel fetchAlbumDetail(long albumid, int page) {

		Channel result = new Channel();

		// A POST with albumid and page; the reply shares ChannelDetailParser with
		// fetchCollectedMusics and fetchAlbumDetailInfo.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/albumDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("albumid", String.valueOf(albumid));
		params.put("page", String.valueOf(page));
		result = new PostRequest<Channel>().execute(url,
				new ChannelDetailParser(), params, result);

		return result;
	}
	/**
	 * 获取收藏电台专辑或者其他专辑收藏的详情
	 * 
	 * @param albumid
	 *            专辑ID
	 * @param albumsrc
	 *            专辑来源
	 * @return 专辑的歌曲列表信息
	 */
	public final Channel fetchAlbumDetailInfo(long albumid, int albumsrc) {

		Channel result = new Channel();

		// Same parser and return type as fetchAlbumDetail, but a GET to "/Album/albumDetailInfo"
		// that sends the album source in place of a page number.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Album/albumDetailInfo").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("albumid", String.valueOf(albumid));
		params.put("albumsrc", String.valueOf(albumsrc));
		result = new GetRequest<Channel>().execute(url,
				new ChannelDetailParser(), params, result);
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @return 返回验证码
	 */
	public final VerifyCode fetchVerifyCode() {
		// A parameterless GET; returns whatever VerifyCodeParser fills in, or an empty VerifyCode
		// with -908 if an exception was thrown.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/User/checkcode").toString();
		VerifyCode result = new VerifyCode();
		result = new GetRequest<VerifyCode>().execute(url,
				new VerifyCodeParser(), null, result);
		return result;
	}

	/**
	 * 发现-热门推荐
	 * 
	 * @return result 首页推荐的歌曲或单曲列表(具体为首页歌曲列表信息及单曲信息)
	 */
	public final SquareMusic fetchSquareMusics() {

		// The Square and Button calls that follow share one pattern: a parameterless GET to a
		// fixed path, one parser per endpoint, and a fresh model as the fallback value.
		SquareMusic result = new SquareMusic();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/musics").toString();
		result = new GetRequest<SquareMusic>().execute(url,
				new SquareMusicParser(), null, result);

		return result;
	}

	/**
	 * 发现-分类推荐
	 * 
	 * @return result 首页音频列表
	 */
	public final SquareAudio fetchSquareAudios() {
		// A GET to "/Square/audios", read by SquareAudioParser.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/audios").toString();
		SquareAudio result = new SquareAudio();
		result = new GetRequest<SquareAudio>().execute(url,
				new SquareAudioParser(), null, result);

		return result;
	}

	/**
	 * 主界面日常的获取场景分类
	 * 
	 * @return 返回场景分类
	 */
	public final SquareSceneClass fetchSceneClasses() {
		// Scene classes come from the "/Button" path group rather than "/Square".
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Button/sceneClass").toString();
		SquareSceneClass result = new SquareSceneClass();
		result = new GetRequest<SquareSceneClass>().execute(url,
				new SquareSceneClassParser(), null, result);

		return result;
	}

	/**
	 * 主界面日常，获取每日推荐
	 * 
	 * @return 返回每日推荐的歌曲列表信息
	 */
	public final SquareNewSongs fetchDailySongs() {
		// The daily picks are returned in a SquareNewSongs filled by NewSongsParser.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Button/dailySongs").toString();
		SquareNewSongs result = new SquareNewSongs();
		result = new GetRequest<SquareNewSongs>().execute(url,
				new NewSongsParser(), null, result);

		return result;
	}

	/**
	 * 主界面达人,达人榜,获取达人推荐
	 * 
	 * @return 达人推荐
	 */
	public final SquareDaRenSongs fetchDoyenSongs() {
		// A GET to "/Button/doyenSongs", read into a SquareDaRenSongs.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Button/doyenSongs").toString();
		SquareDaRenSongs result = new SquareDaRenSongs();
		result = new GetRequest<SquareDaRenSongs>().execute(url,
				new SquareDaRenSongsParser(), null, result);

		return result;
	}

	/**
	 * 主界面达人,达人榜,获取达人榜
	 * 
	 * @return 达人榜
	 */
	public final SquareRankSongs fetchRankSongs() {
		// A GET to "/Button/rankSongs", read by SquareRankSongsParser.
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Button/rankSongs").toString();
		SquareRankSongs result = new SquareRankSongs();
		result = new GetRequest<SquareRankSongs>().execute(url,
				new SquareRankSongsParser(), null, result);

		return result;
	}

	/**
	 * 点击推荐歌单进入歌单详情
	 * 
	 * @param listid
	 *            歌单ID
	 * @return 歌单信息
	 */
	public final SquareListDetail fetchListDetail(long listid) {
		// A POST with listid only; there is no check, so a listid of 0 is sent as "0".
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/listDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listid", String.valueOf(listid));
		SquareListDetail result = new SquareListDetail();
		result = new PostRequest<SquareListDetail>().execute(url,
				new SquareListDetailParser(), params, result);
		return result;
	}

	/**
	 * 发现-制作人
	 * 
	 * @param uid
	 *            用户id
	 * 
	 * @return 制作人
	 */

	public final SquareMakers fetchSquareMakers(long uid) {
		// There is no uid guard here, unlike fetchMakerChannels, which posts to this same path; a
		// uid of 0 is sent as "0".
		String url = new StringBuilder().append(UrlConfig.getHost())
	 			.append(UrlConfig.getApiPath())
				.append("/Square/makers").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		SquareMakers result = new SquareMakers();
		result = new PostRequest<SquareMakers>().execute(url,
				new SquareMakersParser(), params, result);
		return result;
	}

	/**
	 * 发现-制作人-更多
	 * 
	 * @param page
	 *            标签ID
	 * @param postType
	 *            页数
	 * @return 首页歌单列表
	 */
	public final SquareMoreSongs fetchMoreSongs(long page, int postType) {
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/moreSongs").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// The first argument is sent as tag_id and the second as page, matching the Javadoc (tag
		// ID, then page number) rather than the Java parameter names. Example: fetchMoreSongs(12,
		// 3) posts tag_id=12 and page=3.
		params.put("tag_id", String.valueOf(page));
		params.put("page", String.valueOf(postType));
		SquareMoreSongs result = new SquareMoreSongs();
		result = new PostRequest<SquareMoreSongs>().execute(url,
				new SquareMoreListsParser(), params, result);
		return result;
	}

	/**
	 * 发现-制作人-更多
	 * 
	 * @return 首页歌单列表
	 */
	public final SquareMoreSongs fetchMoreRecommendAudios(long page,
			int stype, int last_data_id) {
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Square/moreRecommentAudios").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// The first argument is sent as categoryid, and stype and last_data_id go through
		// unchanged. Example: fetchMoreRecommendAudios(5, 1, 40) posts categoryid=5, stype=1,
		// last_data_id=40, read by SquareMoreSongsParser rather than the SquareMoreListsParser
		// used by fetchMoreSongs.
		params.put("categoryid", String.valueOf(page));
		params.put("stype", String.valueOf(stype));
		params.put("last_data_id", String.valueOf(last_data_id));
		SquareMoreSongs result = new SquareMoreSongs();
		result = new PostRequest<SquareMoreSongs>().execute(url,
				new SquareMoreSongsParser(), params, result);
		return result;
	}

	/**
	 * 发现更多
	 * 
	 * @return 全部专题集合
	 */

	public final SquareAudioList fetchMoreListsByTagId(long categoryid,
			long page, int postType) {
		String url = new StringBuilder().append(UrlConfig.getHost())
	 			.append(UrlConfig.getApiPath())
				.append("/Square/getMoreListsByTagid").toString();
		// 声明HashMap无序集合，构建params
		HashMap<String, String> params = new HashMap<String, String>();
		// type is always sent as "0"; the second argument goes out as tag_id and the third as
		// page. Example: fetchMoreListsByTagId(7, 21, 2) posts categoryid=7, type=0, tag_id=21,
		// page=2.
		params.put("categoryid", String.valueOf(categoryid));
		params.put("type", "0");
		params.put("tag_id", String.valueOf(page));
		params.put("page", String.valueOf(postType));
		SquareAudioList result = new SquareAudioList();
		result = new PostRequest<SquareAudioList>().execute(url,
				new SquareAudioListParser(), params, result);
		return result;
	}

	/**
	 * 发现更多
	 * 
	 * @return 全部专题集合
	 */

	public final SquareAudioTagList fetchListsByCategoryId(int categoryid,
			int type) {
		String url = new StringBuilder().append(UrlConfig.getHost())
	 			.append(UrlConfig.getApiPath())
				.append("/Square/getListsByCategoryid").toString();
		// 声明HashMap无序集合，构建params
		HashMap<String, String> params = new HashMap<String, String>();
		// A POST with categoryid and a type chosen by the caller, unlike fetchMoreListsByTagId,
		// which always sends type 0.
		params.put("categoryid", String.valueOf(categoryid));
		params.put("type", String.valueOf(type));
		SquareAudioTagList result = new SquareAudioTagList();
		result = new PostRequest<SquareAudioTagList>().execute(url,
				new SquareAudioTagListParser(), params, result);
		return result;
	}

	/**
	 * 获取电台的专辑列表
	 * 
	 * @param page
	 *            页数
	 * @param prov
	 *            地区名字
	 * @return 电台专辑列表
	 */
	public final SquareQtradioList fetchQtradioLists(int page, String prov) {

		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Qtradio/lists").toString();
		// 声明HashMap无序集合，构建params

		SquareQtradioList result = new SquareQtradioList();

		// prov is put into the map as given, null included, and sent by GET together with page.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("prov", prov);
		result = new GetRequest<SquareQtradioList>().execute(url,
				new QtradioListParser(), params, result);

		return result;
	}

	/**
	 * 点击全部分类 获取电台所有类别列表
	 * 
	 * @param categoryid
	 *            父类id
	 * @return 电台专辑列表
	 */
	public final SquareQtradioSubTags fetchSubTagsByTagId(int categoryid) {

		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Qtradio/getTagsByTagId").toString();
		// 声明HashMap无序集合，构建params
		HashMap<String, String> params = new HashMap<String, String>();
		// The category ID is sent under the short key catid rather than categoryid.
		params.put("catid", String.valueOf(categoryid));

		SquareQtradioSubTags result = new SquareQtradioSubTags();
		result = new GetRequest<SquareQtradioSubTags>().execute(url,
				new QtradioSubTagsParser(), params, result);

		return result;
	}

	/**
	 * 电台专辑换一批
	 * 
	 * @param categoryid
	 *            分类ID
	 * @param page
	 *            页数
	 * @return 电台专辑列表
	 */
	public final SquareQtradioList fetchProgramList(int categoryid, int page) {
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Qtradio/showProgram").toString();
		// categoryid goes out under the key id. The reply is read by QtradioChannelsParser, even
		// though the return type matches fetchQtradioLists, which uses QtradioListParser.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(categoryid));
		params.put("page", String.valueOf(page));
		SquareQtradioList result = new SquareQtradioList();
		result = new PostRequest<SquareQtradioList>().execute(url,
				new QtradioChannelsParser(), params, result);
		return result;
	}

	/***
	 * 发现-设备-获取设备分类
	 * 
	 * @return 全部设备集合
	 */
	public final DeviceTagList fetchDeviceTags() {
		// A parameterless GET for the device categories.
		DeviceTagList result = new DeviceTagList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Device/getDeviceTags").toString();
		result = new GetRequest<DeviceTagList>().execute(url,
				new DeviceTagListParser(), null, result);
		return result;
	}

	/***
	 * 获取标签列表
	 * 
	 * @return 标签列表
	 */
	public final TagList fetchTagLists(HashMap<String, String> params) {
		// The caller supplies the whole parameter map, and it is forwarded unchanged, null
		// included, so its keys must be the ones "/Tag/tagLists" expects.
		TagList result = new TagList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Tag/tagLists").toString();
		result = new GetRequest<TagList>().execute(url, new TagListParser(),
				params, result);
		return result;
	}

	/**
	 * 一句话电台添加歌单,获取tag标签
	 */
	public final ParentTagList fetchDefaultTagLists() {

		// A parameterless GET; the tags come back grouped in a ParentTagList.
		ParentTagList result = new ParentTagList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Tag/defaultTagLists").toString();
		result = new GetRequest<ParentTagList>().execute(url,
				new ParentTagListParser(), null, result);
		return result;
	}

	/**
	 * 发现-设备-获取歌曲和铃声
	 * 
	 * @return 歌曲和铃声列表
	 */
	public final RingList fetchSongsAndRings() {
		// A parameterless GET to the "/Alarm" path group, read by RingListParser.
		RingList result = new RingList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Alarm/showSongsAndRings").toString();
		result = new GetRequest<RingList>().execute(url,
				new RingListParser(), null, result);
		return result;
	}

	/***
	 * 发现-设备-情商闹钟
	 * 
	 * @param macaddr
	 *            设备mac地址
	 * @return 闹钟列表
	 */
	public final LoveAlertList fetchAlarms(String macaddr) {
		// macaddr is sent without the null or empty check that fetchDeviceByMac performs;
		// AlarmParser reads the reply into a LoveAlertList.
		LoveAlertList result = new LoveAlertList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/News/Alarms").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		result = new GetRequest<LoveAlertList>().execute(url,
				new AlarmParser(), params, result);
		return result;
	}

	/***
	 * 发现-设备-获取定时关机
	 * 
	 * @param macaddr
	 *            设备mac地址
	 * @return 定时关机列表
	 */
	public final DeviceCloseList fetchAutoCloses(String macaddr) {
		// A GET with the device macaddr, which is not checked.
		DeviceCloseList result = new DeviceCloseList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Device/getAutocloses").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		result = new GetRequest<DeviceCloseList>().execute(url,
				new DeviceCloseListParser(), params, result);
		return result;
	}

	/**
	 * 远程唤醒活动
	 * 
	 * @param type
	 *            活动类型
	 * @return 活动列表
	 */
	public final Activities fetchActivitiesByType(int type) {
		// type is the only parameter, and any int is sent as given.
		Activities result = new Activities();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Activity/getActivitybyType").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		result = new GetRequest<Activities>().execute(url,
				new ActivitiesParser(), params, result);
		return result;
	}

	/**
	 * 获取最新咨询
	 * 
	 * @param macaddr
	 *            macaddr
	 * @param remindid
	 *            用户ID
	 * @param remindcat
	 *            页数
	 * @return 消息列表
	 */
	public final MessageList fetchNewsLists(String macaddr, long remindid,
			int remindcat) {
		MessageList result = new MessageList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/News/newsLists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		// As the Javadoc describes, remindid is sent as uid and remindcat as page, so
		// fetchNewsLists("m", 9, 2) sends macaddr=m, uid=9, page=2.
		params.put("uid", String.valueOf(remindid));
		params.put("page", String.valueOf(remindcat));
		result = new GetRequest<MessageList>().execute(url,
				new MessageListParser(), params, result);
		return result;
	}

	/**
	 * 获取相册主页的信息
	 * 
	 * @param macaddrs
	 *            macaddrs
	 * @return 相册信息列表
	 */
	public final RemindMainData fetchAlbumStatus(String macaddrs) {
		RemindMainData result = new RemindMainData();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/News/album_status").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent under the plural key macaddrs as one string built by the caller.
		params.put("macaddrs", macaddrs);
		result = new GetRequest<RemindMainData>().execute(url,
				new RemindMainParser(), params, result);
		return result;
	}

	/**
	 * 获取与路由器连接过的所有设备
	 * 
	 * @param macaddrs
	 *            路由器mac地址
	 * @return 设备列表
	 */
	public final LocalDeviceList fetchDeviceList(String macaddrs) {
		LocalDeviceList result = new LocalDeviceList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/News/deviceList").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// The router address goes out under router_macaddr, not macaddr.
		params.put("router_macaddr", macaddrs);
		result = new GetRequest<LocalDeviceList>().execute(url,
				new LocalDeviceParser(), params, result);
		return result;
	}

	/**
	 * 获取关注的提醒食谱列表
	 * 
	 * @param macaddr
	 *            macaddr
	 * @return 提醒列表
	 */
	public final SimpleAlertList fetchRecipeLists(String macaddr) {
		SimpleAlertList result = new SimpleAlertList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Recipe/recipeLists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// A GET with macaddr; SimpleAlertListParser fills the SimpleAlertList.
		params.put("macaddr", macaddr);
		result = new GetRequest<SimpleAlertList>().execute(url,
				new SimpleAlertListParser(), params, result);
		return result;
	}

	/**
	 * 获取一条食谱的详细信息
	 * 
	 * @param macaddrs
	 *            macaddrs
	 * @return 提醒详情
	 */
	public final DetailAlert fetchRecipeDetail(String macaddrs, int remindId,
			int remindCat) {
		DetailAlert result = new DetailAlert();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Recipe/recipeDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// The key here is the singular macaddr even though the parameter is named macaddrs.
		// remindId and remindCat keep camel-case keys, unlike the lowercase keys used elsewhere.
		params.put("macaddr", macaddrs);
		params.put("remindId", String.valueOf(remindId));
		params.put("remindCat", String.valueOf(remindCat));
		result = new GetRequest<DetailAlert>().execute(url,
				new DetailAlertParser(), params, result);
		return result;
	}

	/**
	 * 根据UID 获取用户信息
	 * 
	 * @param uid
	 *            用户ID
	 * @return 得到用户信息
	 */
	public final User fetchUserInfo(long uid) {

		User result = new User();

		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/User/getUserInfoByUid").toString();
		// 构建params
		HashMap<String, String> params = new HashMap<String, String>();
		// User info is fetched by POST; uid is not checked, so 0 is sent as "0".
		params.put("uid", String.valueOf(uid));
		result = new PostRequest<User>().execute(url, new UserParser(),
				params, result);
		return result;
	}

	/**
	 * 获取节目信息
	 * 
	 * @param programid
	 *            以uid参数提交的ID
	 * @return 节目列表
	 */
	public final ChannelList fetchProgramsDetail(long programid) {
		ChannelList result = new ChannelList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Qtradio/programsDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// As the Javadoc notes, the program ID is posted under the key uid. The reply is read by
		// ChannelListResponseParser rather than ChannelListParser.
		params.put("uid", String.valueOf(programid));
		result = new PostRequest<ChannelList>().execute(url,
				new ChannelListResponseParser(), params, result);
		return result;
	}

	/***
	 *  获取轨迹列表
	 * 
	 * @param uid
	 *            用户ID
	 * @return 轨迹列表
	 */
	public final POIList fetchPoiList(long uid) {
		POIList result = new POIList();
		// This endpoint is a fixed absolute URL rather than one built from UrlConfig, so changing
		// the configured host does not move it.
		String url = "http://203.0.113.22/service/Api/Poi/getPoi";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		// Uses the five-argument execute, which builds the GET with false instead of true as the
		// last argument to HttpHelper.buildGetRequest.
		result = new GetRequest<POIList>().execute(url,
				new POIListParser(), params, result, false);
		return result;
	}
	/**
	 * 根据mac地址获取用户已绑定的设备基本信息
	 * 
	 * @param macaddr
	 *            设备mac地址
	 */
	public final DaldatecDevice fetchDeviceByMac(String macaddr) {

		DaldatecDevice result = new DaldatecDevice();
		// A null or empty macaddr yields -904 with no request. Any other string, even one made
		// only of spaces, passes this check and is sent.
		if (macaddr == null || "".equals(macaddr)) {
			result.setErrorCode(-904);
		} else {
			String url = new StringBuilder().append(UrlConfig.getHost())
	 				.append(UrlConfig.getApiPath())
					.append("/Device/deviceInfoByMacaddr").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("macaddr", macaddr);
			result = new GetRequest<DaldatecDevice>().execute(url,
					new DaldatecDeviceParser(), params, result);
		}
		return result;
	}
	
	/**
	 * 判断设备是否和用户绑定
	 * 
	 * @param macaddrs
	 *            设备mac地址
	 */
	public final SimpleDaldatecDeviceList fetchMacBindMessages(String macaddrs) {

		SimpleDaldatecDeviceList result = new SimpleDaldatecDeviceList();
			String url = new StringBuilder().append(UrlConfig.getHost())
	 				.append(UrlConfig.getApiPath())
					.append("/Device/macBindMessage").toString();
			// There is no guard on macaddrs; the string is posted under that key.
			HashMap<String, String> params = new HashMap<String, String>();
			    params.put("macaddrs", macaddrs);
				result = new PostRequest<SimpleDaldatecDeviceList>().execute(url,
					new SimpleDaldatecDeviceListParser(), params, result);
		return result;
	}
	
	/**
	 * 推荐电台
	 * 
	 * @param macaddr
	 *            设备mac地址
	 * @param keyindex
	 *            keyindex
	 */
	public final ChannelList fetchRecommendLists(String macaddr, int keyindex) {

		ChannelList result = new ChannelList();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/SongList/getRecommendListByCid").toString();
		// A POST with macaddr and keyindex, read by ChannelListParser.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		params.put("keyindex", String.valueOf(keyindex));
		result = new PostRequest<ChannelList>().execute(url,
				new ChannelListParser(), params, result);
		return result;
	}

	/***
	 * 发现-设备-OTA升级
	 * 
	 * @return 客户端版本信息
	 */
	public final ClientOTAInfo fetchVersion(int version_id, String app_code) {
		ClientOTAInfo result = new ClientOTAInfo();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/UpdateVersion/getVersion").toString();
		// version_id and app_code are posted as given, and OtaInfoParser fills the ClientOTAInfo.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version_id", String.valueOf(version_id));
		params.put("app_code", app_code);
		result = new PostRequest<ClientOTAInfo>().execute(url,
				new OtaInfoParser(), params, result);
		return result;
	}

	/**
	 * 获取关注用户的动态
	 * 
	 * @param uid
	 *            用户ID
	 * @param last_dataid
	 *            上一次获取的消息最新id
	 * @param count
	 *            每一页消息的条数
	 * @return 返回最新动态
	 */
	public final DynamicAlbum fetchFocusFeed(long uid, int last_dataid,
			int count) {
		DynamicAlbum result = new DynamicAlbum();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Friendships/focus").toString();
		// According to the Javadoc, last_data_id carries the newest ID from the previous fetch and
		// count sets how many items a page holds. Example: (3, 120, 20) posts uid=3,
		// last_data_id=120, count=20. DynamicAlbumParser reads the reply, whereas
		// fetchSubscribeFeed reads the same model type with DynamicAlbumListParser.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("last_data_id", String.valueOf(last_dataid));
		params.put("count", String.valueOf(count));
		result = new PostRequest<DynamicAlbum>().execute(url,
				new DynamicAlbumParser(), params, result);
		return result;
	}

	public final DynamicAlbum fetchFocusFeedDefault() {
		// Takes no arguments: it hands execute an empty URL and null params with the same parser
		// as fetchFocusFeed, so the result depends on execute's StringUtils.isEmpty(url) check.
		DynamicAlbum result = new DynamicAlbum();
		String url = "";
		result = new GetRequest<DynamicAlbum>().execute(url,
				new DynamicAlbumParser(), null, result);
		return result;
	}

	/**
	 * 获取订阅用户的动态
	 * 
	 * @param uid
	 *            用户ID
	 * @param last_dataid
	 *            上一次获取的消息最新id
	 * @param count
	 *            每一页消息的条数
	 * @return 全部订阅用户的最新动态
	 */
	public final DynamicAlbum fetchSubscribeFeed(long uid, int last_dataid,
			int count) {
		DynamicAlbum result = new DynamicAlbum();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Friendships/subscribes").toString();
		// Same three parameters as fetchFocusFeed, posted to "/Friendships/subscribes" and read by
		// DynamicAlbumListParser.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("last_data_id", String.valueOf(last_dataid));
		params.put("count", String.valueOf(count));
		result = new PostRequest<DynamicAlbum>().execute(url,
				new DynamicAlbumListParser(), params, result);
		return result;
	}

	public final DynamicAlbum fetchSubscribeFeedDefault() {
		// Takes no arguments: it passes an empty URL and null params to execute with
		// DynamicAlbumListParser.
		DynamicAlbum result = new DynamicAlbum();
		String url = "";
		result = new GetRequest<DynamicAlbum>().execute(url,
				new DynamicAlbumListParser(), null, result);
		return result;
	}

	/**
	 * 发现-搜索-搜索单曲
	 */
	public final SearchBase searchSongs(String key, int stype,
			int last_data_id, int count) {
		SearchBase result = new SearchBase();
		String url = new StringBuilder().append(UrlConfig.getHost()).append(
				UrlConfig.getApiPath()).append("/Search/searchSongs").toString();
		// searchSongs is the only search sent as a GET; the other four searches POST the same
		// three keys.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(last_data_id));
		params.put("count", String.valueOf(count));
		// stype is not sent to the server; it reaches only the parser, through setSearchType. A
		// new parser is created on every call, so one search's type never carries over to the
		// next.
		SearchBaseParser parser = new SearchBaseParser();
		parser.setSearchType(stype);
		result = new GetRequest<SearchBase>().execute(url, parser, params,
				result);
		return result;
	}

	/**
	 * 发现-搜索-搜索歌单
	 */
	public final SearchBase searchSonglists(String key, int stype,
			int last_data_id, int count) {
		// The POST form of searchSongs; stype again goes only to the parser.
		SearchBase result = new SearchBase();
		String url = new StringBuilder().append(UrlConfig.getHost()).append(
				UrlConfig.getApiPath()).append("/Search/searchSonglists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(last_data_id));
		params.put("count", String.valueOf(count));

		SearchBaseParser parser = new SearchBaseParser();
		parser.setSearchType(stype);
		result = new PostRequest<SearchBase>()
				.execute(url, parser, params, result);
		return result;
	}

	/**
	 * 发现-搜索-搜索有声书
	 */

	public final SearchBase searchSounds(String key, int stype,
			int last_data_id, int count) {
		// Built the same way as searchSonglists, differing only in the endpoint path.
		SearchBase result = new SearchBase();
		String url = new StringBuilder().append(UrlConfig.getHost()).append(
				UrlConfig.getApiPath()).append("/Search/searchSounds").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(last_data_id));
		params.put("count", String.valueOf(count));
		SearchBaseParser parser = new SearchBaseParser();
		parser.setSearchType(stype);
		result = new PostRequest<SearchBase>()
				.execute(url, parser, params, result);
		return result;
	}

	/**
	 * 发现-搜索-搜索电台
	 */
	public final SearchBase searchAlbums(String key, int stype,
			int last_data_id, int count) {
		// Built the same way as searchSonglists, differing only in the endpoint path.
		SearchBase result = new SearchBase();
		String url = new StringBuilder().append(UrlConfig.getHost()).append(
				UrlConfig.getApiPath()).append("/Search/searchAlbums").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(last_data_id));
		params.put("count", String.valueOf(count));
		SearchBaseParser parser = new SearchBaseParser();
		parser.setSearchType(stype);
		result = new PostRequest<SearchBase>()
				.execute(url, parser, params, result);
		return result;
	}

	/**
	 * 发现-搜索-搜索频道
	 */
	public final SearchBase searchChannels(String key, int stype,
			int last_data_id, int count) {
		// Built the same way as searchSonglists, differing only in the endpoint path.
		SearchBase result = new SearchBase();
		String url = new StringBuilder().append(UrlConfig.getHost()).append(
				UrlConfig.getApiPath()).append("/Search/searchChannels").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(last_data_id));
		params.put("count", String.valueOf(count));
		SearchBaseParser parser = new SearchBaseParser();
		parser.setSearchType(stype);
		result = new PostRequest<SearchBase>()
				.execute(url, parser, params, result);
		return result;
	}

	/**
	 * 搜索-获取联想词
	 * 
	 * @param query
	 *            输入的关键词
	 */
	public final SearchHotword fetchSuggest(String query) {
		// The query goes into the map before the URL is built; the order does not matter, since
		// nothing is sent until execute.
		SearchHotword result = new SearchHotword();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query", query);
		String url = new StringBuilder().append(UrlConfig.getHost())
	 			.append(UrlConfig.getApiPath())
				.append("/Search/getSuggest").toString();
		result = new GetRequest<SearchHotword>().execute(url,
				new SuggestParser(), params, result);
		return result;
	}

	/**
	 * 搜索-获取热词
	 */
	public final SearchHotword fetchHotWords() {
		// A parameterless GET; suggestions and hot words both come back as SearchHotword, read by
		// different parsers.
		SearchHotword result = new SearchHotword();
		String url = new StringBuilder().append(UrlConfig.getHost())
 				.append(UrlConfig.getApiPath())
				.append("/Search/hotWords").toString();
		result = new GetRequest<SearchHotword>().execute(url,
				new HotwordParser(), null, result);
		return result;
	}

	/**
	 * Package-private inner class for POST calls. Because it is not static, each instance is tied
	 * to the ServiceClient that created it and uses that client's context.
	 */
	final class PostRequest<T extends BaseObject> {
		private ServiceClient outerService;

		PostRequest() {
			// Captures the enclosing client so execute can reach its Context.
			outerService = ServiceClient.this;
		}

		/**
		 * Runs one POST and returns the parsed object. result must be non-null, because it is
		 * returned unchanged when StringUtils.isEmpty(url) is true and receives the error code in
		 * the catch. Building the request happens outside the try, so an exception there reaches
		 * the caller; only executeAndParse is guarded.
		 */
		public final T execute(String url, JsonParser<T> parser,
				HashMap<String, String> params, T result) {
			if (!StringUtils.isEmpty(url)) {
				// The params map is passed to HttpHelper unchanged, with true as the third
				// argument.
				HttpPost post = HttpHelper.buildPostRequest(url,
						params, true);
				try {
					// The cast to T is unchecked. Whatever executeAndParse returns replaces
					// result, so the caller's default object is returned only when the URL check
					// fails or the catch runs.
					result = (T) HttpHelper.executeAndParse(
							outerService.context, post, parser, result);
				} catch (Exception e) {
					// Any exception thrown while executing or parsing ends here: it is dropped,
					// and the default result leaves with error code -908.
					BaseObject errorObject = null;
					if (null != errorObject) {
						result.setErrorCode(errorObject.getErrorCode());
					} else {
						result.setErrorCode(-908);
					}
				}

			}

			return result;
		}
	}

	/**
	 * Public inner class for GET calls. It has the same contract as PostRequest, plus a
	 * five-argument execute and a constructor that uses another client's Context.
	 */
	public class GetRequest<T extends BaseObject> {

		/**
		 * Strings naming the request parameter keys; pageParamName and pageKey both hold "page".
		 */
		private static final String keyName = "key";
		private static final String searchType = "stype";
		private static final String categoryKey = "categoryid";
		private static final String lastDataOrder = "last_data_order";
		private static final String typeKey = "type";
		private static final String catIdKey = "catid";
		private static final String idKey = "id";
		private static final String queryKey = "query";
		private static final String routerMacKey = "router_macaddr";
		private static final String actionTypeKey = "actiontype";
		private static final String artistIdKey = "artistid";
		private static final String artistSrcKey = "artistsrc";
		private static final String singerIdKey = "singerid";
		private static final String srcKey = "src";
		private static final String versionIdKey = "version_id";
		private static final String appCodeKey = "app_code";
		private static final String pageParamName = "page";
		private static final String uidKey = "uid";
		private static final String songIdKey = "songid";
		private static final String radioIdKey = "radioid";
		private static final String sourceKey = "source";
		private static final String signKey = "sign";
		private static final String listTypeKey = "listtype";
		private static final String listIdKey = "listid";
		private static final String listSrcKey = "listsrc";
		private static final String albumIdKey = "albumid";
		private static final String albumSrcKey = "albumsrc";
		private static final String pageKey = "page";
		private static final String provKey = "prov";
		private static final String lastDataIdKey = "last_data_id";
		private static final String countKey = "count";
		private static final String tagIdKey = "tag_id";
		private static final String musicIdKey = "musicid";
		private static final String musicSrcKey = "musicsrc";
		private static final String musicNameKey = "musicname";
		private static final String singerNameKey = "singername";
		private static final String albumNameKey = "albumname";
		private static final String macAddrKey = "macaddr";
		private static final String remindIdKey = "remindId";
		private static final String remindCatKey = "remindCat";
		private static final String macAddrsKey = "macaddrs";
		private static final String keyIndexKey = "keyindex";
		/**
		 * The client whose context every request from this instance uses; set by one of the two
		 * constructors.
		 */
		private ServiceClient outerService;

		/**
		 * Lets a request run with another ServiceClient's Context instead of the enclosing one's.
		 */
		GetRequest(ServiceClient serviceClient) {
			outerService = serviceClient;
		}

		/**
		 * The constructor every call in this class uses; it binds the request to the enclosing
		 * client.
		 */
		public GetRequest() {
			outerService = ServiceClient.this;
		}

		/**
		 * Same flow as PostRequest.execute: the URL must pass StringUtils.isEmpty, only
		 * executeAndParse sits inside the try, and result must be non-null.
		 */
		public final T execute(String url, JsonParser<T> parser,
				HashMap<String, String> params, T result) {
			if (!StringUtils.isEmpty(url)) {
				// Unlike the POST builder, the GET builder also takes the Context, followed by the
				// URL, the params and true.
				HttpGet get = HttpHelper.buildGetRequest(
						outerService.context, url, params, true);
				try {
					result = (T) HttpHelper.executeAndParse(
							outerService.context, get, parser, result);
				} catch (Exception e) {
					// As in PostRequest, every exception ends as error code -908 on the default
					// result.
					BaseObject errorObject = null;
					if (null != errorObject) {
						result.setErrorCode(errorObject.getErrorCode());
					} else {
						result.setErrorCode(-908);
					}
				}

			}

			return result;
		}

		/**
		 * Matches the four-argument execute except that the GET is built with false instead of
		 * true; fetchPoiList is its only caller in this class.
		 */
		public final T execute(String url, JsonParser<T> parser,
				HashMap<String, String> params, T result, boolean needAESencrypt) {
			if (!StringUtils.isEmpty(url)) {
				HttpGet get = HttpHelper.buildGetRequest(
						outerService.context, url, params, false);
				try {
					result = (T) HttpHelper.executeAndParse(
							outerService.context, get, parser, result);
				} catch (Exception e) {
					// Exceptions end as -908 on the default result, as in the four-argument form.
					BaseObject errorObject = null;
					if (null != errorObject) {
						result.setErrorCode(errorObject.getErrorCode());
					} else {
						result.setErrorCode(-908);
					}
				}

			}

			return result;
		}
	}
}
