/*
 * Reacts to the outcome of a nearby POI search and hands control to the next dialog state.
 * handleResultMessage routes the search-success, search-empty and back-to-home events. On success,
 * the raw PoiInfo list from NaviModule is collapsed by name into PoiItems and stored in the shared
 * PoiSearchManager. It is then split by size into one, two, or more results. Each branch shows a
 * list through the manager; if the search was launched by voice, it starts a spoken confirmation
 * and installs NearbyOnePoiAskState, NearbyTwoPoiAskState or NearbySomePoiAskState on the
 * ProcessorHolder. Calls, empty results and going home fall back to NavigationState, some after
 * broadcasting that POI selection finished.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.poi.RouteResult;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

public class NearbyPoiResultState extends BaseProcessor implements MessageDispatcher {

    /**
     * Shared singleton. The results list and the index and page counters written here are what the
     * ask states read later through getSelectedPoiResult and getCurPoiIndex, so these writes must
     * happen before the listener is switched.
     */
    private final PoiSearchManager poiManager = PoiSearchManager.getInstance();

    public NearbyPoiResultState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler,context,processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
        DMLog.logDebug("NearbyProcessPoiResultState handleAsrResult return false");
        return false;
    }

    @Override
    public boolean handleText(String text) {
        DMLog.logDebug("NearbyProcessPoiResultState handleBargeInResult return false");
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean handled = true;
        // While the manager reports a call, every message is swallowed: the selection UI is
        // closed and control returns to NavigationState before msg.what is even looked at.
        if (DriverModeManager.getInstance().isCalling()) {
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
            processorHolder.setListener(new NavigationState(handler, context, processorHolder));
            return handled;
        }

        if (msg.what == 20151208) {// 返回主页
            DMLog.logDebug("DMEvent.PROCESSOR_EVENT_BACK_TO_HOME");
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
            processorHolder.setListener(new NavigationState(handler, context, processorHolder));
        } else if (msg.what == 38915) {// 搜索结果为空
            onSearchEmpty(msg);
        } else if (msg.what == 38913) {// 周边搜索结果获取成功
            onSearchNearbyResult(msg);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Results are read from NaviModule, not from msg; msg only carries the withVoice flag used
     * later. A null or empty list shows the no-result toast and returns to NavigationState,
     * without the SelectPoiFinished broadcast that the empty-search event sends.
     */
    private void onSearchNearbyResult(Message msg) {
        DMLog.logDebug("EVENT_SEARCH_NEARBY_RESULT");
        List<PoiInfo> poiList = NaviModule.getInstance(context).getPoiResults();
        if (poiList != null && !poiList.isEmpty()) {
            handleNearbyResults(msg, poiList);
        } else {
            ToastUtil.showToast(context,context.getString(R.string.nearsearch_no_result));
            processorHolder.setListener(new NavigationState(handler, context, processorHolder));
        }
    }

    /**
     * The deduplicated list is stored in poiManager before branching, because each branch reads
     * the results back from the manager rather than using the local list. Example: raw names A, B,
     * A, C, B collapse to A, B, C, so size 3 takes the several-POI path. A non-empty raw list
     * always yields at least one item, since the first name is never a duplicate.
     */
    private void handleNearbyResults(Message msg, List<PoiInfo> poiList) {
        List<PoiItem> curPoiResultsList = dedupePois(poiList);
        // Bundle.getBoolean returns false when withVoice is missing, which selects the
        // display-only path.
        boolean isLaunchedByVoice = msg.getData().getBoolean("withVoice");
        poiManager.setPoiResultsList(curPoiResultsList);
        if (curPoiResultsList.size() == 1) {
            processSinglePoi(isLaunchedByVoice);
        } else if (isLaunchedByVoice) {
            processWithVoice();
        } else {
            processWithoutVoice();
        }
    }

    /**
     * Linear scan that compares each item's address with addressName using equals and stops at the
     * first match. Called once per raw result from dedupePois.
     */
    private boolean containsAddress(List<PoiItem> poiList, String addressName) {
        boolean showThisAddr = false;
        for (int i = 0; i < poiList.size(); i++) {
            if (poiList.get(i).address.equals(addressName)) {
                showThisAddr = true;
                break;
            }
        }
        return showThisAddr;
    }

    /**
     * Copies only the coordinates and fullAddress; dedupePois fills in address, province, name and
     * saved afterwards.
     */
    private PoiItem toPoiItem(PoiInfo poiInfo) {
        PoiItem poiItem = new PoiItem();
        poiItem.longitude = poiInfo.longitude;
        poiItem.latitude = poiInfo.latitude;
        poiItem.fullAddress = poiInfo.fullAddress;
        return poiItem;
    }

    /**
     * Without voice, processTwoPois and processSomePois install no ask state, so this instance
     * stays the listener after the list is shown. The empty branch speaks the no-match prompt and
     * returns to NavigationState.
     */
    private void processWithoutVoice() {
        DMLog.logDebug("processNearbyDesSelectWithoutVoice");
        List<PoiItem> poiItemList = poiManager.getPoiResultsList();
        if (poiItemList != null && !poiItemList.isEmpty()) {
            processPoiCollection(false, poiItemList);
        } else {
            sendWakeupTtsList(TtsPrompts.getInstance().noPoiMatchedPrompts(context));
            processorHolder.setListener(new NavigationState(handler, context, processorHolder));
        }
    }

    private void processWithVoice() {
        DMLog.logDebug("processNearbyDesSelect");
        List<PoiItem> poiResultsList = this.poiManager.getPoiResultsList();
        if (poiResultsList != null && !poiResultsList.isEmpty()) {
            processPoiCollection(true, poiResultsList);
        } else{
            sendWakeupTtsList(TtsPrompts.getInstance().noPoiMatchedPrompts(context));
            processorHolder.setListener(new NavigationState(handler, context, processorHolder));
        }
    }

    /**
     * buildSinglePoiPrompt shows the one-item list and sets index 0, page 1 and a page count of 1
     * on the manager. Only a voice launch goes on to ask for confirmation and switch to
     * NearbyOnePoiAskState; otherwise the list is only displayed.
     */
    private void processSinglePoi(boolean isLaunchedByVoice) {
        PoiItem curPoiResult = poiManager.getPoiResultAt(0);
        buildSinglePoiPrompt(
                curPoiResult, context.getString(R.string.floatingHint_poilist_prompt_display9), isLaunchedByVoice);
        if (isLaunchedByVoice) {
            ArrayList<String> voicePromptList = new ArrayList<>();
            // The spoken text is: the POI name, the "at" phrase, the full address, the distance
            // phrase, and then the padded distance that dedupePois stored in name.
            voicePromptList.add(curPoiResult.address + context.getString(R.string.tts_prompt_navi_at)
            + curPoiResult.fullAddress + context.getString(R.string.tts_prompt_navi_distance)
            + curPoiResult.name);
            voicePromptList.add(context.getString(R.string.tts_prompt_navi_confirm));
            sendRecognizationMsgList("navigation_onepoi_asksequence_screen", voicePromptList);
            processorHolder.setListener(new NearbyOnePoiAskState(handler, context, processorHolder));
        }
    }

    /**
     * Sizes below 2 fall through with no action.
     */
    private void processPoiCollection(boolean isLaunchedByVoice,
            List<PoiItem> curPoiResultsList) {
        int curPoiListSize = curPoiResultsList.size();
        DMLog.logDebug("processNearbyCollection, curPoiListSize=" + curPoiListSize +
                ", isLaunchedByVoice=" + isLaunchedByVoice);
        if (curPoiListSize == 2) {
            processTwoPois(isLaunchedByVoice, curPoiResultsList);
        } else if (curPoiListSize > 2) {
            processSomePois(isLaunchedByVoice, curPoiResultsList);
        }
    }

    /**
     * Both names fit on one page, so the page index and page count are set to 1 before showing.
     * The floating hint text appears only in voice mode. curPoiIndex starts at 0, the index
     * NearbyTwoPoiAskState then advances on each rejection.
     */
    private void processTwoPois(boolean isLaunchedByVoice, List<PoiItem> curPoiResultsList) {
        List<String> curPoiPageList = new ArrayList<>();

        DMLog.logDebug("processTwoNearbys---curPoiResultsList.get(0).addressName="
                + curPoiResultsList.get(0).address);
        DMLog.logDebug("processTwoNearbys---curPoiResultsList.get(1).addressName="
                + curPoiResultsList.get(1).address);

        poiManager.setCurPoiPageIndex(1);
        poiManager.setTotalPoiPageCount(1);
        curPoiPageList.add(curPoiResultsList.get(0).address);
        curPoiPageList.add(curPoiResultsList.get(1).address);
        RouteResult routeResult = new RouteResult(isLaunchedByVoice);
        routeResult.listType = 3;
        routeResult.pageIndex = 1;
        routeResult.description =
                isLaunchedByVoice ? context.getString(R.string.floatingHint_two_nearbys)
                        : "";
        poiManager.showPoiList(context.getApplicationContext(), routeResult, curPoiPageList);

        if (isLaunchedByVoice) {
            poiManager.setCurPoiIndex(0);
            sendRecognizationMsgList("navigation_two_nearby_asksequence_screen",
                    poiManager.getNaviConfirmPrompts(context));
            processorHolder.setListener(new NearbyTwoPoiAskState(handler, context, processorHolder));
        }
    }

    /**
     * Unlike the two-POI case, paging is left to showFirstPoiPage. The poll prompt becomes the
     * visible description only in voice mode.
     */
    private void processSomePois(boolean isLaunchedByVoice, List<PoiItem> curPoiResultsList) {
        DMLog.logDebug("processSomeNearbys");
        String pollPrompt = poiManager.getPollPrompt(context);
        RouteResult routeResult = new RouteResult(isLaunchedByVoice);
        routeResult.listType = 3;
        routeResult.description = isLaunchedByVoice ? pollPrompt : "";
        poiManager.showFirstPoiPage(context.getApplicationContext(), routeResult, curPoiResultsList);
        if (isLaunchedByVoice) {
            poiManager.setCurPoiIndex(0);
            sendRecognizationMsgList("navigation_some_nearby_asksequence_screen",
                    poiManager.getNaviConfirmPrompts(context));
            NearbySomePoiAskState nbAskState = new NearbySomePoiAskState(handler, context, processorHolder);
            processorHolder.setListener(nbAskState);
        }
    }

    /**
     * Besides displaying the single entry, this resets the index, page and page count. It then
     * looks the POI up again in the manager by name and by city (province holds the city here) to
     * choose the prompt form. A non-empty fullAddress is included in the prompt; otherwise the
     * prompt is only the name plus distance.
     */
    private List<String> buildSinglePoiPrompt(PoiItem curPoiResult, String prompt, boolean isLaunchedByVoice) {
        poiManager.setCurPoiIndex(0);
        poiManager.setCurPoiPageIndex(1);
        poiManager.setTotalPoiPageCount(1);
        List<String> curPoiPageList = new ArrayList<>();
        curPoiPageList.add(curPoiResult.address);
        RouteResult routeResult = new RouteResult(isLaunchedByVoice);
        routeResult.listType = 3;
        routeResult.pageIndex = 1;
        routeResult.description = prompt;
        poiManager.showPoiList(context.getApplicationContext(), routeResult, curPoiPageList);
        PoiItem curPoi = poiManager.findPoiResult(curPoiResult.address, curPoiResult.province);

        List<String> voicePrompt = new ArrayList<>();
        if (hasExtraInfo(curPoi)) {
            voicePrompt.add(curPoiResult.address + context.getString(R.string.tts_prompt_navi_at)
            + curPoi.fullAddress + context.getString(R.string.tts_prompt_navi_distance)
            + curPoi.name);
            voicePrompt.add(context.getString(R.string.tts_prompt_navi_confirm));
        } else {
            voicePrompt.add(curPoiResult.address + context.getString(R.string.tts_prompt_navi_distance)
            + curPoi.name);
            voicePrompt.add(context.getString(R.string.tts_prompt_navi_confirm));
        }
        return voicePrompt;
    }

    private boolean hasExtraInfo(PoiItem curPoiResult) {
        return curPoiResult.fullAddress != null && !curPoiResult.fullAddress.isEmpty();
    }

    /**
     * Keeps the first result for each name, in input order. Fields are repurposed: address holds
     * the POI name, province holds the city, and name holds the distance prefixed by two spaces,
     * or is empty when there is no distance. The spoken prompts append this straight after other
     * text. Example: names A, A, B with distances 100, 200 and none give [A with "  100", B with
     * ""].
     */
    private List<PoiItem> dedupePois(List<PoiInfo> poiList) {
        List<PoiItem> curPoiResultsList = new ArrayList<PoiItem>();
        for (int i = 0; i < poiList.size(); i++) {
            String distance = poiList.get(i).distance;
            String optimizedDistance = TextUtils.isEmpty(distance) ? "" : "  " + distance;
            String curAddressName = poiList.get(i).name;
            String cityName = poiList.get(i).city;
            if (!containsAddress(curPoiResultsList, curAddressName)) {
                PoiItem poiItem = toPoiItem(poiList.get(i));
                poiItem.address = curAddressName;
                poiItem.province = cityName;
                poiItem.name = optimizedDistance;
                poiItem.saved = true;
                DMLog.logDebug("curAddressName --=" + curAddressName);
                curPoiResultsList.add(poiItem);
            }
        }
        return curPoiResultsList;
    }

    /**
     * Unlike the empty branch of onSearchNearbyResult, this path closes the selection UI by
     * broadcast before reporting and returning to NavigationState.
     */
    private void onSearchEmpty(Message msg) {
        DMLog.logDebug("doSearchNearbyResultEmpty");
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
        // The withVoice extra, read here under another local name, decides how the failure is
        // reported.
        boolean isLaunchedByShowMore = msg.getData().getBoolean("withVoice");
        reportNoResult(isLaunchedByShowMore);
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
    }

    /**
     * Voice-launched searches get the no-result text through sendWakeupMsg; the others get only a
     * debug toast.
     */
    private void reportNoResult(boolean isLaunchedByShowMore) {
        DMLog.logDebug("EVENT_NAVI_SEARCHER_RESULT_EMPTY");
        String strNoResult = context.getString(R.string.nearsearch_no_result);
        if (isLaunchedByShowMore) {
            sendWakeupMsg(strNoResult);
        } else {
            ToastUtil.showDebugToast(strNoResult);
        }
    }
}
