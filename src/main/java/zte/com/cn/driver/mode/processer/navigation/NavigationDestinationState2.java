/*
 * Listener state that routes a recognized voice command or an internal result message to the
 * matching navigation action while a destination is being set. handleServiceMessage tries its
 * checks in a fixed order: stop, address command code, navigation command, open-program command,
 * then voice commands. The first check that matches wins and the later ones are skipped.
 * handleResultMessage hands POI and nearby-search results to fresh result states, passing on
 * poiRetryCount, and handles back-to-home messages. Both methods return false for input they leave
 * alone.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NavigationDestinationState2 extends BaseNavigationDestinationState implements
        MessageDispatcher {

    public NavigationDestinationState2(Handler handler, Context context,
            ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder msgHolder) {
        boolean handle = true;
        // Precondition: the holder carries at least one recognition result, because get(0) throws
        // on an empty list.
        List<RecognitionResult> commands = msgHolder.commands;
        String first_command = extractFirstSlot(msgHolder);
        String command_code = commands.get(0).getResultId();
        // This NavigationState is built only to reuse its isProgramCommand check and is not
        // installed as the listener.
        NavigationState navigationState = new NavigationState(handler,
                context, processorHolder);

        // The stop check runs first so a cancel word is never taken as a destination or command;
        // it speaks the cancel prompt and goes back home.
        if (isStopCommand(first_command)) {
            // cancel the navigation process
            sendWakeupMsg(context.getString(R.string.tts_cancel_play));
            onBackToHomeHook();
        } else if (dispatchCommandCode(command_code, commands)) {
            DMLog.logDebug("processAddressCmd:" + command_code);

        } else if (isNaviCommand(commands)) {
            DMLog.logDebug("NavigationDestinationState....handle");
            processNaviCommand(msgHolder);

        } else if (navigationState.isProgramCommand(first_command, commands)) {
            // start to navigate
            UserEventManager
                    .getInstance().onEvent(EventId.E_Navigation);
            UserEventManager
                    .getInstance()
                    .onEvent(
                            EventId.P_Navigation_Navigation);
            startNavigation(TtsPrompts.getInstance().destinationPrompt(context));
        } else if (dispatchVoiceCommand(command_code, commands, first_command)) {
            DMLog.logDebug("NavigationDestinationState....handle");

        } else {
            handle = false;
        }
        return handle;
    }

    @Override
    public boolean handleText(String textMessage) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {

        boolean handle = true;
        TtsPrompts tts = TtsPrompts.getInstance();

        switch (msg.what) {
            case 4100:
                handleNaviMessage(msg, tts.destinationPrompt(context));
                break;
            case 38913:
            case 38915:
                DMLog.logDebug("NavigationDestinationState msg.what:" + msg.what);
                // Both nearby-search result codes go to a new NearbyPoiResultState, and its return
                // value becomes this method's.
                handle = new NearbyPoiResultState(handler, context, processorHolder)
                        .handleResultMessage(msg);
                break;
            case 4134:
                DMLog.logDebug("NavigationDestinationState msg.what:" + msg.what);
                PoiResultState resultState = new PoiResultState(handler, context, processorHolder);
                // Passes the retry count on before the result state processes the
                // message.
                resultState.setRetryCount(poiRetryCount);
                handle = resultState.handleResultMessage(msg);
                break;
            // Sends the close-tips broadcast before going back home, and still reports the message
            // as handled.
            case 20151207:

                PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
                onBackToHomeHook();
                break;
            case 20151208:
                // Defers to the parent's back-to-home handling and returns whatever it reports.
                handle = super.handleBackToHome(msg);
                break;
            // Any other message is reported as not handled so other handlers can process it.
            default:
                handle = false;
                break;
        }
        return handle;
    }

}
