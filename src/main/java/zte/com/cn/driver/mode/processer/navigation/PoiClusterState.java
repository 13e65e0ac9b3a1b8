/*
 * Turns clustered POI search results into the next step of destination selection. The origin name
 * is recorded, and a pending history POI is moved to the front of the clusters when it duplicates
 * a later one. The first item of each cluster is published as the result list. Exactly one cluster
 * is checked and routed through handleSinglePoi, two clusters are shown as one page, and more are
 * paged, each handing off to an overridable hook. A single cluster with no lookup match starts a
 * limited retry that reports through handleRetryCount.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.poi.RouteResult;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

/**
 * Poi Cluster state.
 */
public class PoiClusterState extends BaseProcessor {
    /**
     * Both managers are shared singletons, so the lists changed here are shared with other states.
     */
    private final NaviModule navManager = NaviModule.getInstance(context);
    protected final PoiSearchManager poiManager = PoiSearchManager.getInstance();
    /**
     * Separate from the base retry counter; SelectPoiState seeds it from the destination state's
     * poiRetryCount through setRetryCount.
     */
    protected int poiRetryCount = 0;

    public PoiClusterState(Handler handler, Context context,ProcessorHolder processorHolder) {
        super(handler, context,processorHolder);
    }

    /**
     * Do online search keyword result.
     */
    protected void doOnlineSearchKeywordResult() {
        DMLog.logDebug("doOnlineSearchKeywordResult..");
        // The selection list is reset to hold only the search origin name before the clusters are
        // examined.
        String name = navManager.getSearchParams().origin;
        poiManager.getSelectionList().clear();
        poiManager.getSelectionList().add(name);
        List<List<PoiItem>> clusterResults = navManager.getClusterResults();
        // A null or empty cluster list goes to onNoResults and the no-result auto-test broadcast.
        // This class only logs it, and subclasses decide the response.
        if (clusterResults == null || clusterResults.isEmpty()) {
            DMLog.logDebug("no searcher results");
            onNoResults(name);
            AutoTestBroadcaster.getInstance().sendNoResult(context);
        } else {
            processNavDesSelect(clusterResults);
        }
    }

    /**
     * Handler no results.
     * @param nameText [String]
     */
    protected void onNoResults(String nameText) {
        DMLog.logDebug("handler by child state....");
    }



    /**
     * Process the result of navigation destination selection.
     * @param clusterResults [List PoiItem]
     */
    private void processNavDesSelect(List<List<PoiItem>> clusterResults) {
        DMLog.logDebug("processNavDesSelect..");
        // A pending history POI with a non-empty address is matched against clusters after the
        // first. If found at a later index, that cluster is removed and the POI is inserted as its
        // own cluster at the front. For example, [A],[B],[T] becomes [T],[A],[B]. If no match is
        // found nothing is inserted.
        PoiItem targetPoiResult = poiManager.getTargetPoiResult();
        if (null != targetPoiResult && !targetPoiResult.address.isEmpty()) {
            DMLog.logDebug("historyPoi.addressName = "
                    + targetPoiResult.address);
            List<PoiItem> list = new ArrayList<PoiItem>();
            list.add(targetPoiResult);
            boolean isRemoveHistory = removeHistoryItem(clusterResults, targetPoiResult);
            if (isRemoveHistory) {
                clusterResults.add(0, list);
            }
            // The pending POI is cleared whether or not it was moved, so it affects only one
            // search.
            poiManager
                    .setTargetPoiResult((PoiItem) null);
        }
        processPoiCluster(clusterResults);

    }

    /**
     * get data to show on display screen.
     * @param poiResultCluster
     */
    private void processPoiCluster(List<List<PoiItem>> poiResultCluster) {
        DMLog.logDebug("processPoiCluster, poiClusterSize="
                + poiResultCluster.size());
        // The early return also skips the auto-test broadcast at the end.
        if (poiResultCluster.isEmpty()) {
            DMLog.logInfo("poiResultCluster is empty,return.");
            return;
        }
        // The shared results list is rebuilt from the first item of each cluster and is what the
        // two-cluster and paged displays use.
        List<PoiItem> poiResultsList = poiManager.getPoiResultsList();
        poiResultsList.clear();
        for (int i = 0; i < poiResultCluster.size(); i++) {
            List<PoiItem> curPoiResultsList = poiResultCluster.get(i);
            poiResultsList.add(curPoiResultsList.get(0));
        }
        // The empty case has already returned, so the default branch covers three or more
        // clusters.
        switch (poiResultCluster.size()) {
            case 1:// only has one cluster
                List<PoiItem> curPoiResultList = poiResultCluster.get(0);
                PoiItem poi = curPoiResultList.get(0);
                DMLog.logDebug("one cluster match : " + poi.address);
                ToastUtil.showDebugToast("one cluster match:"+poi.address);
                PoiItem poiResultResult = poiManager
                        .findPoiResult(poi.address,poi.province);
                // If the single cluster's POI is not found by address and province, the
                // destination retry runs instead of handleSinglePoi.
                if (null == poiResultResult) {
                    retryDestination();
                    break;
                }
                handleSinglePoi(poi.address,poi.province,poi.city);
                break;
            case 2:// only has two clusters
                processTwoPois(poiResultsList);
                break;
            default:// other cases, which have more than two clusters
                processSomePois(poiResultsList);
                break;
        }
        // Sent after any branch, including a retry, with the first address of each cluster in
        // order.
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < poiResultCluster.size(); i++) {
            List<PoiItem> list = poiResultCluster.get(i);
            arrayList.add(list.get(0).address);
        }
        AutoTestBroadcaster.getInstance().sendSlotRecognitionResult(context, arrayList);
    }

    /**
     * Sub class should override this method.
     * @param address [String]
     * @param subadministrative [String]
     * @param locality [String]
     */
    protected void handleSinglePoi(String address,String subadministrative,String locality) {
        DMLog.logDebug("handle by child state !!!");
    }


    private void processTwoPois(List<PoiItem> poiResultsList) {
        DMLog.logDebug("processTwoPois");
        List<String> addressList = new ArrayList<String>();
        DMLog.logDebug("curPoiResultsList.get(0).addressName="
                + poiResultsList.get(0).address);
        DMLog.logDebug("curPoiResultsList.get(1).addressName="
                + poiResultsList.get(1).address);

        // Two results fit on one page, so the current page and the total page count are both 1 and
        // the selection starts at index 0.
        poiManager.setCurPoiPageIndex( 1);
        poiManager.setTotalPoiPageCount(1);
        addressList.add(poiResultsList.get(0).address);
        addressList.add(poiResultsList.get(1).address);
        RouteResult aRouteResult = new RouteResult(true);
        aRouteResult.listType = 2;
        aRouteResult.pageIndex = 1;
        aRouteResult.description = context.getString(R.string.floatingHint_poilist_prompt_display4);
        // The application context is passed so the list display does not hold this state's
        // context.
        poiManager.showPoiList(context.getApplicationContext(), aRouteResult, addressList);
        poiManager.setCurPoiIndex(0);

        handleTwoPoiChild(poiResultsList);
    }

    protected void handleTwoPoiChild(List<PoiItem> poiResultsList) {
        DMLog.logDebug("handler by child state");

    }

    private void processSomePois(List<PoiItem> poiCluster) {
        DMLog.logDebug("processSomePois");

        RouteResult aRouteResult = new RouteResult(true);
        aRouteResult.listType = 2;
        aRouteResult.description = context.getString(
                R.string.floatingHint_poilist_prompt_display12);
        // More than two results are shown starting from the first page, with selection at index 0.
        poiManager.showFirstPoiPage(context.getApplicationContext(), //
                aRouteResult, poiCluster);
        poiManager.setCurPoiIndex(0);
        handleSomePoiChild(poiCluster);
    }

    protected void handleSomePoiChild(List<PoiItem> poiCluster) {
        DMLog.logDebug("handler by child state");

    }


    @Override
    protected void onBackToHomeHook() {
        DMLog.logDebug("one step navigation moveToIdle");
        processorHolder.setListener(new NavigationState(handler,
                context,processorHolder));
    }

    /**
     * Retry navigation destination.
     */
    private void retryDestination() {

        // From zero, the first two failures raise poiRetryCount to 1 and then 2, each time sending
        // the wrong-address prompt and passing the new count to handleRetryCount. The third
        // failure sees 2, ends recognition and resets the count.
        if (poiRetryCount == 2) {
            finishRecognition(true, true);
            poiRetryCount = 0;
        } else {
            DMLog.logDebug("has no this POI address!!!");
            String poiAddrWrongPrompt =TtsPrompts.getInstance().poiAddrWrongPrompt(context);
            sendRecognizationMsg("navigation_destination_screen", poiAddrWrongPrompt);
            poiRetryCount++;
            handleRetryCount(poiRetryCount);
        }
    }

    /**
     * Handler Retry count.
     * @param count
     */
    protected void handleRetryCount(int count) {
        DMLog.logDebug("handler it by child state");

    }

    private boolean removeHistoryItem(List<List<PoiItem>> clusterResults,
                                      PoiItem currentpoiItem) {
        DMLog.logDebug("removeHistoryItemFromPoiCluster");
        boolean isRemove = false;
        // Index 0 is skipped, so a match in the first cluster is never removed. Only the first
        // match is removed, and the break is needed because removing shifts later indexes.
        for (int i = 1; i < clusterResults.size(); i++) {
            List<PoiItem> curPoiResultsList = clusterResults.get(i);
            if (curPoiResultsList.get(0).address.equals(currentpoiItem.address)
                    && curPoiResultsList.get(0).fullAddress
                    .equals(currentpoiItem.fullAddress)) {
                clusterResults.remove(i);
                isRemove = true;
                DMLog.logDebug("removeHistoryItemFromPoiCluster, index="
                        + i + "size = " + clusterResults.size());
                break;
            }
        }
        return isRemove;
    }

    /**
     * Lets a new state continue an existing retry sequence instead of starting at zero.
     */
    public void setRetryCount(int count){
        poiRetryCount = count;
    }
}
