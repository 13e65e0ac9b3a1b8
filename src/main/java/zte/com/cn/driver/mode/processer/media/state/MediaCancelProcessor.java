/*
 * Media state used after the media screen opens with nothing playing, and it handles one spoken
 * reply. A recognized cancel command broadcasts a media-cancelled action and speaks a cancel
 * prompt; any other command broadcasts a media-selected action. In both cases control returns to
 * MediaPlaybackProcessor. Message 4100 re-prompts for input up to a limit, and a fixed set of
 * other message codes also returns to the playback state.
 */
package zte.com.cn.driver.mode.processer.media.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * State when entertainment is not playing.
 */
public class MediaCancelProcessor extends BaseProcessor implements MessageDispatcher {

    public MediaCancelProcessor(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context ,processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
        boolean ret = false;

        List<RecognitionResult> commands = engineResult.commands;
        // This expects at least one command with at least one result string, because get(0) on an
        // empty list throws.
        String slot1 = commands.get(0).results.get(0);
        DMLog.logDebug("slot1:" + slot1 + " resultId:" + commands.get(0).getResultId());
        if (CommandMatcher.isCancelCommand(context, slot1)) {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
            ret = true;
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        } else {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.selected"));
        }
        // This runs on both branches, so the holder leaves this state after any recognized reply,
        // including one that is not a cancel.
        onBackToHomeHook();
        return ret;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            // Message 4100 is the only case that reports the message as handled. It re-prompts on
            // the same grammar instead of leaving the state.
            case 4100:
                retryWithPrompt("entertainment_screen", TtsPrompts.getInstance().tryAgainAsk(context));
                ret = true;
                break;
            // These codes return the holder to the playback state but still return false, so the
            // caller treats the message as not consumed.
            case 38933:
            case 20151201:
            case 20151208:
            case 20151214:
            case 20151216:
            case 20160419:
                onBackToHomeHook();
                break;
        }
        return ret;
    }

    /*
     * Re-try ASR with the given prompt, giving up after three attempts without input.
     */
    protected void retryWithPrompt(String grammar, String tts) {
        DMLog.logDebug("tryAgainNew asrNoInput:" + noInputCount);
        // The count starts below three, so three calls each re-prompt and bump it (0, 1, 2). The
        // fourth call broadcasts the cancel actions, resets the count and finishes recognition.
        if (noInputCount < 3) {
            sendRecognizationMsg(grammar, tts);
            noInputCount++;
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.changeHelpView"));
        } else {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
            resetNoInputCount();
            finishRecognition(true, true);
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
        }
    }
    @Override
    protected void onBackToHomeHook() {
        // A new MediaPlaybackProcessor is built on each return, so no state carries over from this
        // one.
        processorHolder.setListener(new MediaPlaybackProcessor(handler, context,processorHolder));
    }
}
