/*
 * Receives micro messages by broadcast, queues them and plays them one at a time through a state
 * machine held as the current listener. The flow runs from handleIntent, which queues the message
 * and schedules PlayNextTask, to playNextMsg, which checks settings and engine state and polls one
 * message. playMsgFlow then either starts a confirmation in MicroMsgConfirmState or calls
 * playMsgTts, which moves to MicroMsgWakeupState and posts a DelayedSpeakTask. The states share
 * this player's handler, context and queue, and they call back into schedulePlayTask,
 * cancelAutoPlay and playMsgTts. lastMsgTime and durationTime carry the timing between plays.
 */
package zte.com.cn.driver.mode.processer.micromsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.micromsg.state.MicroMsgConfirmState;
import zte.com.cn.driver.mode.processer.micromsg.state.MicroMsgIdleState;
import zte.com.cn.driver.mode.processer.micromsg.state.MicroMsgWakeupState;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.ListenMicroMsgService;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Communicates with ListenMicroMsgService.
 * Playback is controlled by a State Machine.
 */
public class MicroMsgPlayer extends ProcessorHolder implements MessageDispatcher {
    final Context context;
    private final Handler handler;
    private final MicroMsgQueue msgQueue;
    /**
     * Sum in ms of the gaps between plays that came less than 20 s apart; updateDurationTime sets
     * it back to 0 when a gap is longer.
     */
    private long durationTime = 0L;
    /**
     * -1 means nothing has been played since creation or since the last cancelAutoPlay, so the
     * next message goes through confirmation.
     */
    private long lastMsgTime = -1;
    
    final private BroadcastReceiver receiver = new MicroMsgReceiver(this);
    /**
     * One shared instance, so removeCallbacks(playTask) can drop a pending play before a new one
     * is posted.
     */
    final private Runnable playTask = new PlayNextTask(this);
    
    /**
     * Constructor
     */
    public MicroMsgPlayer(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        msgQueue = new MicroMsgQueue();
        registerMicroMsgReceiver();
        // The stored setting is copied to the service only when the service is listening; it
        // defaults to false when it was never set.
        if (ListenMicroMsgService.isListening()) {
            PrefsStore prefsStore = new PrefsStore(context);
            boolean enable = prefsStore.getBoolean("enablemicromsg", false);
            DMLog.logDebug("set ListenMicroMsgService enable:" + enable);
            ListenMicroMsgService.setEnabled(enable);
        }
        setListener(new MicroMsgIdleState(this.handler, this.context, this, this.msgQueue));
    }
    
    @Override
    public boolean handleServiceMessage(EngineResultHolder resultHolder) {
        // Commands 160508 and 160509 are acted on only by MicroMsgIdleState, so any other state is
        // first replaced by a new idle state and then gets the command.
        if (!(listener instanceof MicroMsgIdleState) && MicroMsgQueue.isMicroMsgCmd(resultHolder)) {
            DMLog.logDebug("isMiscroMsgCmd and state is not MicroMsgIdleState!!!");
            setListener(new MicroMsgIdleState(handler, context, this, msgQueue));
        }
        return listener.handleServiceMessage(resultHolder);
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean handled = false;
        // This message clears the queue, cancels any pending play and unregisters the receiver, so
        // no more messages arrive until a new player is constructed; it is reported as not
        // handled.
        if (msg.what == 20151128) {
            msgQueue.getMessages().clear();
            handler.removeCallbacks(playTask);
            unregisterMicroMsgReceiver();
        } else {
            handled = listener.handleResultMessage(msg);
        }
        return handled;
    }

    /**
     * Schedule to play the next msg.
     * @param delay time to delay.
     */
    public void schedulePlayTask(int delay) {
        DMLog.logDebug("startDelayPlayTask");
        // Removing first keeps at most one play pending, and a new call replaces the delay of an
        // earlier one.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, delay);
    }
    
    /**
     * Reset play duration and msg time. 
     * @param clearMsgs Whether need to clear msg queue.
     */
    public void cancelAutoPlay(boolean clearMsgs) {
        DMLog.logDebug("cancelAutoPlay");
        // With lastMsgTime at -1, the next message counts as a first one and asks for
        // confirmation.
        lastMsgTime = -1;
        durationTime = 0;
        if (clearMsgs) {
            msgQueue.getMessages().clear();
        }
    }
    
    private void registerMicroMsgReceiver() {
        DMLog.logDebug("registerReceiver .....");
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.processer.micromsg.enable.change");
        filter.addAction("talletia.com.cn.driverMode.processer.micromsg.receive");
        // On Android 13 and later a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED takes only broadcasts from this app. Registration uses the
        // application context, and unregistering must use the same one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            DMApplication.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            DMApplication.getAppContext().registerReceiver(receiver, filter);
        }
    }

    private void unregisterMicroMsgReceiver() {
        DMApplication.getAppContext().unregisterReceiver(receiver);
    }
    
    void playNextMsg() {
        DMLog.logDebug("playMsg .....");
        DisturbModeManager dmm = DisturbModeManager.getInstance(context);
        /**
         * Whether need to play the micro msg according to the user settings
         */
        boolean noDisturb = true;
        if (dmm.isDisturbStateOn() && dmm.isRejectMicroMsg()) {
            noDisturb = false;
        }
        DMLog.logDebug("noDisturb:" + noDisturb);
        final PrefsStore prefsStore = new PrefsStore(context);
        // When playback is switched off, or do-not-disturb rejects micro messages, the whole queue
        // is dropped and the timing is reset.
        if (!noDisturb || !prefsStore.getBoolean("enablemicromsg", false)) {
            cancelAutoPlay(true);
            DMLog.logDebug("ENABLE_MICROMSG = false or DisturbState");
        } else {
            // Nothing schedules the message after this one; MicroMsgState.resetToIdle does that
            // when the queue is not empty. If the state is busy and the queue is not empty, the
            // play is tried again in 3 s; if the queue is empty, nothing is scheduled.
            if ((listener instanceof MicroMsgIdleState) && MicroMsgQueue.canPlayMicroMsg()) {
                String content = msgQueue.pollMsg();
                if (TextUtils.isEmpty(content)) {
                    DMLog.logDebug("messages isEmpty()");
                } else {
                    playMsgFlow(content);
                }
            } else if (!msgQueue.getMessages().isEmpty()) {
                DMLog.logDebug("isDriverModeIdle: false");
                // retry after 3 seconds
                schedulePlayTask(3 * 1000);
            }
        }
    }

    private void playMsgFlow(String msg) {
        DMLog.logDebug("doPlayMsgFlow, msg:" + msg);
        long now = System.currentTimeMillis();
        boolean firstTime = (-1 == lastMsgTime) ? true : false;
        boolean durationTooLong = false;
        /**
         * Confirm if played tts duration exceed 2 mins
         */
        if (0 < durationTime && 2 * 60 * 1000 < durationTime + now - lastMsgTime) {
            durationTooLong = true;
        }
        /**
         * If micro msg coming after 10 mins, reset duration time
         */
        boolean timeOut = ((lastMsgTime + 10 * 60 * 1000) < now) ? true : false;
        DMLog.logDebug("firstTime:" + firstTime + " durationTooLong:" + durationTooLong + " timeOut:" + timeOut);
        // Example: durationTime is 100000 and the last play was 30000 ms ago, so 130000 is more
        // than 120000 and the user is asked first. A gap of more than 600000 ms also asks, and so
        // does a lastMsgTime of -1, because -1 + 600000 is less than any current time.
        if (firstTime || durationTooLong || timeOut) {
            durationTime = 0;
            MicroMsgConfirmState confirmState = new MicroMsgConfirmState(handler, context, this, msgQueue);
            confirmState.startConfirmFlow(msg);
            setListener(confirmState);
        } else {
            playMsgTts(msg, true);
        }
    }

    /**
     * Play tts of sms to user.
     */
    public void playMsgTts(String msg, boolean lookupContact) {
        // The controller, screen history and tips are reset, pending 4128 messages are removed and
        // recognition is cancelled before speaking. The switch to MicroMsgWakeupState happens at
        // once, so the barge-in word is caught from the start of the 300 ms delayed speech.
        DMLog.logDebug("doPlayMsgTtsFlow msg.length():"+msg.length());
        CommandController.getInstance().reset();
        ScreenHistory.getInstance().clearScreens();
        CommandController.getInstance().setState(1);
        TipsManager.getInstance().setTipsState("tips_normal");
        Intent tipsintent = new Intent("talletia.com.cn.driverMode.MainChangeTips");
        context.sendBroadcast(tipsintent);
        handler.removeMessages(4128);
        // first vocal behaviour must stop recognizing
        if (EngineRegistry.hasAsrEngine() && EngineRegistry.getAsrEngine().isRecognizing()) {
            EngineRegistry.getAsrEngine().cancelRecognition();
        }
        speakLater(msg, lookupContact);
        setListener(new MicroMsgWakeupState(handler, context, this, msgQueue));
        updateDurationTime();
    }
    
    private void speakLater(String msg, boolean lookupContact) {
        // The 300 ms delay leaves time for the UI updates above before the speech starts.
        final int DELAY_USER_INTERFACE = 300;
        handler.postDelayed(new DelayedSpeakTask(this, msg, lookupContact), DELAY_USER_INTERFACE);
    }

    /**
     * Example: the last play was 15000 ms ago, so durationTime grows by 15000; at 25000 ms it goes
     * back to 0. After a cancel, lastMsgTime is -1, so the gap is huge and the sum is reset.
     */
    private void updateDurationTime() {
        long now = System.currentTimeMillis();
        long between = now - lastMsgTime;
        lastMsgTime = now;
        DMLog.logDebug("betweenMs:" + between + " ,durationTime:" + durationTime);
        if (between < 20 * 1000) {
            durationTime += between;
        } else {
            durationTime = 0;
        }
    }

    /**
     * Only the receive action carries a message, in the "msg" extra. The enable-change action only
     * resets timing and keeps the queue.
     */
    void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("talletia.com.cn.driverMode.processer.micromsg.enable.change".equals(action)) {
            DMLog.logDebug("MICROMSG_ENABLE_CHANGE");
            // reset the play duration
            cancelAutoPlay(false);
        } else if ("talletia.com.cn.driverMode.processer.micromsg.receive".equals(action)) {
            String msg = intent.getStringExtra("msg");
            DMLog.logDebug("MICROMSG_RECEIVE_MSG:" + msg);
            // Messages without the ": " separator are ignored, since parseContent and parseSender
            // need it.
            if (!TextUtils.isEmpty(msg) && msg.contains(": ")) {
                // The emptiness test comes before the add, so only the first message of a burst
                // starts the 50 ms play; later ones wait in the queue for the chain of plays.
                if (msgQueue.getMessages().isEmpty() && (listener instanceof MicroMsgIdleState)) {
                    // start task when receive the first micro msg
                    DMLog.logDebug("msgs.isEmpty() and idle, start task");
                    schedulePlayTask(50);
                }
                msgQueue.getMessages().add(msg);
            }
        }
    }
}
