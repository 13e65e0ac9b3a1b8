/*
 * Keeps one controller per process that starts and binds two services in the target package, the
 * local media service and the player service, and forwards playback and content requests to them
 * over their remote interfaces. init must run first, and each request checks the matching
 * connected flag, which only the bind callback sets; calls made before that are dropped, and
 * queries return false or -1. Content requests return nothing directly: the service answers
 * through mCustomCallBack, which posts each result to the Handler given to init. destroy pauses,
 * unbinds, stops both services and clears the singleton.
 */
package com.ximalaya.speechcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.a.a.k;
import com.ximalaya.ting.android.framework.player.IXmOpenHistory;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayer;

/**
 * @ClassName: SpeechControler
 * @Description: 自行获取返回值
 */
public class SpeechControler implements Constants, IControler {


	private static final String TAG = "SpeechControler";
	/**
	 * destroy clears this, so the next getInstance call builds a fresh controller that must be
	 * initialised again.
	 */
	private static SpeechControler mInstance;
	private Context mContext;
	/**
	 * These record whether bindService succeeded, so repeated init calls do not bind twice and
	 * destroy only unbinds what was bound.
	 */
	private boolean mBindRet = false;
	private boolean mHisBinRet = false;

	String mAppSecret;
	String mAppKey;
	String mPackId;
    IXmPlayer mSpeechControler;
    IXmOpenHistory mPlayHistoryCtr;
	Handler mHandler;

	/**
	 * Only the ServiceConnection callbacks set or clear these; they gate the remote calls because
	 * the proxies stay null until the service connects.
	 */
	boolean mConnected = false;
	boolean mHisConnected = false;
	private SpeechControler(Context context){
		mContext = context;
	}
	
	public static synchronized SpeechControler getInstance(Context context) {
		if (mInstance == null) {
			synchronized (SpeechControler.class) {
				if (mInstance == null) {
					// The singleton holds the application context so it does not keep the caller's
					// Activity alive.
					mInstance = new SpeechControler(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	@Override
	public void init(String mAppSecret, String mAppKey, String mPackId,Handler mHandler){
		// The credentials are stored because the player service only receives them later, in
		// onServiceConnected.
		this.mAppSecret = mAppSecret;
		this.mAppKey = mAppKey;
		this.mPackId = mPackId;
		this.mHandler = mHandler;

		//启动并绑定本地媒体Service
		Intent localIntent = new Intent(Constants.LocalServiceName);
		// The local service is started as well as bound so it keeps running independently of the
		// binding; the same intent is then used to bind the history interface.
		localIntent.putExtra("startLocalService",true);
		localIntent.setPackage(Constants.PageName);
		mContext.startService(localIntent);
		
		if(!mHisBinRet){
			mHisBinRet = mContext.bindService(localIntent,hisCon, Context.BIND_AUTO_CREATE);
		}

		//绑定播放器Service
		Intent mIntent = new Intent(Constants.PlayServiceName);
		mIntent.setPackage(Constants.PageName);
		mContext.startService(mIntent);
		Log.d(TAG, "init---mBindRet = "+mBindRet);
		// Binding is asynchronous: true only means the request was accepted, and mSpeechControler
		// stays null until conn reports the connection.
		if(!mBindRet){
			mBindRet = mContext.bindService(mIntent, conn, Context.BIND_AUTO_CREATE);
		}

	}
	
	public void destroy(){
		// pause runs before unbinding so the player is still bound when it receives the call.
		pause();
		if(mBindRet){
			mContext.unbindService(conn);
			mBindRet = false;
		}
		if(mHisBinRet){
			mContext.unbindService(hisCon);
			mHisBinRet = false;
		}
		Intent intent = new Intent(Constants.PlayServiceName);
		intent.setPackage(Constants.PageName);
		mContext.stopService(intent);
		Intent localI = new Intent(Constants.LocalServiceName);
		localI.setPackage(Constants.PageName);
		mContext.stopService(localI);
		mInstance = null;
	}

	private ServiceConnection conn = new ServiceConnection() {//绑定播放器Service

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected");
			mConnected = true;
			// The credentials saved by init are passed on here, and the callback is registered so
			// content requests can answer through the Handler.
			mSpeechControler = IXmPlayer.Stub.asInterface(service);
			try {
				mSpeechControler.init(mAppSecret, mAppKey, mPackId);
				mSpeechControler.registeCustomDataCallBack(mCustomCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// On disconnect the flag drops first so requests stop, then the callback is
			// unregistered and the proxy released.
			mConnected = false;
			try {
				if(mSpeechControler!=null){
					mSpeechControler.unregisteCustomDataCallBack(mCustomCallBack);
				}
				mSpeechControler = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private ServiceConnection hisCon = new ServiceConnection() {//绑定播放历史Service
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mHisConnected = false;
			try{
				if(mPlayHistoryCtr!=null){
					mPlayHistoryCtr.unregisteCustomDataCallBack(mCustomCallBack);
				}
				mPlayHistoryCtr = null;
			} catch (RemoteException e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "history onServiceConnected");
			mHisConnected = true;
			// The history service gets no credentials, only the shared callback, so history
			// results reach the same Handler as player results.
			mPlayHistoryCtr = IXmOpenHistory.Stub.asInterface(service);
			try{
				mPlayHistoryCtr.registeCustomDataCallBack(mCustomCallBack);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Both services share this callback: each result becomes a Handler message with the service's
	 * type as what and the returned string as obj.
	 */
	IXmCustomDataCallBack.Stub mCustomCallBack = new IXmCustomDataCallBack.Stub(){

		@Override
		public void onSuccess(String str, int type) {
			// Null results are dropped rather than posted, so the Handler never gets a success
			// message without a string.
			if(mHandler!=null && str!=null){
				mHandler.obtainMessage(type,str).sendToTarget();
			}
		}

		@Override
		public void onError(String str) {
			if(mHandler!=null){
				// Every error is posted with CodeErr (404) as what and the error text as obj, even
				// when that text is null.
				mHandler.obtainMessage(CodeErr,str).sendToTarget();
			}
		}
	};

	@Override
	public void playNext() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.playNext();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void playPre() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.playPre();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.pausePlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.stopPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isPlaying() {
		// Queries start from a default that is returned when the player is disconnected or the
		// remote call throws: false here, -1 in getPlayerStatus.
		boolean isPlaying = false;
		if(checkConnectionStatus()){
			try {
				isPlaying = mSpeechControler.isPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isPlaying;
	}

	@Override
	public void setPlayModel(String model,int position) {
		if(checkConnectionStatus()){
			try{
				mSpeechControler.setPlayModel(model, position);
			} catch (RemoteException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void play() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.startPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setCategoryId(int categoryId) {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.setCategoryId(categoryId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This reflects only the player connection; history calls check mHisConnected instead.
	 */
	public boolean checkConnectionStatus(){
		Log.d(TAG,"checkConnectionStatus---mConnected---"+mConnected);
		return  mConnected;
	}

	@Override
	public boolean hasNext() {
		boolean hasNext = false;
		if(checkConnectionStatus()){
			try {
				hasNext = mSpeechControler.hasNextSound();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return hasNext;
	}

	@Override
	public boolean hasPre() {
		boolean hasPre = false;
		if(checkConnectionStatus()){
			try {
				hasPre = mSpeechControler.hasPreSound();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return hasPre;
	}

	@Override
	public int getPlayerStatus() {
		int status = -1;
		if(checkConnectionStatus()){
			try {
				status = mSpeechControler.getPlayerStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	@Override
	public void getCategoryList() {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.getCategoryModelList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopAndExitApp(){
		//先暂停，再给接收程序发通知，退出app
        pause();
        Intent i = new Intent();
        // The broadcast is implicit with no package set, so any receiver registered for this
        // action gets it.
        i.setAction(ExitAppBro);
        mContext.sendBroadcast(i);
	}

	@Override
	public void getSourseLists(String key, int catId, int page, int pageCount, int searchType) {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.getSourseLists(key, catId, page, pageCount, searchType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void browseAlbums(long albumId, int catId, int pageCount) {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.browseAlbums(albumId, catId, pageCount);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPlayByTrack(Track track) {
		// Null tracks are ignored so nothing reaches the service; the service receives the value
		// of k.a rather than the track itself.
		if(checkConnectionStatus() && track != null){
			try {
				k g = new k();
				mSpeechControler.setPlayByTrack(g.a(track));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setPlayByAlbumTracks(CommonTrackList commonTrackList, int trackIndex) {
		// Null lists and negative indexes are dropped here, so trackIndex -1 sends nothing, while
		// an index past the end of the list is still passed to the service.
		if(checkConnectionStatus() && commonTrackList != null && trackIndex >= 0){
			try {
				k g = new k();
				mSpeechControler.setPlayByAlbumTracks(g.a(commonTrackList), trackIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getHotContent(boolean isTransTrack, int startPage, int pageSize) {
		if(checkConnectionStatus()){
			try {
				mSpeechControler.getHotContent(isTransTrack, startPage, pageSize);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getHisListTracks(){
		// History requests depend only on the history binding, so they work even when the player
		// service is not connected.
		if(mHisConnected){
			System.out.println("SpeechControler.getHisListTracks()  \ufffd\ufffd\ufffd\ufffd    ");
			try {
				// Any exception is caught here, not just RemoteException, and the history itself
				// comes back through mCustomCallBack.
				mPlayHistoryCtr.getPlayHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getTrackListByLastTrackId(long albumId, long lastTrackId, int count){
		if(checkConnectionStatus()){
			try {
				mSpeechControler.getTrackListByLastTrack(albumId, lastTrackId, count);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
