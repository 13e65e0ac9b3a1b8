/*
 * Holds received micro messages in a first-in, first-out list and gives static helpers. The
 * helpers split "sender: content" text, speak a message through the TTS engine, decide whether
 * playback may start and recognize the two enable/disable command ids.
 */
package zte.com.cn.driver.mode.processer.micromsg;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Queue of received micro messages in "sender: content" form.
 */
public class MicroMsgQueue{
    private final List<String> messages = new LinkedList<String>();

    /**
     * Returns the live list, not a copy; the player and the states add to it and clear it
     * directly.
     */
    public List<String> getMessages() {
        return messages;
    }
    
    /**
     * Removes and returns the oldest message, or null when the list is empty.
     */
    public String pollMsg() {
        String msg = null;
        if (messages.isEmpty()) {
            DMLog.logDebug("messages.isEmpty()");
        } else {
            msg = messages.get(0);
            DMLog.logDebug("getOneMsg:" + msg);
            messages.remove(0);
        }
        return msg;
    }
    
    /**
     * Splits at the first ": ", so "Ann: hi: there" gives content "hi: there" and sender "Ann";
     * without the separator both return null.
     */
    public static String parseContent(String message) {
        String content = null;
        if (message.contains(": ")) {
            content = message.substring(message.indexOf(": ") + ": ".length());
        }
        return content;
    }
    
    public static String parseSender(String message) {
        String content = null;
        if (message.contains(": ")) {
            content = message.substring(0, message.indexOf(": "));
        }
        return content;
    }
    
    public static void speakMsg(String message,boolean lookupContact, Context context) {
        String msgContent = parseContent(message);
        List<String> list = null;
        // Sender-aware prompts are built only when contact lookup is asked for and content exists;
        // otherwise, or when the prompt list is null, the raw content is spoken alone.
        if(lookupContact && (msgContent != null)){
            String sender = parseSender(message);
            list = TtsPrompts.getInstance().micromsgPrompts(context, msgContent, sender);
        }
        if (null == list) {
            EngineRegistry.getTtsEngine().speak(msgContent);
        } else {
            EngineRegistry.getTtsEngine().speakList(list,-1);
        }
    }
    
    /**
     * True only when the engines are ready, ASR is recognizing or speaking, TTS is silent, driver
     * mode is not in a call and no SMS is incoming.
     */
    public static boolean canPlayMicroMsg() {
        boolean can = true;
        // Engines are touched only after isEngineReady, so getAsrEngine and getTtsEngine are not
        // called while they are unready.
        if(EngineRegistry.isEngineReady()) {
            boolean isRecognizing = (EngineRegistry.getAsrEngine().isRecognizing() || EngineRegistry.getAsrEngine().isInWakeupMode());
            boolean isTtsPlaying = EngineRegistry.getTtsEngine().isSpeaking();
            boolean isDriverModeIdle = !DriverModeManager.getInstance().isCalling();
            boolean isSmsIdle = !SmsModule.getInstance().isSmsIncoming();
            if (!isRecognizing || isTtsPlaying || isDriverModeIdle == false || isSmsIdle == false) {
                can = false;
            }
        } else {
            can = false;
        }
        return can;
    }

    public static boolean isMicroMsgCmd(EngineResultHolder res) {
        boolean isMicroMsgCmd = false;
        // Only the first command's result id is read, so commands must hold at least one entry.
        String commandText = res.commands.get(0).getResultId();
        if (commandText.equals("160508") || commandText.equals("160509")) {
            isMicroMsgCmd = true;
        }
        return isMicroMsgCmd;
    }
}
