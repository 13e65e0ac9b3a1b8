/*
 * Wraps the Halo speech engine behind the driver-mode engine interface: it starts and stops
 * listening, loads grammar, runs barge-in and wake-up, and turns recognition output into commands
 * for the service. The constructor registers AsrEventHandler with the factory. Its init event
 * loads the grammar, and its grammar-loaded event sets the ready flags and attaches the result
 * listener. startRecognition needs that ready state, and it sends an Intent whose grammar scene
 * comes from a chain of scene lookups. handleResult routes each result through a parser, or
 * through AsrResultParser as a fallback. Every outcome is written into resultHolder.commands
 * before the service is notified.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.halo.aidl.AsrDynamicData;
import com.talletia.halo.aidl.AsrDynamicSlot;
import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.AsrResult;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.engine.asr.intent.BaseAsrParser;
import zte.com.cn.driver.mode.engine.asr.intent.ParserFactory;
import zte.com.cn.driver.mode.engine.asr.intent.SmsHandler;
import zte.com.cn.driver.mode.halo.AsrManagerFactory;
import zte.com.cn.driver.mode.halo.HaloAsrManager;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

public class HaloAsrEngine extends BaseAsrEngine {
    /**
     * Shared Halo manager from AsrManagerFactory; most methods null-check it before use.
     */
    private final HaloAsrManager haloAsr;
    /**
     * Recognition type sent with each request; sendResultMessage resets it to 0 and the scene
     * lookups set it to 1 or 2.
     */
    private int recognitionType = 0;
    /**
     * Receives the engine's init and grammar-loaded events; it is registered with the factory in
     * the constructor.
     */
    final AsrEventHandler eventHandler;
    /**
     * Created during field initialisation with this engine as argument, so it exists before the
     * constructor body runs; it is handed to haloAsr only once the grammar-loaded event arrives.
     */
    public AsrListener asrListener = new AsrEngineListener(this);
    boolean speechStarted;

    /**
     * The manager is fetched before the event handler is registered, so both use the same factory
     * instance. The event handler is a Handler built with no Looper argument, so it binds to the
     * Looper of the constructing thread, and the engine must be created on such a thread.
     */
    public HaloAsrEngine(DMService mDMService, EngineResultHolder holder) {
        super(mDMService, holder);
        DMLog.logDebug("DMHaloAsrEngine create");
        this.haloAsr = AsrManagerFactory.getInstance(this.context).getHaloAsrManager();
        this.eventHandler = new AsrEventHandler();
        AsrManagerFactory.getInstance(this.context).setEventHandler(this.eventHandler);
    }

    /**
     * Stores the service handler that startRecognition and startMusicBargeIn use for delayed
     * retries, so it must be bound before either of them runs.
     */
    @Override
    public boolean bindHandler(DMService.ServiceHandler handler) {
        this.handler = handler;
        return true;
    }

    /**
     * Tries a dedicated intent parser first; only when ParserFactory returns null does it fall
     * back to handleOtherResult.
     */
    protected void handleResult(AsrResult result) {
        String originalString = result.mParsedJsonResult;
        DMLog.logDebug("handleResult:" + originalString);
        // Recognition state is reset before any parsing, so it is cleared even when the result is
        // later dropped.
        resetRecogState();
        // The parser is chosen from the raw parsed JSON string.
        BaseAsrParser asrParser = new ParserFactory().getParser(this.context, originalString);
        if (asrParser != null) {
            DMLog.logDebug("parser:" + asrParser.getClass().getName());
            ArrayList<RecognitionResult> resultList = new ArrayList();
            asrParser.parse(resultList);
            // SMS dictation parsed by SmsHandler is dropped here, so resultHolder.commands keeps its
            // previous contents and the service is not notified.
            if (!isResultUsable(asrParser)) {
                return;
            }
            // Commands are replaced, not appended, so the service only ever sees the latest
            // recognition.
            this.resultHolder.commands.clear();
            this.resultHolder.commands.addAll(resultList);
            notifyServiceByRecResult(this.resultHolder.commands);
            return;
        }
        // No parser matched, so the result is decoded field by field instead.
        handleOtherResult(result);
    }

    /**
     * Returns false only for an SmsHandler that reports dictation; every other parser, including a
     * non-dictation SmsHandler, is usable.
     */
    private boolean isResultUsable(BaseAsrParser asrParser) {
        if (!(asrParser instanceof SmsHandler) || !((SmsHandler) asrParser).isSmsDictation()) {
            return true;
        }
        return false;
    }

    /**
     * Checks are ordered: a missing or low-confidence result ends processing first, then the
     * domain ("dynamic_phrase", "map", "web") is tested, then the action ("sms_dictation",
     * "WFST"), and anything left goes to notifyHaloResult.
     */
    private void handleOtherResult(AsrResult result) {
        String phrase;
        DMLog.logDebug("start parse other asr result");
        DMHaloAsrResult haloResult = AsrResultParser.parse(result);
        // A result that cannot be parsed and one below the base confidence threshold are handled
        // the same way: an empty command list is sent.
        if (haloResult == null || ConfidenceThresholds.isBelowBaseThreshold(haloResult)) {
            sendNoResultMessage();
        } else if (haloResult.getDomain().equals("dynamic_phrase")) {
            // A dynamic phrase restarts listening before the matched command is reported as a
            // wake-up result.
            restart();
            notifyWakeupResult(haloResult.getCommand());
        } else if (haloResult.getDomain().equals("map") || haloResult.getDomain().equals("web")) {
            phrase = haloResult.getSearchPhrase();
            DMLog.logDebug("phrase=" + phrase);
            // Only a phrase that starts with the command (after the JSON quote the parser keeps) and
            // is long enough for createMusicResult is routed to music.
            String playCommand = this.context.getString(R.string.cmd_string_music_play);
            if (phrase.startsWith("\"" + playCommand) && phrase.length() >= playCommand.length() + 3) {
                createMusicResult(haloResult.getConfidence(), phrase);
            } else {
                createPoiResult(haloResult.getConfidence(), phrase);
            }
        } else if (haloResult.getAction().equals("sms_dictation")) {
            phrase = haloResult.getDictation();
            // setPackage limits delivery of this broadcast to receivers inside this app's own
            // package.
            Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("SMS_BODY", phrase);
            DMLog.logDebug("send smsBody:" + phrase);
            this.context.sendBroadcast(intent);
        } else if (haloResult.getAction().equals("WFST")) {
            sendNoResultMessage();
        } else {
            notifyHaloResult(haloResult);
        }
    }

    /**
     * Clears the shared command list and notifies with it empty, which is how "nothing recognised"
     * reaches the service.
     */
    private void sendNoResultMessage() {
        this.resultHolder.commands.clear();
        notifyServiceByRecResult(this.resultHolder.commands);
    }

    /**
     * The confidence value is only logged; the RecognitionResult is built with confidence 0, the
     * play command first and the extracted content second.
     */
    private void createMusicResult(int confidence, String phrase) {
        DMLog.logDebug("createMusicResultAndNotify, confidence=" + confidence);
        String musicContent;
        List<String> resultStrings = new ArrayList();
        resultStrings.add(this.context.getString(R.string.cmd_string_music_play));
        // The begin index skips the leading quote plus the command, and the end index drops the
        // last two characters. For a 2-character command and a 9-character phrase this is
        // substring(3, 7), which keeps 4 characters. The caller's check of at least command length
        // + 3 keeps the end index from falling before the begin index; at exactly 5 characters the
        // content is empty.
        musicContent = phrase.substring(this.context.getString(R.string.cmd_string_music_play).length() + 1, phrase.length() - 2);
        DMLog.logDebug("createMusicResultAndNotify, musicContent=" + musicContent);
        resultStrings.add(musicContent);
        RecognitionResult result = new RecognitionResult(0, 108108108, resultStrings);
        this.resultHolder.commands.clear();
        this.resultHolder.commands.add(result);
        notifyServiceByRecResult(this.resultHolder.commands);
    }

    /**
     * Builds a navigation command with the confidence, and puts the POI text together with the
     * current province and city into resultHolder.results.
     */
    private void createPoiResult(int confidence, String poi) {
        DMLog.logDebug("createPoiResultAndNotify, confidence=" + confidence + ", poi=" + poi);
        RecognitionResult recognitionResult = new RecognitionResult(confidence, 120);
        List<String> resultStrings = new ArrayList();
        resultStrings.add(this.context.getString(R.string.cmd_string_navigation1));
        recognitionResult.setResults(resultStrings);
        // results is replaced before commands are replaced and the service is notified, so the
        // service reads the new POI entry.
        this.resultHolder.results.clear();
        this.resultHolder.results.add(new EngineResult(PoiSearchManager.getInstance().getCurProvinceName(), PoiSearchManager.getInstance().getCurCityName(), poi));
        this.resultHolder.commands.clear();
        this.resultHolder.commands.add(recognitionResult);
        notifyServiceByRecResult(this.resultHolder.commands);
    }

    /**
     * Wraps a single converted result as the whole command list and notifies the service.
     */
    private void notifyHaloResult(DMHaloAsrResult haloResult) {
        List<RecognitionResult> resultList = convertHaloResult(haloResult);
        this.resultHolder.commands.clear();
        this.resultHolder.commands.addAll(resultList);
        notifyServiceByRecResult(this.resultHolder.commands);
    }

    /**
     * Always returns a one-element list. The id comes from the numeric action id, and the result
     * strings hold the command when one exists.
     */
    private List<RecognitionResult> convertHaloResult(DMHaloAsrResult haloResult) {
        DMLog.logDebug("convertHaloResultToDMResult, haloResult=" + haloResult.toString());
        List<RecognitionResult> resultList = new ArrayList();
        String actionId = haloResult.getActionId();
        int id = 0;
        // A null or non-numeric action id leaves the id at 0. For example "12" gives 12, while
        // "abc" is logged and gives 0.
        if (actionId != null) {
            try {
                id = Integer.parseInt(actionId);
            } catch (NumberFormatException e) {
                DMLog.logError(e);
            }
        }
        List<String> results = new ArrayList();
        // When the command is null the result list stays empty, but the RecognitionResult is still
        // produced.
        String command = getCommandFromHaloResult(haloResult);
        if (command != null) {
            results.add(command);
        }
        RecognitionResult result = new RecognitionResult(haloResult.getConfidence(), id);
        result.setResults(results);
        DMLog.logDebug("convertHaloResultToDMResult, dmResult=" + result.toString());
        resultList.add(result);
        DMLog.logDebug("convertHaloResultToDMResult, resultList=" + resultList.toString());
        return resultList;
    }

    /**
     * Rewrites one command string to another and, while a dialog is showing, closes it on the "no"
     * command. In that dialog case the command itself is still returned unchanged.
     */
    private String getCommandFromHaloResult(DMHaloAsrResult haloResult) {
        DMLog.logDebug("getCommandFromHaloResult, haloResult" + haloResult.toString());
        String command = haloResult.getCommand();
        DMLog.logDebug("getCommandFromHaloResult command =" + command);
        if (command == null) {
            DMLog.logDebug("command = null , return null");
        } else if (command.equals(this.context.getString(R.string.cmd_string_reinput_replace))) {
            command = this.context.getString(R.string.cmd_string_reinput4);
            DMLog.logDebug("getCommandFromHaloResult replace command =" + command);
        } else if (this.dialogShowing && command.equals(this.context.getString(R.string.cmd_string_no1))) {
            dismissDialog();
        }
        return command;
    }

    /**
     * A null or empty scene is rejected with false and the previous curScene stays in effect. All
     * the scene lookups in sendResultMessage and the barge-in choice read this field.
     */
    @Override
    public boolean setCurScene(String scene) {
        boolean flag = false;
        DMLog.logDebug("setCurScene, scene:" + scene);
        if (!(scene == null || scene.isEmpty())) {
            this.curScene = scene;
            flag = true;
        }
        return flag;
    }

    /**
     * Full grammar load, also used by the init event. It runs only once flags[7] is set, otherwise
     * it just dumps the flags and returns false.
     */
    public boolean loadAsrGrammar(List<String> list) {
        boolean flag = false;
        DMLog.logDebug("loadAsrGrammar()");
        // Clearing flags[4] and flags[5] blocks barge-in and startRecognition until the
        // grammar-loaded event sets them again.
        if (this.flags[7]) {
            this.flags[4] = false;
            this.flags[5] = false;
            loadDriverModeGrammar(list, false);
            flag = true;
        } else {
            dumpFlags();
        }
        return flag;
    }

    /**
     * Same gate and flag clearing as loadAsrGrammar, but it asks the engine to update only the
     * dynamic custom-address data.
     */
    @Override
    public boolean loadCommonAddrAsrGrammar(List<String> list) {
        boolean flag = false;
        DMLog.logDebug("loadCommonAddrAsrGrammar()");
        if (this.flags[7]) {
            this.flags[4] = false;
            this.flags[5] = false;
            loadDriverModeGrammar(list, true);
            flag = true;
        } else {
            dumpFlags();
        }
        return flag;
    }

    /**
     * Packs the dynamic slot definitions, the custom-address list and the update-only flag into a
     * single Intent for haloAsr.loadGrammar.
     */
    private void loadDriverModeGrammar(List<String> baseSlotListName, boolean isOnlyUpdateCustomAddr) {
        boolean onlyUpdateDynamicData = true;
        DMLog.logDebug("loadDriverModeGrammar");
        Intent putStringArray = new Intent();
        ArrayList<AsrDynamicSlot> asrDynamicSlotsList = new ArrayList();
        // Four slots are declared by name only ("name", "song", "album", "artist"); no values are
        // attached to them here.
        AsrDynamicSlot asrDynamicSlot = new AsrDynamicSlot();
        asrDynamicSlot.setSlotName("name");
        asrDynamicSlotsList.add(asrDynamicSlot);
        asrDynamicSlot = new AsrDynamicSlot();
        asrDynamicSlot.setSlotName("song");
        asrDynamicSlotsList.add(asrDynamicSlot);
        asrDynamicSlot = new AsrDynamicSlot();
        asrDynamicSlot.setSlotName("album");
        asrDynamicSlotsList.add(asrDynamicSlot);
        asrDynamicSlot = new AsrDynamicSlot();
        asrDynamicSlot.setSlotName("artist");
        asrDynamicSlotsList.add(asrDynamicSlot);
        AsrDynamicData asrDynamicData = new AsrDynamicData();
        asrDynamicData.setAsrDynamicSlotsList(asrDynamicSlotsList);
        putStringArray.putExtra("key_asr_dynamic_slotsdata", asrDynamicData);
        // The addresses are copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList; the caller's list itself is not stored.
        ArrayList<String> commonAddress = new ArrayList();
        commonAddress.addAll(baseSlotListName);
        putStringArray.putStringArrayListExtra("key_asr_dynamic_data_custom_addr", commonAddress);
        String str = "key_asr_only_update_dynamic_data";
        // The update-only extra is true only for the custom-address path and false for the full
        // load.
        if (!isOnlyUpdateCustomAddr) {
            onlyUpdateDynamicData = false;
        }
        putStringArray.putExtra(str, onlyUpdateDynamicData);
        // This call needs a non-null haloAsr, unlike most other calls in the class.
        this.haloAsr.loadGrammar(putStringArray);
    }

    /**
     * Acts only while flags[6] is set, which startRecognition, startBargeIn and startMusicBargeIn
     * set. It returns true only if the recorder was actually running and got stopped.
     */
    @Override
    public boolean stopRecognition() {
        boolean recordingStopped = false;
        if (this.flags[6]) {
            // State is reset, keeping the current grammar-loaded value, even when the recorder
            // turns out to be idle.
            resetState(getGrammarLoaded());
            if (this.haloAsr != null && this.haloAsr.isRecording()) {
                this.haloAsr.stopRecording();
                recordingStopped = true;
            }
            return recordingStopped;
        }
        dumpFlags();
        return false;
    }

    @Override
    public void release() {
        DMLog.logDebug("destroy()");
        if (this.haloAsr != null) {
            this.haloAsr.destroy();
        }
    }

    /**
     * Runs only if canStartRecognition passes. If the recorder is still busy it re-posts itself
     * through the bound handler after 100 ms instead of starting.
     */
    @Override
    public boolean startRecognition() {
        boolean flag = false;
        DMLog.logDebug("startRecognition，curScene=" + this.curScene);
        if (canStartRecognition()) {
            // Stops a running recorder first, except on the main and navigation-in-process scenes.
            if (needRecorderStop()) {
                this.haloAsr.stopRecording();
            }
            // recorderStopped is maintained outside this class; a false value triggers the delayed
            // retry below.
            if (this.recorderStopped) {
                // Clearing flags[5] means later startRecognition calls fail canStartRecognition
                // until something sets it again; in this class only the grammar-loaded event does.
                this.flags[4] = false;
                this.flags[5] = false;
                this.flags[6] = true;
                this.flags[3] = true;
                if (this.haloAsr != null) {
                    // The request Intent is built right here, so curScene must already be set by
                    // this point.
                    this.haloAsr.startRecognition(sendResultMessage());
                    flag = true;
                }
                // The ready broadcast and tips update are sent even when haloAsr is null, but the
                // method then returns false.
                sendBroadcastAction("talletia.com.cn.driverMode.recognizeReady");
                TipsManager.getInstance().sendChangeMainTips(this.context, this.curScene);
                this.recognizing = true;
                setNeedSendErrorMsg(true);
                AutoTestBroadcaster.getInstance().sendRecognitionStart(this.context);
            } else {
                // recorder still busy: retry shortly
                DMLog.logDebug(" Recorder is not stopped!");
                Message message = this.handler.obtainMessage();
                message.what = 4130;
                this.handler.sendMessageDelayed(message, 100);
            }
        }
        return flag;
    }

    /**
     * Both checks always run, so flags are dumped even when the app is already in the background.
     */
    private boolean canStartRecognition() {
        boolean ret = true;
        if (this.application.isRunningBackground()) {
            DMLog.logDebug("dmApplication.isRunningBackground():" + this.application.isRunningBackground());
            ret = false;
        }
        if (!this.flags[5]) {
            dumpFlags();
            ret = false;
        }
        DMLog.logDebug("ret = " + ret);
        return ret;
    }

    /**
     * True only when a recorder is running and the scene is neither the main screen nor navigation
     * in progress; those two scenes keep recording through a new start.
     */
    private boolean needRecorderStop() {
        return this.haloAsr != null && this.haloAsr.isRecording() && (!this.curScene.equals("main_screen") && !this.curScene.equals("navigation_in_process_screen"));
    }

    // Builds the recognition request (grammar scene and recognition type) for the current scene.
    protected Intent sendResultMessage() {
        Intent param = new Intent();
        // Reset on every call so a type set for an earlier scene never carries over.
        this.recognitionType = 0;
        char c = '\uffff';
        // Switching on the hash picks a candidate, and equals confirms it. A different string with
        // the same hash leaves c unchanged and falls through to default.
        switch (this.curScene.hashCode()) {
            case -1153787813:
                if (this.curScene.equals("micro_message_receive_screen")) {
                    c = 5;
                    break;
                }
                break;
            case 2107895728:
                if (this.curScene.equals("open_network_confirmation_screen")) {
                    c = 2;
                    break;
                }
                break;
            case 1808441679:
                if (this.curScene.equals("recommend_screen")) {
                    c = 1;
                    break;
                }
                break;
            case -2117389053:
                if (this.curScene.equals("entertainment_screen")) {
                    c = 3;
                    break;
                }
                break;
            case -748911182:
                if (this.curScene.equals("main_screen")) {
                    c = 6;
                    break;
                }
                break;
            case -1311144746:
                if (this.curScene.equals("wait_music_content_screen")) {
                    c = 4;
                    break;
                }
                break;
            case -813062117:
                if (this.curScene.equals("first_disturb_screen")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            // The first-disturb and recommend scenes share one grammar scene.
            case 0:
            case 1:
                param.putExtra("key_asr_grammar_scene", "dm_first_disturb_scene");
                break;
            case 2:
                param.putExtra("key_asr_grammar_scene", "dm_open_network_confirmation_scene");
                break;
            case 3:
                param.putExtra("key_asr_grammar_scene", "dm_entertainment_scene");
                this.recognitionType = 1;
                break;
            case 4:
                param.putExtra("key_asr_grammar_scene", "dm_wait_music_content_scene");
                this.recognitionType = 1;
                break;
            case 5:
                param.putExtra("key_asr_grammar_scene", "dm_micro_message_receive_scene");
                break;
            // The main scene uses type 1 and also carries the last known location.
            case 6:
                param.putExtra("key_asr_grammar_scene", "dm_main_scene");
                this.recognitionType = 1;
                putLocationToIntent(param);
                break;
            // An unmatched scene is passed down the chain: SMS, then call, then navigation, then
            // extra navigation scenes.
            default:
                putSmsGrammarScene(param);
                break;
        }
        // The type is written last, after every scene lookup has had the chance to change it.
        param.putExtra("key_asr_recognition_type", this.recognitionType);
        return param;
    }

    /**
     * Second link of the scene chain; only the SMS body re-input scene sets recognition type 2.
     */
    private void putSmsGrammarScene(Intent param) {
        char c = '\uffff';
        switch (this.curScene.hashCode()) {
            case -602399378:
                if (this.curScene.equals("message_callback_screen")) {
                    c = 1;
                    break;
                }
                break;
            case -334995678:
                if (this.curScene.equals("sms_body_confirm_screen")) {
                    c = 2;
                    break;
                }
                break;
            case -1718753141:
                if (this.curScene.equals("sms_body_reinput_screen")) {
                    c = 3;
                    break;
                }
                break;
            case 1314411648:
                if (this.curScene.equals("message_receive_screen")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                param.putExtra("key_asr_grammar_scene", "dm_sms_receive_scene");
                return;
            case 1:
                param.putExtra("key_asr_grammar_scene", "dm_sms_after_read_scene");
                return;
            case 2:
                param.putExtra("key_asr_grammar_scene", "dm_send_sms_confirm_scene");
                return;
            case 3:
                param.putExtra("key_asr_grammar_scene", "dm_sms_body_scene");
                this.recognitionType = 2;
                return;
            // Not an SMS scene, so the call scenes are tried next.
            default:
                putCallGrammarScene(param);
                return;
        }
    }

    /**
     * Third link of the scene chain; call scenes leave the recognition type at 0.
     */
    private void putCallGrammarScene(Intent param) {
        char c = '\uffff';
        switch (this.curScene.hashCode()) {
            case 1731355249:
                if (this.curScene.equals("call_select_oneperson_onetype_screen")) {
                    c = 0;
                    break;
                }
                break;
            case -1639268873:
                if (this.curScene.equals("call_num_type_screen")) {
                    c = 3;
                    break;
                }
                break;
            case -986569881:
                if (this.curScene.equals("call_yes_or_no_screen")) {
                    c = 5;
                    break;
                }
                break;
            case 2002851734:
                if (this.curScene.equals("call_select_num_type_screen")) {
                    c = 4;
                    break;
                }
                break;
            case -812910441:
                if (this.curScene.equals("call_wait_name_screen")) {
                    c = 6;
                    break;
                }
                break;
            case -603379605:
                if (this.curScene.equals("call_threeslot_multiloc_uniqcontact")) {
                    c = 1;
                    break;
                }
                break;
            case -452722359:
                if (this.curScene.equals("call_receive_screen")) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                param.putExtra("key_asr_grammar_scene", "dm_call_select_oneperson_onetype_screen");
                return;
            case 1:
                param.putExtra("key_asr_grammar_scene", "dm_call_threeslot_multiloc_uniqcontact");
                return;
            case 2:
                param.putExtra("key_asr_grammar_scene", "dm_call_receive_scene");
                return;
            case 3:
                param.putExtra("key_asr_grammar_scene", "dm_call_num_type_screen");
                return;
            case 4:
                param.putExtra("key_asr_grammar_scene", "dm_call_select_num_type_scene");
                return;
            case 5:
                param.putExtra("key_asr_grammar_scene", "dm_call_confirm_select_scene");
                return;
            case 6:
                param.putExtra("key_asr_grammar_scene", "dm_call_wait_name_screen");
                return;
            default:
                putNavigationGrammarScene(param);
                return;
        }
    }

    /**
     * Fourth link of the scene chain, covering the ask-sequence and which-one navigation scenes.
     */
    private void putNavigationGrammarScene(Intent param) {
        char c = '\uffff';
        switch (this.curScene.hashCode()) {
            case -1304743387:
                if (this.curScene.equals("navigation_somepoi_asksequence_screen")) {
                    c = 2;
                    break;
                }
                break;
            case -70836729:
                if (this.curScene.equals("navigation_twopoi_asksequence_screen")) {
                    c = 1;
                    break;
                }
                break;
            case 482696401:
                if (this.curScene.equals("navigation_some_nearby_asksequence_screen")) {
                    c = 6;
                    break;
                }
                break;
            case -1529374047:
                if (this.curScene.equals("navigation_onepoi_asksequence_screen")) {
                    c = 0;
                    break;
                }
                break;
            case -1529575501:
                if (this.curScene.equals("navigation_two_nearby_asksequence_screen")) {
                    c = 5;
                    break;
                }
                break;
            case -748915546:
                if (this.curScene.equals("navigation_somekeyword_asksequence_screen")) {
                    c = 4;
                    break;
                }
                break;
            case 991354798:
                if (this.curScene.equals("navigation_somepoi_whichone_screen")) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_onepoi_asksequence_scene");
                return;
            case 1:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_twopoi_asksequence_scene");
                return;
            // Only this scene in this lookup needs type 1 and the location extras.
            case 2:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_somepoi_asksequence_scene");
                this.recognitionType = 1;
                putLocationToIntent(param);
                return;
            case 3:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_somepoi_whichone_scene");
                return;
            case 4:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_somekeyword_asksequence_scene");
                return;
            case 5:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_two_nearby_asksequence_scene");
                return;
            case 6:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_some_nearby_asksequence_scene");
                return;
            default:
                putNavigationExtraGrammarScene(param);
                return;
        }
    }

    /**
     * Last link of the scene chain. A scene matched nowhere gets no grammar scene extra at all,
     * but the request still carries recognition type 0.
     */
    private void putNavigationExtraGrammarScene(Intent param) {
        char c = 65535;
        switch (this.curScene.hashCode()) {
            case -1467733560:
                if (this.curScene.equals("navigation_destination_screen")) {
                    c = 2;
                    break;
                }
                break;
            case -1778995492:
                if (this.curScene.equals("navigation_delay_dialog_screen")) {
                    c = 1;
                    break;
                }
                break;
            case -1719092475:
                if (this.curScene.equals("navigation_reroute_asksequence_screen")) {
                    c = 4;
                    break;
                }
                break;
            case 43859243:
                if (this.curScene.equals("navigation_in_process_screen")) {
                    c = 3;
                    break;
                }
                break;
            case -635399038:
                if (this.curScene.equals("navigation_some_nearby_whichone_screen")) {
                    c = 0;
                    break;
                }
                break;
            case -285055396:
                if (this.curScene.equals("query_tips_screen")) {
                    c = 5;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_some_nearby_whichone_scene");
                return;
            case 1:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_delay_dialog_scene");
                return;
            case 2:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_destination_scene");
                // Destination and in-progress navigation both send type 1 and the location.
                this.recognitionType = 1;
                putLocationToIntent(param);
                return;
            case 3:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_in_process_scene");
                this.recognitionType = 1;
                putLocationToIntent(param);
                return;
            case 4:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_reroute_asksequence_scene");
                return;
            case 5:
                param.putExtra("key_asr_grammar_scene", "dm_navigation_nearby_query_tips_scene");
                return;
            // End of the chain: the Intent is left without "key_asr_grammar_scene".
            default:
                return;
        }
    }

    /**
     * Adds longitude and latitude extras from the last known location; with no location yet, the
     * request is sent without them.
     */
    private void putLocationToIntent(Intent param) {
        LocationInfo locationInfo = DMLocationManager.getInstance().getLastLocation();
        if (locationInfo != null) {
            DMLog.logDebug("putLocationToIntent,longitude = " + locationInfo.longitude + ",latitude = " + locationInfo.latitude);
            param.putExtra("ext_longtitude", locationInfo.longitude);
            param.putExtra("ext_latitude", locationInfo.latitude);
        }
    }

    @Override
    public boolean cancelRecognition() {
        DMLog.logDebug("cancelRecognition");
        // Error messages are turned off before the engine is cancelled, so the cancel itself
        // produces no error report. It returns true whenever an engine exists.
        resetState(getGrammarLoaded());
        // An open dialog is closed as part of cancelling, so no prompt stays on screen after
        // listening ends.
        if (this.dialogShowing) {
            dismissDialog();
        }
        setNeedSendErrorMsg(false);
        boolean cancelled = false;
        if (this.haloAsr != null) {
            this.haloAsr.cancelRecognition();
            cancelled = true;
        }
        return cancelled;
    }

    /**
     * Reports the manager's recording state, not the recognizing field set by the start methods.
     */
    @Override
    public boolean isRecognizing() {
        return this.haloAsr != null ? this.haloAsr.isRecording() : false;
    }

    /**
     * True after startBargeIn and false after startMusicBargeIn; other transitions may happen in
     * the base class.
     */
    @Override
    public boolean isInWakeupMode() {
        DMLog.logDebug("isInWakeUpMode ==" + this.inWakeupMode);
        return this.inWakeupMode;
    }

    /**
     * Stops only a recorder that is actually running; startBargeIn relies on this before it
     * starts.
     */
    @Override
    public void resetRecorder() {
        DMLog.logDebug("resetRecorder()");
        if (this.haloAsr != null && this.haloAsr.isRecording()) {
            this.haloAsr.stopRecording();
        }
    }

    /**
     * Needs the foreground and flags[4]. The command argument is only logged; the words actually
     * sent come from getBargeInCommands for the current scene.
     */
    @Override
    public boolean startBargeIn(String command) {
        boolean started = false;
        if (this.application.isRunningBackground()) {
            DMLog.logDebug("running back ground");
        } else if (this.flags[4]) {
            this.flags[4] = false;
            this.flags[5] = false;
            this.flags[6] = true;
            this.flags[3] = true;
            resetRecorder();
            this.recognizing = true;
            // Marks this as wake-up style barge-in, as opposed to music barge-in.
            this.inWakeupMode = true;
            setNeedSendErrorMsg(true);
            this.stopped = true;
            DMLog.logDebug("startBargeIn:command = " + command);
            if (this.haloAsr != null) {
                // The cast works because getBargeInCommands builds an ArrayList.
                List<String> bargeInCommands = getBargeInCommands();
                Intent bargeInIntent = new Intent();
                bargeInIntent.putStringArrayListExtra("key_asr_bargein_content", (ArrayList) bargeInCommands);
                this.haloAsr.startBargeIn(bargeInIntent);
                started = true;
            }
            return started;
        } else {
            dumpFlags();
        }
        return false;
    }

    /**
     * Only the message-receive and call-receive scenes select a resource word list, and only the
     * first comma-separated entry is sent.
     */
    private List<String> getBargeInCommands() {
        String[] splitedBargeIn;
        List<String> addedCommands = new ArrayList();
        String bargeInCommands = "";
        if (this.curScene.equals("message_receive_screen")) {
            bargeInCommands = this.context.getString(com.talletia.halo.R.string.ifly_sms_bargein_words);
        } else if (this.curScene.equals("call_receive_screen")) {
            bargeInCommands = this.context.getString(com.talletia.halo.R.string.ifly_incall_bargein_words);
        }
        // split keeps at least one element, so reading index 0 is in bounds.
        splitedBargeIn = bargeInCommands.split(",");
        DMLog.logDebug("addBargeInCommandsForScene get 0:" + splitedBargeIn[0]);
        addedCommands.add(splitedBargeIn[0]);
        return addedCommands;
    }

    /**
     * Picks the word list by media state in a fixed order: radio if it is not idle, else music if
     * it is not idle, else audiobook.
     */
    private List<String> getMusicBargeInCommands() {
        String[] splitedBargeIn;
        List<String> addedCommands = new ArrayList();
        String bargeInCommands = "";
        // The radio is checked first, so while it is active the music player's state is never
        // consulted.
        if (RadioManager.getInstance().getPlayState() != MediaStateManager.MediaState.IDLE_STATE) {
            DMLog.logDebug("radio cmd");
            bargeInCommands = this.context.getString(com.talletia.halo.R.string.ifly_broadcast_bargein_words);
        } else if (MusicPlayerManager.getInstance().getPlayState() != MediaStateManager.MediaState.IDLE_STATE) {
            DMLog.logDebug("music cmd");
            bargeInCommands = this.context.getString(com.talletia.halo.R.string.ifly_music_bargein_words);
        } else {
            DMLog.logDebug("book cmd");
            bargeInCommands = this.context.getString(com.talletia.halo.R.string.ifly_audiobook_bargein_words);
        }
        splitedBargeIn = bargeInCommands.split(",");
        DMLog.logDebug("addMusicBargeInCommands get 0:" + splitedBargeIn[0]);
        addedCommands.add(splitedBargeIn[0]);
        return addedCommands;
    }

    /**
     * Runs only if the base class accepts the wake-up and haloAsr exists. With recog set it
     * listens for the hang-off command as barge-in; otherwise it starts plain wake-up.
     */
    @Override
    public boolean startWakeUp(String tipPlayingState, boolean recog) {
        DMLog.logDebug("startWakeUp");
        boolean started = false;
        if (super.startWakeUp(tipPlayingState, recog) && this.haloAsr != null) {
            if (recog) {
                Intent bargeInIntent = new Intent();
                ArrayList<String> cancelCommand = new ArrayList();
                cancelCommand.add(this.context.getString(R.string.cmd_string_hangoff1));
                bargeInIntent.putStringArrayListExtra("key_asr_bargein_content", cancelCommand);
                this.haloAsr.startBargeIn(bargeInIntent);
            } else {
                this.haloAsr.startWakeUp(new Intent());
            }
            // Called for both branches, once the engine call has been made.
            onWakeUpStarted();
            started = true;
        }
        DMLog.logDebug("startWakeUp...end");
        return started;
    }

    /**
     * Like startBargeIn it needs flags[4], but it also retries after 100 ms through the bound
     * handler while the recorder is still busy or active.
     */
    @Override
    public boolean startMusicBargeIn() {
        boolean flag = false;
        DMLog.logDebug("startMusicBargeIn()");
        if (this.flags[4]) {
            // The recorder must be both marked stopped and not active; either condition alone
            // triggers the retry.
            if (!this.recorderStopped || isRecorderActive()) {
                // recorder still busy: retry shortly
                DMLog.logDebug(" Recorder is not stopped! :isRecorderStopped=" + this.recorderStopped);
                Message message = this.handler.obtainMessage();
                message.what = 24578;
                this.handler.sendMessageDelayed(message, 100);
            } else {
                // The engine is enabled before the flags change and barge-in starts.
                setEnabled(true);
                this.flags[4] = false;
                this.flags[5] = false;
                this.flags[6] = true;
                this.flags[3] = true;
                this.recognizing = true;
                // Music barge-in clears inWakeupMode, the reverse of startBargeIn.
                this.inMusicBargeIn = true;
                this.inWakeupMode = false;
                setNeedSendErrorMsg(true);
                this.stopped = true;
                // Wake-up tips are shown only when the music screen is not already open.
                if (!MusicPlayerManager.getInstance().isMusicScreenOpen()) {
                    showWakeupTips();
                }
                if (this.haloAsr != null) {
                    List<String> commandList = getMusicBargeInCommands();
                    Intent bargeInIntent = new Intent();
                    bargeInIntent.putStringArrayListExtra("key_asr_bargein_content", (ArrayList) commandList);
                    this.haloAsr.startBargeIn(bargeInIntent);
                }
                AutoTestBroadcaster.getInstance().sendBargInStart(this.context);
                // Debug toast marking the start of music barge-in.
                ToastUtil.showDebugToast("开始音乐打断");
                DMLog.logDebug("startMusicBargeIn()--- end");
                // Returns true even when haloAsr is null and no barge-in request was sent.
                flag = true;
            }
            return flag;
        }
        dumpFlags();
        return false;
    }

    /**
     * This engine keeps no POI grammar file and always returns null.
     */
    @Override
    public String getPoiGrammarFile() {
        return null;
    }

    /**
     * The argument is ignored.
     */
    @Override
    public void setPoiGrammarFile(String poiGrammarFile) {
    }

    /**
     * Set to true by startMusicBargeIn; it is not cleared anywhere in this class.
     */
    @Override
    public boolean isInMusicBargeIn() {
        return this.inMusicBargeIn;
    }

    /**
     * Inner handler, so it reaches the engine's flags, context and manager directly. It reacts to
     * two message codes and ignores the rest apart from logging.
     */
    class AsrEventHandler extends Handler {
        private AsrEventHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            DMLog.logDebug("receive :" + msg.what);
            if (msg.what == 4135) {
                // engine initialised: load the grammar
                HaloAsrEngine.this.flags[4] = true;
                // flags[7] is set before loadAsrGrammar is called, because that method checks
                // flags[7] first.
                HaloAsrEngine.this.flags[7] = true;
                // The custom-address commands form the initial grammar list.
                HaloAsrEngine.this.loadAsrGrammar(CustomAddressManager.getInstance().getCommands(HaloAsrEngine.this.context));
            } else if (msg.what == 4102) {
                // grammar loaded: mark ready and attach the result listener
                HaloAsrEngine.this.flags[3] = false;
                // flags[4] and flags[5] are restored here, after both grammar-load methods cleared
                // them, which unblocks barge-in and startRecognition.
                HaloAsrEngine.this.flags[4] = true;
                HaloAsrEngine.this.flags[5] = true;
                if (HaloAsrEngine.this.application != null) {
                    HaloAsrEngine.this.application.setGrammarLoaded(true);
                }
                // The grammar-loaded state is recorded on both the application and the engine;
                // stopRecognition and cancelRecognition later pass it back to resetState.
                HaloAsrEngine.this.setGrammarLoaded(true);
                // The listener is attached only after a grammar load completes, so results are not
                // delivered to this engine before then.
                if (HaloAsrEngine.this.haloAsr != null) {
                    HaloAsrEngine.this.haloAsr.setAsrListener(HaloAsrEngine.this.asrListener);
                }
            }
            // Every message, including unhandled codes, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    }
}
