package com.ximalaya.speechcontrol;

import android.os.Handler;

import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Client-side control surface; in SpeechControler, calls made before the player service connects
 * are dropped and queries return defaults.
 */
public interface IControler {
	/**
	 * 播放下一条
	 */
	public void playNext();
	/**
	 * 播放前一条
	 */
	public void playPre();
	/**
	 * 暂停播放
	 */
	public void pause();
	/**
	 * 停止播放
	 */
	public void stop();

	/**
	 * @Title: isPlaying
	 * @Description: 是否为播放状态
	 */
	boolean isPlaying();

	/**
	 * 设置播放模式
	 * @param model 播放模式
	 */
	 void setPlayModel(String model,int position);

	/**
	 * 开始播放
	 */
	public void play();

	/**
	 * @Title: setCategoryId
	 * @Description: 设置当前一级分类号
	 * @param categoryId
	 */
	void setCategoryId(int categoryId);

	/**
	 * @Title: hasNext
	 * @Description: 是否有下一首
	 */
	boolean hasNext();

	/**
	 * @Title: hasPre
	 * @Description: 是否有上一首
	 */
	boolean hasPre();

	/**
	 * @Title: getPlayerStatus
	 * @Description: 获取播放器状态
	 */
	int getPlayerStatus();

	/**
	 * @Title: getCategoryList
	 * @Description: 获取分类中的内容
	 */
	void getCategoryList();

	/**
	 * @Title: getSourseLists
	 * @Description: 搜索
	 * @param key 关键词
	 * @param catId  分类ID
	 * @param page 页数
	 * @param pageCount 每页条数据
	 * @param searchType 搜索类型
	 */
	void getSourseLists(String key,int catId,int page,int pageCount,int searchType);

	/**
	 * @Title: browseAlbums
	 * @Description: 浏览专辑
	 * @param albumId
	 * @param page     页数
	 * @param pageCount 每页数据条数
	 */
	 void browseAlbums(long albumId, int page, int pageCount);

	/**
	 * 播放Track
	 */
	void setPlayByTrack(Track track);

	/**
	 * @Title: setPlayByAlbumTracks
	 * @Description: 播放Track列表
	 * @param commonTrackList
	 * @param trackIndex
	 */
	void setPlayByAlbumTracks(CommonTrackList commonTrackList, int trackIndex);

	/**
	 * @Title: getHotContent
	 * @Description: 获取最火内容
	 */
	void getHotContent(boolean isTransTrack, int startPage, int pageSize);

	/**
    * 查历史播放列表
    */
	 void getHisListTracks();

	/**
	 * @Title: getTrackListByLastTrackId
	 * @Description: 从指定trackId开始去专辑下track 列表信息
	 * @param albumId 专辑ID
	 * @param lastTrackId 第一个输人的ID
	 * @param count 个数
	 * @return void
	*/
	void getTrackListByLastTrackId(long albumId, long lastTrackId, int count);

	/**
	 * @Title: stopAndExitApp
	 * @return void
	 */
	void stopAndExitApp();

	/**
	* 初始化
	* @param mAppSecret
	* @param mAppKey
	* @param mPackId
	*/
	void init(String mAppSecret, String mAppKey, String mPackId, Handler mHandler);


}
