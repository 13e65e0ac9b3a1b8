/*
 * A notice dialog that shows fixed title and notice strings with an OK button, and plays a waiting
 * sound from the app assets while it has window focus. onCreate inflates the layout and creates
 * the MediaPlayer and Handler. bindViews then chooses between the notice layout and an update
 * layout through hooks that subclasses override. Gaining focus calls playWaitingBeep and losing it
 * calls stopWaitingBeep. A dismissSearchDialog broadcast stops and releases the player, then
 * finishes. onDestroy drops pending handler messages, the receiver and the player.
 */
package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.RetryManager;
import zte.com.cn.driverMode.R;

public class DMBaseNoticeDialog extends WakeUpReceiverActivity {
    /**
     * The msg.what value that DialogHandler acts on by replaying the beep; any other value is
     * ignored.
     */
    protected static final int EVENT_DELAY_PLAY = 2001;
    DialogHandler handler;
    private DialogExitReceiver receiver;
    private NaviModule navigationManager;
    private Context context;
    private MediaPlayer mediaPlayer;

    /**
     * One listener instance, reattached every time bindViews runs, including after a configuration
     * change.
     */
    private final View.OnClickListener okClickListener = new FinishClickListener(
            this);

    /**
     * Holds the dialog only weakly, so a queued message does not keep a destroyed dialog in
     * memory. If the dialog has been collected, the message is dropped.
     */
    static class DialogHandler extends Handler {
        private final WeakReference<DMBaseNoticeDialog> dialogRef;

        DialogHandler(DMBaseNoticeDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            DMBaseNoticeDialog dialog = this.dialogRef.get();
            if (dialog != null) {
                dialog.dispatchDelayPlay(msg);
            }
        }
    }

    private void dispatchDelayPlay(Message msg) {
        switch (msg.what) {
            case EVENT_DELAY_PLAY:
                DMLog.logDebug("EVENT_DELAY_PLAY ..");
                playWaitingBeep();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("DMBaseNoticeDialog...oncreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.notice_dialog_view);

        setFinishOnTouchOutside(false);

        context = getApplicationContext();
        navigationManager = NaviModule.getInstance(context);

        handler = new DialogHandler(this);

        // The player lasts for the whole dialog but is set to null once released, which is why
        // playWaitingBeep, stopWaitingBeep and onDestroy all check for null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));

        bindViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DMLog.logDebug("onWindowFocusChanged ..= " + hasFocus);
        // On focus gain the beep starts only if it is not already playing. Losing focus also
        // cancels any pending delayed replay.
        if (hasFocus) {
            playWaitingBeep();
        } else {
            stopWaitingBeep();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so the click listener and the texts must be bound
        // again.
        setContentView(R.layout.notice_dialog_view);
        bindViews();
    }

    private void bindViews() {
        View noticeTextView = findViewById(R.id.notice_text_view);
        View noticeUpdateView = findViewById(R.id.notice_update_view);
        Button okButton = (Button) findViewById(R.id.notice_ok);
        okButton.setOnClickListener(okClickListener);
        TextView titleText = (TextView) findViewById(R.id.notice_title);
        TextView noticeText = (TextView) findViewById(R.id.notice_text);
        TextView updateText = (TextView) findViewById(R.id.update_text);
        // The default is the notice layout. Subclasses return true from showsUpdateLayout and fill
        // in setupUpdateLayout to show the update view instead.
        if (showsUpdateLayout()) {
            setupUpdateLayout(noticeTextView, noticeUpdateView, titleText,
                    updateText);
        } else {
            setupLayout(noticeTextView, noticeUpdateView, okButton, titleText,
                    noticeText);
        }
    }

    protected void setupLayout(View noticeTextView, View noticeUpdateView,
                               Button okButton, TextView titleText, TextView noticeText) {
        showNoticeView(noticeTextView, noticeUpdateView);
        setNoticeText(titleText, noticeText);
    }

    protected void setupUpdateLayout(View noticeTextView, View noticeUpdateView,
                                     TextView titleText, TextView updateText) {
        // Default implementation only logs
        DMLog.logDebug("setUpdateViewBasedOnState");
    }

    protected boolean showsUpdateLayout() {
        return false;
    }

    protected void showUpdateView(View noticeTextView, View noticeUpdateView) {
        noticeUpdateView.setVisibility(View.VISIBLE);
        noticeTextView.setVisibility(View.GONE);
    }

    private void setNoticeText(TextView titleText, TextView noticeText) {
        titleText.setText(R.string.settings_dialog_title_nonet);
        noticeText.setText(R.string.settings_dialog_notice_text);
    }

    protected void showNoticeView(View noticeTextView, View noticeUpdateView) {
        noticeUpdateView.setVisibility(View.GONE);
        noticeTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, but only Back finishes the dialog, after setting
        // result code 12289 for the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(12289);
            finish();
        }
        return true;
    }

    public void cancelNotice() {
        // Schedules a retry, stops the navigation module's online search timer and all of its
        // searches, and then broadcasts both the voice-flow cancel and the end of POI selection.
        RetryManager.startRetry(context, 98, "");

        navigationManager.cancelOnlineSearchTimer();
        navigationManager.cancelAllSearch();

        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        sendBroadcast(intent);

        Intent selectIntent = new Intent();
        selectIntent.setAction("talletia.com.cn.driverMode.SelectPoiFinished");
        sendBroadcast(selectIntent);
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("onDestroy");
        // Pending delayed-play messages are removed first, so none reaches the handler after the
        // player is released.
        handler.removeMessages(EVENT_DELAY_PLAY);

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // The exit receiver may already have released the player and set the field to null; this
        // check avoids releasing it twice.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    public void stopWaitingBeep() {
        DMLog.logDebug("stopWattingBeep");
        handler.removeMessages(EVENT_DELAY_PLAY);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void playWaitingBeep() {
        DMLog.logDebug("playWattingBeep");
        // Returns early while the sound is playing, so repeated focus gains do not restart it. It
        // also returns early once the player has been released.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            DMLog.logErrorMessage("mediaPlayer == null || mediaPlayer.isPlaying, return");
            return;
        }
        AssetFileDescriptor descriptor = null;
        AssetManager manager = this.getAssets();
        try {
            DMLog.logDebug("play waiting wav");
            // reset returns the player to its idle state, so a new data source can be set on every
            // call, including after an earlier stop.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // If the asset is missing, openFd throws IOException, which is logged, and nothing
            // plays.
            descriptor = manager.openFd("waiting.mp3");
            if (descriptor != null) {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
            }
            // prepare is synchronous, so start can follow straight after it on this thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            // The descriptor may be closed once setDataSource has returned, and it is closed on
            // both the success and the failure path.
            if (descriptor != null)
                try {
                    descriptor.close();
                } catch (IOException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
        }
    }

    @Override
    protected void registerExitReceiver() {
        receiver = new DialogExitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Super is not called, so only the dismiss-search action is listened for, instead of
        // whatever the parent's version registers.
        intentFilter.addAction("talletia.com.cn.drivermode.dismissSearchDialog");
        registerReceiver(receiver, intentFilter);
    }

    class DialogExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("DialogExitBroad onReceive");
            // Stops and releases the player before finishing. Any later playWaitingBeep call, such
            // as one from a focus change, then returns early.
            stopWaitingBeep();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // Uses no enter animation for the screen underneath and the dialog_exit animation for this
        // one. The call has to come right after finish to take effect.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
