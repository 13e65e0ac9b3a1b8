/*
 * Wraps a swappable engine Player behind BasePlayer and feeds it either a plain path or a
 * Downloader's cached data source. setDataSource picks a downloader; for cacheable http(s) sources
 * it starts the download instead of setting the engine's source, and the download callbacks later
 * call switchToCachedSource to build, feed and prepare an engine. Engine events return through the
 * relay classes, which read and write the package-visible fields prepared, position, downloader
 * and handler. The state field links these steps: prepare sets it to 0 when it can run and to 1
 * otherwise, and switchToCachedSource acts only at 1.
 */
package com.daldatec.player.download2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldatec.player.engine.Player;
import com.daldatec.player.exo.ExoMediaPlayer;
import com.daldatec.player.engine.fallback.FallbackPlayer;
import com.daldatec.player.engine.http.HttpStreamPlayer;
import com.daldatec.player.model.MediaKey;
import com.daldatec.player.model.Song;

import java.io.IOException;
import java.util.EventListener;

public class CachingMediaPlayer extends BasePlayer {

	private Context context;

	/**
	 * Set by start, and cleared by pause, release and engine re-creation; isPlaying also requires
	 * the engine's own flag.
	 */
	private boolean playing;

	private boolean sourceSet = false;

	boolean prepared;
	
	private boolean released;

	/**
	 * Downloaded byte count recorded by PreparedRelay or advanced by ProgressChecker; the download
	 * callbacks measure newly buffered bytes from it.
	 */
	long position = 0;

	// 0: preparing, 1: not prepared
	private int state;

	private Player player;

	private boolean downloading = false;

	private Uri uri = null;

	private Looper looper = null;

	Downloader downloader;

	private final Downloader.DownloaderFactory downloaderFactory;

	/**
	 * Bound to the given looper; PlayerErrorRelay posts ProgressChecker here so it runs on that
	 * looper's thread.
	 */
	Handler handler = null;

	private long bufferedOffset = 0;
	
	

	public CachingMediaPlayer(Downloader.DownloaderFactory downloaderFactory,
			Looper looper) {
		super();
		this.downloaderFactory = downloaderFactory;
		this.looper = looper;
		handler = new Handler(this.looper);
	}

	

	/**
	 * Type 0 builds an ExoMediaPlayer from the stored context, which is only assigned in
	 * setDataSource; type 2 builds an HttpStreamPlayer, and any other value a FallbackPlayer.
	 * selectPlayer passes only 0 or 2.
	 */
	public Player createPlayer(int type) {

		Player player = null;

		switch (type) {
		case 0:
			player = new ExoMediaPlayer(context);
			break;
		case 2:
			player = new HttpStreamPlayer();
			break;
		default:
			player = new FallbackPlayer();
			break;
		}

		return player;
	}

	public void setDataSource(Context context, Song s) {
		this.context = context;
		// Stops the previous source's download before a new downloader replaces it.
		if (downloader != null) {
			downloader.stop();
		}

		String path = s.getPlayUrl();
		
		// 解析地址
		uri = Uri.parse(path);
		
		// http(s) songs get a cached downloader keyed by the song's id, source, singer and name;
		// any other path gets a plain one.
		if (isHttpUrl(path)) {
			// 使用在线缓存DOWNLOADER
			MediaKey mk = new MediaKey(s.id, s.src, s.singer, s.name);
			
			downloader = downloaderFactory.createCachedDownloader(mk, path);
			
		}else {
			// 使用普通DOWNLOADER
			downloader = downloaderFactory.createDownloader(path);
		
		}

		// 如果可以缓存处理回调。
		if (downloader.canCache() && isHttpUrl(path)) {
			// No engine is fed here: playback waits for CacheProgressListener to call
			// switchToCachedSource, which acts only once state is 1, as prepare sets it when no
			// engine or source is ready.
			downloading = true;
			CacheProgressListener t = new CacheProgressListener(this);
			downloader.addCallback(t);
			downloader.start();
		}
		// 不缓存创建播放器
		else {
			downloading = false;
			// The engine is chosen from the URI scheme and given the path directly; sourceSet
			// becomes true only if setUri succeeds.
			selectPlayer();

			try {
				player.setUri(path);
				sourceSet = true;
			} catch (IOException e) {
				for (EventListener listener : getListeners(ErrorListener.class)) {
					((ErrorListener) listener).onError(e);
				}
			}
		}
	}

	public void setDataSource(Context context, String path) {
		this.context = context;
		if (downloader != null) {
			downloader.stop();
		}

		// 解析地址
		uri = Uri.parse(path);
		// 创建DOWNLOADER
		downloader = downloaderFactory.createDownloader(path);

		// 如果可以缓存处理回调
		if (downloader.canCache() && isHttpUrl(path)) {
			downloading = true;
			// Drops the current engine and sets state to 1 through releasePlayer, so the first
			// qualifying CacheEventListener progress can build and prepare a new engine.
			releasePlayer();
			sourceSet = false;
			CacheEventListener t = new CacheEventListener(this);

			downloader.addCallback(t);

			downloader.start();
		}
		// 不缓存创建播放器
		else {
			downloading = false;
			selectPlayer();

			try {
				player.setUri(path);
				sourceSet = true;
			} catch (IOException e) {
				for (EventListener listener : getListeners(ErrorListener.class)) {
					((ErrorListener) listener).onError(e);
				}
			}
		}

	}

	
	

	/**
	 * Keeps the playing flag across selectPlayer, which clears it when it creates a new engine,
	 * then gives the engine the downloader's CacheInfo and prepares it. A failure goes to
	 * ErrorListeners and skips prepare. Because prepare then sets state to 0, later progress
	 * callbacks do nothing until releasePlayer or a failed prepare sets it back to 1.
	 */
	final void switchToCachedSource() {
		if (state == 1) {
			try {
				final boolean wasPlaying = playing;
				selectPlayer();
				playing = wasPlaying;
				this.player.setSource(this.downloader.getDataSource());
				sourceSet = true;
			} catch (Exception e) {
				for (EventListener listener : getListeners(ErrorListener.class)) {
					((ErrorListener) listener).onError(e);
				}

				return;
			}

			prepare();
		}
	}
	
	private boolean isHttpUrl(String path ) {
		return path.startsWith("http:")||path.startsWith("https:");
	}
	
	/**
	 * Detaches the completion, seek and buffering relays before releasing, then sets state to 1
	 * even when there was no engine, so the next switchToCachedSource rebuilds one.
	 */
	private void releasePlayer(){
		// 清理缓冲监听
		if(player!=null){
			player.setOnCompletionListener(null);
			player.setOnSeekCompleteListener(null);
			player.setOnBufferingUpdateListener(null);
			player.release();
			player = null;
		}
		this.state = 1;
	}

	private void selectPlayer() {

		final int type;

		String scheme = uri.getScheme();

		// local sources (file, asset, content) use player type 2, remote ones type 0
		if (TextUtils.isEmpty(scheme)
				|| scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)
				|| "asset".equals(scheme)
				|| ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			type = 2;
		} else {
			type = 0;
		}

		// switch player
		if (type == 2) {
			// An engine of the other kind is reset, released and dropped so a new one is created
			// below; one of the matching kind is kept along with its relays.
			if (this.player != null
					&& this.player instanceof ExoMediaPlayer) {
				this.player.reset();
				this.player.release();
				this.player = null;
			}
		} else {
			if (this.player != null
					&& this.player instanceof HttpStreamPlayer) {
				this.player.reset();
				this.player.release();
				this.player = null;
			}
		}

		// create new player
		if (this.player == null) {
			// A new engine starts unprepared and not playing.
			released = false;
			playing = false;
			prepared = false;
			if (type == 2) {
				this.player =this
						.createPlayer(2);
			} else {
				this.player =this
						.createPlayer(0);
			}

			// Each relay holds this player, so engine callbacks reach the BasePlayer listeners
			// registered here.
			this.player.setOnErrorListener(new PlayerErrorRelay(this));

			this.player.setOnSeekCompleteListener(new SeekCompleteRelay(this));

			this.player.setOnBufferingUpdateListener(new BufferingUpdateRelay(
					this));

			this.player
					.setOnCompletionListener(new CompletionRelay(this));
			
			this.player.setOnInfoListener(new InfoRelay(this));


		}
	}

	public void prepare() {
		// 播放器准备
		if (player != null && sourceSet) {
			// Preparing; the prepared relay is attached again on each call. An exception from the
			// engine's prepare is only printed and leaves state at 0.
			state = 0;
			this.player.setOnPreparedListener(new PreparedRelay(this));

			try {
				this.player.prepare();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// 播放器未创建或数据源未设置
		else {
			// Marks that a later switchToCachedSource may create an engine and prepare it.
			state = 1;
		}

	}

	public void start() {
		if (player == null) {
			// Without an engine nothing starts and no StartListener is told.
			return;
		}
		
		player.start();
		
		playing = true;

		// 开启缓冲下载
		if (downloading && (!downloader.isComplete())
				&& (!downloader.isPaused())) {
			// Resumes downloading for cached sources whose download is neither complete nor
			// paused.
			downloader.start();
		}

		for (EventListener listener : getListeners(StartListener.class)) {
			((StartListener) listener).onStart();
		}
	}
	
	
	public void resume() {
		
		if(!playing||player == null){
			return;
		}
		
		player.pause();

		for (EventListener listener : getListeners(ResumeListener.class)) {
			((ResumeListener) listener).onResume();
		}
	}
	
	
	

	/**
	 * Resets the engine and stops the download, clearing prepared, sourceSet and position, so
	 * playing again needs a new source and prepare. PauseListeners fire only when an engine
	 * exists.
	 */
	public void pause() {
		playing = false;
		prepared = false;
		sourceSet=false;
		position = 0; //恢复播放记录位置为
		if (downloader != null) {
			downloader.stop();
		}

		if (player != null) {
			player.reset();
			for (EventListener listener : getListeners(PauseListener.class)) {
				((PauseListener) listener).onPause();
			}
		}

	}

	/**
	 * The download is stopped in every case, but the flags are reset and ReleaseListeners notified
	 * only when an engine exists.
	 */
	public void release() {
		
		if (downloader != null) {
			downloader.stop();
		}
		
		if(player!=null){
			sourceSet = false;
			player.release();
			player =null;
			released = true;
			playing=false;
			prepared=false;
			position = 0;
			for (EventListener listener : getListeners(ReleaseListener.class)) {
				((ReleaseListener) listener).onRelease();
			}
		}

	}

	public boolean isPrepared() {
		return prepared;
	}
	

	public int getBufferedPercent() {

		return (playing && (player != null) ? (int) player
				.getCurrentPosition() : 0);
	}

	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return player != null ? player.getDuration() : 0;
	}

	public boolean isPlaying() {
		return playing && (player != null ? player.isPlaying() : false);
	}

	

	public void setVolume(float leftVolume, float rightVolume) {
		if (player != null) {
			player.setVolume(leftVolume, rightVolume);
		}
	}




	public void setAudioStreamType(int stream) {
		
	}



	public void seekTo(long position) {
		if (player != null) {
			// The long is narrowed to int for the engine.
			player.seekTo((int) position);
		}
	}

	/**
	 * Posted by PlayerErrorRelay when the engine errors after preparing. It advances position to
	 * the downloaded count once more than a buffer lies beyond it; for example, with position
	 * 102400 and buffer 102400, 300000 downloaded bytes exceed 204800, so position becomes 300000.
	 * If the player is prepared, it then drops the engine, setting state to 1, and switches
	 * immediately only when not downloading or when the download is complete; otherwise the
	 * progress callbacks switch later.
	 */
	class ProgressChecker implements Runnable {

		@Override
		public void run() {

			if (downloader != null
					&& downloader.getDownloadedBytes() > (position + getBufferBytes())) {
				position = downloader.getDownloadedBytes();
			}

			// 如果已经准备完成，释放自身，播放缓存
			if (isPrepared()) {
				releasePlayer();
				if ((!downloading)
						|| (downloader!=null&&downloader.isComplete())) {
					switchToCachedSource();
				}
			}

		}
	}

}
