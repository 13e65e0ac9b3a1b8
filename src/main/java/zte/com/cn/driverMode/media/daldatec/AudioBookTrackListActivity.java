/*
 * Base screen for one audio book's chapter list, with a pull-to-refresh list, a loading spinner,
 * help tips and a media control panel. Subclasses supply the data through the abstract hooks,
 * while this class owns the views, adapter and receivers. initData or onChaptersReady leads to
 * updateTrackList, which calls loadTracks to append rows to tracks. It then binds or notifies the
 * adapter, hides the spinner and scrolls to the playing row. Play-state broadcasts reach
 * refreshPlayingState through the track receiver.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.controller.PlayerState;
import zte.com.cn.driverMode.controller.PlayerStateManager;
import zte.com.cn.driverMode.media.MediaPanel;
import zte.com.cn.driverMode.media.PlaybackHistory;
import zte.com.cn.driverMode.media.TrackListAdapter;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.MediaPlayerManager;

public abstract class AudioBookTrackListActivity  extends DMBaseActivity {
    protected PullToRefreshListView trackList;
    protected TrackListAdapter trackAdapter;
    /**
     * Number of chapters already turned into rows; loadTracks starts from it so each update
     * appends only new chapters.
     */
    protected int loadedCount = 0;
    protected MediaPanel playerController;
    protected List<Map<String, Object>> tracks;
    /**
     * Row index of the playing chapter, set by subclasses while building or refreshing rows and
     * read by scrollToPlaying.
     */
    protected int playingPosition = 0;
    private AudioBookTrackListActivity$TrackListReceiver trackListReceiver;
    private Context context;
    private BroadcastReceiver receiver;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private RotateAnimation loadingAnimation;
    TipsView tipsView ;

    private final OnClickListener prevListener = new PrevClickListener(this);
    private final OnClickListener playListener = new PlayClickListener(this);
    private final OnClickListener nextListener = new NextClickListener(this);
    private final AdapterView.OnItemClickListener itemClickListener = new TrackItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setContentLayout();
        context = this;
        // initTitleBar calls the subclass's getBookTitle, and initViews must come before initData
        // because updateTrackList uses the list and loading views it finds.
        initTitleBar();
        registerTrackReceiver();
        registerHelpReceiver();
        initViews();
        initData();
    }

    @Override
	public void onBackPressed() {
		finish();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Logger.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Called only when the activity handles the change itself, so tips and the media panel are
		// adjusted in place for the new orientation.
		showTipsForOrientation(newConfig.orientation);
		playerController.setOrientation(newConfig.orientation);
		playerController.refresh();
	}
    
    @Override
    protected void onDestroy() {
    	tracks.clear();
    	// Both receivers are unregistered, the shared playback history is cleared and any shared
    	// player is stopped before the media panel is released.
    	unregisterTrackReceiver();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        PlaybackHistory.entries.clear();
        if (MediaPlayerManager.getPlayer() != null)
        	MediaPlayerManager.getPlayer().stop();
        super.onDestroy();
        playerController.release();
    }
    
    private void setContentLayout() {
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.audiobook_tracklist);
		} else {
			setContentView(R.layout.audiobook_tracklist_n);
		}
	}

    protected abstract String getBookTitle();

    protected abstract void onTrackClick(int position);

    protected abstract void initData();

    protected abstract void playBook();

    protected abstract void loadTracks();

    protected abstract void refreshPlayingState();

    protected abstract void onChaptersReady();

    private void initTitleBar() {
        String title = getBookTitle();
        BackTitleBar backbar =(BackTitleBar) findViewById(R.id.backbar);
        backbar.setText(title);
        backbar.setOnClickListener(new TrackListBackClickListener(this));
    }

    private void initViews() {
    	trackList = (PullToRefreshListView) findViewById(R.id.ximalaya_track_list);
    	trackList.setOnRefreshListener(new TrackListRefreshListener(this));
    	loadingLayout = (LinearLayout) findViewById(R.id.loading);
    	loadingImage = (ImageView)findViewById(R.id.loadingImage);
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
        		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000);
        // The spinner shows from the start and only updateTrackList hides it, so it stays up while
        // no chapters have loaded.
        setLoading(true);
    	initTips();
        initPlayerController();
    }

    private void setLoading(boolean loading) {
    	if (loading) {
    		loadingLayout.setVisibility(View.VISIBLE);
    		loadingImage.startAnimation(loadingAnimation);
    	} else {
    		loadingLayout.setVisibility(View.GONE);
    		if (loadingAnimation != null) {
    			loadingAnimation.cancel();
    			loadingAnimation.reset();
    		}
    	}
    }

    private void initPlayerController() {
        playerController = new MediaPanel(this, prevListener, playListener, nextListener);
        // Only a non-idle state triggers a refresh; an idle player leaves the panel as
        // constructed.
        PlayerState state = PlayerStateManager.getInstance().getState(2);
        if (state != PlayerState.idleState) { // playback has started before
        	playerController.refresh();
        }
    }

    final void showTipsForOrientation(int orientation) {
    	tipsView.showHelpTipsForOrientation(orientation, getString(R.string.floatingHint_audiobook_track));
	}

	private void initTips() {
		tipsView = (TipsView)findViewById(R.id.tips);
		// Tips start in the current orientation; onConfigurationChanged updates them on rotation.
		showTipsForOrientation(context.getResources().getConfiguration().orientation);
	}

	private void registerHelpReceiver() {
        receiver = new HelpViewReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        registerReceiver(receiver, filter);
	}

	protected void updateTrackList() {
        loadTracks();
        Logger.debug("adapter == null:" + (trackAdapter == null) + " currentPlayingPosition: " + playingPosition);
        // The adapter is created once around the tracks list, so subclasses must keep appending to
        // that same list rather than replace it.
        if (trackAdapter == null) {
            trackAdapter = new TrackListAdapter(context, tracks);
            trackList.setAdapter(trackAdapter);
            trackList.setOnItemClickListener(itemClickListener);
        } else {
            trackAdapter.notifyDataSetChanged();
        }
        setLoading(false);
        scrollToPlaying();
    }

    /**
     * Listens for play-state changes, cancel and chapter-ready broadcasts; unregisterTrackReceiver
     * nulls the field so a second call does nothing.
     */
    protected void registerTrackReceiver() {
        trackListReceiver = new AudioBookTrackListActivity$TrackListReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.drivermode.music.playStateChange");
        filter.addAction("talletia.com.cn.driverMode.daldatec.Cancelled");
        filter.addAction("talletia.com.cn.driverMode.daldatec.audio.book.chapters");
        registerReceiver(trackListReceiver, filter);
    }

    protected void unregisterTrackReceiver() {
        if (trackListReceiver != null) {
            unregisterReceiver(trackListReceiver);
            trackListReceiver = null;
        }
    }

     protected void scrollToPlaying() {
        Logger.debug("setListViewSelection: "+playingPosition);
        ListView listView = trackList.getRefreshableView();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // A scroll is posted only when the playing row sits at or beyond an edge of the visible
        // range: with rows 3 to 9 visible, position 5 stays put, while 3 or 12 triggers
        // ScrollToPlayingRunnable after the current UI work.
        if (playingPosition <= first || playingPosition >= last) {
        listView.post(new ScrollToPlayingRunnable(this, listView));
        }
    }
}
