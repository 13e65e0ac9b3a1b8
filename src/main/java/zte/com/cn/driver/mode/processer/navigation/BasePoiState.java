/*
 * Shared base for the voice states that let a driver pick a point of interest from search results
 * and start routing to it. Spoken text enters through handleCommand and handler messages through
 * handleCommonMessage; both lead into the subclass hooks handleAgree, handleReject and
 * handleIndex, or into the shared cancel and replay paths. A chosen entry is looked up in
 * PoiSearchManager and passes through dispatchPoi. dispatchPoi either retries on an unknown place
 * or launches navigation and records the choice in history. Launches, cancel and the unknown-place
 * retry all give the holder a new listener, so after them this object no longer receives input.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiHistoryDb;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.weather.WeatherManager;
import zte.com.cn.driverMode.R;

public abstract class BasePoiState extends BaseProcessor {

    /**
     * Counts failed lookups of a spoken place. handleUnknownPoi ends recognition once it reaches 2
     * and resets it, and enterRetryState passes it on to the next destination state. It is
     * separate from the inherited retryCount that retryVoiceCommand uses.
     */
    protected int poiRetryCount = 0;
    protected final NaviModule naviController = NaviModule.getInstance(context);
    /**
     * Selection state such as the current page, index and chosen result is stored in poiManager,
     * not in this object, so later states read it from there.
     */
    protected final PoiSearchManager poiManager = PoiSearchManager.getInstance();

    public BasePoiState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    /**
     * Called by child states' message handlers. true: handled,
     * false: not handled
     */
    protected boolean handleCommonMessage(Message msg) {
        // Only the select-poi event is handled here. Every other message goes to handleBackToHome,
        // and its result becomes this method's result.
        switch (msg.what) {
            // select poi event
            case 20151210: {
                // arg1 carries the tapped index. navigateToPoiIndex asks again on the subclass
                // screen when no entry is found for it.
                int index = msg.arg1;
                DMLog.logDebug("PROCESSOR_EVENT_SELECT_POI index: " + index);
                navigateToPoiIndex(index, askScreenName());
                break;
            }
            default:
                return super.handleBackToHome(msg);
        }
        return true;
    }

    /**
     * The command kinds are tested in a fixed order, so a phrase that matches several kinds is
     * taken as the first one. Each match also logs E_SelectPoi plus one outcome property. When
     * nothing matches the method returns false with no side effects, so subclasses can try their
     * own commands.
     */
    protected boolean handleCommand(String text) {
        if (CommandMatcher.isYesCommand(context, text)) {
            handleAgree();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_Confirm);
        } else if (CommandMatcher.isNoFollowUpCommand(context, text)) {
            handleReject();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_Not);
        } else if (CommandMatcher.isStopCommand(context, text) || CommandMatcher.isCancelCommand(context, text)) {
            handleCancel();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_Cancel);
        } else if (CommandMatcher.isResayCommand(context, text)) {
            handleReplayRequest();
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_None);
        } else if (CommandMatcher.isOrdinalCommand(context, text)) {
            // getCommandIndex turns the ordinal phrase into the index passed to the subclass's
            // handleIndex.
            handleIndex(CommandMatcher.getCommandIndex(context, text));
            UserEventManager.getInstance().onEvent(EventId.E_SelectPoi);
            UserEventManager.getInstance().onEvent(EventId.P_SelectPoi_SelectByIndex);
        } else {
            return false;
        }
        return true;
    }

    protected void handleCancel() {
        DMLog.logDebug("handleCancel ....");
        // Order: the cancel prompt is spoken, control goes to a fresh NavigationState, and then
        // the cancelled broadcast is sent.
        sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        onBackToHomeHook();
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
    }

    protected void handleReplayRequest() {
        replayPosition(TtsPrompts.getInstance().destinationPrompt(context));
    }

    protected void replayPosition(String text) {
        DMLog.logDebug("processReSayPositionCommand ....");
        // Delegates to a new NavigationState's startNaviByDestination with the prompt text. The
        // holder's listener is not changed here.
        new NavigationState(handler, context, processorHolder).startNaviByDestination(text);
    }

    protected void navigateToPoiIndex(int index, String screenName) {
        DMLog.logDebug("index = " + index);
        // When getPoiResultAtPageIndex returns null, the driver is asked "which one" again on
        // screenName instead of navigation starting.
        PoiItem item = poiManager.getPoiResultAtPageIndex(index);
        if (item == null) {
            retryVoiceCommand(screenName, TtsPrompts.getInstance().whichOneAsk(context));
        } else {
            // startNavi uses only address and province for the lookup; city is only logged.
            startNavi(item.address, item.province, item.city);
        }
    }

    protected void selectPoiByIndex(int index, String screenName) {
        // Negative indexes are ignored silently. Otherwise the index is stored and the hint
        // broadcast goes out before the lookup, so the hint shows the choice even if the lookup
        // then fails.
        if (index >= 0) {
            poiManager.setCurPoiIndex(index);

            poiManager.sendCommandPromptBroadcast(context,
                    context.getString(R.string.floatingHint_poilist_prompt_display7), index);
            navigateToPoiIndex(index, screenName);
        }
    }

    protected void retryVoiceCommand(String screenName, String msg) {
        DMLog.logDebug("retryVoiceCommand ...");
        // Uses the inherited retryCount, not poiRetryCount; the third failure ends recognition
        // instead of prompting again.
        if (retryCount == 2) {
            finishRecognition(true, true);
        } else {
            retryCount++;
            sendRecognizationMsg(screenName, msg);
        }
    }

    protected void handleResult(Message msg, String screen, String details) {
        DMLog.logDebug("msg.arg1:" + msg.arg1);
        // An arg1 of 17 selects the low-confidence retry and any other value the general try-again
        // path. handleResultList below applies the same rule to a list of prompts.
        if (msg.arg1 == 17) {
            retryLowConfidence(screen, details);
        } else {
            tryAgainRecognition(screen, details);
        }
    }

    protected void handleResultList(Message msg, String screen, List<String> details) {
        DMLog.logDebug("msg.arg1:" + msg.arg1);
        if (msg.arg1 == 17) {
            retryLowConfidenceList(screen, details);
        } else {
            tryAgainRecognitionList(screen, details);
        }
    }

    /**
     * Subclass reaction to a yes command, called from handleCommand.
     */
    protected abstract void handleAgree();

    /**
     * Subclass reaction to a no-follow-up command, called from handleCommand.
     */
    protected abstract void handleReject();

    @Override
    protected void onBackToHomeHook() {
        DMLog.logDebug("NavigationPoiState moveToIdle");
        // Going back home from any POI state means listening as a NavigationState again.
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
    }

    protected void handleUnknownPoi() {
        // Trace: with counts 0 and 1 the wrong-address prompt is spoken, the count is incremented,
        // and a destination state takes over carrying 1, then 2. At 2 recognition ends and the
        // count resets to 0.
        if (poiRetryCount == 2) {
            finishRecognition(true, true);
            poiRetryCount = 0;
        } else {
            DMLog.logDebug("has no this POI address!!!");
            sendRecognizationMsg("navigation_destination_screen",
                    TtsPrompts.getInstance().poiAddrWrongPrompt(context));
            // The increment comes before enterRetryState so the new destination state receives the
            // updated count, for example 0 becomes 1.
            poiRetryCount++;
            enterRetryState();
        }
    }

    /**
     * Subclass reaction to an ordinal command, given the index from CommandMatcher.
     */
    protected abstract void handleIndex(int index);

    protected void enterRetryState() {
        // The destination state starts from poiRetryCount, so the retry limit carries across the
        // change of state.
        NavigationDestinationState2 destinationState = new NavigationDestinationState2(handler,
                context, processorHolder);
        destinationState.setRetryCount(poiRetryCount);
        processorHolder.setListener(destinationState);
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // ////////////////Poi element////////////////////////////////////////////////

    private void launchNaviAndSpeak(PoiItem poiItem) {
        // Reached through startRoad. It records the POI as current and in history, starts the
        // road-condition view instead of route guidance, and speaks a three-part prompt wrapped
        // around the address.
        poiManager.setCurrentPoiResult(poiItem);
        PoiHistoryDb.getInstance(context).saveHistory(poiItem);
        naviController.setRouteRetryInterrupted(false);
        DMLog.logDebug("openingNavigationTtsPrompt");

        List<String> promptList = new ArrayList<String>();
        promptList.add(context.getString(R.string.road_condition_for));
        promptList.add(poiItem.address);
        promptList.add(context.getString(R.string.road_condition_item));

        naviController.stopMapRetry();
        EngineRegistry.setNavigating(true);

        poiManager.resetPageState();
        naviController.launchRoadCondition(poiItem);

        sendWakeupTtsList(promptList);
        // Control goes back to NavigationState only after the prompt list has been sent.
        onBackToHomeHook();
    }

    protected void startRoad(String address, String province, String city) {

        DMLog.logDebug("start road:addressName= " + address + " provinceName = " + province
                + " cityName = " + city);
        // Road-condition entry point. dispatchPoi gets isSpeakFirst false, which leads to
        // launchNaviAndSpeak.
        PoiItem poiItem = poiManager.findPoiResult(address, province);
        dispatchPoi(poiItem, false);
    }

    protected void startNavi(String address, String province, String city) {

        DMLog.logDebug("start navi:addressName= " + address + " provinceName = " + province
                + " cityName = " + city);
        // Navigation entry point. dispatchPoi gets isSpeakFirst true, which leads to
        // launchNavi(true, ...).
        PoiItem poiItem = poiManager.findPoiResult(address, province);
        dispatchPoi(poiItem, true);
    }

    private void dispatchPoi(PoiItem poiItem, boolean isSpeakFirst) {
        // During a call only a log line is written; neither the unknown-place retry nor any launch
        // runs. isSpeakFirst true means route guidance through launchNavi, and false means the
        // road-condition path.
        if (DriverModeManager.getInstance().isCalling()) {
            DMLog.logDebug("CallController.getInstance().isCalling() = true");
        } else if (poiItem == null) {
            handleUnknownPoi();
        } else if (isSpeakFirst) {
            launchNavi(true, poiItem);
        } else {
            launchNaviAndSpeak(poiItem);
        }
    }

    /**
     * With speakFirst true, a prompt is spoken and launchNaviSpeakOnly starts navigation and hands
     * control home. With false, navigation starts without a prompt, message 4128 is posted and the
     * delayed 24588 message is re-armed. Both paths then schedule the destination weather and may
     * save the address.
     */
    protected void launchNavi(boolean speakFirst, PoiItem poiItem) {
        DMLog.logDebug("launchNavi: playtts =" + speakFirst);
        poiManager.setCurrentPoiResult(poiItem);
        PoiHistoryDb.getInstance(context).saveHistory(poiItem);
        naviController.setRouteRetryInterrupted(false);

        if (speakFirst) {// will speak first
            launchNaviSpeakOnly(poiItem);
        } else {// no speak first
            EngineRegistry.setNavigating(true);
            handler.sendEmptyMessage(4128);
            onBackToHomeHook();
            naviController.launchNavi(poiItem);
            poiManager.resetPageState();

            // Removing pending copies first means repeated launches restart the 4000 ms delay
            // instead of queuing several messages.
            handler.removeMessages(24588);
            handler.sendEmptyMessageDelayed(24588, 4000);
        }

        WeatherManager.getInstance().scheduleDestinationWeather(poiItem);

        // The recognition-active flag saves the destination as the family address and the waiting
        // flag saves it as the company address; recognition-active wins if both are set. An
        // unparsable longitude or latitude makes parseDouble throw before anything is saved.
        if (poiManager.isRecognitionActive()) {
            CustomAddress homeAddress = new CustomAddress("family", null,
                    poiItem.address, null, Double.parseDouble(poiItem.longitude),
                    Double.parseDouble(poiItem.latitude), poiItem.city);
            CustomAddressManager.getInstance().saveAddress(context, homeAddress);
        } else if (poiManager.isWaitingForResult()) {
            CustomAddress companyAddress = new CustomAddress(
                    "company", null,
                    poiItem.address, null, Double.parseDouble(poiItem.longitude),
                    Double.parseDouble(poiItem.latitude), poiItem.city);
            CustomAddressManager.getInstance().saveAddress(context, companyAddress);
        }
        // Both flags are cleared after each launch whichever branch ran, so the address-setting
        // mode covers one destination.
        poiManager.setRecognitionActive(false);
        poiManager.setWaitingForResult(false);
    }

    private void launchNaviSpeakOnly(PoiItem mPoiItem) {
        DMLog.logDebug("openingNavigationTtsPrompt");
        // The prompts are built while the recognition-active and waiting flags are still set;
        // launchNavi clears them only after this method returns.
        List<String> promptList = buildPromptList(mPoiItem.address);
        naviController.stopMapRetry();
        naviController.launchNavi(mPoiItem);
        EngineRegistry.setNavigating(true);

        poiManager.resetPageState();

        sendWakeupTtsList(promptList);
        onBackToHomeHook();
    }

    // build prompt list with address.
    private List<String> buildPromptList(String addressName) {
        // Priority order: family-setting mode, then company-setting mode, then whether the address
        // already matches the saved family or company address, then the plain pre-add prompt.
        if (poiManager.isRecognitionActive()) {
            return TtsPrompts.getInstance().homeAddressAddedPrompts(context, addressName);
        } else if (poiManager.isWaitingForResult()) {
            return TtsPrompts.getInstance().companyAddressAddedPrompts(context, addressName);
        }
        return CustomAddressManager.getInstance().isFamilyAddress(context, addressName) ? TtsPrompts
                .getInstance().navigationHomeSetPrompts(context, addressName)
                : CustomAddressManager.getInstance().isCompanyAddress(context, addressName) ? TtsPrompts
                        .getInstance().navigationCompanySetPrompts(context, addressName)
                        : TtsPrompts.getInstance().naviPreAddPrompts(context, addressName);
    }

    // ////////////////////////////////////////////////////////

    protected abstract String askScreenName();

    // child must rewrite it.
}
