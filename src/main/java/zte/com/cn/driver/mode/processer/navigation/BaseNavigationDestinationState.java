/*
 * Drives spoken navigation requests: it turns a recognized destination, a shortcut command, a
 * nearby-search request or a navigation control phrase into calls on the navigation module and the
 * POI search manager. Most entry points run the same gate: network available, airplane mode, SIM
 * present, then detectNaviCondition checked by isNaviConditionNotOk. They end by sending a prompt
 * screen and installing the next state object on processorHolder through setListener, so the state
 * that handles the next utterance is set here. The field lastKeyword carries the province name
 * from processNaviCommand into later keyword handling.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.poi.RouteResult;
import zte.com.cn.driver.mode.navi.ui.PoiAdapter;
import zte.com.cn.driver.mode.navi.ui.amap.RerouteInAmapActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.RerouteInBaiduActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicRerouteInAmapActivity;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.ScreenController;
import zte.com.cn.driver.mode.controller.ScreenHistory;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.state.VoiceStateProcessor;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.PoiInfo;
import zte.com.cn.driver.mode.utils.PoiTypeSqliteHelper;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

public class BaseNavigationDestinationState extends BaseProcessor {

	/**
	 * Shared search manager; selection lists, keyword lists and target results written here are
	 * read by the states installed afterwards.
	 */
	protected PoiSearchManager poiManager = PoiSearchManager.getInstance();
	/**
	 * Set to the current province name in processNaviCommand and later passed to selectKeywords
	 * and handleDestinationText; stays empty until then.
	 */
	private String lastKeyword = "";
	/**
	 * Written only through setRetryCount in this class.
	 */
	protected int poiRetryCount;
	protected NaviModule naviController;
	
	public BaseNavigationDestinationState(Handler h, Context c,
			ProcessorHolder holder) {
		super(h, c, holder);
		naviController = NaviModule.getInstance(context);
	}
	
	/**
	 * Returns true when resultId is one of the three shortcut ids and the work was handed to a
	 * newly created state, so the caller can try other handling on false.
	 */
	protected boolean dispatchCommandCode(String resultId, List<RecognitionResult> results ){
			
		boolean result = true;
		
		if (resultId.equals("131")) {//返回主页
			new HomeAddrState(handler,context,processorHolder).navigateToHome();
		} else if (resultId.equals("132")) {//去公司
			new CompanyAddrState(handler,context,processorHolder).navigateToCompany();
		} else if (resultId.equals("127")) {//收藏夹
			String customName = getCustomName(results);
			new FavoriteAddrState(handler,context,processorHolder).navigateToFavorite(customName);
		}else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Picks the favorite name from the first recognition result: with exactly two strings, for
	 * example ["go to", "gym"], it takes the second ("gym"); with any other count it takes the
	 * first. The results list and its first entry's list must be non-empty, or get throws.
	 */
	private String getCustomName(List<RecognitionResult> results){
		String customName ;
		RecognitionResult recognitionResult = results.get(0);
		if (recognitionResult.results.size() == 2) {
			customName = recognitionResult.results.get(1);
		} else {
			customName = recognitionResult.results.get(0);
		}
		DMLog.logDebug("customName :"+customName);
		return customName;
	}

	/**
	 * Expects a non-empty list; only the first result's id is compared.
	 */
	protected boolean isNaviCommand(List<RecognitionResult> results) {
		RecognitionResult firstRecoResult = results.get(0);
		return "120".equals(firstRecoResult.getResultId());	    
	}	
	
	/**
	 * Used as the exit path: it reinstalls NavigationState as the listener and turns off both POI
	 * search flags so no pending search result is treated as active.
	 */
	@Override
	protected void onBackToHomeHook() {
		processorHolder.setListener(new NavigationState(handler, context, processorHolder));
		PoiSearchManager.getInstance().setRecognitionActive(false);
		PoiSearchManager.getInstance().setWaitingForResult(false);
	}
	
	/**
	 * Tracks usage events, then routes the destination utterance: empty fuzzy results ask for the
	 * destination, a bad navigation condition is forwarded and returns home, otherwise keywords
	 * are extracted and selected.
	 */
	protected void processNaviCommand(EngineResultHolder holder) {
		DMLog.logDebug("120 : naviToProcess ...");
		UserEventManager.getInstance().onEvent(EventId.E_Navigation);
		UserEventManager.getInstance().onEvent(EventId.P_Navigation_NavigationTo);

		// Must run before the empty-results check, because in audio auto-test it fills an empty
		// result list and so skips the destination prompt.
		handleServiceMessage(holder);
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (holder.results == null || holder.results.isEmpty()) {
				DMLog.logDebug("no fuzzys result ");
				String tip = TtsPrompts.getInstance().destinationPrompt(context);
				startNavigation(tip);
				return;
			}
			// Reads the navigation condition only after results are known to exist.
			int naviState = naviController.detectNaviCondition();
			if (isNaviConditionNotOk(naviState)) {		   		
				sendSelectedIndex(naviState);
				onBackToHomeHook();
			} else if(processorHolder instanceof VoiceStateProcessor){
				// Fuzzy matching is scoped by the current province name, which is kept in
				// lastKeyword for the later search request.
				lastKeyword = poiManager.getCurProvinceName();
				List<RecognitionResult> list=((VoiceStateProcessor)(processorHolder)).matchFuzzy(context, holder.results,lastKeyword);
				List<String> aList = poiManager.recognizeKeyWords(list);
				processKeywordSelection(aList);
			}
		} else {
			if (NetworkUtil.isAirplaneModeOn(context)){
				sendWakeupMsg(TtsPrompts.getInstance().airplaneModeFailPrompt(context));
			} else {
				promptOpenNetwork();
			}
		}
	}
	
	/**
	 * Adds a fixed test destination with the current province and city, but only in audio
	 * auto-test mode when the first command carries exactly two strings.
	 */
	private void handleServiceMessage(EngineResultHolder holder){
		if (!DMApplication.isAudioAutoTest() || (holder.commands.get(0).results.size() != 2)) {
			return;
		}
		// A null result list is left alone; only a non-null empty list gets the test entry.
		if ((holder.results != null) && (holder.results.isEmpty())) {
			holder.results.add(new EngineResult(PoiSearchManager.getInstance().getCurProvinceName(),
					PoiSearchManager.getInstance().getCurCityName(), "四川大学"));
		}
	}
	
	
	/**
	 * Same network and navigation-condition gate as processNaviCommand, but the destination
	 * arrives as text. Without a network it asks to open the network only when a SIM is present.
	 */
	public void handleDestinationText(String destination){
		if (NetworkUtil.isNetworkAvailable(context)) {
			int naviState = naviController.detectNaviCondition();
			if (isNaviConditionNotOk(naviState)) {
				sendSelectedIndex(naviState);
				onBackToHomeHook();
			} else if(processorHolder instanceof VoiceStateProcessor){
				// Uses lastKeyword, which stays empty unless processNaviCommand ran on this
				// instance.
				naviController.startNaviTipsActivity(lastKeyword);
				sendRecognizationMsg("navigation_destination_screen",destination);
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
				processorHolder.setListener(new NavigationDestinationState(handler, context, processorHolder));
			}
		} else {
			if (NetworkUtil.isAirplaneModeOn(context)){
				sendWakeupMsg(TtsPrompts.getInstance().airplaneModeFailPrompt(context));
			} else {
				if (SimInfoManagerFactory.getInstance().hasSimCardInPhone()) {
					DMLog.logDebug("isSimCardInserted = true");
					sendRecognizationMsg("open_network_confirmation_screen",context.getString(R.string.road_condition_open_network_confirm));
					processorHolder.setListener(new NetworkFailState(handler, context, processorHolder));
				}else{
					String prompt = context.getString(R.string.road_condition_failed);
					sendWakeupMsg(prompt);
				}
			}
		}		
	}
	
	/**
	 * Clears the last address name first, then runs the network and condition gate. Unlike
	 * processNaviCommand, a bad condition here forwards the state but does not call
	 * onBackToHomeHook.
	 */
	public void startNavigation(String navTtsString){
		DMLog.logDebug("doNavigationAction ..");
		poiManager.setLastAddressName("");
		if (NetworkUtil.isNetworkAvailable(context)) {
			DMLog.logDebug("doNavigationAction:network is available");
			AutoTestBroadcaster.getInstance().sendNaviResult(context);
			int curNaviState = naviController.detectNaviCondition();
			if (isNaviConditionNotOk(curNaviState)) {
				sendSelectedIndex(curNaviState);
			} else {
				startNaviByDestination(navTtsString);
			}
		} else {
			if (NetworkUtil.isAirplaneModeOn(context)){
				sendWakeupMsg(TtsPrompts.getInstance().airplaneModeFailPrompt(context));
			} else {
				promptOpenNetwork();
			}
		}
	}	
	
	/**
	 * With a SIM the user is asked to enable data and NetworkPromptState takes the reply; without
	 * one only a spoken failure is sent and the listener is unchanged.
	 */
	private void promptOpenNetwork() {
		DMLog.logDebug("doNavigationAction:isNetworkAvailable = false");
		if (SimInfoManagerFactory.getInstance().hasSimCardInPhone()) {
			DMLog.logDebug("isSimCardInserted = true");
			sendRecognizationMsg("open_network_confirmation_screen",context.getString(R.string.tts_navi_need_network_ask));
			processorHolder.setListener(new NetworkPromptState(handler, context, processorHolder));
		} else {
			String prompt = context.getString(R.string.tts_can_not_navi_no_network);
			sendWakeupMsg(prompt);
		}
	}
	
	/**
	 * Drops pending SMS, stops all speech, removes queued handler messages 8195 and 4130, cancels
	 * recognition and clears command and screen history, so nothing queued fires after the keyword
	 * search is abandoned.
	 */
	private void resetNaviState() {
		SmsModule.getInstance().getPendingSms().clear();

		EngineRegistry.getTtsEngine().stopAll();
		handler.removeMessages(8195);
		handler.removeMessages(4130);
		EngineRegistry.getAsrEngine().cancelRecognition();
		CommandController.getInstance().reset();
		ScreenHistory.getInstance().clearScreens();
	}

	/**
	 * An empty or null keyword list resets everything and shows a debug toast; otherwise the
	 * keywords are reported, passed to recognizeAddress, and then resolved by count.
	 */
	protected void processKeywordSelection(List<String> aList) {
		if ((aList == null) || (aList.isEmpty())) {
			resetNaviState();
			ToastUtil.showDebugToast("There is no keyword!!");
			return;
		}		
		DMLog.logDebug("processNaviSelectKeyWord:curPoiKeyword=" + aList);
		AutoTestBroadcaster.getInstance().sendSlotRecognitionResult(context,aList);
		poiManager.recognizeAddress(aList, context);
		selectKeywords(aList);
	}
	
	/**
	 * One keyword starts a POI search directly; two or more are offered to the user one at a time.
	 */
	private void selectKeywords(List<String> aList) {
		int keyWordCnt = aList.size();
		DMLog.logDebug("processKeyWordColectionSelect keyWordCnt="
				+ keyWordCnt);
		ToastUtil.showDebugToast("keyWordCnt=" + keyWordCnt);
		if (keyWordCnt == 1) {
			String curSelectPoiKeyWord = aList.get(0);
			// The selection list is replaced, not appended, so it holds only this keyword.
			poiManager.getSelectionList().clear();
			poiManager.getSelectionList().add(curSelectPoiKeyWord);
			DMLog.logDebug("processKeyWordColectionSelect curSelectPoiKeyWord="
					+ curSelectPoiKeyWord);
			
			PoiTypeSqliteHelper sqlhelper = PoiTypeSqliteHelper.getInstance(context);
			PoiInfo poiInfo = sqlhelper.queryPoiInfo(curSelectPoiKeyWord);

			// The request carries lastKeyword as destination, the current location as route, the
			// POI type info from the SQLite lookup as settings and the keyword as origin.
			if (naviController != null){
				NaviRequest naviRequest = new NaviRequest();
				naviRequest.destination = lastKeyword;
				naviRequest.route = naviController.getCurrentLocation();
				naviRequest.settings = poiInfo;
				naviRequest.origin = curSelectPoiKeyWord;
				naviController.searchPoi(naviRequest);
				naviController.setSpecialHandled(false);
			}

		}else{
			pollKeywords(aList);
		}
	}
	
	/**
	 * Shows all keywords as one page of a list, speaks a prompt naming the first, and installs
	 * NavigationSomeKeywordAskState, which starts at index 0 and advances through them.
	 */
	private void pollKeywords(List<String> aList) {
		DMLog.logDebug("processSomeKeyWordPoll .......");
		// listType 1 and pageIndex 1 with a total page count of 1 make the list a single page.
		RouteResult p = new RouteResult(true);
		p.listType = 1;
		p.pageIndex = 1;
		p.description = context.getString(R.string.floatingHint_poilist_prompt_display1);
		poiManager.setTotalPoiPageCount(1);
		poiManager.showPoiList(context.getApplicationContext(),p, aList);
		String firstName = aList.get(0);
		sendRecognizationMsgList("navigation_somekeyword_asksequence_screen",TtsPrompts.getInstance().lookingForPrompts(context, firstName));
		NavigationSomeKeywordAskState someKeywordAskState = new NavigationSomeKeywordAskState(handler, context, processorHolder);
		processorHolder.setListener(someKeywordAskState);
	}
	
	/**
	 * Same sequence as startNaviByDestination but speaks a list of prompts. Clearing the target
	 * POI before NavigationDestinationState2 takes over keeps an earlier result from being reused.
	 */
	public void startNaviByTtsList(List<String> ttsDestinationList){
		DMLog.logDebug("startNaviAfterLocation ......ttsList=" + ttsDestinationList.toString());
		resetBeforeNavi();
		sendRecognizationMsgList("navigation_destination_screen",ttsDestinationList);
		poiManager.setTargetPoiResult((PoiItem) null);
		processorHolder.setListener(new NavigationDestinationState2(handler, context, processorHolder));
	}
	
	/**
	 * Resets screens, loads the city grammar if possible, opens the tips activity, asks for the
	 * destination and hands the next utterance to NavigationDestinationState2.
	 */
	public void startNaviByDestination(String ttsNavDesString){
		DMLog.logDebug("startNaviAfterLocation ......ttsNavDesString=" + ttsNavDesString);
		resetBeforeNavi();
		sendRecognizationMsg("navigation_destination_screen",ttsNavDesString);
		poiManager.setTargetPoiResult((PoiItem) null);
		processorHolder.setListener(new NavigationDestinationState2(handler, context, processorHolder));		
	}

	/**
	 * The city map file is set only when an ASR engine is registered.
	 */
	private void resetBeforeNavi(){
		CommandController.getInstance().reset();
		ScreenHistory.getInstance().clearScreens();
		ScreenController.getInstance().resetScreenOn(true);
		String provinceName = poiManager.getCurProvinceName();
		if (EngineRegistry.hasAsrEngine()){
			EngineRegistry.getAsrEngine().setPoiGrammarFile(naviController.getCityMapFile());
		}
		naviController.startNaviTipsActivity(provinceName);
	}
	
	/**
	 * Sends the nearby-query prompt only when canQueryNearby passes; the screen name depends on
	 * whether navigation is running.
	 */
	public void promptNearbyQuery() {
		if(canQueryNearby()) {
			String mainScreen = "main_screen";
			if (naviController.isNavigating()){
				mainScreen = "navigation_in_process_screen";
			}
			sendRecognizationMsg(mainScreen,context.getString(R.string.query_nearyby_tts));
		}
	}
	
	/**
	 * Opens the reroute activity that matches the active map package, defaulting to
	 * RerouteInAmapActivity for any other package, then asks for a reroute preference and installs
	 * RerouteState.
	 */
	protected void rerouteAction(){
		Intent i = new Intent(context, RerouteInAmapActivity.class);
		String mapPak = MapsManager.getInstance().getEngine().getPackageName();
		DMLog.logDebug("doRerouteAction mapPak: "+ mapPak);
		
		if ("com.baidu.BaiduMap".equals(mapPak)){//百度
			i = new Intent(context, RerouteInBaiduActivity.class);
		}else if ("com.autonavi.minimap".equals(mapPak)){//高德
			i = new Intent(context, PublicRerouteInAmapActivity.class);
		}

		// NEW_TASK lets the start work from a non-Activity context; CLEAR_TOP reuses an existing
		// instance of the activity by clearing the ones above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		
		
		sendRecognizationMsg("navigation_reroute_asksequence_screen", context.getString(R.string.tts_prompt_reroute_preference_choose));
		poiManager.setLastListType(PoiAdapter.DISPLAY_MODE_REROUTE);		
		RerouteState rerouteState = new RerouteState(handler, context, processorHolder);
		processorHolder.setListener(rerouteState);
	}
	
	/**
	 * The failing navigation condition travels in arg2 of the built message.
	 */
	protected void sendSelectedIndex(int naviState) {
		Message msg = buildMessage(null, 20151127, 15);
		msg.arg2 = naviState;
		sendMessage(msg);
	}
	
	/**
	 * If the command matches none of the three branches, id stays 0 and nothing is spoken.
	 * Exiting navigation also resets retryCount and turns navigation TTS back on.
	 */
	protected void handleVoiceControl(String command_string){
		// Stays 0 unless one branch matches; the three checks run in order, so a phrase matching
		// several takes the first.
		int id = 0;// what to read
		DMLog.logDebug("doNavigationVoiceControlAction action=" + command_string);
		if (isDisableTtsCommand(context,command_string)){
			DMLog.logDebug("disableNavTts!!!");
			naviController.closeTtsByUser();
			id = R.string.tts_close_play;
		}else if(isEnableTtsCommand(context,command_string)){
			DMLog.logDebug("enableNavTts!!!!");
			naviController.openNaviTts();
			id = R.string.tts_open_play;
		}else if(CommandMatcher.isExitNavCommand(context,command_string)){
			retryCount = 0;
			naviController.openNaviTts();
			naviController.exitNavi();
			EngineRegistry.setNavigating(false);
			id = R.string.tts_prompt_navi_stoped;
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.navi.QUITE"));
		}
		if (id == 0) {
			return;
		}
		String prompt = context.getString(id);
		sendWakeupMsg(prompt);
	}
	/**
	 * True when the command matches any of the three disable-TTS resource strings.
	 */
	public static boolean isDisableTtsCommand(Context context, String command){
		int[] res = {
				R.string.cmd_string_disable_nav_tts1,
				R.string.cmd_string_disable_nav_tts2,
				R.string.cmd_string_disable_nav_tts3,
		};
		return CommandMatcher.matchesAnyResource(context, command, res);		
	}
	/**
	 * Exact comparison against either of two enable-TTS resource strings.
	 */
	public static boolean isEnableTtsCommand(Context context, String command){
		return CommandMatcher.equalsResourceString(context,R.string.cmd_string_enable_nav_tts1, command)
				|| CommandMatcher.equalsResourceString(context,R.string.cmd_string_enable_nav_tts2, command);		
	}

	/**
	 * Records the event, then searches nearby only when the network is connected, the navigation
	 * condition is OK and the city is known.
	 */
	protected void processNearbyQuery(List<RecognitionResult> results){
		DMLog.logDebug("processNearbyCommand .....");
		UserEventManager.getInstance().onEvent(EventId.E_QueryNearby);

		if (NetworkUtil.isNetworkConnected()) {
			int naviState = naviController.detectNaviCondition();
			if (isNaviConditionNotOk(naviState)) {
				sendSelectedIndex(naviState);
			} else {
				if(canQueryNearby()){
					searchNearbyResult(results);
				}
			}
		} else {
			// The return value is ignored; the call is made for its prompts, which ask to enable
			// data or report that the query is impossible.
			canQueryNearby();
		}
	}
	
	/**
	 * Without a current location it only speaks a prompt; otherwise it starts a nearby search with
	 * the id or keyword from getNearbyTarget.
	 */
	private void searchNearbyResult(List<RecognitionResult> results){
		if (naviController.getCurrentLocation() == null) {
			DMLog.logErrorMessage("amplocation == NULL");	
			sendWakeupMsg(context.getString(R.string.tts_cancel_play));
		}else{
			String keyWordsOrId = getNearbyTarget(results);
			
			naviController.startNearSearch(keyWordsOrId, true);
			naviController.setSpecialHandled(false);
		}			
	}
	/**
	 * Returns true only when connected and the city is known or a municipality; every false path
	 * also speaks or shows a prompt, so callers need not prompt again.
	 */
	private boolean canQueryNearby(){
		boolean result = false;
		if (NetworkUtil.isNetworkConnected()) {
			if(NaviHelper.isCityKnownOrMunicipality(context)){
				result = true;
			}
			else{
				sendWakeupMsg(context.getString(R.string.query_prompt2));
			}
		}
		else {
			requestNetworkForQuery();
		}
		return result;
	}

	/**
	 * With a SIM, asks to open the network and lets OpenNetworkState handle the answer; without
	 * one, speaks that the query cannot run.
	 */
	private void requestNetworkForQuery() {
		if (SimInfoManagerFactory.getInstance().hasSimCardInPhone()) {
			sendRecognizationMsg("open_network_confirmation_screen",context.getString(R.string.open_network_for_query));
			processorHolder.setListener(new OpenNetworkState(handler, context, processorHolder));
		} else {
			String prompt = context.getString(R.string.tts_can_not_query);
			sendWakeupMsg(prompt);
		}
	}
	
	/**
	 * Returns the inner id when map navigation is active, else the keyword. For an inner id "X42"
	 * the id becomes "42". Empty results give "" either way.
	 */
	private String getNearbyTarget(List<RecognitionResult> results) {
		DMLog.logDebug("getNearbyAddressId-->results.size() = " + results.size());
		String id = "";
		String keyWords = "";
		if (!results.isEmpty()) {
			id = results.get(0).getInnerId();
			if(!TextUtils.isEmpty(id)){
				id = id.substring(1); // Skip the leading char
			}
			DMLog.logDebug("getNearbyAddressIdOrKeyWords: id = " + id);
			keyWords = getNearbyKeyword(results.get(0).results);
			DMLog.logDebug("getNearbyAddressIdOrKeyWords: KeyWords = " + keyWords);
		}
		return naviController.isMapNaviActive() ? id:keyWords;
	}
	
	/**
	 * If the last recognized string is one of five "where" phrases, the first string is the
	 * target: ["gas station", phrase] gives "gas station"; otherwise the last string is used. An
	 * empty list makes get throw.
	 */
	private String getNearbyKeyword(List<String> keywordList){
		String address = keywordList.get(keywordList.size()-1);
		List<String> questions = new ArrayList<String>();
		questions.add(context.getString(R.string.nearby_action_where_1));
		questions.add(context.getString(R.string.nearby_action_where_2));
		questions.add(context.getString(R.string.nearby_action_where_3));
		questions.add(context.getString(R.string.nearby_action_where_4));
		questions.add(context.getString(R.string.nearby_action_where_5));
		return questions.contains(address)? keywordList.get(0) : address ;
	}
	/**
	 * The values 4865 and 4872 are the navigation conditions that allow normal handling. Any other
	 * value is not OK and is forwarded via sendSelectedIndex.
	 */
	protected boolean isNaviConditionNotOk(int naviState){
		return (naviState != 4865) && (naviState != 4872);	
	}
	
	/**
	 * Checked in order: result id "123", then the two nearby phrases, then the query phrase.
	 * Returns false when none match so the caller can continue.
	 */
	protected boolean dispatchVoiceCommand(String resultId, List<RecognitionResult> results,String cmd){
		boolean result = true;
		if (resultId.equals("123")) {//周边有多少XXX
			processNearbyQuery(results);	
		}
		else if (context.getString(R.string.cmd_query_nearby1).equals(cmd) 
		|| context.getString(R.string.cmd_query_nearby2).equals(cmd)){
			promptNearbyQuery();
		}			
		else if (context.getString(R.string.cmd_string_query).equals(cmd)) {
			promptQueryTips();
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * The first three times the nearby-query prompt is used and the persisted "query_times" count
	 * goes 0 to 3; after that the count stays at 3 and the main query prompt is spoken.
	 */
	protected void promptQueryTips() {
		if(canQueryNearby()){
			int times = 0;
			int id = R.string.query_main_tts;
			PrefsStore prefs = new PrefsStore(context);
			times = prefs.getInt("query_times", 0);
			if (times < 3) {
				times++;
				prefs.setInt("query_times", times);
				id = R.string.query_nearyby_tts;
			}
			sendRecognizationMsg("query_tips_screen", context.getString(id));
		}
	}
	
	/**
	 * arg1 25875 gives a bad-network prompt, closes the tips and returns home; arg1 17 retries
	 * with the low-confidence prompt; anything else retries recognition.
	 */
	protected void handleNaviMessage(Message msg, String inputString){
		if (msg.arg1 == 25875) {
			DMLog.logDebug("NavigationDestinationState DMDefine.DM_ERROR_ASR_HYBRID_TIMEOUT");
			String prompt = context.getString(R.string.tts_prompt_bad_network);
			sendWakeupMsg(prompt);
			onBackToHomeHook();
			PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
		} else if (msg.arg1 == 17) {
			retryLowConfidence("navigation_destination_screen", inputString);
		} else {
			tryAgainRecognition("navigation_destination_screen",inputString);
		}
		// Checked after the retry calls, so the attempt that brings noInputCount to 3 closes the
		// tips, resets the counter and finishes recognition.
		if (noInputCount == 3) {
			PoiSearchManager.getInstance().sendCloseNaviTipsBroadcast(context);
			resetNoInputCount();
			finishRecognition(true,true);
		}
	}
	
	/**
	 * True for stop, cancel or exit-navigation phrases.
	 */
	protected boolean isStopCommand(String cmd){
		return CommandMatcher.isStopCommand(context,cmd)
				|| CommandMatcher.isCancelCommand(context, cmd)
				|| CommandMatcher.isExitNavCommand(context, cmd);
	}

	public void setRetryCount(int poiRetryCount) {
		this.poiRetryCount = poiRetryCount;
	}	
}
