/*
 * Drives the spoken yes/no walk through three or more nearby POIs, which NearbyPoiResultState sets
 * up with the current index at 0. A rejection at the first entry highlights and asks about the
 * second. A rejection at the second clears the highlight and hands over to
 * NearbySomePoiWhichOneState with a page prompt, so the user can pick one. Agreement navigates to
 * the selected POI, or re-asks for a destination through NavigationDestinationState2 if its
 * address is empty. Paging, common commands and other events go to PagedPoiState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NearbySomePoiAskState extends PagedPoiState {

    /**
     * Counts empty-address agreements on this instance. It is passed to
     * NavigationDestinationState2 as its retry count and reset to 0 when the limit of 2 is hit.
     */
    private int emptyAddressCount = 0;

    public NearbySomePoiAskState(Handler handler, Context context,
                                 ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        String slot1 = extractFirstSlot(engineResultHolder);
        handleCommandRetry(slot1);
        return true;
    }

    @Override
    public boolean handleText(String text) {
        DMLog.logDebug("NearbySomePoiAskState handleBargeInResult return false");
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean eventProcessed = true;

        switch (msg.what) {
            case 4100: {
                TtsPrompts ttsPrompts = TtsPrompts.getInstance();
                handleResult(msg, askScreenName(), ttsPrompts.whichOneAsk(context));
                break;
            }

            case 20151207:
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                onBackToHomeHook();
                // Reported as unhandled even though the cancel broadcast and return home have
                // already run.
                eventProcessed = false;
                break;

            default:
                // Paging and all other events go to PagedPoiState.handleEvent, whose result is
                // returned.
                eventProcessed = super.handleEvent(msg);
                break;
        }
        return eventProcessed;
    }

    @Override
    protected void handleAgree() {
        // The selection is whatever the shared manager reports for the current index. A non-empty
        // address starts navigation with its province and city.
        PoiItem selectedPoiResult = poiManager.getSelectedPoiResult();
        String address = selectedPoiResult.address;
        if (TextUtils.isEmpty(address)) {
            if (isRetryLimitReached()) {
                retryAskAgain();
            } else {
                TtsPrompts prompts = TtsPrompts.getInstance();
                sendRecognizationMsg("navigation_destination_screen",
                        prompts.poiAddrWrongPrompt(context));
                emptyAddressCount++;
                NavigationDestinationState2 naviDestListener =
                        new NavigationDestinationState2(handler, context, processorHolder);
                naviDestListener.setRetryCount(emptyAddressCount);
                processorHolder.setListener(naviDestListener);
            }
        } else {
            startNavi(address, selectedPoiResult.province, selectedPoiResult.city);
        }
    }

    @Override
    protected void handleReject() {
        handleSomePoiPage();
    }

    /**
     * Only indices 0 and 1 are handled. At 0, the index moves to 1 and the second entry is
     * highlighted and asked about. At 1, the highlight is cleared with -1, the first page prompt
     * goes through buildPromptList (which switches to NearbySomePoiWhichOneState), and the index
     * is reset to 0. Any other index does nothing.
     */
    private void handleSomePoiPage() {
        int curIndex = poiManager.getCurPoiIndex();
        if (curIndex == 0) {
            curIndex++; // to point next POI;
            poiManager.setCurPoiIndex(curIndex);
            poiManager.sendHighlightBroadcast(context, curIndex);
            List<String> naviConfirmPrompts = poiManager.getNaviConfirmPrompts(context);
            sendRecognizationMsgList(askScreenName(), naviConfirmPrompts);
            poiManager.sendCommandPromptBroadcast(context, poiManager.getPollPrompt(context), -1);
        } else if (curIndex == 1) {
            poiManager.sendHighlightBroadcast(context, -1);
            buildPromptList(poiManager.getPagePrompt(0, context.getApplicationContext()));
            String whichOnePrompt = getWhichOnePrompt();
            poiManager.sendCommandPromptBroadcast(context, whichOnePrompt, -1);
            poiManager.setCurPoiIndex(0);
        }
    }

    /**
     * Uses the single-page hint when the manager reports exactly one page, and the multi-page hint
     * otherwise.
     */
    private String getWhichOnePrompt() {
        String promptNot1Page = context.getString(R.string.floatingHint_some_page_nearbys_whichone);
        String prompt1Page = context.getString(R.string.floatingHint_one_page_nearbys_whichone);
        int totalPoiPageCount = poiManager.getTotalPoiPageCount();
        return totalPoiPageCount == 1 ? prompt1Page : promptNot1Page;
    }

    private boolean isRetryLimitReached() {
        return emptyAddressCount == 2;
    }

    private void retryAskAgain() {
        finishRecognition(true, true);
        emptyAddressCount = 0;
    }

    @Override
    protected String askScreenName() {
        return "navigation_some_nearby_asksequence_screen";
    }

    @Override
    protected String pageDownCommand() {
        // Both paging prompts pass the same false, true flags as NearbySomePoiWhichOneState.
        return poiManager.getNextPagePrompt(context.getApplicationContext(), false, true);
    }

    @Override
    protected String pageUpCommand() {
        return poiManager.getPrevPagePrompt(context.getApplicationContext(), false, true);
    }

    @Override
    protected void speakList(List<String> poiPageList) {
        sendRecognizationMsgList("navigation_some_nearby_whichone_screen", poiPageList);
        NearbySomePoiWhichOneState nearbySomePoiWhichOneState =
                new NearbySomePoiWhichOneState(handler, context, processorHolder);
        processorHolder.setListener(nearbySomePoiWhichOneState);
    }

    @Override
    protected void buildPromptList(String pagePrompt) {
        sendRecognizationMsg("navigation_some_nearby_whichone_screen", pagePrompt);
        NearbySomePoiWhichOneState nearbySomePoiWhichOneState =
                new NearbySomePoiWhichOneState(handler, context, processorHolder);
        processorHolder.setListener(nearbySomePoiWhichOneState);
    }
}
