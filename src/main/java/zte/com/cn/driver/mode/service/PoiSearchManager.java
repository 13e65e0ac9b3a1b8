/*
 * Keeps the state of a spoken place search in one process-wide instance: the keywords taken from
 * speech recognition, the list of found places, the chosen and target place, and the position in a
 * list shown four places per page. Recognition results go through recognizeKeyWords, which joins,
 * strips and thins them into at most four keywords, and respondToKeyWord then starts a place
 * search for one of them. Once results are set, showFirstPoiPage sets the page count and shows
 * page one. The next and previous page methods move the shared page index, turn that page into
 * display rows and start a selection screen chosen by navigation state and map engine. Prompt
 * helpers read the same list and page fields to build spoken and on-screen text, and broadcasts
 * tell the UI to update prompts or highlights. Only instance creation is locked; every other field
 * is read and written without synchronization.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.navi.poi.AddressRecognizeInfo;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.navi.poi.PoiHistoryDb;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.poi.RouteResult;
import zte.com.cn.driver.mode.navi.ui.amap.DMSelectAddressInNaviActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.DMSelectAddressInBaiduNaviActivity;
import zte.com.cn.driver.mode.navi.ui.normal.DMSelectAddressActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicDMSelectAddressInNaviActivity;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PoiTypeSqliteHelper;
import zte.com.cn.driverMode.R;

public final class PoiSearchManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PoiSearchManager instance = null;
    /**
     * Set by createDisplayPoi to the name of each row it builds, so after a page is shown it holds
     * the last row's name.
     */
    private String lastAddressName;
    private PoiItem currentPoiResult;
    private String curProvinceName = "";
    private String curCityName = "";
    private String curAreaName = "";
    /**
     * Place found in the history by recognizeAddress; null when nothing matched.
     */
    private PoiItem targetPoiResult;
    private List<PoiItem> poiResultsList;
    private int totalPoiPageCount = 0;
    /**
     * listType of the last list shown, as set by showPoiList: 3 for a multi-page list and 2
     * otherwise when the paging methods built it.
     */
    private int lastListType = 0;
    /**
     * One-based page in poiResultsList, four places per page, so page p covers indices (p-1)*4 to
     * p*4-1. The paging methods may move it out of range for a moment and then step it back.
     */
    private int curPoiPageIndex = 0;
    /**
     * Index into the whole poiResultsList, not into the current page; read by
     * getSelectedPoiResult.
     */
    private int curPoiIndex = 0;
    private boolean isRecognitionActive;
    private boolean isWaitingForResult;
    /**
     * Final, so callers holding the reference see respondToKeyWord's changes; that method leaves
     * it holding only the keyword last searched.
     */
    private final List<String> selectionList = new ArrayList<>();
    /**
     * Reused across calls: recognizeKeyWords clears and refills it rather than replacing it, so
     * references from getKeyWordsList stay current.
     */
    private List<String> keywordList = new ArrayList<>();

    private PoiSearchManager() {
        poiResultsList = new ArrayList<>();
    }

    public List<String> getKeyWordsList() {
        return keywordList;
    }

    public List<PoiItem> getPoiResultsList() {
        return poiResultsList;
    }

    public void setPoiResultsList(List<PoiItem> list) {
        poiResultsList = list;
    }

    public PoiItem getTargetPoiResult() {
        return targetPoiResult;
    }

    public void setTargetPoiResult(PoiItem item) {
        targetPoiResult = item;
    }

    public String getCurProvinceName() {
        return curProvinceName;
    }

    public void setCurProvinceName(String name) {
        curProvinceName = name;
    }

    public String getCurCityName() {
        return curCityName;
    }

    public void setCurCityName(String name) {
        curCityName = name;
    }

    public String getCurAreaName() {
        return curAreaName;
    }

    public void setCurAreaName(String name) {
        curAreaName = name;
    }

    /**
     * The unlocked check skips the lock once the instance exists; the locked check stops two
     * threads that both saw null from building two instances.
     */
    public static PoiSearchManager getInstance() {
        if (instance == null) {
            synchronized (PoiSearchManager.class) {
                if (instance == null) {
                    instance = new PoiSearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null or empty list; otherwise index goes to get unchecked, so it must lie
     * within the list.
     */
    public PoiItem getPoiResultAt(int index) {
        PoiItem result = null;
        if (poiResultsList != null && !poiResultsList.isEmpty()) {
            DMLog.logDebug("curPoiResultsList.size() = " + poiResultsList.size());
            result = poiResultsList.get(index);
        }
        return result;
    }

    public PoiItem getSelectedPoiResult() {
        DMLog.logDebug("getPoiResultByPoiIndex");
        return getPoiResultAt(curPoiIndex);
    }

    /**
     * Linear scan returning the first place whose address and province both equal the arguments
     * exactly, or null when none does.
     */
    public PoiItem findPoiResult(String keyword, String provinceName) {
        DMLog.logDebug("addressName = " + keyword + "provincName=" + provinceName);
        int poiCount = poiResultsList.size();
        for (int i = 0; i < poiCount; i++) {
            DMLog.logDebug("curPoiResultsList.get(i).name = "
                    + poiResultsList.get(i).address);
            if (poiResultsList.get(i).address.equals(keyword)
                    && poiResultsList.get(i).province.equals(provinceName)) {
                return poiResultsList.get(i);
            }
        }
        return null;
    }

    /**
     * address holds the given name, while distance and tag take the name and fullAddress of the
     * place at poiIndex in the whole list, or stay empty when poiIndex is past its end.
     * Coordinates are always zero.
     */
    private AddressItem createDisplayPoi(String poiName, int poiIndex) {
        AddressItem displayPoi = new AddressItem();
        displayPoi.distance = "";
        displayPoi.tag = "";
        if (!poiResultsList.isEmpty() && poiIndex < poiResultsList.size()) {
            displayPoi.distance = poiResultsList.get(poiIndex).name;
            displayPoi.tag = poiResultsList.get(poiIndex).fullAddress;
        }
        displayPoi.address = poiName;
        displayPoi.latitude = 0;
        displayPoi.longitude = 0;
        setLastAddressName(poiName);
        return displayPoi;
    }

    /**
     * Starts from a rejection prompt and adds a hint chosen by page and list size. Example: on
     * page 0 with 3 places the all-shown hint is added and with 9 places the page-down-or-repeat
     * hint; on any other page a page-down hint is added only when there are more than 4 places.
     */
    public String getPagePrompt(int curPoiPageIndex, Context context) {
        StringBuilder promptBuilder = new StringBuilder(
                context.getString(R.string.poi_somepois_reject_two_prompt));
        if (curPoiPageIndex == 0) {
            if (poiResultsList.size() <= 4) {
                promptBuilder.append(context.getString(
                        R.string.tts_prompt_allnot_nearby));
            } else {
                promptBuilder.append(context.getString(
                        R.string.tts_prompt_pagedown_resay_nearby));
            }
        } else {
            if (poiResultsList.size() > 4) {
                promptBuilder.append(context.getString(
                        R.string.tts_prompt_pagedown_nearby));
            }
        }
        return promptBuilder.toString();
    }

    public String getLastAddressName() {
        return lastAddressName;
    }

    public void setLastAddressName(String name) {
        lastAddressName = name;
    }

    public PoiItem getCurrentPoiResult() {
        return currentPoiResult;
    }

    public void setCurrentPoiResult(PoiItem poiResult) {
        currentPoiResult = poiResult;
    }

    /**
     * Builds one keyword per recognition candidate, keeping the first four distinct non-null ones
     * in order, then drops later keywords that fit the first one's pattern. Returns null when none
     * were kept, otherwise the shared keywordList itself.
     */
    public List<String> recognizeKeyWords(List<RecognitionResult> data) {
        if (keywordList == null) {
            keywordList = new ArrayList<String>();
        } else {
            keywordList.clear();
        }

        for (int i = 0; i < data.size(); i++) {
            String keyword = joinSpeechSegment(data, i);
            // Once four keywords are kept, nothing more is added, though every remaining candidate
            // is still joined.
            if (!isInList(keyword, keywordList) && keywordList.size() < 4) {
                keywordList.add(keyword);
            }
        }

        return keywordList.isEmpty() ? null : removeDuplicateKeyWords();
    }

    /**
     * Example: with keywords "abc", "ac" and "abd", the pattern from "abc" matches "ac" (b
     * skipped) but not "abd", leaving "abc" and "abd". The first keyword is never removed.
     */
    private List<String> removeDuplicateKeyWords() {
        DMLog.logDebug("getKeyWordsListNoDuplicate size:" + keywordList.size());
        if (keywordList.size() > 1) {
            Pattern keyWordPattern = createKeywordPattern(keywordList.get(0));
            for (int index = 1; index < keywordList.size(); index++) {
                // With a null pattern, from an empty first keyword or a failed compile, no keyword
                // is removed.
                if (keyWordPattern != null) {
                    if (keyWordPattern.matcher(keywordList.get(index)).matches()) {
                        DMLog.logDebug("remove keyword: " + keywordList.get(index));
                        keywordList.remove(index);
                        // Steps back after a removal because the following keyword has shifted
                        // into this index.
                        index--;
                    }
                }
            }
        }
        DMLog.logDebug("poiKeywordRecognized = " + keywordList);
        return keywordList;
    }

    /**
     * Concatenates every text piece of the candidate at index into one string, then strips
     * punctuation.
     */
    private String joinSpeechSegment(List<RecognitionResult> data, int index) {
        int resultCount = data.get(index).results.size();
        StringBuilder keywordBuilder = new StringBuilder();
        for (int position = 0; position < resultCount; position++) {
            keywordBuilder.append(data.get(index).results.get(position));
        }
        String signlessKeyWord = removePunctuation(keywordBuilder.toString());
        return signlessKeyWord;
    }

    /**
     * Removes every ideographic full stop and every double quote; other punctuation stays.
     */
    private String removePunctuation(String keyword) {
        DMLog.logDebug("removePunctuation before = " + keyword);
        DMLog.logDebug("removePunctuation keyword = "
                + keyword.replace("。", "").replace("\"", ""));
        return keyword.replace("。", "").replace("\"", "");
    }

    /**
     * A null keyword counts as already present, which keeps null out of the keyword list.
     */
    private boolean isInList(String keyword, List<String> containerList) {
        boolean isContained = false;
        if (null != keyword) {
            for (int position = 0; position < containerList.size(); position++) {
                if (keyword.equals(containerList.get(position))) {
                    isContained = true;
                    break;
                }
            }
        } else {
            isContained = true;
        }
        return isContained;
    }

    // Matches strings made of the keyword's characters in order, each of them optional.
    private static Pattern createKeywordPattern(String originalKeyword) {
        DMLog.logDebug("createKeywordContainPattern:" + originalKeyword);
        Pattern keywordPattern = null;
        if (null == originalKeyword || originalKeyword.length() == 0) {
            return null;
        }

        int length = originalKeyword.length();
        StringBuilder patternBuilder = new StringBuilder();
        // Each character is wrapped in its own class, so "ab" becomes "[a]?[b]?", which matches
        // "", "a", "b" and "ab". A character with a special meaning inside a class can make the
        // pattern invalid, and the catch below then leaves the result null.
        for (int index = 0; index < length; index++) {
            patternBuilder.append('[');
            patternBuilder.append(originalKeyword.charAt(index));
            patternBuilder.append("]?");
        }
        DMLog.logDebug("keywordwithPattern:" + patternBuilder.toString());
        try {
            keywordPattern = Pattern.compile(patternBuilder.toString());
        } catch (PatternSyntaxException e) {
            DMLog.logDebug("PatternSyntaxException:" + e.getMessage());
        }
        return keywordPattern;
    }

    /**
     * Looks up the spoken pieces in the place history and copies the match into a new PoiItem as
     * the target; a miss sets the target to null, clearing any earlier one.
     */
    public void recognizeAddress(List<String> sentencePieces, Context context) {
        AddressRecognizeInfo addressInfo = PoiHistoryDb.getInstance(context).queryHistory(sentencePieces);
        PoiItem resultItem = null;
        if (addressInfo != null) {
            DMLog.logDebug("retInfo.keyPoi=" + addressInfo.keyPoi + ",retInfo.addressName=" + addressInfo.addressName);
            resultItem = new PoiItem();
            resultItem.address = addressInfo.addressName;
            resultItem.city = addressInfo.city;
            resultItem.province = addressInfo.province;
            resultItem.keyPoi = addressInfo.keyPoi;
            resultItem.name = addressInfo.name;
            resultItem.fullAddress = addressInfo.fullAddress;
            resultItem.latitude = addressInfo.latitude;
            resultItem.longitude = addressInfo.longitude;
        }
        setTargetPoiResult(resultItem);
    }

    /**
     * Moves to the next page and shows it, returning the spoken tip. The tip is chosen after the
     * increment, so it is the last-page tip exactly when the new index passes totalPoiPageCount;
     * the index is then stepped back and nothing is shown. Example with 10 places (3 pages) on
     * page 2: the index becomes 3, 10-(3-1)*4 = 2 places remain, and rows 8 and 9 are shown. From
     * page 3 the index becomes 4, the last-page tip is returned and the index goes back to 3.
     */
    public String getNextPagePrompt(Context context, boolean buttonEvent, boolean isPageCountGreaterThanOne) {
        DMLog.logDebug("isButtonClicked " + buttonEvent);
        incrementPageIndex();

        String promptTip = getNextPageTip(context);

        DMLog.logDebug("curPoiPageIndex = " + curPoiPageIndex + " totalPoiPageCount = " + totalPoiPageCount);
        if (isLastPage()) {
            decrementPageIndex();
        } else {
            int remainingPois = poiResultsList.size() - (curPoiPageIndex-1)*4;
            DMLog.logDebug("leftPoiCount = " + remainingPois + "totalPoiPageCount = " + totalPoiPageCount);
            int poiCountPerPage = getNextPagePoiCount(remainingPois);
            int startIndex = (curPoiPageIndex - 1) * 4;
            int endIndex = startIndex + poiCountPerPage;
            DMLog.logDebug("start = " + startIndex + ",end = " + endIndex + "nextPagePoiCount=" + poiCountPerPage);
            List<String> poiNames = getPoiNamesInRange(startIndex, endIndex);
            RouteResult route = new RouteResult(!buttonEvent);
            route.pageIndex = curPoiPageIndex;
            // listType is 3 when there are several pages and 2 otherwise. It is also stored as
            // lastListType by showPoiList.
            route.listType = isPageCountGreaterThanOne ? 3 : 2;
            route.description = isPageCountGreaterThanOne
                    ? context.getString(R.string.floatingHint_some_page_nearbys_whichone)
                    : context.getString(R.string.floatingHint_poilist_prompt_display8);
            showPoiList(context, route, poiNames);
        }
        return promptTip;
    }

    /**
     * Caps a page at four places; only the final page can hold fewer.
     */
    private int getNextPagePoiCount(int leftPoiCount) {
        return leftPoiCount > 4 ? 4 : leftPoiCount;
    }

    /**
     * Collects addresses for indices start to end-1 through getPoiResultAt, so with a non-empty
     * list end must not pass its size.
     */
    private List<String> getPoiNamesInRange(int start, int end) {
        List<String> poiNames = new ArrayList<>();
        for (int i = start; i < end; i++) {
            PoiItem poi = getPoiResultAt(i);
            DMLog.logDebug("curPoiResultsList.get(i).addressNam = " + poi.address);
            poiNames.add(poi.address);
        }
        return poiNames;
    }

    private String getNextPageTip(Context context) {
        return isLastPage()
                ? context.getString(R.string.tts_prompt_lastpage)
                : TtsPrompts.getInstance().whichOneAsk(context);
    }

    /**
     * True once the index has moved beyond the final page, which is why callers increment before
     * checking.
     */
    private boolean isLastPage() {
        return curPoiPageIndex > totalPoiPageCount;
    }

    private String getFirstPageTip(Context context) {
        return isFirstPage(curPoiPageIndex)
                ? context.getString(R.string.tts_prompt_firstpage)
                : TtsPrompts.getInstance().whichOneAsk(context);
    }

    /**
     * True for page 0 or below, the value left after stepping back from page 1.
     */
    private boolean isFirstPage(int pageIndex) {
        return pageIndex < 1;
    }

    /**
     * route.pageIndex carries the 1-based page number, used here to map a row back to its
     * index in the full list. pageCount carries the total page count.
     */
    public void showPoiList(Context context, RouteResult route, List<String> poiNames) {
        DMLog.logDebug("setDisplayPoiList");
        List<AddressItem> displayPoiList = new ArrayList<>();
        for (int i = 0; i < poiNames.size(); i++) {
            // Example: on page 2, row 1 maps to index (2-1)*4+1 = 5 in poiResultsList.
            int indexOffset = (route.pageIndex - 1) * 4 + i;
            AddressItem displayPoi = createDisplayPoi(poiNames.get(i), indexOffset);
            displayPoiList.add(displayPoi);
        }
        route.pageCount = totalPoiPageCount;
        route.points = displayPoiList;
        startChoosePoiActivity(route, context);
        // Recorded after the screen is started, so getLastListType reflects the list just sent.
        setLastListType(route.listType);
    }

    /**
     * Sets the page count by rounding the result count up over four, resets to page 1 and shows at
     * most the first four addresses. Example: 10 results give 3 pages and rows 0 to 3; 3 results
     * give 1 page and rows 0 to 2. Row details come from poiResultsList through createDisplayPoi,
     * not from resultList.
     */
    public void showFirstPoiPage(Context context, RouteResult route, List<PoiItem> resultList) {
        int totalPoi = 4;
        int stage = resultList.size();
        setTotalPoiPageCount(stage%4 == 0 ? stage/4 : stage/4 + 1);
        if (stage < 4) {
            totalPoi = stage;
        }
        setCurPoiPageIndex(1);
        List<String> addressList = new ArrayList<>();
        for (int i = 0; i < totalPoi; i++) {
            addressList.add(resultList.get(i).address);
        }
        route.pageIndex = getCurPoiPageIndex();
        showPoiList(context, route, addressList);
    }

    /**
     * While navigating, the selection screen is picked by the map engine's package name, with one
     * screen for each of two known map packages and a default for any other; when not navigating a
     * plain selection screen is used.
     */
    public void startChoosePoiActivity(RouteResult route, Context context) {
        DMLog.logInfo("startChoosePoiAddressActivity");
        boolean isNavigating = NaviModule.getInstance(context).isNavigating();
        DMLog.logInfo("isNavigating:" + isNavigating);

        Intent intent;
        if (isNavigating) {
            MapEngine engine = MapsManager.getInstance().getEngine();
            if (engine.getPackageName().equals("com.baidu.BaiduMap")) {
                intent = new Intent(context, DMSelectAddressInBaiduNaviActivity.class);
            } else if (engine.getPackageName().equals("com.autonavi.minimap")) {
                intent = new Intent(context, PublicDMSelectAddressInNaviActivity.class);
            } else {
                intent = new Intent(context, DMSelectAddressInNaviActivity.class);
            }
        } else {
            intent = new Intent(context, DMSelectAddressActivity.class);
        }

        // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP with CLEAR_TOP reuses
        // a running selection screen instead of stacking another, and that screen then gets the
        // route through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The route is sent wrapped in an ArrayList under the "param" key, so the receiving screen
        // reads it in that shape.
        ArrayList<RouteResult> routeList = new ArrayList<>();
        routeList.add(route);

        intent.putExtra("param", routeList);
        context.startActivity(intent);
        sendCloseNaviTipsBroadcast(context);
    }

    public void sendCloseNaviTipsBroadcast(Context context) {
        DMLog.logVerbose("sendBroadcast SERVICETOUI_CLOSE_NAVI_TIPS");
        ServiceUtils.sendBroadcastAction(context, "talletia.com.cn.driverMode.close.NaviTips");
    }

    /**
     * index is the row within the current page, counted from 0, and maps to (page-1)*4+index; null
     * is returned when that is past the list's end. If the page index is below 1, it is moved up
     * by one and null is returned with no lookup.
     */
    public PoiItem getPoiResultAtPageIndex(int index) {
        PoiItem poiItem = null;
        if (isFirstPage(curPoiPageIndex)) {
            incrementPageIndex();
        } else {
            int startIndex = (curPoiPageIndex - 1) * 4;
            DMLog.logDebug("index = " + index + ",curPagePoiStartIndex=" + startIndex + ",curPoiPageIndex=" + curPoiPageIndex + ",curPoiResultsList.size=" + poiResultsList.size());
            if (startIndex + index < poiResultsList.size()) {
                poiItem = poiResultsList.get(startIndex + index);
            }
        }
        return poiItem;
    }

    /**
     * Steps back one page and shows it, returning the spoken tip. If the step leaves page 1, the
     * first-page tip is returned and the index is restored, so nothing is shown. Otherwise four
     * addresses from (page-1)*4 are shown; a page before the last always holds four. Example: from
     * page 3 of 10 places, page 2 shows rows 4 to 7.
     */
    public String getPrevPagePrompt(Context context, boolean buttonEvent, boolean isPageCountGreaterThanOne) {
        decrementPageIndex();

        int pageIndex = getCurPoiPageIndex();
        DMLog.logDebug("pageup,curPoiPageIndex=" + pageIndex + ",totalPoiPageCount=" + getTotalPoiPageCount());

        String promptText = getFirstPageTip(context);

        if (isFirstPage(pageIndex)) {
            incrementPageIndex();
        } else {
            int startIndex = (pageIndex - 1) * 4;
            List<String> poiNames = getPoiNamesInRange(startIndex, startIndex + 4);
            RouteResult route = new RouteResult(!buttonEvent);
            route.pageIndex = pageIndex;
            route.listType = isPageCountGreaterThanOne ? 3 : 2;
            route.description = isPageCountGreaterThanOne ? context
                    .getString(R.string.floatingHint_some_page_nearbys_whichone) : context
                    .getString(R.string.floatingHint_poilist_prompt_display8);
            showPoiList(context, route, poiNames);
        }

        return promptText;
    }

    public void setLastListType(int listType) {
        lastListType = listType;
    }

    public int getCurPoiPageIndex() {
        return curPoiPageIndex;
    }

    public void setCurPoiPageIndex(int pageIndex) {
        curPoiPageIndex = pageIndex;
    }

    private void decrementPageIndex() {
        curPoiPageIndex--;
    }

    private void incrementPageIndex() {
        curPoiPageIndex++;
    }

    public int getLastListType() {
        return lastListType;
    }

    public int getTotalPoiPageCount() {
        return totalPoiPageCount;
    }

    public void setTotalPoiPageCount(int totalPages) {
        totalPoiPageCount = totalPages;
    }

    public int getCurPoiIndex() {
        return curPoiIndex;
    }

    public void setCurPoiIndex(int poiIndex) {
        curPoiIndex = poiIndex;
    }

    /**
     * Reads the place at curPoiIndex, then takes name and full address from the first place with
     * the same address and province. Returns two phrases: a description that includes the full
     * address only when it is non-empty, then the confirm question. Both lookups are dereferenced,
     * so both must find a place.
     */
    public List<String> getNaviConfirmPrompts(Context context) {
        PoiItem selectedPoi = getSelectedPoiResult();
        PoiItem modifiedPoi = findPoiResult(selectedPoi.address, selectedPoi.province);

        List<String> promptPhrases = new ArrayList<>();
        boolean noAddress = TextUtils.isEmpty(modifiedPoi.fullAddress);
        String poiDescription = noAddress
                ? selectedPoi.address + context.getString(R.string.tts_prompt_navi_distance) + modifiedPoi.name
                : selectedPoi.address + context.getString(R.string.tts_prompt_navi_at) + modifiedPoi.fullAddress + context.getString(R.string.tts_prompt_navi_distance) + modifiedPoi.name;
        promptPhrases.add(poiDescription);
        promptPhrases.add(context.getString(R.string.tts_prompt_navi_confirm));
        return promptPhrases;
    }

    /**
     * keywordIndex must lie within the current keyword list.
     */
    public List<String> getKeyWordPrompts(Context context, int keywordIndex) {
        return TtsPrompts.getInstance().joinWordPrompts(context, keywordList.get(keywordIndex));
    }

    public List<String> getSelectionList() {
        return selectionList;
    }

    /**
     * Searches for the keyword at keywordIndex when it exists and is non-empty, and returns
     * whether a search was started. The request is filled from the current province name, the
     * current location and the place-type info stored for the keyword, and handed to the
     * navigation module.
     */
    public boolean respondToKeyWord(Context context, int keywordIndex) {
        DMLog.logDebug("startWhichOneKeyWordRespond ...");
        String selectedKeyword = null;
        List<String> keywords = getKeyWordsList();
        if (keywords.size() > keywordIndex) {
            selectedKeyword = keywords.get(keywordIndex);
        }
        boolean hasKeyword = false;
        if (!TextUtils.isEmpty(selectedKeyword)) {
            List<String> selection = getSelectionList();
            // Clearing first leaves the selection list holding only this keyword.
            selection.clear();
            selection.add(selectedKeyword);
            NaviModule naviModule = NaviModule.getInstance(context);
            NaviRequest naviRequest = new NaviRequest();
            naviRequest.destination = getCurProvinceName();
            naviRequest.route = naviModule.getCurrentLocation();
            naviRequest.settings = PoiTypeSqliteHelper.getInstance(context).queryPoiInfo(selectedKeyword);
            naviRequest.origin = selectedKeyword;
            naviModule.searchPoi(naviRequest);
            hasKeyword = true;
        }
        return hasKeyword;
    }

    // Prefixes province and city unless they are the current ones or already part of the text.
    private String buildAddressText(String province, String city, String address) {
        StringBuilder constructedAddress = new StringBuilder();
        String currentProvince = getCurProvinceName();
        String currentCity = getCurCityName();
        // Example: with current province P and city C, a place in Q, D at address X passes neither
        // test and gives "QDX"; a place in P, C gives just "X".
        boolean isWithinSameCity = province.equals(currentProvince) && city.equals(currentCity);
        // Checks whether the place's province text contains both the current province and the
        // current city names.
        boolean containsCurrentProvinceAndCity = province.contains(currentProvince) && province.contains(currentCity);

        if (isWithinSameCity || containsCurrentProvinceAndCity) {
            constructedAddress.append(address);
        } else {
            if (!address.contains(province)) {
                constructedAddress.append(province);
            }
            String tempAddress = constructedAddress.toString();
            // The city is checked against the text built so far, not against the address.
            if (!tempAddress.contains(city)) {
                constructedAddress.append(city);
            }
            tempAddress = constructedAddress.toString();
            if (!tempAddress.contains(address)) {
                constructedAddress.append(address);
            }
        }

        DMLog.logDebug("DMApplication.curCityName =" + currentCity + "|DMApplication.curProvinceName =" + currentProvince);
        DMLog.logDebug("provinceName =" + province + "|cityName =" + city);
        DMLog.logDebug("addressName =" + address);
        return constructedAddress.toString();
    }

    /**
     * index must lie within displayPoiList.
     */
    public String buildAddressTextAt(List<PoiItem> displayPoiList, int index) {
        return buildAddressText(displayPoiList.get(index).province,
                displayPoiList.get(index).city, displayPoiList.get(index).address);
    }

    /**
     * Sends the prompt text and the index of the item to highlight to the UI in one broadcast.
     */
    public void sendCommandPromptBroadcast(Context context, String text, int highlightIndex) {
        DMLog.logDebug("sendPoiCommandPromptBroadcast!!!");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.UpdateCommandPromptDisplay");
        intent.putExtra("promptValue", text);
        intent.putExtra("HighLightIndex", highlightIndex);
        context.sendBroadcast(intent);
    }

    public void sendHighlightBroadcast(Context context, int index) {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.SwitchHighlight");
        intent.putExtra("index", index);
        context.sendBroadcast(intent);
    }

    /**
     * With zero pages, the next call to getNextPagePrompt moves to page 2, finds it past the final
     * page, returns the last-page tip and goes back to page 1.
     */
    public void resetPageState() {
        setCurPoiPageIndex(1);
        setTotalPoiPageCount(0);
        setCurPoiIndex(0);
    }

    /**
     * One prompt when there is exactly one page, the other for zero or several pages.
     */
    public String getPollPrompt(Context context) {
        int promptResId = isSinglePage() ? R.string.floatingHint_one_page_nearbys_poll : R.string.floatingHint_some_page_nearbys_poll;
        return context.getString(promptResId);
    }

    private boolean isSinglePage() {
        return getTotalPoiPageCount() == 1;
    }

    public void setRecognitionActive(boolean active) {
        isRecognitionActive = active;
    }

    public boolean isRecognitionActive() {
        return isRecognitionActive;
    }

    public void setWaitingForResult(boolean status) {
        isWaitingForResult = status;
    }

    public boolean isWaitingForResult() {
        return isWaitingForResult;
    }
}
