/*
 * Passes voice recognition results, wakeup text and handler messages for the audiobook feature to
 * whichever listener is current. The listener starts as an AudioBookLauncherProcessor, and each
 * flow processor replaces itself through the holder's setListener. Result message 20151128 also
 * releases the shared AudioBookPlayer.
 */
package zte.com.cn.driver.mode.processer.audiobook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.audiobook.flow.AudioBookLauncherProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookRootProcessor extends ProcessorHolder implements MessageDispatcher {

    public AudioBookRootProcessor(Handler handler, Context context) {
        super();
        // The launcher receives this holder so that it, and every processor it hands over to, can
        // later replace the active listener.
        setListener(new AudioBookLauncherProcessor(handler, context, this));
    }

    public static boolean isAvailable(){
        return true;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        boolean result = listener.handleServiceMessage(holder);
        if (result) {
            DMLog.logDebug(listener.getClass().getName() + " handleMessage return true");
        }
        return result;
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = listener.handleResultMessage(msg);

        // The release runs only after the current listener has handled the message, and whatever
        // the listener returned is still passed back.
        if (20151128 == msg.what) {
            AudioBookPlayer.getInstance().release();
        }
        return result;
    }

}
