/*
 * Shows a dialog-styled notice or progress panel chosen by the STATE extra of its launching
 * intent. readExtras stores the extras, and setupViews picks the content; both panels live in one
 * layout, and showContent or showLoading toggles which one is visible. A waiting sound from the
 * assets plays whenever the window gains focus and stops when it loses focus, and a handler can
 * replay it on message 2001. Instead of the base exit receiver it registers a dismiss-search
 * receiver, and onDestroy releases that receiver, the pending messages and the media player.
 */
package zte.com.cn.driverMode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.OperationSender;

public class DMBaseNoticeDialog extends DMBaseActivity {

    /**
     * Selects which panel setupViews shows; null means the no-network notice.
     */
    String state;
    private String blockUpInfo;
    MediaPlayer player;
    Context context;
    /**
     * Delivers delayed replay requests; stopWaitingBeep and onDestroy cancel them by removing
     * message 2001.
     */
    WaitingBeepHandler handler;
    private DismissSearchReceiver dismissReceiver;
    private NaviManager naviManager;

    /**
     * Only message 2001 is acted on; other codes are ignored.
     */
    void handleMessage(final Message msg) {
        switch (msg.what) {
            case 2001:
                Logger.info("EVENT_DELAY_PLAY ..");
                this.playWaitingBeep();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("DMBaseNoticeDialog...oncreate");
        // Keeps the screen on while the notice is up.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.notice_dialog_view);
        this.setFinishOnTouchOutside(false);
        this.context = this.getApplicationContext();
        this.naviManager = NaviManager.getInstance(this.context);
        this.handler = new WaitingBeepHandler(this);
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(new CompletionListener(this));
        // Extras must be read before setupViews, which branches on state and blockUpInfo.
        this.readExtras();
        this.setupViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info("onWindowFocusChanged ..= " + hasFocus);
        if (hasFocus) {
            // Gaining focus starts the sound; losing it, for example to another window on top,
            // stops it and drops pending replays.
            this.playWaitingBeep();
        } else {
            this.stopWaitingBeep();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so listeners and texts are bound again; because state
        // is kept in fields, the same panel comes back.
        this.setContentView(R.layout.notice_dialog_view);
        this.setupViews();
    }

    private void readExtras() {
        Intent intent = this.getIntent();
        // Requires the launching intent to carry an extras bundle; a bundle without STATE leaves
        // state null, which setupViews shows as the no-network notice.
        Bundle extras = intent.getExtras();
        this.state = extras.getString("STATE");
        this.blockUpInfo = extras.getString("BLOCK_UP_INFO");
    }

    private void setupViews() {
        View textView = findViewById(R.id.notice_text_view);
        View updateView = findViewById(R.id.notice_update_view);
        Button button = (Button) findViewById(R.id.notice_ok);
        button.setOnClickListener(this.okListener);
        TextView title = (TextView) findViewById(R.id.notice_title);
        TextView text = (TextView) findViewById(R.id.notice_text);
        TextView updateText = (TextView) findViewById(R.id.update_text);

        // Null is tested first, then the three loading states, and everything else falls through
        // to the content notices. For example, STATE "WaitView" shows the progress panel with the
        // wait title, while an unknown string such as "Foo" ends in the no-network text.
        if (this.state == null) {
            this.showContent(textView, updateView);
            this.setNoNetwork(title, text);
        } else if (this.isSearchStateView()) {
            this.setupSearchState(textView, updateView, title, updateText);
        } else {
            this.setupNoticeContent(textView, updateView, button, title, text);
        }
    }

    private void setupNoticeContent(final View textView, final View updateView, final Button button, final TextView title, final TextView text) {
        // Every branch shows the text panel. Only NoticeDownloadMapResource, NoBlockUpInfo and
        // BlockUpInfo relabel the OK button, so NetError and NoUpdate keep the layout's button
        // text.
        if ("NetError".equals(this.state)) {
            this.showContent(textView, updateView);
            title.setText(R.string.settings_dialog_tilte_netError);
            text.setText(R.string.settings_dialog_text_netError);
        } else if ("NoUpdate".equals(this.state)) {
            this.showContent(textView, updateView);
            title.setText(R.string.settings_dialog_title_noupdate);
            text.setText(R.string.settings_dialog_text_noupdate);
        } else if ("NoticeDownloadMapResource".equals(this.state)) {
            this.showContent(textView, updateView);
            button.setText(R.string.notice_dialog_button_text_known);
            title.setText(R.string.notice_dialog_title_downloadMapResource);
            text.setText(R.string.notice_dialog_text_downloadMapResource);
        } else if ("NoBlockUpInfo".equals(this.state)) {
            this.showContent(textView, updateView);
            button.setText(R.string.notice_dialog_button_text_known);
            title.setText(R.string.query_blockup_title);
            text.setText(R.string.query_no_blockup_info);
        } else if ("BlockUpInfo".equals(this.state)) {
            this.showContent(textView, updateView);
            button.setText(R.string.notice_dialog_button_text_known);
            title.setText(R.string.query_blockup_title);
            this.setBlockUpText(text);
        } else {
            this.showContent(textView, updateView);
            this.setNoNetwork(title, text);
        }
    }

    private void setupSearchState(final View textView, final View updateView, final TextView title, final TextView updateText) {
        // Only SearchView replaces the progress text; UpdateView and WaitView keep whatever
        // update_text the layout holds.
        if ("SearchView".equals(this.state)) {
            this.showLoading(textView, updateView);
            title.setText(R.string.navi_search_online_title);
            updateText.setText(R.string.navi_search_online_text);
        } else if ("UpdateView".equals(this.state)) {
            this.showLoading(textView, updateView);
            title.setText(R.string.settings_dialog_title_update);
        } else if ("WaitView".equals(this.state)) {
            this.showLoading(textView, updateView);
            title.setText(R.string.settings_dialog_title_wait);
        }
    }

    /**
     * Must match the states handled in setupSearchState; a state accepted here but not there would
     * leave both panels at their layout defaults.
     */
    private boolean isSearchStateView() {
        return ("SearchView".equals(this.state) ||
                "UpdateView".equals(this.state) ||
                "WaitView".equals(this.state));
    }

    private void setBlockUpText(final TextView text) {
        // Null or empty block-up info falls back to the generic notice text; for example,
        // blockUpInfo "" shows settings_dialog_notice_text.
        if(TextUtils.isEmpty(this.blockUpInfo)){
            text.setText(R.string.settings_dialog_notice_text);
        }else{
            text.setText(this.blockUpInfo);
        }
    }

    private void showLoading(View textContainer, View updateContainer) {
        updateContainer.setVisibility(View.VISIBLE);
        textContainer.setVisibility(View.GONE);
    }

    private void setNoNetwork(final TextView title, final TextView text) {
        title.setText(R.string.settings_dialog_title_nonet);
        text.setText(R.string.settings_dialog_notice_text);
    }

    private void showContent(View textView, View updateView) {
        updateView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Created at construction, before onCreate, so setupViews can attach it on every rebuild.
     */
    private final View.OnClickListener okListener = new OkClickListener(this);

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Outside SearchView, back returns result code 12289 to the
        // caller and finishes; in SearchView no result is set and the search is cancelled instead.
        // Returning true for every key consumes all key presses, not only back.
        if (keyCode == 4 && !"SearchView".equals(this.state)) {
            this.setResult(12289);
            this.finish();
        } else if (keyCode == 4 && "SearchView".equals(this.state)) {
            this.finish();
            this.cancelSearch();
        }
        return true;
    }

    public void cancelSearch() {
        // Stops the search on several fronts: operation 98 is sent through OperationSender, the
        // navigation manager's search is stopped and reset, and broadcasts cancel the voice flow,
        // end POI selection and close activities listening for FinishActivity.
        OperationSender.send(this.context, 98, "");
        this.naviManager.stopSearch();
        this.naviManager.resetSearch();
        this.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        this.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
        this.sendBroadcast(new Intent("talletia.com.cn.driverMode.FinishActivity"));
    }

    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        // Pending replays are removed before the player is released, so a late message cannot
        // start playback during teardown.
        this.handler.removeMessages(2001);
        if (this.dismissReceiver != null) {
            this.unregisterReceiver(this.dismissReceiver);
            this.dismissReceiver = null;
        }
        if (this.player != null) {
            // Nulling the released player makes later play or stop calls skip it.
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }

    public void stopWaitingBeep() {
        Logger.info("stopWattingBeep");
        // Queued replays are dropped first, so a stopped sound is not restarted by a pending
        // message.
        this.handler.removeMessages(2001);
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }
    }

    public void playWaitingBeep() {
        Logger.info("playWattingBeep");
        // Returns early if the player was released or is already playing, so repeated focus gains
        // never stack playback.
        if (this.player == null || this.player.isPlaying()) {
            Logger.error("mediaPlayer == null || mediaPlayer.isPlaying, return");
            return;
        }
        AssetManager assetManager = this.getAssets();
        AssetFileDescriptor fd = null;
        try {
            Logger.info("play watting wav");
            // reset returns the player to its idle state, which setDataSource needs after any
            // earlier play or stop.
            this.player.reset();
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            fd = assetManager.openFd("waiting.mp3");
            if (fd != null) {
                this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
            // prepare runs synchronously; an IOException here or from openFd is logged, and
            // nothing plays.
            this.player.prepare();
            this.player.start();
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        } finally {
            // The asset descriptor is closed whether or not playback started; after setDataSource
            // the player no longer needs it open.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e2) {
                    Logger.error(Log.getStackTraceString(e2));
                }
            }
        }

    }

    @Override
    protected void registerExitReceiver() {
        this.dismissReceiver = new DismissSearchReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.drivermode.dismissSearchDialog");
        this.registerAppReceiver(this.dismissReceiver, filter);
    }

    /**
     * Same API 33 split as the base class's private helper, which subclasses cannot call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.dialog_exit);
    }
}
