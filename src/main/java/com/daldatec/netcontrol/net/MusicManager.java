/*
 * Offers song, song-list, album and singer lookups. Sync methods call the manager's ServiceClient
 * directly and return its result on the calling thread. Async methods turn their arguments into a
 * string map, wrap it with the stored Context, a listener and an integer request code in a
 * NetWorkAsyncTask, start it through TaskExecutor and return the task at once. One instance, built
 * from the first Context passed to getInstance, serves all callers.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.Singer;
import com.daldatec.netcontrol.parser.MusicParser2;
import com.daldatec.netcontrol.utils.UrlConfig;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class MusicManager {

	private static MusicManager INSTANCE = null;
	private ServiceClient mDataManager;
	private Context mContext;

	private MusicManager() {
	};

	/**
	 * Synchronized so that concurrent first calls build only one instance; later Context arguments
	 * are ignored.
	 */
	protected static synchronized MusicManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MusicManager(context);
		}
		return INSTANCE;
	}

	private MusicManager(Context context) {
		mDataManager = new ServiceClient(context);
		mContext = context;
	}
	
	/**
	 * Callback type for both getMusicAsync and getMusicListAsync, hence one method for a single
	 * Music and one for a MusicList.
	 */
	public static abstract class MusicListener {
		public abstract void onGetMusic(Music music);
		
		public abstract void onGetMusicList(MusicList musiclist);
	}
	
	public static abstract class MusicListListener {
		public abstract void onGetMusicList(MusicList musiclist);
	}
	
	public static abstract class ChannelListListener {
		public abstract void onGetChannelList(ChannelList channellist);
	}
	
	public static abstract class ChannelListener {
		public abstract void onGetChannel(Channel channel);
	}
	
	public static abstract class SingerInfoListener {
		public abstract void onGetSinger(Singer singer);
	}
	
	/**
	 * Runs on the calling thread and returns whatever fetchMusicUrl gives.
	 */
	public Music getMusicSync(long musicId, int musicsrc) {
		return mDataManager.fetchMusicUrl(musicId, musicsrc);
	}
	
	
	/**
	 * Looks a song up by name, album and artist rather than by id. The URL is built at call time
	 * from UrlConfig's base URL and base path plus the getSongInfos path, joined with no separator
	 * added.
	 */
	public Music getMusicSync(String musicName,String album, String artistName) {
		ServiceClient dataManager = mDataManager;
		Music music = new Music();
		String url = UrlConfig.getBaseUrl() + UrlConfig.getBasePath() + "/Search/getSongInfos";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.MUSIC_NAME, musicName);
		params.put(RequestParamKey.MUSIC_ALBUM, album);
		params.put(RequestParamKey.MUSIC_SINGER, artistName);
		// GetRequest is an inner class of ServiceClient, so it is created through the client
		// instance; a new empty Music and a MusicParser2 are passed along with the map.
		return dataManager.new GetRequest<Music>().execute(url, new MusicParser2(), params, music);
	}

	/**
	 * Numbers travel as decimal strings: musicId 42 and musicsrc 1 become musicid=42 and
	 * musicsrc=1.
	 */
	public NetWorkAsyncTask<MusicListener, Music> getMusicAsync(long musicId, int musicsrc, MusicListener listener) {
		Map<String, String> params = new HashMap<String, String>();

		params.put(RequestParamKey.MUSIC_ID, String.valueOf(musicId));
		params.put(RequestParamKey.MUSIC_SRC, String.valueOf(musicsrc));
		NetWorkAsyncTask<MusicListener, Music> nwat = new NetWorkAsyncTask<MusicListener, Music>(mContext, listener,
				33, params);
		TaskExecutor.execute(nwat);
		return nwat;

		
	}

	public Music getAuditionMusicSync() {
		return mDataManager.fetchTestMusic();
	}

	/**
	 * This request has no arguments, so the map is null.
	 */
	public NetWorkAsyncTask<AuditionMusicListener, Music> getAuditionMusicAsync(AuditionMusicListener listener) {
		
		NetWorkAsyncTask<AuditionMusicListener, Music> nwat = new NetWorkAsyncTask<AuditionMusicListener, Music>(mContext, listener,
				36, null);
		TaskExecutor.execute(nwat);
		return nwat;
	}

	public static abstract class AuditionMusicListener {
		public abstract void onGetMusic(Music music);
	}

	/**
	 * The argument order here is albumId, listSrc, listType, pageIndex, while getMusicListAsync
	 * takes listType before listSrc. All are ints, so a swapped call still compiles.
	 */
	public MusicList getMusicListSync(long albumId, int listSrc, int listType, int pageIndex) {
		return mDataManager.fetchSongsDetail(albumId, listSrc, listType, pageIndex);
	}

	public NetWorkAsyncTask<MusicListener, MusicList> getMusicListAsync(long albumId, int listType, int listSrc,
			int pageIndex, MusicListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		

		// The album id goes under listid rather than albumid, and pageIndex goes under page.
		params.put(RequestParamKey.LIST_ID, String.valueOf(albumId));
		params.put(RequestParamKey.LIST_TYPE, String.valueOf(listType));
		params.put(RequestParamKey.LIST_SRC, String.valueOf(listSrc));
		params.put(RequestParamKey.MESSAGE_PAGE, String.valueOf(pageIndex));
		NetWorkAsyncTask<MusicListener, MusicList> nwat = new NetWorkAsyncTask<MusicListener, MusicList>(mContext,
				listener, 34, params);
		TaskExecutor.execute(nwat);
		return nwat;

	}

	public NetWorkAsyncTask<ChannelListener, Channel> getAlbumAsync(long id, int pageIndex, ChannelListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.ALBUM_ID, String.valueOf(id));
		params.put(RequestParamKey.MESSAGE_PAGE, String.valueOf(pageIndex));
		NetWorkAsyncTask<ChannelListener, Channel> nwat = new NetWorkAsyncTask<ChannelListener, Channel>(mContext,
				listener, 35, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}

	/**
	 * Uses the same albumid key as getAlbumAsync but sends albumsrc instead of a page.
	 */
	public NetWorkAsyncTask<ChannelListener, Channel> getPlayerAlbumAsync(long id, int albumsrc,  ChannelListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.ALBUM_ID, String.valueOf(id));
		params.put(RequestParamKey.ALBUM_SRC, String.valueOf(albumsrc));
		NetWorkAsyncTask<ChannelListener, Channel> nwat = new NetWorkAsyncTask<ChannelListener, Channel>(mContext,
				listener, 37, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}
	
	/**
	 * userId is sent as singerid, and src goes under the bare key src, not source.
	 */
	public NetWorkAsyncTask<MusicListListener, Channel> getHotSongsByArtistAsync(long userId, int src, MusicListListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.SINGER_ID, String.valueOf(userId));
		params.put(RequestParamKey.SINGER_SRC, String.valueOf(src));
		NetWorkAsyncTask<MusicListListener, Channel> nwat = new NetWorkAsyncTask<MusicListListener, Channel>(mContext,
				listener, 101, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}
	
	
	/**
	 * Sends the same two parameters as getHotSongsByArtistAsync; only the request code and
	 * listener type differ.
	 */
	public NetWorkAsyncTask<SingerInfoListener, Singer> getSingerInfoAsync(long userId, int src, SingerInfoListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.SINGER_ID, String.valueOf(userId));
		params.put(RequestParamKey.SINGER_SRC, String.valueOf(src));
		
		NetWorkAsyncTask<SingerInfoListener, Singer> nwat = new NetWorkAsyncTask<SingerInfoListener, Singer>(mContext,
				listener, 102, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}
	

	/**
	 * Adds page to the singer id and source; for example, pageIndex 2 is sent as page=2.
	 */
	public NetWorkAsyncTask<ChannelListListener, Channel> getChannelListByArtistAsync(long userId, int src, int pageIndex, ChannelListListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.SINGER_ID, String.valueOf(userId));
		params.put(RequestParamKey.SINGER_SRC, String.valueOf(src));
		params.put(RequestParamKey.MESSAGE_PAGE, String.valueOf(pageIndex));
		NetWorkAsyncTask<ChannelListListener, Channel> nwat = new NetWorkAsyncTask<ChannelListListener, Channel>(mContext,
				listener, 100, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}
}
