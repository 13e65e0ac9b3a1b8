/*
 * Sends the app's server API calls through Apache HttpClient and turns each JSON reply into a
 * BaseObject subtype that carries an error code. Each endpoint method builds its URL from
 * UrlConfig's server address, API path and a fixed endpoint, creates an empty result object, and
 * hands it with a parser to an inner sender: a GET, a multipart POST, or a multipart POST with an
 * image or voice file. Every sender adds a "source" field and a signature to the caller's
 * parameters and then calls executeAndParse. That method checks connectivity, runs executeRequest
 * with a carrier proxy when one applies, and lets handleResponse map the HTTP status and the
 * server's own code onto the app's negative codes. Request and parse failures come back as error
 * codes on the returned object rather than as exceptions, and 0 means success.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.daldatec.util.LogUtils;
import com.daldatec.netcontrol.http.HttpClientFactory;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.DeviceKeyMap;
import com.daldatec.netcontrol.model.LoginUserDetail;
import com.daldatec.netcontrol.model.LoveAlert;
import com.daldatec.netcontrol.model.Remind;
import com.daldatec.netcontrol.model.RemindMessage;
import com.daldatec.netcontrol.model.ResultStr;
import com.daldatec.netcontrol.model.DaldatecDevice;
import com.daldatec.netcontrol.model.Tag;
import com.daldatec.netcontrol.parser.BaseObjectParser;
import com.daldatec.netcontrol.parser.ChannelDetailParser;
import com.daldatec.netcontrol.parser.LoveAlertParser;
import com.daldatec.netcontrol.parser.RemindMessageParser;
import com.daldatec.netcontrol.parser.JsonParser;
import com.daldatec.netcontrol.parser.RemindParser;
import com.daldatec.netcontrol.parser.ResultStrParser;
import com.daldatec.netcontrol.parser.DaldatecDeviceParser;
import com.daldatec.netcontrol.parser.TagParser;
import com.daldatec.netcontrol.parser.ChannelInfoParser;
import com.daldatec.netcontrol.parser.DeviceKeyMapParser;
import com.daldatec.netcontrol.parser.ChannelListParser2;
import com.daldatec.netcontrol.parser.LoginUserParser;
import com.daldatec.netcontrol.utils.SignUtils;
import com.daldatec.netcontrol.utils.StreamUtils;
import com.daldatec.netcontrol.utils.StringUtils;
import com.daldatec.netcontrol.utils.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * The endpoint methods need a Context. The inner senders pass the context field to
 * executeAndParse, which looks up system services on it. The static builders and executeRequest
 * take their inputs as arguments and never read the field.
 */
public class HttpHelper {
	/**
	 * Read by every inner sender class. Only the one-argument constructor sets it; the no-argument
	 * constructor leaves it null.
	 */
	private Context context;

	public HttpHelper() {
	}

	/**
	 * Use this constructor before calling any endpoint method, because the senders pass this
	 * context to executeAndParse.
	 */
	public HttpHelper(Context context) {
		this.context = context;
	}

	/**
	 * Configures the client, picks a proxy from the active network's extra info (for mobile data,
	 * the access point name), then executes the request. Every call installs a fresh
	 * BasicHttpParams, so a proxy chosen in an earlier call does not carry over: the client starts
	 * with no proxy and only the branches below add one. An IOException is logged, the request is
	 * aborted, and the same exception is rethrown to the caller.
	 */
	public static HttpResponse executeRequest(Context context,
			HttpRequestBase httpRequest, boolean isAuth) throws IOException {
		try {
			LogUtils.logDebug(TAG, "Request Url: "
					+ httpRequest.getURI().toString());

			DefaultHttpClient httpClient = HttpClientFactory.getInstance();
			HttpParams params = new BasicHttpParams();
			// Both the connect wait and the wait for data are 15 seconds. A timeout surfaces as an
			// exception, which executeAndParse turns into an error code.
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
			HttpConnectionParams.setSoTimeout(params, 15 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, true);
			// Replaces the client's whole parameter set. clientparams below is this same object,
			// so a proxy set on it applies to the execute calls in this method.
			httpClient.setParams(params);

			HttpParams clientparams = httpClient.getParams();
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// With no active network, or no extra info, no proxy is set and the request goes
			// straight out at the final execute.
			if (info != null && info.getExtraInfo() != null) {
				// Lowercased so the prefix tests ignore case; for example "CMWAP" becomes "cmwap"
				// and takes the first branch.
				String type = info.getExtraInfo().toLowerCase();
				if (type != null) {
					// These three prefixes use one fixed proxy host on port 80. They return at
					// once and skip the system proxy lookup below.
					if (type.startsWith("cmwap") || type.startsWith("uniwap")
							|| type.startsWith("3gwap")) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80);
						clientparams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxy);
						return httpClient.execute(httpRequest);
					} else if (type.startsWith("ctwap")) {
						HttpHost proxy = new HttpHost("10.0.0.200", 80);
						clientparams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxy);
						return httpClient.execute(httpRequest);
					} else if (type.startsWith("cmnet") || type.startsWith("uninet")
							|| type.startsWith("ctnet") || type.startsWith("3gnet")) {
						// These four prefixes run with no proxy and also skip the system proxy
						// lookup.
						return httpClient.execute(httpRequest);
					}
				}

				// 其他接入点时，按系统默认代理设置 wap 代理
				String ip = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				// Reached only for extra info that matched none of the prefixes above. The system
				// default proxy is used only when its host equals one of the two fixed hosts; any
				// other system proxy is ignored and the request goes direct. The first host keeps
				// the system's port, while the second is always forced to port 80.
				if (ip != null && ip.length() > 0) {
					if ("10.0.0.172".equals(ip.trim())) {
						HttpHost proxy = new HttpHost("10.0.0.172", port);
						clientparams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxy);
					} else if ("10.0.0.200".equals(ip.trim())) {
						HttpHost proxy = new HttpHost("10.0.0.200", 80);
						clientparams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxy);
					}
				}
			}
			// Runs the request for every case that did not return above, with whichever proxy, if
			// any, was just set.
			return httpClient.execute(httpRequest);
		} catch (IOException e) {
			LogUtils.logError(TAG, "execute IOException : " + e.getMessage());
			// Aborting releases the failed request's connection before the exception propagates to
			// executeAndParse.
			httpRequest.abort();
			throw e;
		}
	}

	private static HttpResponse executeRequestDefault(Context context,
			HttpRequestBase httpRequest) throws IOException {
		// Every request made through executeAndParse passes through here with the flag fixed to
		// false.
		return executeRequest(context, httpRequest, false);
	}

	/**
	 * 导入虾米收藏歌单
	 */
	final public ChannelList importXiamiCollects(HashMap<String, String> params) {
		// Sent as a GET, so params, source and sign all travel in the query string.
		// ChannelListParser2 parses the reply into a ChannelList.
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Collect/importxiamiCollectsbyUser");
		ChannelList baseObject = new ChannelList();
		GetSender<ChannelList> getSender = new GetSender<ChannelList>();
		baseObject = getSender.send(builder.toString(),
				new ChannelListParser2(), params, baseObject);
		return baseObject;
	}

	/**
	 * 重启设备
	 */
	final public BaseObject restartDevice(HashMap<String, String> params) {
		// Most endpoint methods follow this shape. They create a new empty result object, and send
		// returns either the parsed reply in its place on success or that same object carrying an
		// error code on failure. PostSender puts every field in a multipart body.
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/DeviceRestart");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 清空收藏
	 */
	final public BaseObject clearCollects(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Collect/emptyCollects");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 获取设备按键歌单列表
	 */
	final public DeviceKeyMap getKeyindexPlaylists(
			HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/keyindexPlaylists");
		// getKeyindexPlaylists and getKeyindexPlaylist differ only in their endpoint. Both are
		// POSTs parsed by DeviceKeyMapParser.
		DeviceKeyMap baseObject = new DeviceKeyMap();
		PostSender<DeviceKeyMap> postSender = new PostSender<DeviceKeyMap>();
		baseObject = postSender.send(builder.toString(),
				new DeviceKeyMapParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 获取设备按键歌单
	 */
	final public DeviceKeyMap getKeyindexPlaylist(
			HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/keyindexPlaylist");
		DeviceKeyMap baseObject = new DeviceKeyMap();
		PostSender<DeviceKeyMap> postSender = new PostSender<DeviceKeyMap>();
		baseObject = postSender.send(builder.toString(),
				new DeviceKeyMapParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 获取用户信息
	 */
	final public BaseObject getUserInfo(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/userInfo");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 添加歌单
	 */
	final public Channel addPlaylist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/SongList/addPlaylist");
		// The reply is parsed by ChannelInfoParser. editPlaylist returns the same Channel type but
		// parses it with ChannelDetailParser.
		Channel baseObject = new Channel();
		PostSender<Channel> postSender = new PostSender<Channel>();
		baseObject = postSender.send(builder.toString(),
				new ChannelInfoParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 删除歌单
	 */
	final public BaseObject removePlaylist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/SongList/removePlaylist");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 修改歌单
	 */
	final public BaseObject modifyPlaylist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/SongList/modifyPlaylist");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 调整台内歌单顺序
	 */
	final public BaseObject resortCustomSonglist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/resortCostomSonglist");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 删除台内歌单
	 */
	final public BaseObject removeCustomSonglist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/removeCostomSonglist");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 调整歌单顺序
	 */
	final public BaseObject resortKeyindexPlaylists(
			HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/ResortKeyindexPlaylists");
		BaseObject baseObject = new BaseObject();
		// Although the variable is named postSender, this is a GetSender, so the fields and
		// signature go in the query string.
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 添加收藏的音乐
	 */
	final public BaseObject addRedheartMusics(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/addRedheartMusics");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 控制音乐
	 */
	final public BaseObject controlMusics(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Music/controlMusics");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 发送红心
	 */
	final public BaseObject sendRedSound(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/redSound");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);

		return baseObject;
	}

	/**
	 * 获取用户协议
	 */
	private ResultStr getProtocol() {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/protocol");
		ResultStr baseObject = new ResultStr();
		// Passing null params makes buildGetRequest create a map holding only "source", so the
		// query carries only source and sign.
		GetSender<ResultStr> postSender = new GetSender<ResultStr>();
		baseObject = postSender.send(builder.toString(),
				new ResultStrParser(), null, baseObject);
		return baseObject;
	}

	/**
	 * 分享
	 */
	final public BaseObject shareResource(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Shares/shareResource");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 获取喜欢列表
	 */
	final public BaseObject getLoveLists(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Collect/loveLists");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 专辑订阅接口
	 */
	final public BaseObject subscribeAlbums(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Collect/subscribeAlbums");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 激活
	 */
	final public BaseObject activate(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Apply/active");
		BaseObject baseObject = new BaseObject();
		// Sent as a GET with the caller's params in the query string.
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 更新登陆来源
	 */
	final public BaseObject updateLoginSource(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/updateLoginSrc");
		BaseObject baseObject = new BaseObject();
		// Both fields are written into the caller's map before sending and overwrite any values it
		// already held. The same map then also gains "source" and is used to compute the
		// signature.
		params.put("loginsrc", "20000");
		params.put("status", "1");
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 关注粉丝取关
	 */
	final public BaseObject followUsers(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Friendships/followUsers");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 清空设备歌单
	 */
	final public BaseObject clearKeyindex(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/emptyKeyindex");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 绑定设备
	 */
	final public DaldatecDevice bindDevice(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/bind");
		DaldatecDevice baseObject = new DaldatecDevice();
		// On success the returned object is the device parsed by DaldatecDeviceParser, not the
		// empty one created here.
		GetSender<DaldatecDevice> postSender = new GetSender<DaldatecDevice>();
		baseObject = postSender.send(builder.toString(),
				new DaldatecDeviceParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 解绑设备
	 */
	final public BaseObject unbindDevice(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/debind");
		BaseObject baseObject = new BaseObject();
		// Unbinding, syncing the device name, changing its location and initialising the device
		// are all GETs parsed by BaseObjectParser.
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 同步设备名称
	 */
	final public BaseObject syncDeviceName(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/synchronizDevicename");
		BaseObject baseObject = new BaseObject();
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 修改设备位置
	 */
	final public BaseObject changeDeviceLocation(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/changeDeviceLocation");
		BaseObject baseObject = new BaseObject();
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 初始化设备
	 */
	final public BaseObject initDevice(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/initDevice");
		BaseObject baseObject = new BaseObject();
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 设备变更
	 */
	final public BaseObject deviceChange(HashMap<String, String> params) {
		BaseObject baseObject = new BaseObject();
		StringBuilder builder = new StringBuilder();
		// Unlike the other endpoints, this one skips UrlConfig.getApiPath() and appends a fixed
		// path directly to the server URL.
		builder.append(UrlConfig.getServerUrl()).append(
				"/dongting/Api/News/deviceChange");
		GetSender<BaseObject> getSender = new GetSender<BaseObject>();
		baseObject = getSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 登录接口
	 */
	final public LoginUserDetail login(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/userLogin");

		PostSender<LoginUserDetail> postSender = new PostSender<LoginUserDetail>();
		// login and register share LoginUserParser and return a LoginUserDetail. The credentials
		// in params go in the multipart POST body, not the URL.
		LoginUserDetail baseObject = new LoginUserDetail();
		baseObject = postSender.send(builder.toString(),
				new LoginUserParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 注册接口
	 */
	final public LoginUserDetail register(HashMap<String, String> params) {

		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/regUser");

		PostSender<LoginUserDetail> postSender = new PostSender<LoginUserDetail>();
		LoginUserDetail baseObject = new LoginUserDetail();
		baseObject = postSender.send(builder.toString(),
				new LoginUserParser(), params, baseObject);
		return baseObject;

	}

	/**
	 * 找回密码接口
	 */
	final public BaseObject findPassword(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/findPassword");
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		BaseObject baseObject = new BaseObject();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}
	
	/**
	 * 修改用户信息
	 */
	final public BaseObject updatePassword(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/updateUserInfo");
		// Posts to the user-info update endpoint with the same multipart form as the other
		// PostSender calls.
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		BaseObject baseObject = new BaseObject();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 添加新类别接口
	 */
	final public BaseObject addCategory(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/addCategory");
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		BaseObject baseObject = new BaseObject();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 标签操作接口
	 */
	final public BaseObject controlTags(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Tag/controlTags");
		// The reply is parsed by TagParser into a Tag, but the declared return type is BaseObject.
		// Callers must cast the result to read Tag fields.
		PostSender<Tag> postSender = new PostSender<Tag>();
		Tag baseObject = new Tag();
		baseObject = postSender.send(builder.toString(), new TagParser(),
				params, baseObject);
		return baseObject;
	}

	/**
	 * 修改密码接口
	 */
	final public BaseObject changePassword(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/changePass");
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		BaseObject baseObject = new BaseObject();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 上传用户图片
	 */
	final public ResultStr uploadUserImage(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/upload");
		ResultStr baseObject = new ResultStr();
		// The image path is read from params and passed separately. The same "imagepath" key stays
		// in params, so it is also sent as a plain text field.
		ImageSender<ResultStr> imageSender = new ImageSender<ResultStr>();
		baseObject = imageSender.send(builder.toString(),
				params.get("imagepath"), new ResultStrParser(), params,
				baseObject);
		return baseObject;
	}

	/**
	 * 编辑歌单
	 */
	final public Channel editPlaylist(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/SongList/editPlaylist");
		Channel baseObject = new Channel();
		// When params holds a non-empty "imagepath", the file at that path is added as the "image"
		// part. The reply is parsed with ChannelDetailParser.
		ImageSender<Channel> imageSender = new ImageSender<Channel>();
		baseObject = imageSender.send(builder.toString(),
				params.get("imagepath"), new ChannelDetailParser(), params,
				baseObject);
		return baseObject;
	}

	/**
	 * 设置闹钟的语音
	 */
	final public BaseObject uploadVoice(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Alarm/uploadVoice");
		Remind baseObject = new Remind();
		// VoiceUploader attaches the "voicepath" file whenever the path is non-empty. That
		// includes a value starting with "http", which VoiceSender would not attach.
		VoiceUploader<Remind> voiceUploader = new VoiceUploader<Remind>();
		baseObject = voiceUploader.send(builder.toString(),
				new RemindParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 添加消息
	 */
	final public BaseObject addNews(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/addNews");
		RemindMessage baseObject = new RemindMessage();
		// VoiceSender attaches the file named by "voicepath" only when it does not start with
		// "http". Otherwise the path reaches the server only as a text field.
		VoiceSender<RemindMessage> voicePost = new VoiceSender<RemindMessage>();
		baseObject = voicePost.send(builder.toString(),
				new RemindMessageParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 修改闹钟
	 */
	final public BaseObject editAlarm(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/editAlarm");
		LoveAlert baseObject = new LoveAlert();
		// editAlarm and addAlarm differ only in their endpoint. Both parse the reply into a
		// LoveAlert.
		VoiceSender<LoveAlert> voicePost = new VoiceSender<LoveAlert>();
		baseObject = voicePost.send(builder.toString(),
				new LoveAlertParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 添加闹钟
	 */
	final public BaseObject addAlarm(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/addAlarm");
		LoveAlert baseObject = new LoveAlert();
		VoiceSender<LoveAlert> voicePost = new VoiceSender<LoveAlert>();
		baseObject = voicePost.send(builder.toString(),
				new LoveAlertParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 编辑自动关机
	 */
	final public BaseObject editAutocloses(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Device/editAutocloses");
		BaseObject baseObject = new BaseObject();
		// Uses VoiceSender even though the result is a plain BaseObject. A voice part is added
		// only if params carries a non-empty "voicepath" that does not start with "http".
		VoiceSender<BaseObject> baseObjectPost = new VoiceSender<BaseObject>();
		baseObject = baseObjectPost.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 打开或关闭闹钟
	 */
	final public BaseObject openAlarm(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/openAlarm");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 删除闹钟
	 */
	final public BaseObject deleteAlarm(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/delAlarm");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 删除所有闹钟
	 */
	final public BaseObject deleteAlarms(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/News/delAlarms");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	final public BaseObject openRecipe(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Recipe/openRecipe");
		BaseObject baseObject = new BaseObject();
		// openRecipe goes out as a GET, while setRecipeParams and setRecipeParamsUp below go out
		// as multipart POSTs.
		GetSender<BaseObject> postSender = new GetSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	final public BaseObject setRecipeParams(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Recipe/setRecipeParams");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	final public BaseObject setRecipeParamsUp(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Recipe/setRecipeParams_up");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	final public BaseObject sendFeedback(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/Feedback/message");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	final public BaseObject changePassword2(HashMap<String, String> params) {
		StringBuilder builder = new StringBuilder();
		// Same endpoint, sender and parser as changePassword.
		builder.append(UrlConfig.getServerUrl()).append(UrlConfig.getApiPath())
				.append("/User/changePass");
		BaseObject baseObject = new BaseObject();
		PostSender<BaseObject> postSender = new PostSender<BaseObject>();
		baseObject = postSender.send(builder.toString(),
				new BaseObjectParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * 创建并配置 HttpClient
	 */
	public static DefaultHttpClient createHttpClient() {
		// Applies the same 15-second timeouts, 8192-byte buffer and redirect setting as
		// executeRequest and replaces the client's parameters, but sets no proxy.
		DefaultHttpClient httpClient = HttpClientFactory.getInstance();
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		httpClient.setParams(params);
		return httpClient;
	}

	/**
	 * 创建并配置 HttpClient，参数未使用
	 */
	public static DefaultHttpClient createHttpClient(int value, boolean flag) {
		// Builds exactly the same configuration as the no-argument overload.
		DefaultHttpClient httpClient = HttpClientFactory.getInstance();
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		httpClient.setParams(params);
		return httpClient;
	}

	/**
	 * 检测网络后执行请求并解析结果
	 */
	public static BaseObject executeAndParse(Context context,
			HttpRequestBase httpRequestBase, JsonParser<? extends BaseObject> parser,
			BaseObject baseObject) {
		// Starts as disconnected; the checks below decide whether any request is attempted at all.
		boolean connected = false;
		// 没有活动网络时，检测WiFi是否连接可用
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) { // connected to the internet
			// An active network counts as usable when it is either connected or available.
			if (networkInfo.isConnected() || networkInfo.isAvailable()) {
				connected = true;
			} else {
				connected = false;
			}
		} else {
			// With no active network, Wi-Fi counts only when it is both enabled and in the
			// CONNECTED state.
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			NetworkInfo.State wifiState = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifiManager.isWifiEnabled()
					&& wifiState.equals(NetworkInfo.State.CONNECTED)) {
				connected = true;
			} else {
				connected = false;
			}
		}

		// No request is made while offline. The caller's object comes back with code -912 and no
		// error description.
		if (!connected) {
			baseObject.setErrorCode(-912); // 网络未连接
		} else {
			try {
				HttpResponse httpResponse = executeRequestDefault(context,
						httpRequestBase);
				// handleResponse may return a different object than the one passed in, namely the
				// parser's result.
				baseObject = handleResponse(context, parser, baseObject, httpResponse);
			} catch (Exception e) {
				String error = e.getMessage();
				LogUtils.logError(TAG, "executeAndParse IOException : " + error);
				if (baseObject != null) {
					// An exception whose message ends in "timed out" becomes -901; any other
					// exception, including one with a null message, becomes -907. IOExceptions
					// rethrown by executeRequest and exceptions from handleResponse both land
					// here.
					if (!StringUtils.isEmpty(error) && error.endsWith("timed out")) {
						baseObject.setErrorCode(-901);
						baseObject.setErrorDescription("connect time out.");
					} else {
						baseObject.setErrorCode(-907);
						baseObject.setErrorDescription("request error.");
					}
				}
			}
		}
		return baseObject;
	}

	private static BaseObject handleResponse(Context context,
			JsonParser<? extends BaseObject> parser, BaseObject baseObject,
			HttpResponse httpResponse) {
		// Maps the HTTP status and, for status 200, the server's own code onto the app's codes.
		// After a 200 with a successful parse, the parser's object replaces baseObject, so its
		// fields and error code come from the reply. In every other case the passed-in object is
		// returned with a code set.
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		LogUtils.logDebug(TAG, "statusCode: " + statusCode);

		switch (statusCode) {
		case 200:
			try {
				String response = StreamUtils.entityToString(httpResponse
						.getEntity());
				LogUtils.logDebug(TAG, "response: " + response);
				BaseObject parseObject = parser.parse(response);
				// A null parse result keeps the caller's empty object and marks it -907.
				if (parseObject == null) {
					baseObject.setErrorCode(-907);
				} else {
					baseObject = parseObject;
				}
			} catch (Exception e) {
				if (baseObject != null) {
					baseObject.setErrorCode(-907);
				}
			}
			if (baseObject != null) {
				int errorCode = baseObject.getErrorCode();
				// Traced: a server code of 0 or 10703 becomes 0. Any code of 10200 or above, for
				// example 10403, becomes -905. Codes already within -912..-900 stay as they are,
				// such as the -907 set just above. Anything else, for example 3 or -1, becomes
				// -906.
				if (errorCode == 10703 || errorCode == 0) {
					// 作为成功处理
					baseObject.setErrorCode(0);
				} else if (errorCode >= 10200) {
					baseObject.setErrorCode(-905);
				} else if (errorCode <= -900 && errorCode >= -912) {
					// 已知异常码，不处理。
				} else {
					// 其他异常码统一处理
					baseObject.setErrorCode(-906);
				}
			}

			break;
		case 401:
			// A 401 shares -905 with high server codes. A 400 gives -904, and a 408 gives -901,
			// the same code as a client-side timeout.
			baseObject.setErrorCode(-905);
			break;
		case 400:
			baseObject.setErrorCode(-904);
			break;
		case 408:
			baseObject.setErrorCode(-901);
			break;
		case 500:
			baseObject.setErrorCode(-907);
			// The 500 body is read only so that it can be logged; failure to read it is ignored.
			try {
				LogUtils.logDebug(TAG, "500 response: "
						+ StreamUtils.entityToString(httpResponse.getEntity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			baseObject.setErrorCode(-907);
			try {
				// For any other status the body is consumed so the entity's content is released.
				httpResponse.getEntity().consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return baseObject;
	}

	/**
	 * 处理一些错误码，作为通用处理
	 */
	private static void normalizeErrorCode(BaseObject responseObject) {
		// Applies the same mapping as the block that follows parsing in handleResponse: 0 or 10703
		// become 0, 10200 and above become -905, -912..-900 stay, and everything else becomes
		// -906.
		if (responseObject != null) {
			int errorCode = responseObject.getErrorCode();
			if (errorCode == 10703 || errorCode == 0) {
				// 作为成功处理
				responseObject.setErrorCode(0);
			} else if (errorCode >= 10200) {
				responseObject.setErrorCode(-905);
			} else if (errorCode <= -900 && errorCode >= -912) {
				// 已知异常码，不处理。
			} else {
				// 其他异常码统一处理
				responseObject.setErrorCode(-906);
			}
		}
	}

	/**
	 * Log tag for every message this class writes through LogUtils.
	 */
	private static final String TAG = "HttpHelper";

	/**
	 * GET
	 * 
	 */
	final class GetSender<T extends BaseObject> {

		/**
		 * Returns t untouched, with no request, when uri is empty. Otherwise it builds a signed
		 * GET from params and runs executeAndParse. The result is either the parsed object or t
		 * with an error code set.
		 */
		public final T send(final String uri,
				final JsonParser<T> parser, final HashMap<String, String> params,
				T t) {
			if (!StringUtils.isEmpty(uri)) {
				// buildGetRequest is called outside the try, so any failure while building the URL
				// is not turned into an error code. It also adds "source" to the caller's map.
				HttpGet httpGet = buildGetRequest(context, uri, params, true);
				try {
					t = (T) executeAndParse(context, httpGet, parser, t);
				} catch (Exception e) {
					// Any exception from executing and parsing marks t with -908.
					t.setErrorCode(-908);
				}
			}
			return t;
		}

		/**
		 * Like send, except the caller chooses whether a signature is added. A null t is returned
		 * as is, with no request made.
		 */
		@SuppressWarnings("unused")
		private T sendWithSign(final String uri,
				final JsonParser<T> parser, final HashMap<String, String> params,
				T t, boolean isSigned) {
			if (t != null && !StringUtils.isEmpty(uri)) {
				HttpGet httpGet = buildGetRequest(context, uri, params, isSigned);
				try {
					t = (T) executeAndParse(context, httpGet, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}

			}
			return t;
		}
	}

	/**
	 * POST
	 * 
	 */
	final class PostSender<T extends BaseObject> {
		/**
		 * Same flow as GetSender.send, but the fields, source and sign go in a multipart POST body
		 * to the unchanged uri.
		 */
		public final T send(String uri, JsonParser<T> parser,
				final HashMap<String, String> params, T t) {
			if (!StringUtils.isEmpty(uri)) {
				HttpPost httpPost = buildPostRequest(uri, params, true);
				try {
					t = (T) executeAndParse(context, httpPost, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}
			}
			return t;
		}

		@SuppressWarnings("unused")
		private T sendWithSign(String uri, JsonParser<T> parser,
				final HashMap<String, String> params, T t, boolean isSigned) {
			// A null t or an empty uri returns t without making a request. isSigned decides
			// whether a "sign" part is added.
			if (t != null && !StringUtils.isEmpty(uri)) {
				HttpPost httpPost = buildPostRequest(uri, params, isSigned);
				try {
					t = (T) executeAndParse(context, httpPost, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}

			}
			return t;
		}
	}

	/**
	 * Sends a multipart POST whose body holds every param as a text field plus, when imagePath is
	 * non-empty, the file at that path as the "image" part.
	 */
	final class ImageSender<T extends BaseObject> {
		public final T send(String uri, String imagePath,
				JsonParser<T> parser, final HashMap<String, String> params, T t) {
			if (!StringUtils.isEmpty(uri)) {
				// The text fields and signature are built first. The file part is added afterwards
				// and is not covered by the signature.
				MultipartEntity multStr = buildMultipartEntity(params, true);
				if (imagePath != null && !imagePath.equals("")) {
					FileBody camera = new FileBody(new File(imagePath));
					multStr.addPart("image", camera);
				}
				HttpPost postRequest = new HttpPost(uri);
				postRequest.setEntity(multStr);
				try {
					t = (T) executeAndParse(context, postRequest, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}
			}
			return t;
		}
	}

	/**
	 * Sends multipart POSTs with an optional audio file taken from the "voicepath" param.
	 */
	final class VoiceSender<T extends BaseObject> {
		public final T send(String uri, JsonParser<T> parser,
				final HashMap<String, String> params, T t) {
			if (!StringUtils.isEmpty(uri)) {
				// Read before buildMultipartEntity runs; that method only adds "source" and
				// "sign", so this is the caller's own value.
				String voice_Path = params.get("voicepath");
				MultipartEntity multStr = buildMultipartEntity(params, true);
				// The file is attached only for a non-empty path that does not start with "http".
				// A null, empty or remote path sends the form fields alone.
				if (!StringUtils.isEmpty(voice_Path)
						&& !voice_Path.startsWith("http")
						&& !voice_Path.startsWith("https")) {
					FileBody camera = new FileBody(
							new File(voice_Path));
					multStr.addPart("voice", camera);
				}
				HttpPost postRequest = new HttpPost(uri);
				postRequest.setEntity(multStr);
				try {
					t = (T) executeAndParse(context, postRequest, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}
			}
			return t;
		}
	}

	/**
	 * Sends multipart POSTs like VoiceSender, but attaches the voice file for any non-empty path.
	 */
	final class VoiceUploader<T extends BaseObject> {
		public final T send(String uri, JsonParser<T> parser,
				final HashMap<String, String> params, T t) {
			if (!StringUtils.isEmpty(uri)) {
				String voice_Path = params.get("voicepath");
				MultipartEntity multStr = buildMultipartEntity(params, true);
				if (voice_Path != null && !voice_Path.equals("")) {
					FileBody camera = new FileBody(
							new File(voice_Path));
					multStr.addPart("voice", camera);
				}
				HttpPost postRequest = new HttpPost(uri);
				postRequest.setEntity(multStr);
				try {
					t = (T) executeAndParse(context, postRequest, parser, t);
				} catch (Exception e) {
					t.setErrorCode(-908);
				}
			}
			return t;
		}
	}

	/**
	 * 创建HttpGet
	 * 
	 * @param uri 请求地址
	 * @param params 请求参数
	 * @param isSigned 是否添加签名
	 */
	public static HttpGet buildGetRequest(Context context, String uri,
			HashMap<String, String> params, boolean isSigned) {
		// A null map is replaced by an empty one. A non-null caller map is modified in place and
		// keeps the "source" entry after the call.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("source", UrlConfig.source);
		// The signature is computed from params, which includes source but not sign, and sign is
		// added only to this copy. The signature therefore never covers itself.
		HashMap<String, String> newParams = new HashMap<String, String>();
		newParams.putAll(params);
		if (isSigned) {
			String signedUrl = buildSortedSignedQuery(params);
			newParams.put("sign", signedUrl);
		}
		// Example: a uri ending in "/User/userInfo" with {source=S, id=5} gives that uri followed
		// by "?" and the pairs id=5, source=S and sign joined by "&". The pairs follow HashMap
		// iteration order and are not sorted.
		String queryString = buildQueryString(newParams);
		String totalUrl = "";
		// A trailing "?" already on uri is reused rather than doubled.
		if (uri.endsWith("?")) {
			totalUrl = uri + queryString;
		} else {
			totalUrl = uri + "?" + queryString;
		}
		HttpGet request = new HttpGet(totalUrl);
		return request;
	}

	/**
	 * 创建HttpPost
	 * 
	 * @param uri 请求地址
	 * @param params 请求参数
	 * @param isSigned 是否添加签名
	 */
	public static HttpPost buildPostRequest(String uri,
			HashMap<String, String> params, boolean isSigned) {
		// The fields go in the multipart body and the URL stays exactly as given.
		HttpPost request = new HttpPost(uri);
		MultipartEntity multStr = buildMultipartEntity(params, isSigned);
		request.setEntity(multStr);
		return request;
	}

	/**
	 * 创建带图片的HttpPost
	 */
	public static HttpPost buildImagePostRequest(String uri, String imagePath,
			HashMap<String, String> params) {
		// Builds the same request that ImageSender sends, without executing it.
		MultipartEntity multStr = buildMultipartEntity(params, true);
		if (imagePath != null && !imagePath.equals("")) {
			multStr.addPart("image", new FileBody(new File(imagePath)));
		}
		HttpPost request = new HttpPost(uri);
		request.setEntity(multStr);
		return request;
	}

	/**
	 * 创建带语音的HttpPost
	 */
	public static HttpPost buildVoicePostRequest(String uri, String voicePath,
			HashMap<String, String> params) {
		// Attaches any non-empty voice path, as VoiceUploader does.
		MultipartEntity multStr = buildMultipartEntity(params, true);
		if (voicePath != null && !voicePath.equals("")) {
			multStr.addPart("voice", new FileBody(new File(voicePath)));
		}
		HttpPost request = new HttpPost(uri);
		request.setEntity(multStr);
		return request;
	}

	/**
	 * 创建带语音的HttpPost，网络地址的语音不上传
	 */
	public static HttpPost buildLocalVoicePostRequest(String uri,
			String voicePath, HashMap<String, String> params) {
		// Skips paths starting with "http", as VoiceSender does.
		MultipartEntity multStr = buildMultipartEntity(params, true);
		if (!StringUtils.isEmpty(voicePath) && !voicePath.startsWith("http")
				&& !voicePath.startsWith("https")) {
			multStr.addPart("voice", new FileBody(new File(voicePath)));
		}
		HttpPost request = new HttpPost(uri);
		request.setEntity(multStr);
		return request;
	}

	/**
	 * 创建带参数的请求地址
	 * 
	 * @param uri 请求地址
	 * @param params 请求参数
	 * @param isSigned 是否添加签名
	 */
	public static String buildSignedUrl(String uri,
			HashMap<String, String> params, boolean isSigned) {
		// Same steps as buildGetRequest, but returns the URL string instead of an HttpGet. The
		// caller's map also gains "source".
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("source", UrlConfig.source);
		HashMap<String, String> newParams = new HashMap<String, String>();
		newParams.putAll(params);
		if (isSigned) {
			String signedUrl = buildSortedSignedQuery(params);
			newParams.put("sign", signedUrl);
		}
		String queryString = buildQueryString(newParams);
		String totalUrl = "";
		if (uri.endsWith("?")) {
			totalUrl = uri + queryString;
		} else {
			totalUrl = uri + "?" + queryString;
		}
		return totalUrl;
	}

	/**
	 * 创建MultipartEntity
	 * 
	 * @param params 请求参数
	 * @param isSigned 是否添加签名
	 */
	public static MultipartEntity buildMultipartEntity(
			HashMap<String, String> params, boolean isSigned) {
		MultipartEntity multStr = new MultipartEntity();
		HashMap<String, String> newParams = new HashMap<String, String>();
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// "source" is put into the caller's map before signing, so both the signature and the body
		// include it.
		params.put("source", UrlConfig.source);
		newParams.putAll(params);
		if (isSigned) {
			String params_str = buildSortedSignedQuery(params);
			newParams.put("sign", params_str);
		}
		// Never empty here because "source" was just added, so the loop always runs.
		if (!newParams.isEmpty()) {
			Set<String> keys = newParams.keySet();
			for (String key : keys) {
				String value = newParams.get(key);
				// Null values become empty text parts, which matches how buildSortedSignedQuery
				// signs them as empty.
				if (value == null) {
					value = "";
				}
				try {
					// Values are sent as UTF-8 text parts. Unlike the query string and the
					// signature input, they are not URL-encoded here.
					StringBody strPart = new StringBody(value,
							Charset.forName("UTF-8"));
					multStr.addPart(key, strPart);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return multStr;
	}

	/**
	 * 创建将参数转换成json
	 * 
	 * @param params 请求参数
	 * @param isSigned 是否添加签名
	 */
	private static String buildSignedJsonParams(HashMap<String, String> params,
			boolean isSigned) {
		// Same source-and-sign steps as buildMultipartEntity, but the fields are serialized by
		// toJson into one JSON string.
		HashMap<String, String> newParams = new HashMap<String, String>();
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("source", UrlConfig.source);
		newParams.putAll(params);
		if (isSigned) {
			String signedUrl = buildSortedSignedQuery(params);
			newParams.put("sign", signedUrl);
		}
		return toJson(newParams);
	}

	/**
	 * 创建将query string
	 * 
	 * @param params 请求参数
	 * @return 参数为空时返回 null
	 */
	public static String buildQueryString(HashMap<String, String> params) {
		String queryString = null;
		if (!params.isEmpty()) {
			Set<String> keys = params.keySet();
			StringBuilder sb = new StringBuilder();
			for (String key : keys) {
				String value = params.get(key);
				String encode_value = value;
				// Null values are left out of the query entirely. Other values are URL-encoded as
				// UTF-8, so "a&b" becomes "a%26b"; keys are not encoded.
				if (encode_value != null) {
					try {
						encode_value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					sb.append("&").append(key).append("=").append(encode_value);
				}
			}
			// Drops the "&" written before the first pair.
			queryString = sb.substring(1);
		}
		return queryString;
	}

	/**
	 * 将参数转换成json字符串
	 * 
	 * @param params 请求参数
	 * @return 参数为空时返回 null
	 */
	public static String toJson(HashMap<String, String> params) {
		String jsonString = null;
		if (!params.isEmpty()) {
			JSONObject jsonResure = new JSONObject();
			Set<String> keys = params.keySet();
			for (String key : keys) {
				String value = params.get(key);
				String encode_value = value;
				// Null values are stored as empty strings, so every key appears in the JSON.
				if (encode_value == null) {
					encode_value = "";
				}
				try {
					jsonResure.putOpt(key, encode_value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			jsonString = jsonResure.toString();
		}
		return jsonString;
	}

	/**
	 * 创建签名，并返回签名信息, 按字母排序
	 * 
	 * @param params 请求参数
	 * @return 签名
	 */
	public static String buildSortedSignedQuery(HashMap<String, String> params) {
		// The TreeMap sorts keys in natural String order, so the signature does not depend on the
		// HashMap's iteration order.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>(params);
		Set<String> keys = paramsMap.keySet();
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = paramsMap.get(key);
			String encode_value = value;
			// Null and empty values both sign as "key=".
			if (TextUtils.isEmpty(encode_value)) {
				encode_value = "";
			}
			try {
				// Values are URL-encoded as UTF-8 before being joined, the same encoding
				// buildQueryString uses for the URL.
				encode_value = URLEncoder.encode(encode_value, "UTF-8");
				encode_value.replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append("&").append(key).append("=").append(encode_value);
		}
		// The sign key is appended directly after the last value, with no separator.
		sb.append(UrlConfig.signKey);
		// With no parameters the signed string is just the key; otherwise the leading "&" is
		// dropped. Example: {source=S, id=5} sorts to id, source, and SignUtils.sign receives
		// "id=5&source=S" followed by the key.
		if (keys.isEmpty()) {
			return SignUtils.sign(sb.toString());
		}
		return SignUtils.sign(sb.substring(1));
	}
}
