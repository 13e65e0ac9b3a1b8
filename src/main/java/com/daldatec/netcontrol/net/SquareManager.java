/*
 * Fetches music-square data from ServiceClient through one shared, lazily created instance that
 * holds the Context and ServiceClient from its first getInstance call. The one synchronous method
 * calls ServiceClient directly on the caller's thread. Each asynchronous method puts its arguments
 * as strings into a fresh parameter map, or passes null when it has none. It then wraps the
 * listener, the stored Context, an integer request code and the map in a NetWorkAsyncTask, submits
 * it to TaskExecutor and returns that task. The nested abstract listener classes each declare the
 * single callback that receives one result type.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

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
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 广场相关数据的操作类
 * 此类为单例模式
 * 内部提供Async方法列表见下文
 */
public class SquareManager {
	
	/**
	 * Shared instance, null until the first getInstance call creates it; every later call returns
	 * this same object.
	 */
	private static SquareManager INSTANCE = null;
	/**
	 * 数据业务接口
	 */
	private ServiceClient mDataManager;
	/**
	 *上下文对象
	 */
	private Context mContext;
	
	private SquareManager(){}
	
	/**
	 * Only the context passed on the first call is used; later calls ignore their argument and
	 * return the instance built with that first context.
	 */
	protected static SquareManager getInstance(Context context){
		if(INSTANCE ==null)
			INSTANCE = new SquareManager(context);
		return INSTANCE;
	}
	
	/**
	 * The same context feeds the ServiceClient used by the synchronous method and is kept in
	 * mContext for every NetWorkAsyncTask created below.
	 */
	private SquareManager(Context context){
		mDataManager = new ServiceClient(context);
		mContext = context;
	}
	
	/**
	 * 获取广场首页相关数据。同步方法
	 * @return 返回SquareMusic对象
	 */
	public SquareMusic getSquareMusicSync(){
		// Blocks the calling thread for the whole fetch; unlike getSquareMusicAsync it involves no
		// task, listener or request code.
		return mDataManager.fetchSquareMusics();
	}
	
	/**
	 * 获取广场首页相关数据。 异步方法
	 * @param listener
	 * @return 返回SquareMusic对象的Task对象
	 */
	public NetWorkAsyncTask<SquareMusicListener,SquareMusic> getSquareMusicAsync(SquareMusicListener listener){
		// The request takes no query parameters, so null is passed instead of a map, alongside
		// request code 41; the returned task has already been passed to TaskExecutor.execute.
		NetWorkAsyncTask<SquareMusicListener,SquareMusic> mTask = new NetWorkAsyncTask<SquareManager.SquareMusicListener, SquareMusic>(mContext,listener,41,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	/**
	 * 获取广场小编推荐数据。 异步方法
	 * @param listener
	 * @return 返回SquareAudio对象的Task对象
	 */
	public NetWorkAsyncTask<SquareAudioListener,SquareAudio> getSquareAudioAsync(SquareAudioListener listener){
		// Same shape as getSquareMusicAsync, differing only in listener type, result type and
		// request code 45.
		NetWorkAsyncTask<SquareAudioListener,SquareAudio> mTask = new NetWorkAsyncTask<SquareAudioListener,SquareAudio>(mContext,listener,45,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场歌单。 异步方法
	 * @param uid 歌单id
	 * @param listener
	 * @return 返回SquareListDetail对象的Task对象
	 */
	public NetWorkAsyncTask<SquareListDetailListener,SquareListDetail> getSquareListDetailAsync(long uid,SquareListDetailListener listener){
		// A fresh map per call keeps concurrent requests from sharing parameters; the long id is
		// sent as text under the key listid, so uid 1024 becomes listid=1024, with code 46.
		Map<String,String> params = new HashMap<String,String>();
		params.put("listid", String.valueOf(uid));
		NetWorkAsyncTask<SquareListDetailListener,SquareListDetail> mTask = new NetWorkAsyncTask<SquareManager.SquareListDetailListener, SquareListDetail>(mContext,listener,46,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场榜单。 异步方法
	 * @param listener
	 * @return 返回SquareSceneClass对象的Task对象
	 */
	public NetWorkAsyncTask<SquareSceneClassListener,SquareSceneClass> getSquareSceneClassAsync(SquareSceneClassListener listener){
		// Parameterless request: null map and request code 47.
		NetWorkAsyncTask<SquareSceneClassListener,SquareSceneClass> mTask = new NetWorkAsyncTask<SquareSceneClassListener,SquareSceneClass>(mContext,listener,47,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场最新歌曲榜。 异步方法
	 * @param listener
	 * @return 返回SquareNewSongs对象的Task对象
	 */
	public NetWorkAsyncTask<SquareNewSongsListener,SquareNewSongs> getSquareNewSongsAsync(SquareNewSongsListener listener){
		// Parameterless request: null map and request code 48.
		NetWorkAsyncTask<SquareNewSongsListener,SquareNewSongs> mTask = new NetWorkAsyncTask<SquareNewSongsListener,SquareNewSongs>(mContext,listener,48,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场达人的歌单。 异步方法
	 * @param listener
	 * @return 返回SquareDaRenSongs对象的Task对象
	 */
	public NetWorkAsyncTask<SquareDaRenSongsListener,SquareDaRenSongs> getSquareDaRenSongsAsync(SquareDaRenSongsListener listener){
		// Parameterless request: null map and request code 74.
		NetWorkAsyncTask<SquareDaRenSongsListener,SquareDaRenSongs> mTask = new NetWorkAsyncTask<SquareDaRenSongsListener,SquareDaRenSongs>(mContext,listener,74,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场排行榜单。 异步方法
	 * @param listener
	 * @return 返回SquareRankSongs对象的Task对象
	 */
	public NetWorkAsyncTask<SquareRankSongsListener,SquareRankSongs> getSquareRankSongsAsync(SquareRankSongsListener listener){
		// Parameterless request: null map and request code 49.
		NetWorkAsyncTask<SquareRankSongsListener,SquareRankSongs> mTask  = new NetWorkAsyncTask<SquareRankSongsListener,SquareRankSongs>(mContext,listener,49,null);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取制作人的榜单下的所有歌单。 异步方法
	 * @param uid 用户id
	 * @param listener
	 * @return 返回SquareMakers对象的Task对象
	 */
	public NetWorkAsyncTask<SquareMakersListener,SquareMakers> getSquareMakersAsync(long uid,SquareMakersListener listener){
		// The user id travels under the key uid, so 77 becomes uid=77, sent with request code 71.
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		NetWorkAsyncTask<SquareMakersListener,SquareMakers> mTask = new NetWorkAsyncTask<SquareMakersListener,SquareMakers>(mContext,listener,71,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取更多歌单。 异步方法
	 * @param listid 标签id
	 * @param type 页码
	 * @param listener
	 * @return 返回SquareMoreSongs对象的Task对象
	 */
	public NetWorkAsyncTask<SquareMoreSongsListener,SquareMoreSongs> getSquareMoreSongsAsync(int listid,int type,SquareMoreSongsListener listener){
		// The map keys differ from the Java parameter names: listid is sent as tag_id and type as
		// page, so getSquareMoreSongsAsync(3, 2, l) sends {tag_id=3, page=2} with code 72.
		Map<String,String> params = new HashMap<String,String>();
		params.put("tag_id", String.valueOf(listid));
		params.put("page", String.valueOf(type));
		NetWorkAsyncTask<SquareMoreSongsListener,SquareMoreSongs> mTask = new NetWorkAsyncTask<SquareManager.SquareMoreSongsListener, SquareMoreSongs>(mContext,listener,72,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取广场小编推荐 更多数据 异步方法
	 * @param categoryid 分类id
	 * @param stype 	类型
		 * @param lastid  上一个id
		 * @param listener
		 * @return 返回SquareMoreSongs对象的Task对象
		 */
		public NetWorkAsyncTask<SquareMoreSongsListener,SquareMoreSongs> getSquareMoreAudiosAsync(long categoryid,int stype,int lastid,SquareMoreSongsListener listener){
			// Shares SquareMoreSongsListener and the SquareMoreSongs result with
			// getSquareMoreSongsAsync but uses code 73 and three keys; lastid goes out as
			// last_data_id, so arguments (5, 1, 120) give categoryid=5, stype=1, last_data_id=120.
			Map<String,String> params = new HashMap<String,String>();
			params.put("categoryid", String.valueOf(categoryid));
			params.put("stype", String.valueOf(stype));
			params.put("last_data_id", String.valueOf(lastid));
			NetWorkAsyncTask<SquareMoreSongsListener,SquareMoreSongs> mTask = new NetWorkAsyncTask<SquareManager.SquareMoreSongsListener, SquareMoreSongs>(mContext,listener,73,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
		/**
		 * 广场，获取音频分类列表数据
		 * @param categoryid 分类id
		 * @param tagid  标签id
		 * @param page  页码
		 * @param listener
		 * @return 返回SquareAudioList对象的Task对象
		 */
		public NetWorkAsyncTask<SquareAudioListListener,SquareAudioList> getSquareAudiosListAsync(long categoryid,long tagid,int page,SquareAudioListListener listener){
			// The three numeric arguments become the categoryid, tag_id and page strings, sent
			// with code 79; String.valueOf writes every digit, so large long ids keep full
			// precision.
			Map<String,String> params = new HashMap<String,String>();
			params.put("categoryid", String.valueOf(categoryid));
			params.put("tag_id", String.valueOf(tagid));
			params.put("page", String.valueOf(page));
			NetWorkAsyncTask<SquareAudioListListener,SquareAudioList> mTask = new NetWorkAsyncTask<SquareManager.SquareAudioListListener, SquareAudioList>(mContext,listener,79,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
		
		/**
		 * 广场，网络电台－搜索标签列表
		 * @param categoryid 分类id
		 * @param type  标签类型
		 * @param listener
		 * @return 返回SquareAudioTagList对象的Task对象
		 */
		public NetWorkAsyncTask<SquareAudioTagListListener,SquareAudioTagList> getSquareTagListsByCategoryid(long categoryid,int type,SquareAudioTagListListener listener){
			// type is sent under the key type next to categoryid, with request code 75.
			Map<String,String> params = new HashMap<String,String>();
			params.put("categoryid", String.valueOf(categoryid));
			params.put("type", String.valueOf(type));
			NetWorkAsyncTask<SquareAudioTagListListener,SquareAudioTagList> mTask = new NetWorkAsyncTask<SquareManager.SquareAudioTagListListener, SquareAudioTagList>(mContext,listener,75,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
		/**
		 * 广场，网络电台－获取全网网络电台的电台列表
		 * 需要参数 page省份
		 * @param listener
		 * @return 返回SquareQtradioList对象的Task对象
		 */
		public NetWorkAsyncTask<SquareQtradioListListener,SquareQtradioList> getSquareQtradioListAsync(int page,String prov,SquareQtradioListListener listener){
			// Unlike the numeric arguments, prov is stored exactly as given; a null prov becomes a
			// null map value, since HashMap accepts null values.
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("page", String.valueOf(page));
			params.put("prov", prov);
			NetWorkAsyncTask<SquareQtradioListListener,SquareQtradioList> mTask = new NetWorkAsyncTask<SquareManager.SquareQtradioListListener, SquareQtradioList>(mContext,listener,76,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
		/**
		 * 获取子标签
		 * @param id 标签id
		 * @param listener
		 * @return 返回SquareQtradioSubTags对象的Task对象
		 */
		public NetWorkAsyncTask<SquareQtradioSubTagsListener,SquareQtradioSubTags> getSquareQtradioSubTagsAsync(int id,SquareQtradioSubTagsListener listener){
			// The id goes out under the key catid with request code 77.
			Map<String,String> params = new HashMap<String,String>();
			params.put("catid", String.valueOf(id));
			NetWorkAsyncTask<SquareQtradioSubTagsListener,SquareQtradioSubTags> mTask = new NetWorkAsyncTask<SquareManager.SquareQtradioSubTagsListener, SquareQtradioSubTags>(mContext,listener,77,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
		/**
		 * Requests a page of SquareQtradioList for an id with code 78, reusing
		 * SquareQtradioListListener from getSquareQtradioListAsync, so the callback alone does not
		 * say which of the two requests produced a result.
		 */
		public NetWorkAsyncTask<SquareQtradioListListener,SquareQtradioList> getSquareQtradioShowProgramAsync(int id,int page,SquareQtradioListListener listener){
			Map<String,String> params = new HashMap<String,String>();
			params.put("id", String.valueOf(id));
			params.put("page", String.valueOf(page));
			NetWorkAsyncTask<SquareQtradioListListener,SquareQtradioList> mTask = new NetWorkAsyncTask<SquareManager.SquareQtradioListListener, SquareQtradioList>(mContext,listener,78,params);
			TaskExecutor.execute(mTask);
			return mTask;
		}
		
	/**
	 * Each listener is an abstract class with one abstract callback; callers subclass it and
	 * receive the result type of the matching async method.
	 */
	public static abstract class SquareMusicListener{
		public abstract void onGetSquareMusic(SquareMusic squareMusic);
	}
	
	public static abstract class SquareAudioListener{
		public abstract void onGetSquareAudio(SquareAudio squareAudio);
	}
	
	/**
	 * Receives the list fetched by getSquareListDetailAsync for the listid it sent.
	 */
	public static abstract class SquareListDetailListener{
		public abstract void onGetSquareListDetail(SquareListDetail squareListDetail);
	}
	
	public static abstract  class SquareSceneClassListener{
		public abstract void onGetSquareSceneClass(SquareSceneClass squareSceneClass);
	}
	
	public static abstract  class SquareNewSongsListener{
		public abstract void onGetSquareNewSongs(SquareNewSongs squareNewSongs);
	}
	
	public static abstract  class SquareDaRenSongsListener{
		public abstract void onGetSquareDaRenSongs(SquareDaRenSongs daRenSongs);
	}
	
	public static abstract  class  SquareRankSongsListener{
		public abstract void onGetSquareRankSongs(SquareRankSongs squareRankSongs);
	}
	public static abstract  class SquareMakersListener{
		public abstract void onGetSquareMakers(SquareMakers squareMakers);
	}
	
	/**
	 * Serves both getSquareMoreSongsAsync and getSquareMoreAudiosAsync, which deliver the same
	 * SquareMoreSongs type.
	 */
	public static abstract  class  SquareMoreSongsListener{
		public abstract void onGetSquareMoreSongs(SquareMoreSongs squareMoreSongs);
	}
	
	public static abstract class SquareAudioListListener{
		public abstract void onGetSquareAudioList(SquareAudioList squareAudioList);
	}
	
	public static abstract class SquareAudioTagListListener{
		public abstract void onGetSquareAudioTagList(SquareAudioTagList squareAudioTagList);
	}
	
	/**
	 * Serves both getSquareQtradioListAsync and getSquareQtradioShowProgramAsync.
	 */
	public static abstract class SquareQtradioListListener{
		public abstract void onGetSquareQtradioList(SquareQtradioList squareQtradioList);
	}
	
	public static abstract class SquareQtradioSubTagsListener{
		public abstract void onGetSquareQtradioSubTags(SquareQtradioSubTags squareQtradioSubTags);
	}

}
