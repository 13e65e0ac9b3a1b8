/*
 * Fetches per-user data such as song lists, profile, counts, devices and collections through one
 * shared instance holding the first Context it was given and a ServiceClient built from it.
 * Synchronous methods call ServiceClient directly on the caller's thread. Asynchronous methods put
 * the user id, as text under the key uid, into a fresh map; the verify-code request passes null
 * instead. They then wrap the map with the stored Context, the listener and a request code in a
 * NetWorkAsyncTask, submit it through TaskExecutor and return the task. The nested abstract
 * listeners each declare the callback that receives one result type.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.MakerChannelList;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.model.POIList;
import com.daldatec.netcontrol.model.DaldatecDeviceList;
import com.daldatec.netcontrol.model.User;
import com.daldatec.netcontrol.model.UserCount;
import com.daldatec.netcontrol.model.UserSongListDetail;
import com.daldatec.netcontrol.model.VerifyCode;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;

/**
 * 用于用户数据操作的接口类
 * 单例模式
 * 提供的Async方法见下文
 */
public class UserDataManager {
	
/**
 * Created by the first getInstance call and returned by every later one.
 */
private static UserDataManager INSTANCE = null;
	
	private ServiceClient mDataManager;
	
	private Context mContext;
	
	private UserDataManager(){}
	
	/**
	 * Synchronized on the class, so two threads making the first call together still create only
	 * one instance; later calls ignore their context argument.
	 */
	protected synchronized static UserDataManager getInstance(Context context){
		if(INSTANCE ==null)
			INSTANCE = new UserDataManager(context);
		return INSTANCE;
	}
	
	/**
	 * The context builds the ServiceClient used by the synchronous methods and is kept for every
	 * NetWorkAsyncTask.
	 */
	private UserDataManager(Context context){
		mDataManager = new ServiceClient(context);
		mContext = context;
	}
	
	/**
	 * 获取用户下所有歌单 (同步方法)
	 * @param uid
	 * @return
	 */
	public UserSongListDetail getUserSongListDetailSync(int uid){
		// Takes an int uid while the async variant takes a long, so ids beyond int range can only
		// be requested asynchronously.
		return mDataManager.fetchUserSonglistDetail(uid);
	}
	
	/**
	 * 获取用户下所有歌单 (异步方法)
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserDetailListListener,UserSongListDetail> getUserSongListDetailAsync(long uid, UserDetailListListener listener) {
		NetWorkAsyncTask<UserDetailListListener,UserSongListDetail> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		// The uid is stored in the listener before the task is built and submitted, so it is
		// already set when the callback runs and a callback can read which uid the result was for;
		// a null listener skips this step.
		if(listener != null){
			listener.mToken = uid;
		}
		// Sent with request code 12 and the single uid parameter.
		mTask = new NetWorkAsyncTask<UserDetailListListener, UserSongListDetail>(mContext,listener,12,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取用户信息返回 (同步方法)
	 * @param uid
	 * @return
	 */
	public User getUserInfo(long uid){
		// Synchronous counterpart of getUserInfoAsync, fetched through fetchUserInfo on the
		// calling thread.
		return mDataManager.fetchUserInfo(uid);
	}
	
	/**
	 * 获取用户信息返回(异步方法)
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserListListener,User> getUserInfoAsync(long uid,UserListListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		// Sent with request code 17 and the uid parameter.
		NetWorkAsyncTask<UserListListener,User> mTask = new NetWorkAsyncTask<UserListListener, User>(mContext,listener,17,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取用户收藏的电台  (同步方法)
	 * @param uid
	 * @return
	 */
	public ChannelList getUserCollectBroadcast(long uid){
		// Returns collected stations as a ChannelList through fetchProgramsDetail, the same result
		// type the async variant delivers.
		return mDataManager.fetchProgramsDetail(uid);
	}
	
	
	/**
	 * 获取用户收藏的电台  (异步方法)
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserCollectBroadcastListener,ChannelList> getUserCollectBroadcastAsync(long uid, UserCollectBroadcastListener listener) {
		NetWorkAsyncTask<UserCollectBroadcastListener,ChannelList> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		// Sent with request code 19 and the uid parameter.
		mTask = new NetWorkAsyncTask<UserCollectBroadcastListener, ChannelList>(mContext,listener,19,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取用户信息 (同步)  包含关注  收听数据
	 * @param uid
	 * @return
	 * 返回UserCount 对象
	 */
	public UserCount getUserCount(int uid){
		// Synchronous, with an int uid; the async variant fetches the same UserCount with code 13.
		return mDataManager.fetchFriendCounts(uid);
	}
	
	/**
	 * 获取用户信息 (异步)   包含关注  收听数据
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserCountListListener,UserCount> getUserCountAsync(int uid, UserCountListListener listener){
		NetWorkAsyncTask<UserCountListListener,UserCount> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		mTask = new NetWorkAsyncTask<UserCountListListener, UserCount>(mContext,listener,13,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * Synchronous maker channel list; getMakerChannelListAsync fetches the same type with code 14.
	 */
	public MakerChannelList getMakerChannelList(int uid){
		return mDataManager.fetchMakerChannels(uid);
	}
	
	public NetWorkAsyncTask<MakerListListener,MakerChannelList> getMakerChannelListAsync(int uid, MakerListListener listener){
		NetWorkAsyncTask<MakerListListener,MakerChannelList> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		mTask = new NetWorkAsyncTask<MakerListListener, MakerChannelList>(mContext,listener,14,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * Synchronous device list; getUserBindedDeviceAsync fetches the same type with code 15.
	 */
	public DaldatecDeviceList getUserBindedDevice(int uid){
		return mDataManager.fetchUserDevices(uid);
	}
	
	public NetWorkAsyncTask<UserDeviceListener,DaldatecDeviceList> getUserBindedDeviceAsync(int uid, UserDeviceListener listener){
		NetWorkAsyncTask<UserDeviceListener,DaldatecDeviceList> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		mTask = new NetWorkAsyncTask<UserDeviceListener, DaldatecDeviceList>(mContext,listener,15,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取用户红心歌曲 （同步）
	 * @param uid
	 * @return
	 */
	public Channel getUserRedMusic(long uid){
		// Synchronous fetch returning a Channel built by fetchCollectedMusics.
		return mDataManager.fetchCollectedMusics(uid);
	}
	
	
	/**
	 * 获取用户红心歌曲 (异步方法)
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserRedListListener,MusicList> getUserRedheartMusicAsync(long uid,UserRedListListener listener){
		NetWorkAsyncTask<UserRedListListener,MusicList> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		// Sent with request code 16 and the uid parameter.
		mTask = new NetWorkAsyncTask<UserRedListListener, MusicList>(mContext,listener,16,params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * The argument is never read; fetchVerifyCode takes no input, so every value produces the same
	 * request.
	 */
	public VerifyCode getVerifyCode(long unused){
		return mDataManager.fetchVerifyCode();
	}
	
	/**
	 * 获取验证码
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<VerifyCodeListener, VerifyCode> getVerifyCodeAsync(VerifyCodeListener listener){
		//参数给null
		NetWorkAsyncTask<VerifyCodeListener, VerifyCode> mTask = new NetWorkAsyncTask<UserDataManager.VerifyCodeListener, VerifyCode>(mContext,listener, 18, null);
		// Submitted with code 18 and no parameter map, matching the argument-free synchronous
		// fetch.
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	/**
	 * 获取用户收藏POI列表
	 * @param uid
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<UserCollectPOIListener,POIList> getUserCollectPOIListAsync(int uid,UserCollectPOIListener listener){
		NetWorkAsyncTask<UserCollectPOIListener,POIList> mTask = null;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", String.valueOf(uid));
		// Request code 20 is sent with the "uid" parameter. The listener callback receives a
		// POIList.
		mTask = new NetWorkAsyncTask<UserCollectPOIListener,POIList>(mContext, listener, 20, params);
		TaskExecutor.execute(mTask);
		return mTask;
	}
	
	public static abstract class UserDetailListListener{
		
		/**
		 * Starts null; getUserSongListDetailAsync overwrites it with the uid boxed as a Long, so a
		 * reader must cast it to Long, not Integer.
		 */
		public Object mToken = null;
		
		public abstract void onGetUserListDetail(UserSongListDetail userSongListDetail);
	}
	
	public static abstract class UserListListener{
		public abstract void onGetUser(User user);
	}
	
	public static abstract class UserCollectBroadcastListener{
		public abstract void onGetUserCollectBroadcast(ChannelList channelList);
	}
	
	public static abstract class UserCountListListener{
		public abstract void onGetUserCount(UserCount userCount);
	}
	
	public static abstract class MakerListListener{
		public abstract void onGetMakerChannelList(MakerChannelList makerChannelList);
	}
	
	public static abstract class UserDeviceListener{
		public abstract void onGetUserBinedDevices(DaldatecDeviceList daldatecDeviceList);
	}
	
	public static abstract class UserRedListListener{
		public abstract void onGetUserRedList(Channel channel);
	}
	
	public static abstract class UserCollectPOIListener{
		/**
		 * 获取用户收藏POI列表异步方法事件
		 * @param channel
		 */
		public abstract void onGetUserCollectPOIListener(POIList channel);
	}
	
	public static abstract class VerifyCodeListener{
		public abstract void onGetVerifyCode(VerifyCode verifyCode);
	}
}
