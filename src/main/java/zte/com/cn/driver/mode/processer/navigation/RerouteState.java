/*
 * Lets the driver choose a route preference by voice or by tapping, then relaunches navigation to
 * the current destination with that mode. Engine results supply a matched phrase and a result id.
 * Clicks supply an index that is mapped to the same ids, and both go through
 * resolveRoutePreference. A valid current POI is relaunched with the chosen mode, sometimes after
 * a short delay. Otherwise the mode is stored and the driver is asked for a destination; in both
 * cases control passes back to NavigationState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModeState;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.ui.PoiAdapter;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class RerouteState extends BasePoiState implements MessageDispatcher {

    /**
     * Mode code passed to the navigation launcher, -1 until a choice is made. Together with
     * pendingPoi it is read by RerouteDelayedTask.
     */
    int routePreference = -1;
    PoiItem pendingPoi;

    public RerouteState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
        List<RecognitionResult> commands = engineResult.commands;
        // Only the first result of the first command is used; an empty list throws here.
        String matchedCmd = commands.get(0).results.get(0);
        String cmdId =commands.get(0).getResultId();
        DMLog.logDebug("NavigationRerouteState...");
        processRoutePreference(matchedCmd, cmdId);
        return true;
    }

    @Override
    public boolean handleText(String text) {

        return false;
       }

    @Override
    public boolean handleResultMessage(Message msg) {
        switch (msg.what) {
            case 4100: {
                TtsPrompts prompts = TtsPrompts.getInstance();
                // An arg1 of 17 takes the low-confidence retry and any other value the general
                // retry; both ask again on the reroute screen.
                if (msg.arg1 == 17) {
                    retryLowConfidence(askScreenName(), prompts.whichOneAsk(context));
                } else {
                    tryAgainRecognition(askScreenName(), prompts.whichOneAsk(context));
                }
                break;
            }
            case 20151208:
                handleCancel();
                break;
            case 20151207: {
                // Broadcasts the cancellation and goes home, but returns false, so the message
                // still counts as unhandled.
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                onBackToHomeHook();
                return false;
            }
            // route preference chosen by clicked index
            case 20151211:
                // A clicked choice is acted on only when the last list is the reroute list.
                if (poiManager.getLastListType() == PoiAdapter.DISPLAY_MODE_REROUTE) {
                    // Index 1 maps to 1302 and 2 to 1303; 0 and any other value map to 1301. The
                    // empty command means only the id can match.
                    String cmdId = commandIdForIndex(msg.arg1);
                    processRoutePreference("", cmdId);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void processRoutePreference(String command, String match) {
        DMLog.logDebug("processWhichOneRoutePreference, command=" + command + ", resultId=" + match);
        String prompt = resolveRoutePreference(command, match);

        // A recognized preference is applied. Otherwise a stop or cancel phrase cancels, and
        // anything else is ignored without a retry.
        if (prompt != null) {
            applyRoutePreference(prompt);
        } else if (CommandMatcher.isStopCommand(context, command) || CommandMatcher.isCancelCommand(context, command)) {
            handleCancel();
        }
    }

    private String resolveRoutePreference(String command, String result) {
        String prompt = null;

        // The checks run in this order, so no-traffic-jam is tested first. Each match sets
        // routePreference, picks the matching done prompt and logs the event.
        if (isNoTrafficJamChoice(command, result)) {
            routePreference = 4;// 避开拥堵
            prompt = context.getString(R.string.tts_prompt_reroute_done_no_traffic_jam);
            UserEventManager.getInstance().onEventWithProperty(EventId.E_RoutePreference, EventId.P_RoutePreference_NoTrafficJam);
        } else if (isNoHighwayChoice(command, result)) {
            routePreference = 3;// 不走高速
            prompt = context.getString(R.string.tts_prompt_reroute_done_no_highway);
            UserEventManager.getInstance().onEventWithProperty(EventId.E_RoutePreference, EventId.P_RoutePreference_NoHighway);
        } else if (isCostlessChoice(command, result)) {
            routePreference = 1;// 免费道路优先
            prompt = context.getString(R.string.tts_prompt_reroute_done_costless);
            UserEventManager.getInstance().onEventWithProperty(EventId.E_RoutePreference, EventId.P_RoutePreference_NoCharge);
        }

        return prompt;
    }

    private boolean isCostlessChoice(String command, String result) {
        // Each test matches either the spoken ordinal phrase or the result id, so the voice and
        // click paths share it. For example, a click on index 2 arrives as 1303 and selects mode
        // 1.
        return command.equals(context.getString(R.string.cmd_string_third))
                || result.equals("1303");
    }

    private boolean isNoHighwayChoice(String command, String result) {
        return command.equals(context.getString(R.string.cmd_string_second))
                || result.equals("1302");
    }

    private boolean isNoTrafficJamChoice(String command, String result) {
        return command.equals(context.getString(R.string.cmd_string_first))
                || result.equals("1301");
    }

    private void applyRoutePreference(String prompt) {
        pendingPoi = poiManager.getCurrentPoiResult();
        NavigationState naviState = new NavigationState(handler, context,
                processorHolder);
        // The listener changes to NavigationState before the launch, so input that arrives during
        // the delay goes there.
        processorHolder.setListener(naviState);

        if (isPoiValid(pendingPoi)) {
            sendWakeupMsg(prompt);

            // When the controller's version check returns true, the launch runs 500 ms later
            // through RerouteDelayedTask, which reads routePreference and pendingPoi at that time.
            if (naviController.isAmapVersionNeedFix()) {
                handler.postDelayed(new RerouteDelayedTask(this), 500);
            } else {
                naviController.launchNaviWithMode(routePreference, pendingPoi);
            }
        } else {
            // Without a usable destination, the mode is stored for the next navigation and the
            // driver is asked where to go.
            NaviModeState.setCurrentMode(routePreference);
            naviState.startNavigation(TtsPrompts.getInstance().destinationPrompt(context));
        }
    }

    private boolean isPoiValid(PoiItem poiObj) {
        // All three strings must be non-empty. A null address or coordinate field throws
        // NullPointerException instead of giving false.
        boolean isValid = poiObj != null && !poiObj.address.isEmpty() && !poiObj.latitude.isEmpty()
                && !poiObj.longitude.isEmpty();
        DMLog.logDebug("isPoiValid() return " + isValid);
        return isValid;
    }

    private String commandIdForIndex(int index) {
        String ret = "1301";
        if (index == 1) {
            ret = "1302";
        } else if (index == 2) {
            ret = "1303";
        }
        return ret;
    }

    /**
     * Yes, no and ordinal replies have no effect in this state beyond logging.
     */
    @Override
    protected void handleAgree() {
        DMLog.logDebug("NavigationRerouteState handleAgree");
    }

    @Override
    protected void handleReject() {
        DMLog.logDebug("NavigationRerouteState handleReject");
    }

    @Override
    protected void handleIndex(int index) {
        DMLog.logDebug("NavigationRerouteState handleIndex");
    }

    @Override
    protected String askScreenName() {
        // Screen used for the retry prompts in handleResultMessage.
        return "navigation_reroute_asksequence_screen";
    }

}
