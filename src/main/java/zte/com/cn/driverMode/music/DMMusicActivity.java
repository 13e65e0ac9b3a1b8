/*
 * Drives the full-screen music player. It asks MusicController to bind the music service and polls
 * with INIT_MUSIC until isServiceReady can fetch it, then fills a five-slot song carousel, the
 * song list, the mode icons, the album art and a circular progress bar. postMessage queues a
 * Bundle under a message id on the MusicHandler, and dispatchMessage routes each id to a handler
 * method. Track changes animate the five slots around a ring, and topIndex records which slot
 * shows the current song; every fill, lookup and animation method maps topIndex to concrete slots.
 * Views are looked up again after each setContentView, so initResources, bindClickListeners,
 * initTextSizes and bindBottomClicks must run in that order before service data is applied.
 */
package zte.com.cn.driverMode.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.CircleProgressBar;
import zte.com.cn.driverMode.component.TipsHelper;
import zte.com.cn.driverMode.controller.MusicController;
import zte.com.cn.driverMode.controller.PlayState;
import zte.com.cn.driverMode.service.ConfigReader;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.SettingsStore;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DebugLog;

/**
 * activity showing while playing music.
 */
@SuppressLint("NewApi")
public class DMMusicActivity extends DMBaseActivity  {
    /**
     * Cleared in onDestroy; nothing in this class reads it back.
     */
    boolean activityAlive = true;
    private TextView tipsText;
    /**
     * Set true on resume and when a track is prepared or retried, and false on pause, user pause
     * and destroy.
     */
    boolean playing = false;
    private Timer progressTimer;
    private ImageView albumImage;
    private GestureDetector gestureDetector;
    /**
     * Cached from MusicController by isServiceReady. It stays null until then, and is set back to
     * null in onDestroy or when a "quite" state arrives.
     */
    DMMusicService musicService = null;
    private View topLayoutBg;
    private View bottomLayoutBg;
    ImageView sequenceModeButton;
    ImageView randomButton;
    private CircleProgressBar circleProgressBar;
    private View tipsView;
    private View musicListLayout;
    /**
     * The five slot views form a ring in the order nowSlot, nextSlot, next2Slot, prev2Slot,
     * prevSlot; which of them shows the current song depends on topIndex.
     */
    MusicSlot nowSlot;
    MusicSlot prevSlot;
    MusicSlot nextSlot;
    MusicSlot prev2Slot;
    MusicSlot next2Slot;
    /**
     * Title and artist colors for the current song and for the other slots, picked per day or
     * night mode in initResources.
     */
    private int nowSongColor;
    private int nowArtistColor;
    private int waitingSongColor;
    private int waitingArtistColor;

    /**
     * Play and pause icons for the play button, chosen per orientation (and per mode in landscape)
     * by selectSlideIcons.
     */
    private int playIconRes;
    private int pauseIconRes;

    /**
     * Icon selectors for the shuffle and sequence buttons; updateRandomIcon and updateModeIcon
     * choose among them by play mode.
     */
    private int shuffleOnRes;
    private int shuffleOffRes;
    private int singleOnRes;
    private int modeOnRes;
    private int modeOffRes;
    private int albumCoverRes;
    private int portCoverRes;
    /**
     * Ring position of the slot that shows the current song: 1 nowSlot, 2 nextSlot, 3 next2Slot, 4
     * prev2Slot, 5 prevSlot, as currentTimeView maps it. A fresh layout shows the current song in
     * nowSlot, which is why rebuildLayout resets this to 1.
     */
    private int topIndex=1;
    private ListView musicListView;
    private MusicListAdapter listAdapter;
    private ImageView playButton;

    private BroadcastReceiver unfrozenReceiver;
    /**
     * Message ids handled by dispatchMessage; the only requirement is that they differ from each
     * other.
     */
    private final static int INIT_ALBUM_IMG = 4099;
    private final static int CHANGE_MUSIC = 4100;
    private final static int MODE_CHANGED = 4101;
    private final static int INIT_MUSIC = 4097;
    private final static int PREPER_MUSIC = 4098;
    private final static int NOT_PREPARED_MUSIC = 4102;
    private final static int ENABLE_PLAY = 4103;
    private final static int SHOW_TIPS = 4104;
    private final static int SLIDE_MUSIC_AGAIN = 4106;


    /**
     * Height of the player panel, read when the progress timer starts. In onCreate that happens
     * before the first layout pass, so the value there is 0.
     */
    int slideHeight;
    /**
     * When true, dispatchTouchEvent swallows every touch. It is set from isPauseByUser on a pause
     * state change and cleared when a play state arrives.
     */
    boolean touchBlocked = false;
    /**
     * False while a slide animation runs (see enablePlayClick). It gates the gesture detector and
     * makes updateAfterListClick wait.
     */
    boolean touchEnabled = true;

    private SettingsStore settingsStore;
    private MusicController musicController;
    private Context appContext;
    MusicHandler handler;
    /**
     * Animator of the slot that wraps around during a slide. It is kept so that
     * resetSlideAnimation can cancel it, and setTopIndex clears it.
     */
    private ViewPropertyAnimator slideAnimator = null;
    private final static int UPDATE_VIEW_WHEN_LIST_CLICKED = 4108;
    private final static int FAILED_TO_PREPARE = 4105;
    private final static int CHANGE_UI_AND_LAYOUT = 4109;

    private final GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
    /**
     * bIsNormalSlide of the last slide; resetSlideAnimation re-enables play clicks only when it is
     * true.
     */
    private boolean slideNext = false;
    private int albumRadius;
    /**
     * Height ratios now/prev and prev/now from computeScaleRatio. They serve as view scale factors
     * and as divisors for text sizes, and stay 1.0 until the first slide.
     */
    private float slideMagnification = 1.0f;
    private float slideMinification = 1.0f;
    /**
     * Large sizes come from nowSlot and small sizes from prevSlot, both captured in initTextSizes
     * before any slide changes them.
     */
    private TextSizeSet slideLargeTextSizes;
    private TextSizeSet slideSmallTextSizes;

    private BroadcastReceiver helpReceiver = new HelpUpdateReceiver(this);
    private final BroadcastReceiver musicReceiver = new MusicStateReceiver(this);


    /**
     * As a side effect, refreshes musicService from the controller, so callers can use the field
     * right after a true result. While the activity is finishing it returns false and leaves the
     * field untouched.
     */
    final boolean isServiceReady() {
        boolean ready = false;
        if (!isFinishing()) {
            musicService = musicController.getMusicService();
            if(musicService != null) {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * Wraps the bundle in a message with the given id and queues it on handler, where it ends up
     * in dispatchMessage.
     */
    void postMessage(Bundle data, int msgId) {
        Message msg = handler.obtainMessage(msgId);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.debug("onCreate");
        super.onCreate(savedInstanceState);
        // initResources calls setContentView, so it must come before every findViewById below.
        initResources();
        // Radius in pixels for cropCircle; getDimension returns a float, which is truncated here.
        albumRadius = (int) getResources().getDimension(R.dimen.album_cirle_radius);
        handler = new MusicHandler(this);

        appContext = getApplicationContext();
        gestureDetector = new GestureDetector(appContext, gestureListener);
        registerUnfrozenReceiver();

        DebugLog.debug("bindService");
        musicController = MusicController.getInstance();
        // musicService is only filled in later by isServiceReady, so the check below takes the
        // delayed INIT_MUSIC path unless the field was already set.
        musicController.bindMusicService();

        settingsStore = new SettingsStore(getApplicationContext());
        tipsView = findViewById(R.id.music_tips_view);
        tipsText = (TextView) tipsView.findViewById(R.id.music_hint_tips_text);
        tipsText.setText(R.string.floatingHint_music_1);
        tipsView.setVisibility(View.GONE);
        // Finds the main and slot views. It must run before initTextSizes, startProgressTimer and
        // bindBottomClicks, which read those fields.
        bindClickListeners();
        initTextSizes();
        startProgressTimer();
        bindBottomClicks();
        registerMediaReceivers();

        // First retry after 300 ms; from then on, initMusicService repeats every 100 ms until the
        // service is ready.
        if (musicService == null) {
            DebugLog.debug("musicService is null,delay 300 ...");
            handler.sendEmptyMessageDelayed(INIT_MUSIC, 300);
        } else {
            initPlayerState();
            initSongList();
            refreshCurrentSong();
        }

        registerReceiver(helpReceiver, new IntentFilter("talletia.com.cn.drivermode.music.updatehelp"));
        // Paired with setUiActive(false) in onDestroy.
        musicController.setUiActive(true);
    }

    /**
     * Runs ProgressTimerTask every 100 ms, starting at once, on the Timer's own thread until
     * onDestroy cancels it. playerLayout must already be found, otherwise getHeight would
     * dereference null.
     */
    private void startProgressTimer() {
        this.progressTimer = new Timer();
        slideHeight = this.playerLayout.getHeight();
        ProgressTimerTask  timerTask = new ProgressTimerTask(this);
        progressTimer.schedule(timerTask, 0, 100); // update progress time
    }

    /**
     * Reloads icons, colors and layout for the new orientation or day/night mode. initResources
     * already sets a content view, and rebuildLayout then sets it again and looks up every view
     * anew.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        selectSlideIcons();
        initResources();
        DebugLog.debug("onConfigurationChanged ");
        rebuildLayout();
    }

    /**
     * Cancels any running slide first, because the fresh layout shows the current song in nowSlot
     * and topIndex must restart at 1 to match.
     */
    private void rebuildLayout() {
        resetSlideAnimation();
        topIndex = 1;
        if (DMApplication.isDayMode()) {
            setContentView(R.layout.music_layout);
        } else {
            setContentView(R.layout.music_layout_n);
        }
        reinitLayout();
    }

    /**
     * Cancels only the stored wrap-around animation; the other slots' animators are left alone.
     * When the last slide was a normal one, play clicks are re-enabled. Any slot still hidden for
     * the wrap-around is made visible again. A non-null slideAnimator means findSlotViews has
     * already run, so the slots are set.
     */
    private void resetSlideAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            DebugLog.debug("onConfigurationChanged bIsNormalSlide=:" + slideNext + "changeMode:=" + changeMode);
            if (slideNext) {
                enablePlayClick(true);
            }

            if (prevSlot.content.getVisibility() == View.INVISIBLE) {
                DebugLog.debug("onConfigurationChanged preContent=:INVISIBLE");
                prevSlot.content.setVisibility(View.VISIBLE);
            }
            if (nowSlot.content.getVisibility() == View.INVISIBLE) {
                DebugLog.debug("onConfigurationChanged nowContent=:INVISIBLE");
                nowSlot.content.setVisibility(View.VISIBLE);
            }
            if (nextSlot.content.getVisibility() == View.INVISIBLE) {
                DebugLog.debug("onConfigurationChanged nextContent=:INVISIBLE");
                nextSlot.content.setVisibility(View.VISIBLE);
            }
            if (next2Slot.content.getVisibility() == View.INVISIBLE) {
                DebugLog.debug("onConfigurationChanged next2Content=:INVISIBLE");
                next2Slot.content.setVisibility(View.VISIBLE);
            }
            if (prev2Slot.content.getVisibility() == View.INVISIBLE) {
                DebugLog.debug("onConfigurationChanged pre2Content=:INVISIBLE");
                prev2Slot.content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Repeats the view setup from onCreate for the new content view and keeps the existing timer
     * and receivers. With a service present, it restores the mode icons and the list instead of
     * running initSongList.
     */
    private void reinitLayout() {
        tipsView = findViewById(R.id.music_tips_view);
        tipsText = (TextView) tipsView.findViewById(R.id.music_hint_tips_text);
        tipsText.setText(R.string.floatingHint_music_1);
        tipsView.setVisibility(View.GONE);

        bindClickListeners();
        initTextSizes();
        bindBottomClicks();
        if (musicService == null) {
            DebugLog.debug("musicService is null,delay 300 ...");
            handler.sendEmptyMessageDelayed(INIT_MUSIC, 300);
        } else {
            applyModeIcons();
            loadSongList();
        }
    }

    /**
     * Unlike initSongList, it does not react to an empty list; musicService must be non-null here.
     */
    private void loadSongList() {
        List<MusicInfo> musicList = musicService.getMusicList();
        listAdapter.setMusicList(musicList);
        refreshCurrentSong();
        updateProgress();
    }

    /**
     * Sets both mode buttons from the service's current play mode.
     */
    private void applyModeIcons() {
        int curMode = musicService.getPlayMode();
        updateRandomIcon(curMode);
        updateModeIcon(curMode);
        DebugLog.debug("initUIWidget  curMode:" + curMode);
    }


    /**
     * Chooses the day or night layout, the icon selectors and the slot text colors; the portrait
     * cover is the same in both modes. Because it calls setContentView, any view references found
     * earlier become stale.
     */
    private void initResources() {
        portCoverRes = R.drawable.music_album_port_cover;
        selectSlideIcons();

        if (DMApplication.isDayMode()) {
            setContentView(R.layout.music_layout);
            shuffleOnRes = R.drawable.music_shuffle_on_selector;
            shuffleOffRes = R.drawable.music_shuffle_off_selector;
            singleOnRes = R.drawable.music_single_on_selector;
            modeOnRes = R.drawable.music_mode_on_selector;
            modeOffRes = R.drawable.music_mode_off_selector;
            albumCoverRes = R.drawable.music_album_cover;

            nowSongColor = getResources().getColor(R.color.drivermode_green);
            nowArtistColor = getResources().getColor(R.color.music_artist_now);
            waitingSongColor = getResources().getColor(R.color.music_song_waiting);
            waitingArtistColor = getResources().getColor(R.color.music_artist_waiting);
        } else {
            setContentView(R.layout.music_layout_n);
            shuffleOnRes = R.drawable.music_shuffle_on_n_selector;
            shuffleOffRes= R.drawable.music_shuffle_off_n_selector;
            singleOnRes= R.drawable.music_single_on_n_selector;
            modeOnRes = R.drawable.music_mode_on_n_selector;
            modeOffRes = R.drawable.music_mode_off_n_selector;
            albumCoverRes = R.drawable.music_album_cover_n;

            nowSongColor = getResources().getColor(R.color.music_song_now_n);
            nowArtistColor = getResources().getColor(R.color.music_artist_now_n);
            waitingSongColor = getResources().getColor(R.color.music_song_waiting_n);
            waitingArtistColor = getResources().getColor(R.color.tips_text_color_night);
        }
    }

    /**
     * Landscape has separate day and night play/pause icons; portrait uses one pair whatever the
     * mode.
     */
    private void selectSlideIcons() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DMApplication.isDayMode()) {
                playIconRes = R.drawable.music_play;
                pauseIconRes = R.drawable.music_pause;
            } else {
                playIconRes = R.drawable.music_play_n;
                pauseIconRes = R.drawable.music_pause_n;
            }

        } else {
            playIconRes = R.drawable.music_port_play;
            pauseIconRes = R.drawable.music_port_pause;
        }
    }

    /**
     * On any focus change, only clears a pending barge-in flag; nothing else is done with it here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (dmContext.isBargeInPending()) {
            dmContext.setBargeInPending(false);
            DebugLog.debug("onWindowFocusChanged....TODO:startMusicBargeIn");
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        DebugLog.debug("onResume");
        super.onResume();
        // Enabling sets the button at once and queues no message.
        scheduleEnablePlay(true);
        new DelayedResumeThread(this, 100).start();

        // Refreshes the slots and progress only when the service exists and reports a prepared
        // track.
        if (musicService != null && musicService.isPrepared()) {
            refreshCurrentSong();
            updateProgress();
        }
        playing = true;
        // Tips are shown only when the bargetinTag boolean resource is true.
        if (getResources().getBoolean(R.bool.bargetinTag)) {
            TipsHelper.showTips(appContext, tipsView);
        }
    }


    @Override
    protected void onPause() {
        DebugLog.debug("onPause");
        playing = false;
        super.onPause();
    }


    /**
     * Cancels the progress timer and unregisters the receivers. helpReceiver and unfrozenReceiver
     * are nulled afterwards; musicReceiver is final and is unregistered once, which drops all five
     * of its filter registrations.
     */
    @Override
    protected void onDestroy() {
        DebugLog.debug("onDestroy!!!!!!");
        activityAlive = false;
        playing = false;

        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (helpReceiver != null) {
            unregisterReceiver(helpReceiver);
            helpReceiver = null;
        }
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }

        if (unfrozenReceiver != null) {
            unregisterReceiver(unfrozenReceiver);
            unfrozenReceiver = null;
        }

        if (musicService != null) {
            musicService = null;
        }
        // Only these three message ids are removed from the queue here.
        handler.removeMessages(INIT_MUSIC);
        handler.removeMessages(NOT_PREPARED_MUSIC);
        handler.removeMessages(ENABLE_PLAY);

        musicController.setUiActive(false);
        super.onDestroy();
    }


    /**
     * Routes each message id to its handler; unknown ids are ignored. INIT_ALBUM_IMG only
     * refreshes the progress display, and NOT_PREPARED_MUSIC refreshes the album art and play
     * icon.
     */
    void dispatchMessage(Message msg) {
        switch (msg.what) {
            case INIT_MUSIC:
                initMusicService();
                break;
            case PREPER_MUSIC:
                handlePreparingMusic(msg);
                break;
            case CHANGE_MUSIC:
                DebugLog.info("CHANGE_MUSIC");
                handleStateChange(msg);
                break;

            case NOT_PREPARED_MUSIC:
                updateAlbumArt();
                break;
            case ENABLE_PLAY:
                scheduleEnablePlay(true);
                break;

            case SLIDE_MUSIC_AGAIN:
                retrySlideAgain();
                break;
            case FAILED_TO_PREPARE:
                handleUnsupportedMusic(msg);
                break;
            case MODE_CHANGED:
                handleModeChange(msg);
                break;
            case UPDATE_VIEW_WHEN_LIST_CLICKED:
                updateAfterListClick();
                break;

            case SHOW_TIPS:
                if (appContext != null && tipsView != null) {
                    TipsHelper.showTips(appContext,tipsView);
                }
                break;
            case INIT_ALBUM_IMG:
                updateProgress();
                break;
            case CHANGE_UI_AND_LAYOUT:
                rebuildLayout();
                DebugLog.debug("init ui and layout");
                break;

            default:
                break;
        }
    }

    /**
     * Removes queued INIT_MUSIC copies first, so scheduling from both onCreate and reinitLayout
     * still leaves a single polling loop.
     */
    private void initMusicService() {
        DebugLog.debug("handleMessage : INIT_MUSIC:" + handler.hasMessages(INIT_MUSIC));
        handler.removeMessages(INIT_MUSIC);
        if (isServiceReady()) {
            initPlayerState();
            initSongList();
            refreshCurrentSong();
        } else {
            // 100ms later back to this again
            DebugLog.debug("INIT_MUSIC : service is null, wait");
            handler.sendEmptyMessageDelayed(INIT_MUSIC, 100);
        }
    }

    /**
     * Acts on the STATE string: "play", "pause", "quite" (unbinds and finishes) or "closeActivity"
     * (finishes without unbinding). Any other value, or a missing one, does nothing.
     */
    private void handleStateChange(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            if ("play".equals(bundle.getString("STATE"))) {
                Log.i("today", "state == play");
                updatePlayButton();
                touchBlocked = false;
            } else if ("pause".equals(bundle.getString("STATE"))) {
                Log.i("today", "state == PAUSE");
                // A pause disables the play button for 2 s. When isPauseByUser is true, all
                // touches are then blocked until a play state clears touchBlocked.
                setPlayEnabled(false, 2000L);
                updatePlayButton();
                touchBlocked = bundle.getBoolean("isPauseByUser", false);
                DebugLog.debug("isFrozen:" + touchBlocked);
            } else if ("quite".equals(bundle.getString("STATE"))) {
                Log.i("today", "state == QUITE");
                if (musicService != null) {
                    musicController.unbindMusicService();
                    musicService = null;
                }
                this.finish();
            } else if ("closeActivity".equals(bundle.getString("STATE"))) {
                Log.i("today", "state == ACTION_CLOSE_UI");
                this.finish();
            }
        }
    }

    /**
     * Shows a toast and moves the carousel to the failed track like a not-prepared change. After 2
     * s, SLIDE_MUSIC_AGAIN has retrySlideAgain skip onward in the direction left in changeMode.
     */
    private void handleUnsupportedMusic(Message msg) {
        Toast.makeText(dmContext, R.string.music_not_supported, Toast.LENGTH_SHORT).show();
        refreshSongList();
        handleNotPreparedChange(msg);

        handler.sendEmptyMessageDelayed(SLIDE_MUSIC_AGAIN, 2000L);
        playing = true;
    }

    /**
     * Syncs the list highlight, then slides or redraws for the newly prepared track.
     */
    private void handlePreparingMusic(Message msg) {
        DebugLog.debug("handleMessage :PREPER_MUSIC");
        refreshSongList();
        handlePreparingChange(msg);
        playing = true;
    }

    /**
     * Touches the list only while it is showing: it highlights and scrolls to the service's
     * current index, then redraws.
     */
    private void refreshSongList() {
        if (musicListLayout.getVisibility() == View.VISIBLE) {
            if (musicService != null) {
                listAdapter.setSelectedIndex(musicService.getCurrentIndex());
                musicListView.setSelection(musicService.getCurrentIndex());
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * musicMode 0 means sequence, 1 random and 2 single. A missing key reads as 0 and selects
     * sequence; values above 2 do nothing.
     */
    private void handleModeChange(Message msg) {
        Bundle bundle = msg.getData();
        int mode = bundle.getInt("musicMode");
        DebugLog.debug("dohandlerModeChange, mode=" + mode);
        if (isModeValid(mode)) {
            if (mode == 1) {
                switchToRandomMode();
            } else if (mode == 0) {
                switchToSequenceMode();
            } else if (mode == 2) {
                switchToSingleMode();
            }
        }
    }

    private boolean isModeValid(int mode){
        return !isModeInvalid(mode);
    }

    /**
     * A negative mode or any missing dependency rejects the change, so the mode switches never
     * dereference a null service or button.
     */
    private boolean isModeInvalid(int mode){
        return musicService == null || mode < 0 || settingsStore == null || sequenceModeButton == null || randomButton == null;
    }

    /**
     * Writes the current, next and previous songs into the slots chosen by topIndex. It then
     * restarts a 200 ms NOT_PREPARED_MUSIC timer, so repeated calls refresh the album art and play
     * icon once.
     */
    private void refreshCurrentSong() {
        if (isServiceReady()) {
            showSongInfo();
            updatePreNextViews();
            handler.removeMessages(NOT_PREPARED_MUSIC);
            handler.sendEmptyMessageDelayed(NOT_PREPARED_MUSIC, 200);
        }
    }

    private void showSongInfo() {
        MusicInfo musicInfo = musicService.getCurrentMusic();
        if (musicInfo != null) {
            fillCurrentInfoSlots(musicInfo);
            DebugLog.debug("showMusicInfo:" + musicInfo.title);
        }
    }

    /**
     * A non-zero changeMode in the message overrides the field. Then 2 slides forward, 1 slides
     * backward, and anything else redraws the current slot and restarts the album timer. The field
     * is reset to 0 afterwards, so a later message without changeMode does not slide again.
     */
    private void handlePreparingChange(Message msg) {
        if (isServiceReady()) {
            MusicInfo musicInfo = musicService.getCurrentMusic();
            int changeMode = msg.getData().getInt("changeMode", 0);
            if (changeMode != 0) {
                this.changeMode = changeMode;
            }

            if (this.changeMode == 2) {
                enablePlayClick(false);
                slideNextBy(true);
            } else if (this.changeMode == 1) {
                enablePlayClick(false);
                slidePreviousBy(true);
            } else {
                if (musicInfo != null) {
                    fillCurrentInfoSlots(musicInfo);
                    DebugLog.debug("showMusicInfo4Prepare  title:" + musicInfo.title);
                }
                handler.removeMessages(NOT_PREPARED_MUSIC);
                handler.sendEmptyMessageDelayed(NOT_PREPARED_MUSIC, 200);
            }
            this.changeMode = 0;
        }
    }

    /**
     * Same dispatch as handlePreparingChange, but it slides with bIsNormalSlide false and never
     * resets changeMode to 0. The non-slide branch sets the field to 2, so the retry that
     * handleUnsupportedMusic queues moves forward. Example: a failed backward skip keeps
     * changeMode 1, and two seconds later retrySlideAgain calls playPrevious.
     */
    private void handleNotPreparedChange(Message msg) {
        if (isServiceReady()) {
            MusicInfo musicInfo = musicService.getCurrentMusic();
            int changeMode = msg.getData().getInt("changeMode", 0);
            if (changeMode != 0) {
                this.changeMode = changeMode;
            }

            if (this.changeMode == 2) {
                enablePlayClick(false);
                slideNextBy(false);
            } else if (this.changeMode == 1) {
                enablePlayClick(false);
                slidePreviousBy(false);
            } else {
                if (musicInfo != null) {
                    fillCurrentInfoSlots(musicInfo);
                    DebugLog.debug("showMusicInfo4NotPrepared  title:" + musicInfo.title);
                }
                handler.removeMessages(NOT_PREPARED_MUSIC);
                handler.sendEmptyMessageDelayed(NOT_PREPARED_MUSIC, 200);
                this.changeMode = 2;
            }
        }
    }

    /**
     * A changeMode of 1 retries backward; every other value, including 0, skips forward.
     */
    private void retrySlideAgain() {
        if (isServiceReady()) {
            DebugLog.debug("slideAgain4NoPrepared:changeMode:" + changeMode);
            if (changeMode == 1) {
                musicService.playPrevious();
            } else {
                musicService.playNext();
            }
            playing = true;
        }
    }

    /**
     * Requires a non-null musicService. The slots one ring step ahead of and behind topIndex
     * receive the next and previous songs; a null song leaves its slot unchanged.
     */
    final void updatePreNextViews() {
        DebugLog.debug("updatePreNextView");
        MusicInfo nextSong = musicService.getNextMusic();
        if (nextSong != null) {
            fillNextInfoSlots(nextSong);
        }

        MusicInfo preSong = musicService.getPreviousMusic();
        if (preSong != null) {
            fillPreInfoSlots(preSong);
        }

    }




    /**
     * Direction of the pending slide: 2 forward, 1 backward, 0 none. handlePreparingChange resets
     * it, and handleNotPreparedChange leaves it set for the retry.
     */
    int changeMode = 0;


    /**
     * Without a service both values stay 0, which shows 0 percent and 00:00.
     */
    private void updateProgress() {
        int totalDuration = 0;
        int curDuration = 0;
        if (musicService != null) {
            totalDuration = musicService.getDuration();
            curDuration = musicService.getCurrentPosition();
        }

        setProgressPercent(totalDuration, curDuration);
        TextView curDurationView = currentTimeView();
        if (curDurationView != null) {
            curDurationView.setText(formatTime(curDuration));
            curDurationView.invalidate();
        }
    }

    /**
     * Integer percent of the elapsed time. Example: 45000 of 180000 ms gives 4500000 / 180000 =
     * 25. A zero total gives 0 instead of dividing by zero.
     */
    private void setProgressPercent(int totalDuration,int curDuration){
        int percent=0;
        if(totalDuration != 0){
            percent = curDuration*100/totalDuration;
        }
        circleProgressBar.setProgress(percent);
    }

    /**
     * An empty library shows a toast, tells the service to quit and finishes the activity.
     * Otherwise the service's list goes to the adapter.
     */
    private void initSongList() {
        if (isServiceReady()) {
            DebugLog.debug("initMusic");
            List<MusicInfo> musicList = musicService.getMusicList();
            if (musicList.isEmpty()) {
                Toast.makeText(this, getString(R.string.prompt_no_music), Toast.LENGTH_SHORT).show();
                musicService.quit();
                finish();
            } else {
                listAdapter.setMusicList(musicList);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示歌曲封面
     */
    protected void updateAlbumArt() {
        // Without a service it retries every 200 ms. With one, it picks the album art by the
        // current song's album name and also updates the play/pause icon.
        if (isServiceReady()) {
            String albumPath = findAlbumPath();
            if (TextUtils.isEmpty(albumPath)) {
                showDefaultAlbum();
            } else {
                showAlbumBitmap(albumPath);
            }
            updatePlayButton();
        } else {
            handler.sendEmptyMessageDelayed(NOT_PREPARED_MUSIC, 200);
        }
    }

    /**
     * Looks up the current song's album in getAlbumArtList and takes the first entry whose
     * albumName is equal. It returns an empty path when the music list is empty, the album name is
     * null, or nothing matches. getCurrentIndex must lie inside the music list.
     */
    private String findAlbumPath(){
        String path;
        List<AlbumArtInfo> albumImageList = musicService.getAlbumArtList();
        List<MusicInfo> musicList = musicService.getMusicList();
        String albumname;
        if (!musicList.isEmpty()) {
            albumname = musicList.get(musicService.getCurrentIndex()).album;
        } else {
            albumname = "";
        }
        DebugLog.debug("albumname = " + albumname);

        path = "";

        for (int i = 0; i < albumImageList.size(); i++) {
            if (albumname !=null && albumname.equals(albumImageList.get(i).albumName)) {
                path = albumImageList.get(i).path;
                DebugLog.debug("albumimagepath = " + path);

                break;
            }
        }
        return path;
    }

    /**
     * Portrait uses portCoverRes; any other orientation uses the day or night cover picked in
     * initResources. Clearing the background first drops a cropped bitmap set earlier.
     */
    private void showDefaultAlbum(){
        int orientation = getResources().getConfiguration().orientation;
        DebugLog.debug("albumimagepath = null or albumimagepath = blank@@@@@@@@@@@@@@@@@@");
        albumImage.setBackgroundDrawable(null);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            albumImage.setBackgroundResource(portCoverRes);
        } else {
            albumImage.setBackgroundResource(albumCoverRes);
        }
    }

    /**
     * decodeFile returns null for a file it cannot read as an image, and that case falls back to
     * the same default covers as showDefaultAlbum.
     */
    private void showAlbumBitmap(String albumPath){
        int orientation = getResources().getConfiguration().orientation;
        Bitmap albumBitmap = BitmapFactory.decodeFile(albumPath);
        DebugLog.debug("albumBitmap = " + albumBitmap);
        if (albumBitmap == null) {
            DebugLog.debug("albumBitmap = null");
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                albumImage.setBackgroundResource(portCoverRes);
            } else {
                albumImage.setBackgroundResource(albumCoverRes);
            }
        } else {
            Bitmap bitmap = null;
            bitmap = cropCircle(albumBitmap, albumRadius);
            BitmapDrawable background = new BitmapDrawable(bitmap);
            albumImage.setBackgroundDrawable(background);
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; without a service it does
     * nothing.
     */
    private void updatePlayButton(){
        DebugLog.debug("musicService = " + musicService);
        if (musicService != null) {
            if (musicService.isPlaying()) {
                playButton.setImageResource(pauseIconRes);
            } else {
                DebugLog.debug("updateImageViewBg():set drawable play_noraml");
                playButton.setImageResource(playIconRes);
            }
        }
    }

    // back bar ,list
    private void bindClickListeners() {
        findMainViews();
        findViewById(R.id.musiclistButton).setOnClickListener(new MusicListClickListener(this));
        findViewById(R.id.musicbackButton).setOnClickListener(new BackClickListener(this));
        // A new adapter is created on every call, so after a layout rebuild the list is empty
        // until loadSongList or initSongList fills it.
        listAdapter = new MusicListAdapter(this);
        musicListView.setAdapter(listAdapter);

    }

    /**
     * Must run after findSlotViews and before any slide, because the slide code later rewrites
     * these views' sizes. The two sets are created once and re-read from each fresh layout, so
     * sizes changed by earlier slides do not carry over.
     */
    private void initTextSizes() {
        if (this.slideLargeTextSizes == null) {
            this.slideLargeTextSizes = new TextSizeSet();
            this.slideSmallTextSizes = new TextSizeSet();
        }
        slideLargeTextSizes.set(nowSlot.title.getTextSize(),
                nowSlot.artist.getTextSize(),
                nowSlot.album.getTextSize(),
                nowSlot.time.getTextSize());


        slideSmallTextSizes.set(prevSlot.title.getTextSize(),
                prevSlot.artist.getTextSize(),
                prevSlot.album.getTextSize(),
                prevSlot.time.getTextSize());

    }

    /**
     * Requires a non-null service; it sets both mode icons and enables play clicks and touch
     * gestures.
     */
    private void initPlayerState() {
        updateRandomIcon(musicService.getPlayMode());
        updateModeIcon(musicService.getPlayMode());
        DebugLog.debug("initUIWidget  curMode:" + musicService.getPlayMode());
        enablePlayClick(true);
    }

    /**
     * The shuffle icon is on only for mode 1.
     */
    void updateRandomIcon(int mode){
        if (mode == 1) {
            randomButton.setImageResource(shuffleOnRes);
        } else {
            randomButton.setImageResource(shuffleOffRes);
        }
    }

    /**
     * Mode 1 shows the mode-off icon, 2 the single icon, and any other value (0) the mode-on icon.
     */
    void updateModeIcon(int mode){
        if (mode == 1) {
            sequenceModeButton.setImageResource(modeOffRes);
        } else if (mode == 2){
            sequenceModeButton.setImageResource(singleOnRes);
        }else {
            sequenceModeButton.setImageResource(modeOnRes);
        }
    }

    private void findMainViews(){
        musicListLayout = findViewById(R.id.music_Layout1);
        playerLayout = findViewById(R.id.music_Layout2);
        musicListView = (ListView) musicListLayout.findViewById(R.id.music_list);
        // List item clicks go to MusicItemClickListener.
        musicListView.setOnItemClickListener(new MusicItemClickListener(this));
        playButton = (ImageView) findViewById(R.id.play_stop);
        albumImage = (ImageView) findViewById(R.id.album_image);
        sequenceModeButton = (ImageView) findViewById(R.id.sequence_mode);
        randomButton = (ImageView) findViewById(R.id.random);
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progressbar);
        findSlotViews();
    }

    /**
     * Panel holding the carousel and controls. It and musicListLayout are shown alternately by
     * showMusicList and showPlayerPanel.
     */
    View playerLayout;

    /**
     * Returns true without delivering anything while touchBlocked, so the whole window ignores
     * input. Otherwise, swipes reach the gesture detector only while the player panel is visible
     * and no slide is running, and every touch still goes through the normal view dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = true;
        if (!touchBlocked) {
            if (playerLayout.getVisibility() == View.VISIBLE && touchEnabled) {
                gestureDetector.onTouchEvent(ev);
            }
            res = super.dispatchTouchEvent(ev);
        }
        return res;
    }

    /**
     * Rebuilds all five slots from the current content view; it must run again after each
     * setContentView. It also finds the top and bottom tap areas.
     */
    private void findSlotViews() {

        prev2Slot = new MusicSlot();
        prev2Slot.content = findViewById(R.id.prev2_content);
        prev2Slot.title = (TextView) findViewById(R.id.prev2_title);
        prev2Slot.artist = (TextView) findViewById(R.id.prev2_artist);
        prev2Slot.album = (TextView) findViewById(R.id.prev2_album);
        prev2Slot.time = (TextView) findViewById(R.id.prev2_time);

        prevSlot = new MusicSlot();
        prevSlot.content = findViewById(R.id.prev_content);
        prevSlot.title = (TextView) findViewById(R.id.prev_title);
        prevSlot.artist = (TextView) findViewById(R.id.prev_artist);
        prevSlot.album = (TextView) findViewById(R.id.prev_album);
        prevSlot.time = (TextView) findViewById(R.id.prev_time);

        nowSlot = new MusicSlot();
        nowSlot.content = findViewById(R.id.now_content);
        nowSlot.title = (TextView) findViewById(R.id.musicTitle);
        nowSlot.artist = (TextView) findViewById(R.id.musicArtist);
        nowSlot.album = (TextView) findViewById(R.id.now_album);
        nowSlot.time = (TextView) findViewById(R.id.now_time);

        nextSlot = new MusicSlot();
        nextSlot.content = findViewById(R.id.next_content);
        nextSlot.title = (TextView) findViewById(R.id.next_title);
        nextSlot.artist = (TextView) findViewById(R.id.next_artist);
        nextSlot.album = (TextView) findViewById(R.id.next_album);
        nextSlot.time = (TextView) findViewById(R.id.next_time);

        next2Slot = new MusicSlot();
        next2Slot.content = findViewById(R.id.next2_content);
        next2Slot.title = (TextView) findViewById(R.id.next2_title);
        next2Slot.artist = (TextView) findViewById(R.id.next2_artist);
        next2Slot.album = (TextView) findViewById(R.id.next2_album);
        next2Slot.time = (TextView) findViewById(R.id.next2_time);

        topLayoutBg = findViewById(R.id.top_layout_bg);
        bottomLayoutBg = findViewById(R.id.bottom_layout_bg);

    }

    /**
     * Example: a 300 px tall now slot and a 200 px prev slot give a magnification of 1.5 and a
     * minification of about 0.667. The heights come from the last layout pass.
     */
    private void computeScaleRatio() {
        float heightMid = nowSlot.content.getHeight();
        float heightPre = prevSlot.content.getHeight();
        slideMagnification = heightMid / heightPre;
        slideMinification = heightPre / heightMid;
        DebugLog.debug("heightMid = " + heightMid + " heightPre = " +
                heightPre + " Magnification = " + slideMagnification + " minification = " + slideMinification);
    }

    /**
     * For a forward slide from ring position tgtIndex, the slot one ring step ahead gets the large
     * text sizes and the current slot the small ones. For example, 1 enlarges nextSlot and shrinks
     * nowSlot. Values outside 1..5 change nothing.
     */
    private void slideOneStepForward(int tgtIndex) {
        switch (tgtIndex) {
            case 1:
                applyLargeTextSizes(nextSlot);
                applySmallTextSizes(nowSlot);
                break;
            case 2:
                applyLargeTextSizes(this.next2Slot);
                applySmallTextSizes(nextSlot);
                break;
            case 3:
                applyLargeTextSizes(this.prev2Slot);
                applySmallTextSizes(next2Slot);
                break;
            case 4:
                applyLargeTextSizes(prevSlot);
                applySmallTextSizes(prev2Slot);
                break;
            case 5:
                applyLargeTextSizes(nowSlot);
                applySmallTextSizes(prevSlot);
                break;
            default:
                break;
        }
    }

    /**
     * Every slot except nowSlot is drawn scaled by slideMagnification when it is current, so its
     * size is divided by that factor. Example: a 30 px large title with magnification 1.5 is set
     * to 20 px and appears at 30 px. nowSlot is at scale 1 when current, so it takes the sizes
     * unchanged.
     */
    private void applyLargeTextSizes(MusicSlot tgtSlot) {
        float factor = 1.0f;
        if (tgtSlot.equals(nowSlot)) {
            factor = 1.0f;
        } else {
            factor = slideMagnification;
        }

        tgtSlot.artist.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideLargeTextSizes.artistSize / factor);
        tgtSlot.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideLargeTextSizes.titleSize / factor);
        tgtSlot.album.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideLargeTextSizes.albumSize / factor);
        tgtSlot.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideLargeTextSizes.timeSize / factor);

    }

    /**
     * Mirror of applyLargeTextSizes: only nowSlot is shrunk by scale (to slideMinification) when
     * it leaves, so its small sizes are divided by that factor. Example: 20 / 0.667 gives about 30
     * px, which appears at 20 px.
     */
    private void applySmallTextSizes(MusicSlot tgtSlot) {
        float factor = 1.0f;
        if (tgtSlot.equals(nowSlot)) {
            factor = slideMinification;
        } else {
            factor = 1.0f;
        }

        tgtSlot.artist.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideSmallTextSizes.artistSize / factor);
        tgtSlot.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideSmallTextSizes.titleSize / factor);
        tgtSlot.album.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideSmallTextSizes.albumSize / factor);
        tgtSlot.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideSmallTextSizes.timeSize / factor);

    }

    /**
     * For a backward slide, the slot one ring step behind gets the large sizes and the current
     * slot the small ones. For example, 1 enlarges prevSlot and shrinks nowSlot.
     */
    private void slideOneStepBack(int tgtIndex) {
        switch (tgtIndex) {
            case 1:
                applyLargeTextSizes(prevSlot);
                applySmallTextSizes(nowSlot);
                break;
            case 2:
                applyLargeTextSizes(nowSlot);
                applySmallTextSizes(nextSlot);
                break;
            case 3:
                applyLargeTextSizes(nextSlot);
                applySmallTextSizes(next2Slot);
                break;
            case 4:
                applyLargeTextSizes(next2Slot);
                applySmallTextSizes(prev2Slot);
                break;
            case 5:
                applyLargeTextSizes(prev2Slot);
                applySmallTextSizes(prevSlot);
                break;
            default:
                break;
        }
    }

    /**
     * Hides album and time in every slot during a slide. enablePlayClick(true) later shows them
     * again only for the current slot.
     */
    private void hideSlotDetails() {
        prev2Slot.time.setVisibility(View.GONE);
        prev2Slot.album.setVisibility(View.GONE);
        prevSlot.time.setVisibility(View.GONE);
        prevSlot.album.setVisibility(View.GONE);
        nowSlot.time.setVisibility(View.GONE);
        nowSlot.album.setVisibility(View.GONE);
        nextSlot.time.setVisibility(View.GONE);
        nextSlot.album.setVisibility(View.GONE);
        next2Slot.time.setVisibility(View.GONE);
        next2Slot.album.setVisibility(View.GONE);

    }

    /**
     * Forward slide of the ring, chosen by topIndex. It writes getNextMusic into the slot two ring
     * places ahead of the current one, gives the current slot the waiting colors, then runs the
     * matching animation. Example at topIndex 1: next2Slot gets the next song, nowSlot turns to
     * the waiting colors, and every slot moves to the spot of the slot one ring step before it. A
     * topIndex outside 1..5 does nothing.
     */
    private void slideNextBy(boolean bIsNormalSlide) {

        this.slideNext = bIsNormalSlide;
        computeScaleRatio(); //computer scale ratio
        DebugLog.debug("slideNext topIndex:" + topIndex + "changeMode:=" + changeMode);

        if (topIndex == 2) {
            fillPrevSlotText(prev2Slot.title, prev2Slot.artist, prev2Slot.album);
            applyWaitingColors(nextSlot.title, nextSlot.artist);
            animateNextWhenIndexTwo(bIsNormalSlide);
        } else if (topIndex == 1) {
            fillPrevSlotText(next2Slot.title, next2Slot.artist, next2Slot.album);
            applyWaitingColors(nowSlot.title, nowSlot.artist);
            animateNextWhenIndexOne(bIsNormalSlide);
        } else if (topIndex == 5) {
            fillPrevSlotText(nextSlot.title, nextSlot.artist, nextSlot.album);
            applyWaitingColors(prevSlot.title, prevSlot.artist);
            animateNextWhenIndexFive(bIsNormalSlide);
        } else if (topIndex == 4) {
            fillPrevSlotText(nowSlot.title, nowSlot.artist, nowSlot.album);
            applyWaitingColors(prev2Slot.title, prev2Slot.artist);
            animateNextWhenIndexFour(bIsNormalSlide);
        } else if (topIndex == 3) {
            fillPrevSlotText(prevSlot.title, prevSlot.artist, prevSlot.album);
            applyWaitingColors(next2Slot.title, next2Slot.artist);
            animateNextWhenIndexThree(bIsNormalSlide);
        }
    }

    /**
     * From topIndex 3, prev2Slot grows while moving to next2's spot, and next2Slot returns to
     * scale 1. nowSlot wraps around: it is hidden and jumps to the spot saved from prevSlot, and
     * its animator carries the end action.
     */
    private void animateNextWhenIndexThree(boolean bIsNormalSlide) {
        float nowSlotX = 0.0f;
        float nowSlotY = 0.0f;
        nowSlotX = prevSlot.content.getX();
        nowSlotY = prevSlot.content.getY();

        prevSlot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).setDuration(800L).start();

        prev2Slot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();

        next2Slot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        nextSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).setDuration(800L).start();

        nowSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = nowSlot.content.animate().x(nowSlotX).y(nowSlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlideNextEndAction(this, bIsNormalSlide));
        tgtAnmt.start();

        hideSlotDetails();
        // Text sizes are applied for the old topIndex as the 800 ms animations start.
        slideOneStepForward(topIndex);
    }

    /**
     * From topIndex 4, prevSlot grows and prev2Slot returns to scale 1. nextSlot wraps around,
     * hidden, to nowSlot's saved spot.
     */
    private void animateNextWhenIndexFour(boolean bIsNormalSlide) {

        float nowSlotX = 0.0f;
        float nowSlotY = 0.0f;

        nowSlotX = nowSlot.content.getX();
        nowSlotY = nowSlot.content.getY();

        nowSlot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).setDuration(800L).start();

        prevSlot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();

        prev2Slot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        next2Slot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).setDuration(800L).start();

        nextSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = nextSlot.content.animate().x(nowSlotX).y(nowSlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlideNextEndActionB(this, bIsNormalSlide));
        tgtAnmt.start();

        hideSlotDetails();
        slideOneStepForward(topIndex);
    }

    /**
     * From topIndex 5, nowSlot returns to its natural scale 1 as it becomes current, and prevSlot
     * shrinks back to 1. next2Slot wraps around, hidden, to nextSlot's saved spot.
     */
    private void animateNextWhenIndexFive(boolean bIsNormalSlide) {

        float nextSlotX = 0.0f;
        float nextSlotY = 0.0f;

        nextSlotX = nextSlot.content.getX();
        nextSlotY = nextSlot.content.getY();

        nextSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).setDuration(800L).start();

        nowSlot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        prevSlot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        prev2Slot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).setDuration(800L).start();

        next2Slot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = next2Slot.content.animate().x(nextSlotX).y(nextSlotY).setDuration(800L);

        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlideNextEndActionC(this, bIsNormalSlide));

        tgtAnmt.start();
        hideSlotDetails();

        slideOneStepForward(topIndex);
    }

    /**
     * From topIndex 1, nextSlot grows by slideMagnification into nowSlot's spot, and nowSlot
     * shrinks by slideMinification into prevSlot's spot. prev2Slot wraps around, hidden, to
     * next2Slot's spot, which is saved before next2Slot starts moving. All animations last 800 ms.
     */
    private void animateNextWhenIndexOne(boolean bIsNormalSlide) {

        float next2SlotX;
        float next2SlotY;
        next2SlotX = next2Slot.content.getX();
        next2SlotY = next2Slot.content.getY();

        next2Slot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).setDuration(800L).start();

        nextSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();

        nowSlot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).scaleX(slideMinification)
                .scaleY(slideMinification).setDuration(800L).start();

        prevSlot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).setDuration(800L).start();

        prev2Slot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = prev2Slot.content.animate().x(next2SlotX).y(next2SlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;

        tgtAnmt.withEndAction(new SlideNextEndActionD(this, bIsNormalSlide));
        tgtAnmt.start();
        hideSlotDetails();

        slideOneStepForward(topIndex);
    }

    /**
     * From topIndex 2, next2Slot grows into nextSlot's spot, and nextSlot returns to scale 1 in
     * nowSlot's spot. prevSlot wraps around, hidden, to prev2Slot's saved spot.
     */
    private void animateNextWhenIndexTwo(boolean bIsNormalSlide) {
        float preSlotX = 0.0f;
        float preSlotY = 0.0f;
        preSlotX = prev2Slot.content.getX();
        preSlotY = prev2Slot.content.getY();

        prev2Slot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).setDuration(800L).start();

        next2Slot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();

        nextSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        nowSlot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).
                setDuration(800L).start();

        prevSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = prevSlot.content.animate().x(preSlotX).y(preSlotY).setDuration(800L);

        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlideNextEndActionE(this, bIsNormalSlide));
        tgtAnmt.start();
        hideSlotDetails();
        slideOneStepForward(topIndex);
    }

    /**
     * Backward slide of the ring. fillNextSlotText writes getPreviousMusic into the slot two ring
     * places behind the current one, and the current slot gets the waiting colors. Then every slot
     * moves to the spot of the slot one ring step after it, and the slot two steps ahead wraps
     * around hidden. Example at topIndex 1: prev2Slot receives the previous song and next2Slot
     * wraps to prev2Slot's spot.
     */
    private void slidePreviousBy(boolean bIsNormalSlide) {
        this.slideNext = bIsNormalSlide;
        computeScaleRatio(); //computer scale ratio
        DebugLog.debug("slidePrevious,topIndex:=" + topIndex + "changmode:=" + changeMode);

        if (topIndex == 2) {

            fillNextSlotText(prevSlot.title, prevSlot.artist, prevSlot.album);
            applyWaitingColors(nextSlot.title, nextSlot.artist);
            slideLeftWhenIndexTwo(bIsNormalSlide);


        } else if (topIndex == 1) {

            fillNextSlotText(prev2Slot.title, prev2Slot.artist, prev2Slot.album);
            applyWaitingColors(nowSlot.title, nowSlot.artist);
            slideLeftWhenIndexOne(bIsNormalSlide);


        } else if (topIndex == 5) {

            fillNextSlotText(next2Slot.title, next2Slot.artist, next2Slot.album);
            applyWaitingColors(prevSlot.title, prevSlot.artist);
            slideLeftWhenIndexFive(bIsNormalSlide);


        } else if (topIndex == 4) {

            fillNextSlotText(nextSlot.title, nextSlot.artist, nextSlot.album);
            applyWaitingColors(prev2Slot.title, prev2Slot.artist);
            slideLeftWhenIndexFour(bIsNormalSlide);


        } else if (topIndex == 3) {

            fillNextSlotText(nowSlot.title, nowSlot.artist, nowSlot.album);
            applyWaitingColors(next2Slot.title, next2Slot.artist);
            slideLeftWhenIndexThree(bIsNormalSlide);


        }
    }


    /**
     * From topIndex 3, nextSlot grows into next2Slot's spot and next2Slot returns to scale 1.
     * prevSlot wraps around, hidden, to nowSlot's saved spot.
     */
    private void slideLeftWhenIndexThree(boolean bIsNormalSlide) {
        float leftPrevSlotX = 0.0f;
        float leftPreSlotY = 0.0f;

        leftPrevSlotX = nowSlot.content.getX();
        leftPreSlotY = nowSlot.content.getY();
        nowSlot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).setDuration(800L).start();

        nextSlot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();
        next2Slot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();
        prev2Slot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).setDuration(800L).start();

        prevSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = prevSlot.content.animate().x(leftPrevSlotX).y(leftPreSlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlidePrevEndActionA(this, bIsNormalSlide));
        tgtAnmt.start();
        hideSlotDetails();
        slideOneStepBack(topIndex);
    }


    /**
     * From topIndex 4, next2Slot grows into prev2Slot's spot and prev2Slot returns to scale 1.
     * nowSlot wraps around, hidden, to nextSlot's saved spot.
     */
    private void slideLeftWhenIndexFour(boolean bIsNormalSlide) {
        float leftNextSlotX = 0.0f;
        float leftNextSlotY = 0.0f;

        leftNextSlotX = nextSlot.content.getX();
        leftNextSlotY = nextSlot.content.getY();
        nextSlot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).setDuration(800L).start();

        next2Slot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();
        prev2Slot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();
        prevSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).setDuration(800L).start();

        nowSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = nowSlot.content.animate().x(leftNextSlotX).y(leftNextSlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlidePrevEndActionB(this, bIsNormalSlide));
        tgtAnmt.start();

        hideSlotDetails();

        slideOneStepBack(topIndex);
    }

    /**
     * From topIndex 5, prev2Slot grows into prevSlot's spot, and prevSlot returns to scale 1 in
     * nowSlot's spot. nextSlot wraps around, hidden, to next2Slot's saved spot.
     */
    private void slideLeftWhenIndexFive(boolean bIsNormalSlide) {
        float leftNext2SlotX = 0.0f;
        float leftNext2SlotY = 0.0f;

        leftNext2SlotX = next2Slot.content.getX();
        leftNext2SlotY = next2Slot.content.getY();
        next2Slot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).setDuration(800L).start();

        prev2Slot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();
        prevSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();
        nowSlot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).setDuration(800L).start();

        nextSlot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = nextSlot.content.animate().x(leftNext2SlotX).y(leftNext2SlotY).setDuration(800L);

        this.slideAnimator = tgtAnmt;
        tgtAnmt.withEndAction(new SlidePrevEndActionC(this, bIsNormalSlide));
        tgtAnmt.start();
        hideSlotDetails();

        slideOneStepBack(topIndex);
    }

    /**
     * From topIndex 1, prevSlot grows into nowSlot's spot and nowSlot shrinks into nextSlot's
     * spot. next2Slot wraps around, hidden, to prev2Slot's saved spot.
     */
    private void slideLeftWhenIndexOne(boolean bIsNormalSlide) {

        float lefPre2SlotX;
        float lefPre2SlotY;

        lefPre2SlotX = prev2Slot.content.getX();
        lefPre2SlotY = prev2Slot.content.getY();
        prev2Slot.content.animate().x(prevSlot.content.getX()).y(prevSlot.content.getY()).setDuration(800L).start();

        prevSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).scaleX(slideMagnification)
                .scaleY(slideMagnification).setDuration(800L).start();

        nowSlot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).
                scaleX(slideMinification).scaleY(slideMinification).setDuration(800L).start();

        nextSlot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).setDuration(800L).start();

        next2Slot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = next2Slot.content.animate().x(lefPre2SlotX).y(lefPre2SlotY).setDuration(800L);
        this.slideAnimator = tgtAnmt;

        tgtAnmt.withEndAction(new SlidePrevEndActionD(this, bIsNormalSlide));
        tgtAnmt.start();

        hideSlotDetails();

        slideOneStepBack(topIndex);

    }

    /**
     * From topIndex 2, nowSlot returns to scale 1 as it becomes current, and nextSlot shrinks back
     * to 1. prev2Slot wraps around, hidden, to prevSlot's saved spot.
     */
    private void slideLeftWhenIndexTwo(boolean bIsNormalSlide) {

        float nextPreSlotX = 0;
        float nextPreSlotY = 0;
        nextPreSlotX = prevSlot.content.getX();
        nextPreSlotY = prevSlot.content.getY();

        prevSlot.content.animate().x(nowSlot.content.getX()).y(nowSlot.content.getY()).setDuration(800L).start();

        nowSlot.content.animate().x(nextSlot.content.getX()).y(nextSlot.content.getY()).scaleX(1.0f).scaleY(1.0f)
                .setDuration(800L).start();

        nextSlot.content.animate().x(next2Slot.content.getX()).y(next2Slot.content.getY()).
                scaleX(1.0f).scaleY(1.0f).setDuration(800L).start();

        next2Slot.content.animate().x(prev2Slot.content.getX()).y(prev2Slot.content.getY()).setDuration(800L).start();

        prev2Slot.content.setVisibility(View.INVISIBLE);

        ViewPropertyAnimator tgtAnmt = prev2Slot.content.animate().x(nextPreSlotX).y(nextPreSlotY).setDuration(800L);

        this.slideAnimator = tgtAnmt;

        tgtAnmt.withEndAction(new SlidePrevEndActionE(this, bIsNormalSlide));
        tgtAnmt.start();
        hideSlotDetails();

        slideOneStepBack(topIndex);
    }

    /**
     * Needs the buttons and the top and bottom areas found by findMainViews and findSlotViews; it
     * runs again after each layout rebuild.
     */
    private void bindBottomClicks() {

        playButton.setOnClickListener(new PlayClickListener(this));
        sequenceModeButton.setOnClickListener(new SequenceClickListener(this));
        randomButton.setOnClickListener(new RandomClickListener(this));
        bindBackBarClick();
        bindTopBarClick();
        bindBottomBarClick();
    }

    private void bindBottomBarClick() {
        bottomLayoutBg.setOnClickListener(new BottomBarClickListener(this));
    }

    private void bindTopBarClick() {
        topLayoutBg.setOnClickListener(new TopBarClickListener(this));
    }

    private void bindBackBarClick() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setOnClickListener(new BackBarClickListener(this));
    }

    /**
     * Only the back key is handled. Every other key returns false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey(keyCode, event);
        }
        return false;
    }

    /**
     * With the song list open it switches back to the player panel. In both cases the key is still
     * passed on to the superclass.
     */
    private boolean handleBackKey(int keyCode, KeyEvent event) {
        DebugLog.debug("onKeyDown : KEYCODE_BACK");
        if (musicListLayout.getVisibility() == View.VISIBLE) {
            DebugLog.debug("musicListView is visible");
            showPlayerPanel();
        } else {
            if (musicService != null) {
                DebugLog.debug("keyDownBack");
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Does nothing unless the player panel is showing; it highlights the playing song before
     * swapping the panels.
     */
    final void showMusicList() {
        if (playerLayout.getVisibility() == View.VISIBLE) {

            if (musicService != null) {
                listAdapter.setSelectedIndex(musicService.getCurrentIndex());
                musicListView.setSelection(musicService.getCurrentIndex());//选择播放歌曲使其可视
            }
            listAdapter.notifyDataSetChanged();
            musicListLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing unless the list is showing.
     */
    final void showPlayerPanel() {
        if (musicListLayout.getVisibility() == View.VISIBLE) {
            musicListLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * false disables the play button and re-enables it through ENABLE_PLAY after 1 s; true enables
     * it at once.
     */
    private void scheduleEnablePlay(boolean tag) {
        setPlayEnabled(tag, 1000L);
    }

    /**
     * Disabling replaces any pending ENABLE_PLAY, so the latest delay wins. Example: a click (1 s)
     * followed by a successful pause (2 s) keeps the button off for 2 s counted from the pause.
     * Enabling does not cancel a pending ENABLE_PLAY.
     */
    private void setPlayEnabled(boolean enabled, long delayMillis) {
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }

        if (!enabled) {
            handler.removeMessages(ENABLE_PLAY);
            handler.sendEmptyMessageDelayed(ENABLE_PLAY, delayMillis);
        }
    }

    /**
     * The UI changes only when the service reports that the pause succeeded.
     */
    private void pauseWithState(PlayState state) {

        if (musicService != null && musicService.pause(state)) {
            DebugLog.debug("pause():set drawable play_noraml");
            setPlayEnabled(false, 2000L);
            playButton.setImageResource(playIconRes);
            playing = false;
        }

    } // 暂停

    /**
     * With no service or an empty list, it tells the service (if any) to quit and finishes.
     * Otherwise it plays only when not already playing, and it updates the icon only when play
     * succeeds.
     */
    private void resumePlay() {
        if (musicService != null && !musicService.getMusicList().isEmpty()){
            DebugLog.debug("play() ..");
            if (!musicService.isPlaying() && musicService.play()) {
                DebugLog.debug("play():set drawable pause_noraml");
                playButton.setImageResource(pauseIconRes);
                playing = true;
            }
        } else {
            if (musicService != null) {
                musicService.quit();
            }
            finish();
        }
    }// 重新播放或者继续播放

    /**
     * Example: 3725000 ms gives 3725 s, 62 min and 1 h, so "01:02:05". 185000 ms gives "03:05".
     * Times under 1 s show "00:00".
     */
    private String formatTime(int time) {
        int totalSeconds = time / 1000;
        int totalMinutes = totalSeconds / 60;
        int totalHours = totalMinutes / 60;
        int seconds = totalSeconds % 60;
        int minutes = totalMinutes % 60;
        String res;
        if (totalHours == 0) {
            res = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        } else {
            res = String.format(Locale.CHINA, "%02d:%02d:%02d", totalHours, minutes, seconds);
        }
        return res;
    }

    /**
     * MEDIA_EJECT intents carry a file data URI, so that filter needs the "file" scheme to match.
     * The other four are app-defined actions with no data. All five registrations share one
     * receiver.
     */
    private void registerMediaReceivers() {
        IntentFilter mediaRemovedFilter = new IntentFilter();
        mediaRemovedFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaRemovedFilter.addDataScheme("file");

        registerReceiver(musicReceiver, mediaRemovedFilter);
        registerReceiver(musicReceiver, new IntentFilter("talletia.com.cn.drivermode.music.prepared"));
        registerReceiver(musicReceiver, new IntentFilter("talletia.com.cn.drivermode.music.playStateChange"));
        registerReceiver(musicReceiver, new IntentFilter("talletia.com.cn.drivermode.changeMusicMode"));
        registerReceiver(musicReceiver, new IntentFilter("talletia.com.cn.drivermod.musicplayer.prepare.error"));
    }

    /**
     * Draws an anti-aliased circle, then draws the bitmap with SRC_IN so that only its pixels
     * inside the circle remain. Example: radius 100 gives a 200 x 200 output. The source is not
     * scaled, so only its top-left 200 x 200 area is used.
     */
    private Bitmap cropCircle(Bitmap bitmap, int radius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Disables the button for 1 s against double taps, then pauses as a user pause or resumes.
     */
    final void onPlayButtonClick() {
        DebugLog.debug("PlayButton onClick");
        scheduleEnablePlay(false);
        if (musicService != null && musicService.isPlaying()) {
            pauseWithState(PlayState.userPauseState);
        } else {
            resumePlay();
        }
    }

    /**
     * Called with false when a slide starts and with true when a slide ends or the player
     * initializes. It also forwards the flag to the service and toggles the current slot's album
     * and time between VISIBLE and INVISIBLE, which keeps their space.
     */
    final void enablePlayClick(boolean bEnable){

        int contentVisibility;
        int timeVisibility;
        DebugLog.debug("enablePlayClick:" + bEnable);
        touchEnabled = bEnable;
        if (musicService != null) {
            musicService.setTouchEnabled(touchEnabled);
        }
        topLayoutBg.setClickable(bEnable);
        bottomLayoutBg.setClickable(bEnable);

        TextView albumTextView = currentAlbumView();
        TextView timeTextView = currentTimeView();
        if (albumTextView != null) {
            contentVisibility = bEnable ? View.VISIBLE : View.INVISIBLE;
            albumTextView.setVisibility(contentVisibility);
        }
        if (timeTextView != null) {
            timeVisibility = bEnable ? View.VISIBLE : View.INVISIBLE;
            timeTextView.setVisibility(timeVisibility);
        }

    }
    /**
     * Colors for the slot that shows the playing song; applyWaitingColors marks the slot that is
     * leaving.
     */
    private void applyPlayingColors(TextView titleView,TextView artistView) {
        titleView.setTextColor(nowSongColor);
        artistView.setTextColor(nowArtistColor);
    }

    private void applyWaitingColors(TextView titleView,TextView artistView){
        titleView.setTextColor(waitingSongColor);
        artistView.setTextColor(waitingArtistColor);
    }
    /**
     * Fills the views with the service's previous song; slidePreviousBy uses it for the slot that
     * comes into view behind. The service must return a non-null song.
     */
    private void fillNextSlotText(TextView titleView,TextView artistView, TextView albumView) {
        MusicInfo info = musicService.getPreviousMusic();
        titleView.setText(info.title);
        artistView.setText(info.artist);
        albumView.setText(info.album);
    }
    /**
     * Fills the views with the service's next song; slideNextBy uses it for the slot that comes
     * into view ahead. The service must return a non-null song.
     */
    private void fillPrevSlotText(TextView titleView,TextView artistView, TextView albumView) {
        MusicInfo info = musicService.getNextMusic();
        titleView.setText(info.title);
        artistView.setText(info.artist);
        albumView.setText(info.album);
    }

    /**
     * Writes the song into the slot one ring step behind topIndex; for example, topIndex 1 targets
     * prevSlot and topIndex 2 targets nowSlot.
     */
    private void fillPreInfoSlots(MusicInfo preSong) {
        if (topIndex == 2) {
            this.nowSlot.title.setText(preSong.title);
            this.nowSlot.artist.setText(preSong.artist);
            this.nowSlot.album.setText(preSong.album);
        } else if (topIndex == 1) {
            this.prevSlot.title.setText(preSong.title);
            this.prevSlot.artist.setText(preSong.artist);
            this.prevSlot.album.setText(preSong.album);
        } else if (topIndex == 5) {
            this.prev2Slot.title.setText(preSong.title);
            this.prev2Slot.artist.setText(preSong.artist);
            this.prev2Slot.album.setText(preSong.album);
        } else if (topIndex == 4) {
            this.next2Slot.title.setText(preSong.title);
            this.next2Slot.artist.setText(preSong.artist);
            this.next2Slot.album.setText(preSong.album);
        } else if (topIndex == 3) {
            this.nextSlot.title.setText(preSong.title);
            this.nextSlot.artist.setText(preSong.artist);
            this.nextSlot.album.setText(preSong.album);
        }

    }
    /**
     * Writes the song into the slot one ring step ahead of topIndex; for example, topIndex 1
     * targets nextSlot and topIndex 5 targets nowSlot.
     */
    private void fillNextInfoSlots(MusicInfo nextSong) {
        if (topIndex == 2) {
            this.next2Slot.title.setText(nextSong.title);
            this.next2Slot.artist.setText(nextSong.artist);
            this.next2Slot.album.setText(nextSong.album);
        } else if (topIndex == 1) {
            this.nextSlot.title.setText(nextSong.title);
            this.nextSlot.artist.setText(nextSong.artist);
            this.nextSlot.album.setText(nextSong.album);
        } else if (topIndex == 5) {
            this.nowSlot.title.setText(nextSong.title);
            this.nowSlot.artist.setText(nextSong.artist);
            this.nowSlot.album.setText(nextSong.album);
        } else if (topIndex == 4) {
            this.prevSlot.title.setText(nextSong.title);
            this.prevSlot.artist.setText(nextSong.artist);
            this.prevSlot.album.setText(nextSong.album);
        } else if (topIndex == 3) {
            this.prev2Slot.title.setText(nextSong.title);
            this.prev2Slot.artist.setText(nextSong.artist);
            this.prev2Slot.album.setText(nextSong.album);
        }
    }
    /**
     * Writes the song into the slot at topIndex itself, the same slot that currentTimeView
     * returns.
     */
    private void fillCurrentInfoSlots(MusicInfo tgtSong) {
        if (topIndex == 2) {
            this.nextSlot.title.setText(tgtSong.title);
            this.nextSlot.artist.setText(tgtSong.artist);
            this.nextSlot.album.setText(tgtSong.album);
        } else if (topIndex == 1) {
            this.nowSlot.title.setText(tgtSong.title);
            this.nowSlot.artist.setText(tgtSong.artist);
            this.nowSlot.album.setText(tgtSong.album);
        } else if (topIndex == 5) {
            this.prevSlot.title.setText(tgtSong.title);
            this.prevSlot.artist.setText(tgtSong.artist);
            this.prevSlot.album.setText(tgtSong.album);
        } else if (topIndex == 4) {
            this.prev2Slot.title.setText(tgtSong.title);
            this.prev2Slot.artist.setText(tgtSong.artist);
            this.prev2Slot.album.setText(tgtSong.album);
        } else if (topIndex == 3) {
            this.next2Slot.title.setText(tgtSong.title);
            this.next2Slot.artist.setText(tgtSong.artist);
            this.next2Slot.album.setText(tgtSong.album);
        }
    }


    /**
     * Acts only in single mode (2): it prompts, shows the sequence icon, asks the service to reset
     * to sequence mode, and saves the mode the service then reports.
     */
    private void handleSequenceMode() {
        int tgtMode = musicService.getPlayMode();
        if (tgtMode == 2) {
            ConfigReader.showPrompt(getString(R.string.prompt_sequence_mode));
            if (sequenceModeButton != null) {
                sequenceModeButton.setImageResource(modeOnRes);
            }
            musicService.resetSequenceMode();
            saveMusicMode();
        }
    }
    /**
     * Each mode switch only updates the icons, the neighbor slots, the saved mode and a prompt;
     * the service's mode is read here, not set.
     */
    private void switchToRandomMode() {
        updateRandomIcon(1);
        updateModeIcon(1);
        updatePreNextViews();
        saveMusicMode();
        ConfigReader.showPrompt(getString(R.string.prompt_random_mode));
    }

    private void switchToSingleMode(){
        updateRandomIcon(2);
        updateModeIcon(2);
        updatePreNextViews();
        saveMusicMode();
        ConfigReader.showPrompt(getString(R.string.prompt_single_mode));
    }
    private void switchToSequenceMode() {
        updateRandomIcon(0);
        updateModeIcon(0);
        updatePreNextViews();
        saveMusicMode();
        ConfigReader.showPrompt(getString(R.string.prompt_sequence_mode));
    }

    /**
     * Stores the service's current mode under "music_mode"; the second log reads it back with -1
     * as the default.
     */
    final void saveMusicMode() {
        int mode = musicService.getPlayMode();
        settingsStore.putInt("music_mode", mode);
        DebugLog.verbose("setIntValue:" + mode);
        DebugLog.verbose("getIntValue:" + settingsStore.getInt("music_mode", -1));
    }
    /**
     * Keeps the receiver in a field so onDestroy can unregister it.
     */
    private void registerUnfrozenReceiver() {
        unfrozenReceiver = new UnfrozenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.UnfrozenActivity");
        registerReceiver(unfrozenReceiver, filter);
    }

    /**
     * Returns the time view of the slot at topIndex; it is null only when topIndex is outside
     * 1..5.
     */
    private TextView currentTimeView() {
        TextView durationView = null;
        if (this.topIndex == 1) {
            durationView = nowSlot.time;
        } else if (this.topIndex == 2) {
            durationView = nextSlot.time;
        } else if (this.topIndex == 3) {
            durationView = next2Slot.time;
        } else if (this.topIndex == 4) {
            durationView = prev2Slot.time;
        } else if (this.topIndex == 5) {
            durationView = prevSlot.time;
        }
        return durationView;
    }

    /**
     * Same mapping as currentTimeView, but for the album view.
     */
    private TextView currentAlbumView() {
        TextView albumView = null;
        if (this.topIndex == 1) {
            albumView = nowSlot.album;
        } else if (this.topIndex == 2) {
            albumView = nextSlot.album;
        } else if (this.topIndex == 3) {
            albumView = next2Slot.album;
        } else if (this.topIndex == 4) {
            albumView = prev2Slot.album;
        } else if (this.topIndex == 5) {
            albumView = prevSlot.album;
        }
        return albumView;
    }


    /**
     * Completes a slide. It shows the first slot, gives the second slot's title and artist the
     * playing colors, stores the new ring position and tells the service the slide has finished.
     * The album art refresh is rescheduled for 100 ms, and play clicks come back only when
     * enableClick is true.
     */
    final void setTopIndex(MusicSlot tobeShown, MusicSlot tobeShowBelow, int index, boolean enableClick) {
        tobeShown.content.setVisibility(View.VISIBLE);
        applyPlayingColors(tobeShowBelow.title,tobeShowBelow.artist);

        this.topIndex = index;
        musicService.onSlideFinished();

        handler.removeMessages(NOT_PREPARED_MUSIC);
        handler.sendEmptyMessageDelayed(NOT_PREPARED_MUSIC, 100);

        if (enableClick) {
            enablePlayClick(true);
        }
        if (this.slideAnimator != null) {
            this.slideAnimator = null;
        }

    }

    /**
     * While a slide is still running (touchEnabled false), it retries every 100 ms. Afterwards it
     * leaves single mode if that is active and redraws the neighbor and current slots.
     */
    final void updateAfterListClick(){

        DebugLog.debug("updateViewWhenListClicked, animCompleted:" + touchEnabled);
        if (touchEnabled) {
            handleSequenceMode();
            updatePreNextViews();
            showSongInfo();
        } else {
            handler.sendEmptyMessageDelayed(UPDATE_VIEW_WHEN_LIST_CLICKED, 100);
        }

    }

}
