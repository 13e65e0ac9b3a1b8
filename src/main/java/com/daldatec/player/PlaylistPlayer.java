/*
 * Drives playback of a song list through an AudioPlayer while tracking the current index, the
 * repeat mode and the player state. Public calls post Runnables to a handler bound to a dedicated
 * looper thread, so index moves, playlist swaps and state changes run one at a time there. Player
 * callbacks are turned into numbered messages on that same handler, and notifier objects are
 * posted to mainHandler, the looper of the constructing thread. A song's URL comes from a local
 * path, a cached file, the song's own URLs or a background lookup, with a 15-second load timeout
 * and a shared retry counter. The playlist, index and repeat mode are persisted to a private file
 * and SharedPreferences.
 */
package com.daldatec.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.daldatec.netcontrol.utils.MusicTypeUtil;
import com.daldatec.player.cache.CacheManager;
import com.daldatec.player.cache.model.MusicRecord;
import com.daldatec.player.cache.CacheDirUtils;
import com.daldatec.player.cache.PositionCache;
import com.daldatec.player.model.MediaKey;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.PlayMode;
import com.daldatec.player.model.Song;
import com.daldatec.player.model.sync.SongSyncer;
import com.daldatec.player.model.sync.SyncInfo;
import com.daldatec.player.playback.AudioPlayer;
import com.daldatec.util.LogUtils;
import com.daldatec.util.LooperThread;
import com.daldatec.util.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PlaylistPlayer {
	/**
	 * The cache settings are static, so every PlaylistPlayer instance shares them.
	 */
	private static int cacheSizeMb = 500;
	private static boolean cacheEnabled = false;
	private static String cachePath = null;
	/**
	 * Limit on consecutive failures: retryCount grows on each open, URL or timeout failure, and
	 * once it passes this value onError is reported instead of skipping ahead. With 3, the fourth
	 * consecutive failure stops playback.
	 */
	public static int maxRetries = 3;
	private static boolean persistEnabled = true;
	/**
	 * The URL lookup currently in flight; a finished task applies its result only if it is still
	 * this field, so superseded or cancelled lookups are dropped.
	 */
	private UrlFetchTask urlTask;

	/**
	 * Player interface
	 */
	public static interface PlayerListener {
		void onPrepared();

		void onProgress(int phase, int currentPercentPosition);

		void onError(PlayerError error, String errorName);
	}

	/**
	 * Plain int constants, not final; loadState holds STATE_LOADING from startLoading until
	 * finishLoading.
	 */
	static public class LoadState {
		static public int STATE_IDLE = 0;
		static public int STATE_LOADING = STATE_IDLE + 1;
	}

	public static String TAG = PlaylistPlayer.class.getSimpleName();

	protected AudioPlayer mediaPlayer = null;

	protected PlayerState state;
	protected int loadState;

	List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private List<Object> pendingItems = new ArrayList<Object>();

	protected PlayList playlist = null;

	protected Song currentItem = null;
	/**
	 * Stays -1 until a playlist is applied; applyPlaylist then sets it to the song count, or to 0
	 * for a null list.
	 */
	protected int playlistSize = -1;
	/**
	 * Can point past the list after a restored saved position or a reload; playCurrent answers
	 * that by moving next and prepareCurrent by returning GETURLERROR.
	 */
	protected int currentIndex = 0;
	protected PlayMode repeatMode = PlayMode.REPEAT_ALL;
	protected Context context = null;
	protected String currentUrl = null;

	protected Handler handler = null;
	/**
	 * Permutation used by SHUFFLE and RANDOM, rebuilt each time a playlist is applied.
	 */
	private ShuffleOrder shuffleOrder = new ShuffleOrder();

	/**
	 * Fair lock guarding playlist and playlistSize in applyPlaylist and getCurrentItem; it is
	 * acquired with a timed tryLock.
	 */
	protected ReentrantReadWriteLock rwLock = null;
	protected Lock readLock = null;
	protected Lock writeLock = null;

	protected LooperThread playerThread = null;
	/**
	 * Bound to the constructing thread's looper; notifications and cache record inserts are posted
	 * here.
	 */
	private Handler mainHandler = null;

	private boolean preparing = false;
	/**
	 * When set, playCurrent and the previous and next runnables do nothing; resetFlags clears it.
	 */
	private boolean userBlocked = false;
	/**
	 * Holds the cache setting saved before a type 2 source turned caching off; init passes its
	 * initial true to setCacheEnabled.
	 */
	private boolean firstStart = true;
	/**
	 * True while caching is switched off for a type 2 source, so the next other source restores
	 * the setting once.
	 */
	private boolean switchingSource = false;
	private boolean progressEnabled = true;
	/**
	 * Shared by openItem, onUrlReady and UrlErrorRunnable; it is reset to 0 after a successful
	 * source set or any non-null sync reply.
	 */
	private AtomicInteger retryCount = new AtomicInteger(0);
	private PositionCache cacheManager = null;

	/**
	 * When the calling thread has no looper, one is prepared and Looper.loop() is entered, so the
	 * constructor returns only after that looper quits; otherwise it initialises and returns.
	 * Either way mainHandler is bound to the calling thread's looper.
	 */
	public PlaylistPlayer(Context context) {
		this.context = context;
		// The locks must exist before init, because the playlist load it posts calls applyPlaylist
		// on the player thread.
		initLocks();

		cacheManager = PositionCache.getInstance(context);
		if (Looper.myLooper() == null) {
			Looper.prepare();
			mainHandler = new Handler(Looper.myLooper());
			init();
			Looper.loop();
		} else {
			mainHandler = new Handler(Looper.myLooper());
			init();
		}
	}

	/**
	 * The AudioPlayer and PlayerHandler share the player thread's looper, so playback callbacks
	 * and posted commands run on one thread in order. The saved repeat mode is read synchronously,
	 * the saved playlist on the player thread.
	 */
	private void init() {
		playerThread = new LooperThread("PlayerThread");
		mediaPlayer = new AudioPlayer(context, playerThread.getLooper());
		handler = new PlayerHandler(playerThread.getLooper());
		mediaPlayer.setStateListener(new PlayerStateListener());
		mediaPlayer.setErrorCallback(new MusicInfoListener());
		state = PlayerState.IDLE;
		loadState = LoadState.STATE_IDLE;

		setCacheEnabled(context, firstStart);
		repeatMode = loadRepeatMode();
		loadPlaylistAsync();
	}

	private void initLocks() {
		rwLock = new ReentrantReadWriteLock(true);
		readLock = rwLock.readLock();
		writeLock = rwLock.writeLock();
	}

	/**
	 * Queued messages are removed before the player and thread are released, so no pending command
	 * reaches a released player; the index is then saved on the calling thread.
	 */
	public void release() {
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		playerThread.quit();
		savePosition();
	}

	/**
	 * For types 5 and 13 with progress enabled, seeks only when the saved position is positive and
	 * more than 3000 ms behind the current one. Saved 10000 with current 14000 seeks to 10000;
	 * with current 12000 nothing happens.
	 */
	private void resumeFromCache() {
		if (progressEnabled && isVideoType()) {
			long cachedPosition = getSavedProgress(currentItem);
			if ((cachedPosition + 3000) < mediaPlayer.getCurrentPosition()
					&& cachedPosition > 0) {
				mediaPlayer.seekTo(cachedPosition);
			}
		}
	}

	/**
	 * Types 5 and 13 count as video and type 2 as stream; both turn on periodic progress saving.
	 */
	private boolean isVideoType() {
		return currentItem != null
				&& (currentItem.src == 5 || currentItem.src == 13);
	}

	private boolean isStreamType() {
		return currentItem != null && currentItem.src == 2;
	}

	private void saveProgress(Song song, long progress) {
		cacheManager.savePosition(song.id, song.src, progress);
	}

	private long getSavedProgress(Song song) {
		return cacheManager.getPosition(song.id, song.src);
	}

	/**
	 * Sends message 13 only if none is queued, so repeated PLAYING events don't stack timers;
	 * handling 13 saves and reposts itself every 5000 ms until cancelProgressUpdate removes it.
	 */
	private void scheduleProgressUpdate() {
		if (!handler.hasMessages(13)) {
			handler.sendEmptyMessageDelayed(13, 10);
		}
	}

	private void cancelProgressUpdate() {
		handler.removeMessages(13);
	}

	/**
	 * Saves only while PLAYING with progress enabled and a current video or stream item; the value
	 * stored is the player's getDuration result, keyed by song id and src.
	 */
	private void saveCurrentProgress() {
		if (currentItem == null || mediaPlayer == null
				|| state != PlayerState.PLAYING || !progressEnabled)
			return;

		if (isVideoType() || isStreamType()) {
			long total = mediaPlayer.getDuration();
			saveProgress(currentItem, total);
		}
	}

	private void rescheduleProgress() {
		handler.removeMessages(13);
		handler.sendEmptyMessageDelayed(13, 5000);
	}

	/**
	 * Notifies state 2 only on an actual change to INTERNET.
	 */
	private void setInternetState() {
		if (state != PlayerState.INTERNET) {
			state = PlayerState.INTERNET;
			notifyStateChanged(2, state.ordinal());
		}
	}

	/**
	 * Runs on the player thread; message 8 carries player state events, 4 seek results, 5
	 * completion, 7 the load timeout, 9 the delayed pause and 13 the progress timer.
	 */
	class PlayerHandler extends Handler {
		private int lastWhat = 0;

		public PlayerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyStateChanged(1, msg.arg1);

				break;
			case 5:
				// playback of the current item completed
				if ((isVideoType() || isStreamType())) {
					cancelProgressUpdate();
					saveProgress(currentItem, 0);
				}

				// REPEAT_ONE reopens the same index with a forced stop; otherwise nextItem(false)
				// lets NORMAL mode stop after the last item instead of wrapping.
				if (repeatMode == PlayMode.REPEAT_ONE) {
					openItem(true);
				} else {
					nextItem(false);
				}

				break;

			case 21:
				PlayerError error = (PlayerError) msg.obj;
				onError(error, "Set Url Error");

				break;
			case 6:
				// While PLAYING or TRANSITIONING the skip is forced, which wraps past the end in
				// REPEAT_ONE and NORMAL; otherwise the current item is prepared again.
				if (state == PlayerState.PLAYING
						|| state == PlayerState.TRANSITIONING) {
					nextItem(true);
				} else {
					prepareCurrent(true);
				}

				break;

			case 7:
				// loading the url timed out
				handler.post(new UrlErrorRunnable());

				break;

			case 8:

				PlayerState event = (PlayerState) msg.obj;
				onPlayerEvent(event, msg.arg1);

				break;
			case 9:
				onPauseTimeout(msg.arg1);

				break;
			case 4:
				notifyStateChanged(4, msg.arg1);

				break;
			case 13:
				saveCurrentProgress();
				rescheduleProgress();
				break;
			default:
				break;
			}
		}
	}

	class MusicInfoListener implements MediaPlayer2.ErrorCallback {

		public void onError(String url, long fileSize, String fileName) {
			mainHandler.post(new CacheUpdateTask(url, fileSize, fileName));
		}

	}

	class PlayerCallback implements MediaPlayer2.StateListener {

		public PlayerCallback() {
		}

		public void onCompletion(MediaPlayer2 mp) {
			// The progress timer is cancelled before completion is queued, so no save lands after
			// the completion handler resets the saved position to 0.
			cancelProgressUpdate();
			handler.sendEmptyMessage(5);
		}

		/**
		 * Status 0 becomes arg1 0 and status 5 becomes arg1 1 on message 4, which listeners
		 * receive as state 4; other statuses are dropped.
		 */
		public void onSeekComplete(MediaPlayer2 mp, int status) {
			switch (status) {
			case 0: {
				Message message = handler.obtainMessage(4);
				message.arg1 = 0;
				handler.sendMessage(message);

				break;
			}
			case 5: {
				Message message = handler.obtainMessage(4);
				message.arg1 = 1;
				handler.sendMessage(message);

				break;
			}
			default:
				break;
			}
		}

		public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
			handler.post(new PositionRunnable(percent));
		}

		/**
		 * Older queued state events are removed first, so only the newest state reaches
		 * onPlayerEvent; the position is cast to int for arg1.
		 */
		public void onStateChanged(PlayerState state, long position) {
			handler.removeMessages(8);

			handler.obtainMessage(8, (int) position, -1, state)
					.sendToTarget();
		}
	}

	class PositionRunnable implements Runnable {
		private int index = 0;

		public PositionRunnable(int percent) {
			super();
			index = percent;
		}

		public void run() {
		}
	}

	class PlayerStateListener extends PlayerCallback {

		public PlayerStateListener() {
		}
	}

	public void addListener(PlayerListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/**
	 * Walks a random permutation of 0..max-1 cyclically, restarting at its start without
	 * reshuffling. shuffle(3) might give [2,0,1], yielding 2, 0, 1, 2 and so on.
	 */
	private static class ShuffleOrder {
		private int index = 0;
		private List<Integer> order = new ArrayList<Integer>();

		public void shuffle(int max) {
			order.clear();
			for (int i = 0; i < max; i++) {
				order.add(i);
			}
			Collections.shuffle(order);
			index = 0;
		}

		/**
		 * Throws until shuffle was called with a positive max; advanceIndex reaches this only when
		 * playlistSize > 0.
		 */
		public int nextIndex() {
			if (order.size() == 0) {
				throw new InvalidParameterException("Not Set Max Value");
			}
			if (index >= order.size()) {
				index = 0;
			}
			int result = order.get(index);
			index++;
			return result;
		}
	}

	/**
	 * Applies any mix of a new playlist, index and repeat mode on the player thread and then calls
	 * playCurrent; index -1 and a null playlist or mode leave that part unchanged.
	 */
	class PlaylistUpdateTask implements Runnable {
		private PlayList playlist = null;
		private int index = -1;
		private PlayMode repeatMode = null;
		private Song item = null;

		public PlaylistUpdateTask(PlayList playlist, int index,
				PlayMode repeatMode) {
			super();
			this.playlist = playlist;
			this.index = index;
			this.repeatMode = repeatMode;
		}

		public PlaylistUpdateTask() {
			this(-1);
		}

		public PlaylistUpdateTask(int index) {
			this(null, index);
		}

		public PlaylistUpdateTask(PlayList playlist) {
			this(playlist, -1, null);
		}

		public PlaylistUpdateTask(PlayList playlist, int index) {
			this(playlist, index, null);
		}

		public void run() {
			if (playlist != null) {
				// Runs before updatePlaylist because it compares the incoming list with the one
				// still held to decide whether to stop the player.
				onPlaylistChanged(playlist);
				updatePlaylist(playlist);

				notifyPrepared();
				notifyCompleted();

				savePlaylistAsync(playlist);
			}
			if (item != null && PlaylistPlayer.this.playlist != null) {
				for (int i = 0; i < PlaylistPlayer.this.playlist.getSongs().size(); i++) {
					if (PlaylistPlayer.this.playlist.getSongs().get(i).equals(item)) {
						index = i;
					}
				}
			}
			// An explicit index is applied only when it differs; onIndexChanged first stops an
			// active player, then the index is saved.
			if (index >= 0 && currentIndex != index) {
				onIndexChanged(index);
				setIndex(index);
				savePosition();
			}
			if (this.repeatMode != null) {
				setRepeatMode(repeatMode);
				// In SHUFFLE or RANDOM the requested index is replaced by the next shuffled one.
				if (PlaylistPlayer.this.repeatMode == PlayMode.SHUFFLE
						|| PlaylistPlayer.this.repeatMode == PlayMode.RANDOM) {
					advanceIndex(false);
				}
			}

			// Even a reload with no arguments ends here, resuming a paused item or opening the
			// current one.
			playCurrent();
		}
	}

	class StopRunnable implements Runnable {
		public void run() {
			if (isActive()) {
				stop(true, true);
			}
		}
	}

	class PlayPauseRunnable implements Runnable {
		public void run() {
			togglePause();
		}
	}

	class PreviousRunnable implements Runnable {
		public void run() {
			if (!userBlocked) {
				moveToPrevious();
			}
		}
	}

	class NextTrackRunnable implements Runnable {
		public void run() {
			if (!userBlocked) {
				moveToNext();
			}
		}
	}

	/**
	 * Runs on the load timeout: clears loading, reports STOP, then skips ahead while retries
	 * remain or reports NETWORKERROR once they are used up.
	 */
	class UrlErrorRunnable implements Runnable {
		public void run() {
			finishLoading();
			state = PlayerState.STOP;
			notifyStateChanged(2, state.ordinal());

			if (retryCount.incrementAndGet() <= maxRetries) {
				playNext();
			} else {
				onError(PlayerError.NETWORKERROR, "Get Url Error");
			}
		}
	}

	public void reload() {
		handler.post(new PlaylistUpdateTask());
	}

	public void playAt(int index) {
		handler.post(new PlaylistUpdateTask(index));
	}

	public void setPlaylist(PlayList list) {
		handler.post(new PlaylistUpdateTask(list));
	}

	public void setPlaylistAt(PlayList list, int index) {
		handler.post(new PlaylistUpdateTask(list, index));
	}

	public void setPlaylistAndRepeat(PlayList list, int index,
			PlayMode repeatMode) {
		handler.post(new PlaylistUpdateTask(list, index, repeatMode));
	}

	public void playPrevious() {
		handler.post(new PreviousRunnable());
	}

	public void playNext() {
		handler.post(new NextTrackRunnable());
	}

	/**
	 * Flags are cleared on the calling thread before the toggle is queued; the toggle pauses while
	 * playing, stops while PREPARED or INTERNET and changes nothing in other states.
	 */
	public void play() {
		resetFlags();
		handler.post(new PlayPauseRunnable());
	}

	/**
	 * Pauses only while playing or transitioning; togglePause would stop a prepared player.
	 */
	public void pause() {
		if (state == PlayerState.PLAYING || state == PlayerState.TRANSITIONING) {
			handler.post(new PlayPauseRunnable());
		}
	}

	public void stopPlayback() {
		handler.post(new StopRunnable());
	}

	public long getDuration() {
		return mediaPlayer.getCurrentPosition();
	}

	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume);
	}

	public long getPosition() {
		return mediaPlayer.getDuration();
	}

	public void seekTo(long position) {
		mediaPlayer.seekTo(position);
	}

	/**
	 * Returns null before a list is applied or when it is empty. An index outside the list is
	 * reset to 0 under the write lock, so size 3 with index 5 yields the first song.
	 */
	public Song getCurrentItem() {
		if (context == null || playlistSize <= 0) {
			return null;
		}
		lock(writeLock);
		if (playlistSize - 1 < currentIndex || currentIndex <= 0) {
			currentIndex = 0;
		}
		if (currentIndex <= playlist.getSongs().size() - 1) {

			Song result = playlist.getSongs().get(currentIndex);
			unlock(writeLock);
			return result;
		} else {
			return null;
		}
	}

	public PlayList getPlaylist() {
		return playlist == null ? null : playlist;
	}

	public void resetFlags() {
		userBlocked = false;
		preparing = false;
	}

	public void setProgressEnabled(boolean enabled) {
		progressEnabled = enabled;
	}

	public void setMuted(boolean mute) {
		mediaPlayer.setFocusEnabled(mute);
	}

	/**
	 * Restores the list that PlaylistSaveTask serialized to the private file "playerlist"; any
	 * read or cast failure leaves result null, which applyPlaylist turns into playlistSize 0.
	 */
	class PlaylistLoader implements Runnable {
		public void run() {
			FileInputStream fileInputStream = null;
			PlayList result = null;
			try {
				fileInputStream = context.openFileInput("playerlist");
				ObjectInputStream objectInputStream = new ObjectInputStream(
						fileInputStream);
				result = (PlayList) objectInputStream.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			applyPlaylist(result);
			// The saved index is applied even when no list was read.
			setIndex(loadSavedPosition());
			// The notification goes out whenever a list was read, even an empty one.
			if (result != null && result.getSongs().size() >= 0) {
				notifyStateChanged(3, -1);
			}
		}
	}
	public static void setCachePath(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			cachePath = path;
		}
	}

	public static String getCachePath() {
		return cachePath;
	}

	/**
	 * Values below 10 throw; there is no upper bound.
	 */
	public static void setCacheSizeMb(int mb) {
		if (mb < 10) {
			throw new IllegalArgumentException("MB must more than 10MB");
		}
		PlaylistPlayer.cacheSizeMb = mb;
	}

	public static int getCacheSizeMb() {
		return PlaylistPlayer.cacheSizeMb;
	}

	/**
	 * Enabling fills cachePath from CacheDirUtils only when no path is set; disabling keeps the
	 * path.
	 */
	public static void setCacheEnabled(Context context, boolean enabled) {
		cacheEnabled = enabled;
		if (cacheEnabled && TextUtils.isEmpty(cachePath)) {
			File cacheDir = CacheDirUtils.getCacheDir(context);
			if (cacheDir != null) {
				cachePath = cacheDir.getAbsolutePath();
			}
		}
	}

	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * Stored under key "pos" in preferences named after the class; commit writes synchronously.
	 */
	protected void savePosition() {
		SharedPreferences preferences = context.getSharedPreferences(
				PlaylistPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("pos", currentIndex);
		editor.commit();
	}

	private void saveRepeatMode() {
		SharedPreferences preferences = context.getSharedPreferences(
				PlaylistPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("repeatmode", repeatMode.toString());
		editor.commit();
	}

	/**
	 * Falls back to REPEAT_ALL when nothing is stored; the stored value is the enum name written
	 * by saveRepeatMode.
	 */
	private PlayMode loadRepeatMode() {
		SharedPreferences prefs = context.getSharedPreferences(
				PlaylistPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
		PlayMode modeString = PlayMode.REPEAT_ALL;
		modeString = PlayMode.valueOf(prefs.getString("repeatmode",
				modeString.toString()));
		return modeString;
	}

	private int loadSavedPosition() {
		SharedPreferences prefs = context.getSharedPreferences(
				PlaylistPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
		int index = 0;
		index = prefs.getInt("pos", 0);
		// Negative stored values become 0; values beyond the list are not checked here.
		return index > 0 ? index : 0;
	}

	/**
	 * Keeps the same song selected when the new list has the same id and source, the current
	 * list's type is nonzero and the song is found in it: a song at 2 that sits at 5 in the new
	 * list gives currentIndex 5. Otherwise the index goes to 0, or to the next shuffled index in
	 * SHUFFLE or RANDOM.
	 */
	protected void updatePlaylist(PlayList list) {
		boolean notifyIndexChange = true;
		// keep the current song selected when the same list is updated
		if (playlist != null
				&& list != null
				&& playlist.getId() == list
						.getId()
				&& playlist.getListSrc() == list
						.getListSrc()
				&& (playlist
						.getType() != 0)
				&& playlist.getSongs().size() > currentIndex) {
			Song currentMusicItem = playlist.getSongs().get(currentIndex);
			int currentPos = list.getSongs().indexOf(currentMusicItem);
			if (currentPos != -1) {
				notifyIndexChange = false;
				currentIndex = currentPos;
			}
		}
		// Must run before advanceIndex, which reads the playlistSize and shuffle order set here.
		applyPlaylist(list);

		if (notifyIndexChange) {
			if (repeatMode == PlayMode.SHUFFLE
					|| repeatMode == PlayMode.RANDOM) {
				advanceIndex(true);
			} else {
				currentIndex = 0;
			}
		}
	}

	/**
	 * List, size and shuffle order are replaced together under the write lock, so getCurrentItem
	 * sees a consistent pair.
	 */
	protected void applyPlaylist(PlayList playlist) {
		lock(writeLock);
		this.playlist = playlist;
		if (playlist != null) {
			playlistSize = playlist.getSongs().size();
			shuffleOrder.shuffle(playlistSize);
		} else {
			playlistSize = 0;
		}
		unlock(writeLock);
	}

	/**
	 * Waits up to timeout ms and returns whether or not the lock was obtained; the paired unlock
	 * ignores the exception thrown when it was not held.
	 */
	protected void lockWithTimeout(Lock lock, int timeout) {
		try {
			boolean result = lock.tryLock(timeout, TimeUnit.MILLISECONDS);
			if (result) {
				LogUtils.logInfo("Acquired router lock: "
						+ lock.getClass().getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void lock(Lock lock) {
		lockWithTimeout(lock, getLockTimeout());
	}

	protected void unlock(Lock lock) {
		try {
			lock.unlock();
		} catch (Exception e) {
		}
	}

	protected int getLockTimeout() {
		return 6000;
	}

	protected void setIndex(int index) {
		currentIndex = index;
	}

	/**
	 * Acts only while playing, prepared, transitioning or paused: the player is stopped with an
	 * event unless the incoming list equals the current one and still contains the current song.
	 * With equal lists and an index past the end it is stopped as well.
	 */
	protected void onPlaylistChanged(PlayList list) {
		if (state == PlayerState.PLAYING || state == PlayerState.PREPARED
				|| state == PlayerState.TRANSITIONING
				|| state == PlayerState.PAUSE) {
			boolean newPlayList = true;
			if (!list.equals(playlist)) {
				newPlayList = true;
			} else if (currentIndex < playlist.getSongs().size()) {
				Song currentItem = playlist.getSongs().get(currentIndex);
				if (currentItem == null) {
					newPlayList = true;
				} else {
					int currentPos = list.getSongs().indexOf(currentItem);
					if (currentPos >= 0) {
						newPlayList = false;
					}
				}
			}
			if (newPlayList) {
				reloadPlaylist(list);
			}
		}
	}

	private void reloadPlaylist(PlayList list) {
		stopWithEvent(true);
	}

	private void stopWithEvent(boolean sendEvent) {
		stop(false, sendEvent);
	}

	protected void onIndexChanged(int index) {
		if ((state == PlayerState.PLAYING || state == PlayerState.PREPARED
				|| state == PlayerState.TRANSITIONING || state == PlayerState.PAUSE)
				&& index != currentIndex) {
			reloadPlaylist(playlist);
		}
	}

	public int getIndex() {
		return currentIndex;
	}

	public int getPlaylistSize() {
		return playlistSize;
	}

	/**
	 * PAUSE is not counted, so stopPlayback and playCurrent's empty-list branch leave a paused
	 * player untouched.
	 */
	public boolean isActive() {
		return state == PlayerState.PREPARED || state == PlayerState.INTERNET
				|| state == PlayerState.TRANSITIONING
				|| state == PlayerState.PLAYING;
	}

	/**
	 * The mode is saved only when it actually changes.
	 */
	public void setRepeatMode(PlayMode mode) {
		synchronized (this) {
			if (this.repeatMode != mode) {
				this.repeatMode = mode;
				saveRepeatMode();
			}
		}
	}

	public PlayMode getRepeatMode() {
		PlayMode result;
		synchronized (this) {
			result = this.repeatMode;
		}
		return result;
	}

	/**
	 * Runs the blocking lookup through TaskExecutor and hands the result back to the player
	 * thread.
	 */
	class UrlFetchTask extends AsyncTask<Object, Void, String> {
		private Song item;

		public UrlFetchTask(Song item) {
			super();
			this.item = item;
		}

		@Override
		protected String doInBackground(Object... params) {
			LogUtils.logDebug(TAG, "Start Ready Get Music Url........");
			long startTime = SystemClock.elapsedRealtime();
			String url = fetchUrl(item);
			long endTime = SystemClock.elapsedRealtime();
			LogUtils.logDebug(
					TAG,
					"End Get Music Url........Time:" + (endTime - startTime)
							+ " Url:" + url);
			return url;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			handler.post(new Runnable() {
				public void run() {
					if (urlTask == UrlFetchTask.this) {
						urlTask = null;
						onUrlReady(item, result);
					}
				}
			});
		}

	}

	/**
	 * urlTask is cleared even if the task was not running, so any later result from it is ignored.
	 */
	private void cancelUrlTask() {
		if (urlTask != null && urlTask.getStatus() == AsyncTask.Status.RUNNING) {
			urlTask.cancel(true);
		}
		urlTask = null;
	}

	/**
	 * A null URL means NETWORKERROR and an empty one GETURLERROR, since fetchUrl returns "" for
	 * sync status 2 or more; otherwise it is stored on the song and set as the source. Failures
	 * skip ahead only while retries remain and the item isn't last: at index 4 of 5 the error is
	 * reported at once.
	 */
	private void onUrlReady(Song song, String url) {
		currentUrl = url;

		PlayerError ret = PlayerError.SUCCESS;

		if (currentUrl == null) {
			ret = PlayerError.NETWORKERROR;
		} else if (TextUtils.isEmpty(currentUrl)) {
			ret = PlayerError.GETURLERROR;
		} else {
			song.setCachedUrl(currentUrl);
			if (!setSource(song)) {
				ret = PlayerError.SETURLERROR;
			}
		}

		if (ret != PlayerError.SUCCESS) {
			if (retryCount.incrementAndGet() <= maxRetries
					&& currentIndex < playlistSize - 1) {
				playNext();
			} else {
				onError(ret, "Get Url Error");
			}
		} else {
			retryCount.set(0);
		}
	}

	/**
	 * An empty playlist stops an active player and reports NOTMEDIA; an index past the end moves
	 * next; a paused player resumes; anything else opens the current item.
	 */
	protected void playCurrent() {
		if (userBlocked) {
			return;
		}
		if (playlist == null || playlistSize == 0) {
			if (isActive()) {
				stop(true, true);
			}
			notifyError(PlayerError.NOTMEDIA, "No Media");
		} else if (currentIndex >= playlistSize) {
			playNext();
		} else if (state == PlayerState.PAUSE) {
			resume();
		} else {
			openItem(false);
		}
	}

	/**
	 * Arms the 15000 ms timeout (message 7), replacing any pending one.
	 */
	protected void startLoading() {
		loadState = LoadState.STATE_LOADING;
		handler.removeMessages(7);
		handler.sendEmptyMessageDelayed(7, 15000);

	}

	/**
	 * The timeout message is removed only if loading was in progress.
	 */
	protected void finishLoading() {
		if (loadState != LoadState.STATE_IDLE) {
			loadState = LoadState.STATE_IDLE;
			handler.removeMessages(7);
		}
	}

	/**
	 * A PAUSE becomes PLAYING and is reported. If the delayed pause (message 9) is still queued
	 * while PLAYING, the player was never paused, so removing that message is enough and start is
	 * skipped.
	 */
	protected void resume() {
		if (state == PlayerState.PAUSE) {
			state = PlayerState.PLAYING;
			notifyStateChanged(2, state.ordinal());
		}
		if (!hasPendingPause() || state != PlayerState.PLAYING) {
			mediaPlayer.start();
		}
		handler.removeMessages(9);
	}

	/**
	 * The state changes to PAUSE and is reported at once; the delay lets a resume within 500 ms
	 * cancel message 9 before the player pauses. From PREPARED or INTERNET it stops instead.
	 */
	protected void togglePause() {
		if (state == PlayerState.PLAYING || state == PlayerState.TRANSITIONING) {
			state = PlayerState.PAUSE;
			notifyStateChanged(2, state.ordinal());
			handler.removeMessages(9);

			// the player itself is paused only after a short delay
			Message msg = new Message();
			msg.what = 9;
			handler.sendMessageDelayed(msg, 500);
		} else if (state == PlayerState.PREPARED
				|| state == PlayerState.INTERNET) {
			stop(true, true);
		}
	}

	private boolean hasPendingPause() {
		return handler.hasMessages(9);
	}

	/**
	 * Pauses the player only if the state is still PAUSE or STOP when the delay ends.
	 */
	private void onPauseTimeout(int time) {
		if (state == PlayerState.PAUSE || state == PlayerState.STOP) {
			mediaPlayer.pause();
		}

		cancelProgressUpdate();
	}

	/**
	 * The URL lookup, load timeout and progress timer are cancelled on every call; progress is
	 * saved and the player stopped only on the change into STOP.
	 */
	protected void stop(boolean force, boolean sendEvent) {
		cancelUrlTask();
		finishLoading();
		cancelProgressUpdate();
		if (state != PlayerState.STOP) {
			saveCurrentProgress();
			state = PlayerState.STOP;
			mediaPlayer.stop(force);
			if (sendEvent) {
				notifyStateChanged(2, state.ordinal());
			}
		}
	}

	/**
	 * The state becomes STOP before the error and state notifications are posted, so listeners see
	 * it already stopped.
	 */
	protected void onError(PlayerError error, String message) {
		state = PlayerState.STOP;
		notifyError(error, message);
		notifyStateChanged(2, state.ordinal());
		finishLoading();
	}

	/**
	 * Serializes the list to the private file "playerlist", overwriting it; failures are printed
	 * and the result is always true.
	 */
	class PlaylistSaveTask extends AsyncTask<Object, Void, Boolean> {

		PlayList playlist;

		public PlaylistSaveTask(PlayList playlist) {
			super();
			this.playlist = playlist;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			if (playlist == null) {
				return true;
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = context.openFileOutput("playerlist", 0);
				new ObjectOutputStream(fileOutputStream).writeObject(playlist);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Arms the load timeout and drops queued state events so stale ones from the previous item
	 * don't reach onPlayerEvent. A failed prepare skips ahead while retries remain, otherwise
	 * onError reports it.
	 */
	protected void openItem(boolean force) {
		startLoading();
		handler.removeMessages(8);

		PlayerError ret = PlayerError.SUCCESS;
		boolean stopped = state == PlayerState.IDLE || state == PlayerState.STOP;
		notifyStateChanged(3, -1);
		// When forced or not idle or stopped, prepareCurrent(true) stops the current playback
		// first; otherwise that stop is skipped.
		if (force || !stopped) {
			ret = prepareCurrent(true);
		} else {
			ret = prepareCurrent(false);
		}
		if (ret != PlayerError.SUCCESS) {
			if (retryCount.incrementAndGet() <= maxRetries) {
				playNext();
			} else {
				onError(ret, "Get Url Error");
			}
		}
	}

	/**
	 * Uses filePath when src is -1 or a path is set. Otherwise tries a cached file for non-special
	 * types, then the play URL, then fallbackUrl, and only then starts a background lookup, whose
	 * result later reaches onUrlReady. For music types a missing cached file also removes the
	 * cache database entry.
	 */
	protected void resolveAndPlay(Song item) {
		String url = null;
		if (item.src != -1 && TextUtils.isEmpty(item.filePath)) {
			if (!PlayList.isSpecialType(item.src)) {
				final MediaKey key = new MediaKey(item.id, item.src);
				File file = mediaPlayer.getCachedFile(key);

				if (file != null) {
					file.setLastModified(System.currentTimeMillis());
					url = file.getAbsolutePath();
				} else if (CacheManager.getInstance().isInitialized()) {
					if (MusicTypeUtil.isMusic(item.src)) {
						CacheManager.getInstance().deleteByRemoteId(item.id,
								item.src);
					}
				}
			}
			if (TextUtils.isEmpty(url)) {
				url = item.getPlayUrl();
				if (TextUtils.isEmpty(url)) {
					if (TextUtils.isEmpty(item.fallbackUrl)) {
						fetchUrlAsync(item);
					} else {
						url = item.fallbackUrl;
					}
				}
			}
		} else {
			url = item.filePath;
		}

		if (!TextUtils.isEmpty(url)) {
			onUrlReady(item, url);
		}

	}

	/**
	 * Replacing urlTask makes an older task's result be ignored even if its cancel has no effect.
	 */
	protected void fetchUrlAsync(Song item) {
		if (urlTask != null && urlTask.getStatus() == AsyncTask.Status.RUNNING) {
			urlTask.cancel(true);
		}
		urlTask = new UrlFetchTask(item);
		TaskExecutor.execute(urlTask);
	}

	/**
	 * Runs on a background thread: sync status 0 gives the URL, status 2 or more gives "", and any
	 * other status or a null reply gives null. Any non-null reply resets retryCount.
	 */
	protected String fetchUrl(Song item) {
		String url = null;
		SyncInfo syncInfo = SongSyncer.fetchSyncInfo(context, item);
		if (syncInfo != null) {
			retryCount.set(0);
			if (syncInfo.status == 0) {
				url = syncInfo.url;
			} else if (syncInfo.status >= 2) {
				url = "";
			}
		}
		return url;
	}

	/**
	 * A true argument stops the player first. SUCCESS is returned as soon as resolution starts, so
	 * failures found later come through onUrlReady.
	 */
	protected PlayerError prepareCurrent(boolean stopped) {
		if (stopped) {
			saveCurrentProgress();
			mediaPlayer.stop(true);
		}

		PlayerError ret = PlayerError.SUCCESS;
		setInternetState();

		if (currentIndex >= playlist.getSongs().size()) {
			ret = PlayerError.GETURLERROR;
		} else {
			// currentItem is set here, before the source resolves, and isVideoType and the
			// progress saves then use it.
			currentItem = playlist.getSongs().get(currentIndex);

			LogUtils.logInfo("RemoteMediaPlayer", "OpenPos:" + currentIndex
					+ " Open item:" + currentItem.name);

			if (!currentItem.isAvailableOffline()) {
				ret = PlayerError.FILENOTEXIST;
			} else {
				this.resolveAndPlay(currentItem);
				ret = PlayerError.SUCCESS;
			}
		}

		return ret;
	}

	/**
	 * For type 2 the current cache setting goes into firstStart and caching is turned off; the
	 * next non-type-2 source restores it once. HTTP(S) URLs pass the Song itself, any other URL
	 * only the string.
	 */
	protected boolean setSource(Song item) {
		// caching is turned off for source type 2 and restored afterwards
		if (item.src == 2) {
			firstStart = isCacheEnabled();
			setCacheEnabled(context, false);
			switchingSource = true;
		} else {
			if (switchingSource) {
				switchingSource = false;
				setCacheEnabled(context, firstStart);
			}
		}
		if (isHttpUrl(item.getPlayUrl())) {
			return mediaPlayer.setDataSource(item);
		} else {
			return mediaPlayer.setDataSource(item.getPlayUrl());
		}
	}

	protected void notifyPrepared() {
		mainHandler.post(new NoArgEventNotifier(this));
	}

	protected void notifyCompleted() {
		mainHandler.post(new NoArgEventDispatcher(this));

	}

	protected void notifyStateChanged(int state, int extra) {
		mainHandler.post(new IntPairEventNotifier(this, state, extra));
	}

	protected void notifyError(PlayerError error, String errorName) {
		mainHandler.post(new ErrorEventNotifier(this, error, errorName));
	}

	/**
	 * Maps player state events from message 8 onto state, reporting each real change as state 2
	 * and clearing the load timeout once playback gets going.
	 */
	private void onPlayerEvent(PlayerState event, int position) {
		switch (event) {
		case PLAYING:

			if (isVideoType() || isStreamType()) {
				scheduleProgressUpdate();
			}

			// Already PLAYING: only clears loading, with no repeated notification.
			if (state == PlayerState.PLAYING) {
				finishLoading();
				break;
			}
			if (loadState == LoadState.STATE_LOADING) {
				finishLoading();
			}

			if (state == PlayerState.TRANSITIONING
					|| state == PlayerState.PREPARED) {
				state = PlayerState.PLAYING;
			} else if (state == PlayerState.PAUSE) {
				state = PlayerState.PLAYING;
			}

			notifyStateChanged(2, state.ordinal());
			break;
		case PREPARED:
			if (state == PlayerState.PREPARED) {
				break;
			}

			// The saved position is restored only when not coming from PLAYING.
			if (state != PlayerState.PLAYING) {
				resumeFromCache();
			}

			// The state is set first, so resume skips its PAUSE branch and starts the player.
			state = PlayerState.PREPARED;
			resume();

			notifyStateChanged(2, state.ordinal());
			break;
		case PAUSE:
			if (state == PlayerState.PAUSE) {
				break;
			}
			cancelProgressUpdate();

			if (state == PlayerState.PLAYING) {
				state = PlayerState.PAUSE;
				notifyStateChanged(2, state.ordinal());
			}
			break;
		case STOP:
			if (state == PlayerState.STOP) {
				break;
			}
			finishLoading();
			cancelProgressUpdate();
			state = PlayerState.STOP;
			notifyStateChanged(2, state.ordinal());
			break;
		case TRANSITIONING:
			// A repeated TRANSITIONING event only clears loading.
			if (state == PlayerState.TRANSITIONING) {
				finishLoading();
			} else {
				state = PlayerState.TRANSITIONING;
				if (loadState == LoadState.STATE_LOADING) {
					finishLoading();
				}
				notifyStateChanged(2, state.ordinal());
			}

			break;
		default:
			break;
		}
	}

	protected void moveToPrevious() {
		previousItem(true);
	}

	protected void moveToNext() {
		nextItem(false);
	}

	protected void nextItem(boolean force) {
		boolean changed = advanceIndex(force);

		if (changed) {
			openItem(false);
		} else {
			onError(PlayerError.NOTMEDIA, "");
		}
	}

	protected void previousItem(boolean force) {
		boolean changed = retreatIndex(force);

		if (changed) {
			openItem(false);
		} else {
			onError(PlayerError.NOTMEDIA, "");
		}
	}

	/**
	 * With size 3 and index 2: REPEAT_ALL goes to 0; NORMAL goes to 0 when forced, otherwise stops
	 * and returns false; REPEAT_ONE unforced keeps 2 but still returns true. SHUFFLE and RANDOM
	 * take the next shuffled index. An empty list returns false.
	 */
	protected boolean advanceIndex(boolean force) {
		boolean changed = false;

		if (playlistSize > 0) {
			switch (repeatMode) {
			case REPEAT_ONE:
				if (force && currentIndex >= playlistSize - 1) {
					currentIndex = 0;
				} else if (force) {
					currentIndex++;
				}
				break;
			case REPEAT_ALL:
				if (currentIndex >= playlistSize - 1) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}
				break;
			case SHUFFLE:
			case RANDOM:
				currentIndex = shuffleOrder.nextIndex();
				break;
			case NORMAL:
				if (force && currentIndex >= playlistSize - 1) {
					currentIndex = 0;
				} else if (!force && currentIndex >= playlistSize - 1) {
					stop(true, true);
					return changed;
				} else {
					currentIndex++;
				}
				break;
			default:
				break;
			}

			changed = true;
			savePosition();
		}

		return changed;
	}

	/**
	 * Wraps from 0 to the last index in every mode, whatever force is.
	 */
	protected boolean retreatIndex(boolean force) {
		boolean changed = false;

		if (this.playlistSize <= 0) {
			return changed;
		}

		if (currentIndex > 0) {
			currentIndex--;
		} else {
			currentIndex = playlistSize - 1;
		}
		changed = true;
		savePosition();

		return changed;
	}

	/**
	 * Runs on the main looper and records the file only if the song at the current index still has
	 * the reported play URL and is a music type.
	 */
	class CacheUpdateTask implements Runnable {
		String mediaUrl;
		long fileSize;
		String fileName;

		public CacheUpdateTask(String url, long fileSize, String fileName) {
			super();
			this.mediaUrl = url;
			this.fileSize = fileSize;
			this.fileName = fileName;
		}

		public void run() {
			if (CacheManager.getInstance().isInitialized()) {
				int size = playlist.getSongs().size();
				if (currentIndex >= size) {
					return;
				}
				final Song song = playlist.getSongs().get(currentIndex);
				if (song != null && song.getPlayUrl() != null
						&& song.getPlayUrl().equals(mediaUrl)
						&& MusicTypeUtil.isMusic(song.src)) {
					MusicRecord music = MusicRecord.fromSongInfo(song);
					music.filePath = fileName;
					music.fileSize = fileSize;
					CacheManager.getInstance().insertMusic(music);
				}
			}
		}
	}

	private void savePlaylistAsync(PlayList list) {
		if (persistEnabled) {
			TaskExecutor.execute(new PlaylistSaveTask(list));
		}
	}

	/**
	 * Posted to the player thread, so the restored list is applied before any command posted after
	 * construction.
	 */
	private void loadPlaylistAsync() {
		if (persistEnabled) {
			this.handler.post(new PlaylistLoader());
		}
	}

	/**
	 * The scheme check is case-sensitive, so "HTTP:" is treated as a plain path.
	 */
	private boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& (url.startsWith("http:") || url.startsWith("https:"));
	}
}
