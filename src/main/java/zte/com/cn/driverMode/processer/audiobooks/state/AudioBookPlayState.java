/*
 * Drives audiobook playback while an album is playing. It reacts to voice results, barge-in
 * phrases, handler messages and broadcasts, and moves the processor to an idle or stopped state. A
 * receiver registered in the constructor picks up loaded track lists. The first load (pageState 1)
 * starts playback through playTrackList, and later loads are merged before or after the current
 * tracks according to the pageState that loadPrePage or loadNextPage set. loadFinish is cleared
 * when either loader sends a request and set again when the receiver gets the result, so these
 * loaders keep one page request outstanding at a time. Selection and playlists live in the
 * AudioBookTrackList and AudioBookPlayer singletons, and the track list screen is kept in step
 * through broadcasts; each of the three paths that leave this state unregisters the receiver.
 */
package zte.com.cn.driverMode.processer.audiobooks.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

import zte.com.cn.driverMode.common.StateListener;
import zte.com.cn.driverMode.controller.WakeupController;
import zte.com.cn.driverMode.controller.PlayStateManager;
import zte.com.cn.driverMode.controller.BargeInRegistry;
import zte.com.cn.driverMode.media.book.TrackListActivity;
import zte.com.cn.driverMode.media.book.AudioBookTrackList;
import zte.com.cn.driverMode.media.book.AudioBookPlayer;
import zte.com.cn.driverMode.processer.ProcessorCallback;
import zte.com.cn.driverMode.processer.BaseProcessor;
import zte.com.cn.driverMode.service.CommandChecker;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.VoiceResult;
import zte.com.cn.driverMode.service.ConfigReader;
import zte.com.cn.driverMode.utils.DebugLog;

/**
 * The three handlers return true for input this state acted on, though some handled cases return
 * false, such as message 20151128 and a wake-up word during barge-in.
 */
public class AudioBookPlayState extends BaseProcessor implements StateListener {

    /**
     * Holds the receiver while registered; unregisterXimalayaReceiver sets it back to null.
     */
    private XimalayaReceier ximalayaReceiver;
    /**
     * Set by onWakeupBargeIn and consumed once by onVoiceLaunch, which then returns early without
     * restarting barge-in.
     */
    private boolean wakeupCommand = false;
    /**
     * Mode 1 pages with loadMoreTracks, keeps the shared selection and allows no previous page;
     * mode 2 selects historyTrackId in playTrackList; openTrackList sets 3, which makes
     * loadNextPage compute page numbers from track order numbers.
     */
    private int loadMode = 1;
    // 0: idle, 1: first page pending, 2/4: next page by key/by selection, 3/5: previous page by key/by selection
    int pageState = 0;
    /**
     * Filled by openTrackList from the selected track or by setHistoryTrackId, and read by
     * findHistoryTrackIndex when loadMode is 2.
     */
    private long historyTrackId = 0;
    /**
     * False while a page request from loadPrePage or loadNextPage awaits its track list broadcast,
     * which blocks further requests from those loaders.
     */
    boolean loadFinish = true;

    /**
     * pageState is set to 1 so that the first track list broadcast starts playback instead of
     * being merged as a page.
     */
    public AudioBookPlayState(Handler mHandler, Context mContext, ProcessorCallback mCallback) {
        super(mHandler, mContext, mCallback);
        registerXimalayaReceiver();
        pageState = 1;
    }

    @Override
    public boolean handleResult(VoiceResult message) {
        // Only the first recognition result decides the action, so results must hold at least one
        // entry.
        String resultId = message.results.get(0).getId();
        DebugLog.debug("resultId = " + resultId);
        switch (resultId) {
            case "129":
                openTrackList();
                // onWakeupBargeIn turns state 2 into 1 after pausing, so this resumes playback
                // paused by a wake-up word.
                if (PlayStateManager.getInstance().getPlayState() == 1) {
                    AudioBookPlayer.getInstance().play();
                    DebugLog.debug("start play");
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean handleBargeIn(String message) {
        DebugLog.debug("AudioBookBargin :" + message);
        // Wake-up is activated before the phrase is checked, so it happens for matched and
        // unmatched phrases alike.
        WakeupController.getInstance().setActive(true);
        ConfigReader.record("AudioBookBargin:" + message);
        BargeInRegistry registry = PlayStateManager.getInstance().getBargeInRegistry();
        Runnable runnable = registry.getCommands().get(message);
        // A wake-up word wins even if the same phrase is also registered as a command.
        if (CommandChecker.isWakeupWord(context, message)) {
            onWakeupBargeIn();
            return false;
        } else if (runnable != null) {
            // The exit command goes through runAndExit so interaction stops before it runs and the
            // state is torn down after it.
            if (runnable.equals(registry.exitRunnable)) {
                runAndExit(runnable);
            } else {
                runnable.run();
                // Removing before the delayed send leaves a single pending 24578, so repeated
                // barge-ins within 500 ms restart it only once.
                handler.removeMessages(24578);
                handler.sendEmptyMessageDelayed(24578, 500);
                WakeupController.getInstance().restart();
                DebugLog.debug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");
            }
            return true;
        }
        return false;
    }

    /**
     * Order matters: interaction stops first, the command runs next, and exitAudioBook then clears
     * the list and switches to the idle state.
     */
    private void runAndExit(Runnable runnable) {
        DMService.getInstance().stopInteraction();
        runnable.run();
        exitAudioBook();
    }

    @Override
    public boolean handleMessage(Message message) {
        DebugLog.debug("msg.what: " + message.what);
        switch (message.what) {
            case 20151128:
                // The list is cleared and the receiver dropped, yet false is returned for this
                // message.
                AudioBookTrackList.getInstance().clear();
                unregisterXimalayaReceiver();
                return false;
            case 20151201:
            case 20151202:
            case 20151203:
            case 20151204:
            case 20151207:
            case 20151209:
                // All six messages resume playback when the play state is 1 or 2 and restart
                // barge-in; the result of pauseAndCancel is ignored and true is returned.
                pauseAndCancel();
                break;
            case 20151208:
                return onVoiceLaunch();
            case 20151216:
                AudioBookPlayer.getInstance().stop();
                // Play state 3 marks stopped; the receiver is unregistered before the stopped
                // state replaces this one, so no later broadcast reaches this object.
                PlayStateManager.getInstance().setPlayState(3);
                unregisterXimalayaReceiver();
                callback.changeState(new AudioBookStoppedState(handler, context, callback));
                break;
            case 20151218:
                onNextTrack(message);
                break;
            case 20151219:
                onPreviousTrack(message);
                break;
            case 20151220:
            case 20151221:
                // Both messages only ask the list screen to redraw its play/pause image.
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.TrackList.updatePlayOrPauseImage"));
                break;
            case 38933:
                handleKeyMessage(message);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * arg1 25 opens the list, 33 requests the previous page with pageState 3, 34 the next page
     * with pageState 2; other values are ignored.
     */
    private void handleKeyMessage(Message message) {
                if (message.arg1 == 25) {
                    openTrackList();
                } else if (message.arg1 == 33) {
                    loadPrePage(3);
                } else if (message.arg1 == 34) {
                    loadNextPage(2);
                }
    }

    private void onPreviousTrack(Message message) {
        Bundle bundle = message.getData();
        // A missing LOAD_PAGE extra counts as false, so the selection moves within the tracks
        // already loaded.
        boolean loadPrePage = bundle.getBoolean("LOAD_PAGE", false);
        DebugLog.debug("loadPrePage = " + loadPrePage);
        if (loadPrePage) {
            // In load mode 1 a toast is shown instead of any previous-page request.
            if (loadMode == 1) {
                Toast.makeText(context, " 没有前一页 ", Toast.LENGTH_SHORT).show();
            } else {
                loadPrePage(5);
            }
        } else {
            int index = AudioBookTrackList.getInstance().getSelection();
            // The index stops at 0: a selection of 0 stays 0 and 5 becomes 4.
            if(index > 0){
                index--;
            }
            AudioBookTrackList.getInstance().setSelection(index);
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.ximalaya.TrackList.change.selection"));
        }
    }

    private void onNextTrack(Message message) {
        Bundle bundle = message.getData();
        boolean loadNextPage = bundle.getBoolean("LOAD_PAGE", false);
        if (loadNextPage) {
            loadNextPage(4);
        } else {
            selectNextTrack();
        }
    }

    /**
     * Unlike onPreviousTrack, the index is not bounded here: a selection of 9 becomes 10 whatever
     * the list size.
     */
    final void selectNextTrack() {
        int index = AudioBookTrackList.getInstance().getSelection();
        AudioBookTrackList.getInstance().setSelection(++index);
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.ximalaya.TrackList.change.selection"));
    }

    /**
     * Pauses, cancels a running music barge-in recognition, marks wakeupCommand and downgrades
     * play state 2 to 1 so result 129 or pauseAndCancel can resume later.
     */
    private void onWakeupBargeIn() {
        AudioBookPlayer.getInstance().pause();

        if (DMService.getInstance().isMusicBargeInRunning()) {
            DebugLog.debug("processWakeupBargain stop musicBargain cancelRecognition");
            DMService.getInstance().cancelRecognition();
        }

        wakeupCommand = true;
        if (PlayStateManager.getInstance().getPlayState() == 2) {
            PlayStateManager.getInstance().setPlayState(1);
        }

        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.track.Cancelled"));
    }

    /**
     * Both branches return the result of restartBargeIn; only states 1 and 2 also resume playback
     * and record state 2.
     */
    private boolean pauseAndCancel() {
        int playState = PlayStateManager.getInstance().getPlayState();
        DebugLog.info("AudioBookState ==" + playState);
        switch (playState) {
            case 1:
            case 2:
                AudioBookPlayer.getInstance().play();
                PlayStateManager.getInstance().setPlayState(2);
                return restartBargeIn();
            default:
                return restartBargeIn();
        }
    }

    /**
     * Acts only when music barge-in is not running: it drops pending 4130, cancels an active
     * recognition and reschedules 24578 after 200 ms. Returns true when it did so.
     */
    private boolean restartBargeIn() {
        boolean cancel = true;
        if (DMService.getInstance().isMusicBargeInRunning()) {
            cancel = false;
        }

        if (cancel) {
            handler.removeMessages(4130);
            if (DMService.getInstance().isRecognizing()) {
                DMService.getInstance().cancelRecognition();
            }
            handler.removeMessages(24578);
            handler.sendEmptyMessageDelayed(24578, 200);
        }
        return cancel;
    }

    private boolean onVoiceLaunch() {
        DebugLog.debug("isWakeupCommand = " + wakeupCommand);
        // pageState 1 means the first page never arrived, so a voice launch then leaves the
        // audiobook altogether.
        if (pageState == 1) {
            DMService.getInstance().stopInteraction();
            AudioBookPlayer.getInstance().stop();
            PlayStateManager.getInstance().setPlayState(3);
            exitAudioBook();
        } else {
            // The flag is cleared here, so only the first launch after a wake-up word skips the
            // restart.
            if (wakeupCommand) {
                wakeupCommand = false;
                return true;
            }
            int playState = PlayStateManager.getInstance().getPlayState();
            DebugLog.debug("playState = " + playState);
            switch (playState) {
                case 3:
                    // A stopped player (state 3) returns false without restarting barge-in.
                    return false;
                default:
                    restartBargeIn();
            }
        }
        return true;
    }

    /**
     * Broadcasts cancellation, schedules 4128 after 500 ms, installs the idle state, sends event
     * 20151215, then clears the shared list and unregisters.
     */
    private void exitAudioBook() {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.track.Cancelled"));
        Message m = handler.obtainMessage(4128);
        handler.sendMessageDelayed(m, 500);
        callback.changeState(new AudioBookIdleState(handler, context, callback));
        sendEvent(20151215);
        AudioBookTrackList.getInstance().clear();
        unregisterXimalayaReceiver();
    }

    /**
     * An empty list does nothing; otherwise the selection must be a valid index into the tracks.
     */
    private void openTrackList() {
        List<Track> trackList = AudioBookTrackList.getInstance().getTracks();
        if (!trackList.isEmpty()) {
            int index = AudioBookTrackList.getInstance().getSelection();
            long albumId = trackList.get(index).getAlbum().getAlbumId();
            String albumName = trackList.get(index).getAlbum().getAlbumTitle();
            historyTrackId = trackList.get(index).getDataId();
            DebugLog.verbose("index:" + index + " albumId:" + albumId + " albumName:" + albumName + " trackIdInHistory: " + historyTrackId);

            Intent intent = new Intent(context, TrackListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("albumId", albumId);
            intent.putExtra("albumName", albumName);
            intent.putExtra("trackListType", 3);
            intent.putExtra("trackIdInHistory", historyTrackId);
            context.startActivity(intent);

            // Mode 3 makes later next-page requests use order numbers and lifts the
            // no-previous-page rule of mode 1.
            setLoadMode(3);
            // Removing first keeps at most one 24578 queued when the list is opened repeatedly.
            handler.removeMessages(24578);
            handler.sendEmptyMessage(24578);
        }
    }

    /**
     * The receiver listens for four actions: destroy, the two track list actions and auto play
     * next.
     */
    private void registerXimalayaReceiver() {
        ximalayaReceiver = new XimalayaReceier();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.ximalaya.destory");
        filter.addAction("talletia.com.cn.driverMode.ximalaya.TrackList");
        filter.addAction("talletia.com.cn.driverMode.ximalaya.TrackList.history");
        filter.addAction("talletia.com.cn.driverMode.tracklist.auto.play.next");
        context.registerReceiver(ximalayaReceiver, filter);
    }

    private void unregisterXimalayaReceiver() {
        // The field is set to null after unregistering, so calling this a second time does
        // nothing.
        if (ximalayaReceiver != null) {
            context.unregisterReceiver(ximalayaReceiver);
            ximalayaReceiver = null;
        }
    }

    public void setLoadMode(int mode) {
        loadMode = mode;
    }

    public void setHistoryTrackId(long trackId) {
        historyTrackId = trackId;
    }

    /**
     * Returns false and changes nothing for an empty list. Selection is the shared one in mode 1,
     * the history match in mode 2 and 0 otherwise.
     */
    private boolean playTrackList(CommonTrackList commonTrackList) {
        int trackListSize = commonTrackList.getTracks().size();
        int selection = 0;
        if (trackListSize > 0) {

            if (loadMode == 1) {
                selection = AudioBookTrackList.getInstance().getSelection();
            } else if (loadMode == 2) {
                selection = findHistoryTrackIndex(commonTrackList, trackListSize);
            }

            // Clearing before storing and appending leaves only this list's tracks, so tracks of
            // an earlier album cannot remain.
            AudioBookTrackList.getInstance().clear();
            AudioBookTrackList.getInstance().setTrackList(commonTrackList);
            AudioBookTrackList.getInstance().setPageTracks(commonTrackList.getTracks());
            AudioBookTrackList.getInstance().appendTracks(commonTrackList.getTracks());

            AudioBookTrackList.getInstance().setSelection(selection);
            AudioBookPlayer.getInstance().setPlayList(commonTrackList, selection);
            AudioBookPlayer.getInstance().play();
            // Play state 2 is recorded after play, which pauseAndCancel and onWakeupBargeIn later
            // read.
            PlayStateManager.getInstance().setPlayState(2);
            WakeupController.getInstance().setActive(true);
            handler.removeMessages(24578);
            handler.sendEmptyMessage(24578);
            return true;
        }
        return false;
    }

    /**
     * Linear search by data id; no match gives 0. With ids 7, 9, 12 a history id of 12 gives 2 and
     * one of 5 gives 0.
     */
    private int findHistoryTrackIndex(CommonTrackList commonTrackList, int trackListSize) {
        int selection = 0;
        for (int i = 0; i < trackListSize; i++) {
            long id = commonTrackList.getTracks().get(i).getDataId();
            if (id == historyTrackId) {
                selection = i;
                break;
            }
        }
        DebugLog.debug("play history track index = " + selection);
        return selection;
    }

    /**
     * Rebuilds the player's playlist from all accumulated tracks, so the index refers to the
     * combined list, not the latest page.
     */
    private void changeSelection(int index) {
        AudioBookTrackList.getInstance().setSelection(index);
        CommonTrackList commonTrackList = new CommonTrackList();
        commonTrackList.setTracks(AudioBookTrackList.getInstance().getTracks());
        AudioBookPlayer.getInstance().setPlayList(commonTrackList, index);
    }

    /**
     * The parameter shadows the field, hence this.pageState when recording which request is
     * pending.
     */
    private void loadPrePage(int pageState) {
        DebugLog.debug("loadFinish = " + loadFinish);
        if (loadFinish && !AudioBookTrackList.getInstance().getTracks().isEmpty()) {
            List<Track> trackList = AudioBookTrackList.getInstance().getTracks();
            // The number is the page of the first loaded track, counting from 1, with 20 tracks
            // per page. For example, order 40 gives 40/20+1 = 3, so page 2 is requested. An
            // empty list loads nothing.
            int firstTrackOrder = trackList.get(0).getOrderNum();
            // a page holds 20 tracks
            int currentPage = firstTrackOrder / 20 + 1;
            DebugLog.debug("firstTrackOrder: " + firstTrackOrder + " currentPage: " + currentPage);
            if (currentPage > 1) {
                loadFinish = false;
                this.pageState = pageState;
                // The album id is what loadTracks receives, together with the page number.
                long firstTrackId = AudioBookTrackList.getInstance().getAlbumId();
                int pre2totalCount = --currentPage;
                AudioBookPlayer.getInstance().loadTracks(firstTrackId, pre2totalCount);
            } else {
                // On the first page loadFinish stays true and the list screen is told no earlier
                // page exists.
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.TrackList.firstPage"));
            }
        }
        // This runs whether or not a page was requested, even while a load is pending.
        handler.removeMessages(24578);
        handler.sendEmptyMessage(24578);
    }

    /**
     * Mode 1 asks loadMoreTracks while fewer tracks are held than the total; other modes derive
     * the next page from the last track's order number.
     */
    private void loadNextPage(int pageState) {
        if (loadFinish) {
            long lastTrackId = AudioBookTrackList.getInstance().getAlbumId();
            if (loadMode == 1) {
                int totalCount = AudioBookTrackList.getInstance().getTotalCount();
                if (AudioBookTrackList.getInstance().getTracks().size() < totalCount) {
                    AudioBookPlayer.getInstance().loadMoreTracks(lastTrackId);
                    // The receiver reads pageState when the result arrives to decide whether the
                    // selection advances.
                    this.pageState = pageState;
                    loadFinish = false;
                } else {
                    context.sendBroadcast(new Intent("talletia.com.cn.driverMode.TrackList.lastPage"));
                }
            } else {
                int totalCount = AudioBookTrackList.getInstance().getTotalCount();
                List<Track> trackList = AudioBookTrackList.getInstance().getTracks();
                int trackListSize = trackList.size();
                // This branch needs a non-empty list, which openTrackList ensures before setting
                // mode 3.
                int lastTrackOrder = trackList.get(trackListSize - 1).getOrderNum();
                DebugLog.debug("commonTrackList.getTotalCount(): " + totalCount + " track list size: " + trackListSize + " lastTrackOrder: " + lastTrackOrder);
                // Example: last order 39 with a total of 100 gives 40 < 100, page 39/20+1 = 2, so
                // page 3 is requested; a last order of 99 broadcasts lastPage instead.
                if (lastTrackOrder + 1 < totalCount) {
                    loadFinish = false;
                    int currentPage = lastTrackOrder / 20 + 1;
                    DebugLog.debug(" currentPage: " + currentPage);
                    AudioBookPlayer.getInstance().loadTracks(lastTrackId, ++currentPage);

                    this.pageState = pageState;
                } else {
                    context.sendBroadcast(new Intent("talletia.com.cn.driverMode.TrackList.lastPage"));
                }
            }
        }
        handler.removeMessages(24578);
        handler.sendEmptyMessage(24578);
    }

    /**
     * Inner receiver that reads and writes the outer fields pageState and loadFinish.
     */
    public class XimalayaReceier extends BroadcastReceiver {

        protected XimalayaReceier() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.debug("onReceive action: " + action);
            // The destroy action switches to idle, unregisters and stops and releases the player.
            if (action.equals("talletia.com.cn.driverMode.ximalaya.destory")) {
                callback.changeState(new AudioBookIdleState(handler, context, callback));
                unregisterXimalayaReceiver();
                AudioBookPlayer.getInstance().stop();
                AudioBookPlayer.getInstance().release();
            } else if (isTrackListAction(action)) {
                CommonTrackList commonTrackList = AudioBookPlayer.getInstance().getLoadedTrackList();
                // pageState 1 means first page, 3 or 5 a previous page, and any other value,
                // including 0, is handled as a next page.
                if (pageState == 1) {
                    onFirstPageLoaded(context, commonTrackList);
                } else {
                    // Only page loads reset loadFinish; the first-page path leaves it as it was.
                    loadFinish = true;
                    if (pageState == 3
                            || 5 == pageState) {
                        onPrePageLoaded(context, commonTrackList);
                    } else {
                        onNextPageLoaded(context, commonTrackList);
                    }
                }
            } else if (action.equals("talletia.com.cn.driverMode.tracklist.auto.play.next")) {
                onAutoPlayNext(intent);
            }
        }

        /**
         * When the playing title differs from the selected track and matches a later one, the
         * selection advances by one step, not to the match: selection 2 with the title at 4
         * becomes 3.
         */
        private void onAutoPlayNext(Intent intent) {
            String playName = intent.getStringExtra("AUTO_PLAYING_NAME");
            DebugLog.debug("now playing audio name: " + playName);
            int index = AudioBookTrackList.getInstance().getSelection();
            String currentName = AudioBookTrackList.getInstance().getTracks().get(index).getTrackTitle();
            int size = AudioBookTrackList.getInstance().getTracks().size();
            DebugLog.debug("index = " + index + " size = " + size);
            if (!currentName.equals(playName)) {
                if (index+1 < size) {
                    for (int i = index + 1; i < size; i++) {
                        String name = AudioBookTrackList.getInstance().getTracks().get(i).getTrackTitle();
                        if (name.equals(playName)) {
                            selectNextTrack();
                            break;
                        }
                    }
                }
            }
            // Uses the index read before any advance. With 20 tracks, index 17 triggers a load (17
            // > 16) but 16 does not.
            if (index > size - 4) {
                DebugLog.debug("load next page");
                handler.postDelayed(new LoadNextPageTask(this), 500);
            }
        }

        private boolean isTrackListAction(String action) {
            // Matching ignores case, unlike the equals checks for the other two actions.
            return action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.TrackList") ||
                    action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.TrackList.history");
        }

        /**
         * Appends the new page; pageState 4 (selection-driven) advances the selection by one,
         * while 2 (key-driven) keeps it, and TRACK_INDEX_CHANGED tells the screen which happened.
         */
        private void onNextPageLoaded(Context context, CommonTrackList commonTrackList) {
            AudioBookTrackList.getInstance().setPageTracks(commonTrackList.getTracks());
            AudioBookTrackList.getInstance().appendTracks(commonTrackList.getTracks());

            boolean flag = 4 == pageState;
            if (flag) {
                int selection = AudioBookTrackList.getInstance().getSelection() + 1;
                changeSelection(selection);
            } else {
                int selection = AudioBookTrackList.getInstance().getSelection();
                changeSelection(selection);
            }
            Intent intent = new Intent("talletia.com.cn.driverMode.tracklist.update");
            intent.putExtra("UPDATE_TRACKLIST_TYPE", 3);
            intent.putExtra("TRACK_INDEX_CHANGED", flag);
            context.sendBroadcast(intent);

        }

        /**
         * Prepends the page and shifts the selection by 20, a full page: selection 0 becomes 20.
         * With pageState 5 it steps back to 19, the last new track, and rebuilds the playlist;
         * with 3 only the shared selection moves.
         */
        private void onPrePageLoaded(Context context, CommonTrackList commonTrackList) {
            AudioBookTrackList.getInstance().setPageTracks(commonTrackList.getTracks());
            AudioBookTrackList.getInstance().prependTracks(commonTrackList.getTracks());

            int playIndex = AudioBookTrackList.getInstance().getSelection();
            int selection = playIndex + 20;
            AudioBookTrackList.getInstance().setSelection(selection);

            boolean flag = 5 == pageState;
            if (flag) {
                playIndex = AudioBookTrackList.getInstance().getSelection();
                int index = playIndex;
                if (index > 0) {
                    index--;
                }
                changeSelection(index);
            }

            Intent intent = new Intent("talletia.com.cn.driverMode.tracklist.update");
            intent.putExtra("UPDATE_TRACKLIST_TYPE", 2);
            intent.putExtra("TRACK_INDEX_CHANGED", flag);
            context.sendBroadcast(intent);
        }

        /**
         * pageState becomes 0 first so later broadcasts go to the page handlers; the list screen
         * is told to refresh only when tracks were actually played.
         */
        private void onFirstPageLoaded(Context context, CommonTrackList commonTrackList) {
            pageState = 0;
            if (playTrackList(commonTrackList)) {
                Intent intent = new Intent("talletia.com.cn.driverMode.tracklist.update");
                intent.putExtra("UPDATE_TRACKLIST_TYPE", 1);
                context.sendBroadcast(intent);
            }
        }
    }
}
