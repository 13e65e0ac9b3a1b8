/*
 * Runs the speech engine: an on-device grammar recognizer for commands and wake-up phrases, a
 * cloud recognizer that runs alongside it for navigation destinations, and cloud dictation for SMS
 * bodies and music searches. The constructor creates the recognizer and bindHandler initializes it
 * and creates the cloud services. A grammar load must then finish in RebuildListener before the
 * wake-up and recognition calls pass their flag checks. Each start method picks grammar contexts
 * for the current scene, records how many local results to expect and wires recorder audio into
 * the recognizers. The result listeners collect results, fill the shared resultHolder and post
 * outcomes to the service handler. In hybrid sessions the local and cloud listeners coordinate
 * through hybridState, a retry counter and a cloud timeout posted on the handler.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixnotec.AdkResult;
import com.ixnotec.NbestItem;
import com.ixnotec.NbestResult;
import com.ixnotec.NluResult;
import com.ixnotec.ParsedFuzzyResult;
import com.ixnotec.ParsedNbestResult;
import com.ixnotec.SurgeryBufferingPipe;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.ext.AlbumManagerCn;
import com.ixnotec.dragon.toolkit.grammar.content.ext.ArtistManagerCn;
import com.ixnotec.dragon.toolkit.grammar.content.ext.SongManagerCN;
import com.ixnotec.dragon.toolkit.grammar.content.ext.VariantContactManagerCN;
import com.ixnotec.dragon.toolkit.vocon.DynamicSlot;
import com.ixnotec.dragon.toolkit.vocon.Grammar;
import com.ixnotec.dragon.toolkit.vocon.VoconConfig;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.controller.TipsManager;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.NuanceConfigs;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.sms.SmsDictationRecognizer;
import zte.com.cn.driver.mode.sms.SmsModule;
import zte.com.cn.driver.mode.sms.SmsRecord;
import zte.com.cn.driver.mode.utils.AutoTestBroadcaster;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.RetryManager;
import zte.com.cn.driver.mode.utils.StorageUtils;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMService;

/*
 * 语音识别引擎
 */
public class AsrEngine extends BaseAsrEngine {
    /**
     * Current scene name, compared by every scene-dependent branch. It starts as "main_screen", so
     * a start before any setCurScene takes the main-screen path.
     */
    private String curScene2 = "main_screen";
    private final FileManager m_fileManager;

    private CloudServices cloudServices;
    private VoconRecognizer voconRecognizer;
    CloudRecognizer cloudRecognizer;

    private final ParsedFuzzyResult m_FuzzyParser;
    private final ParsedNbestResult m_NbestParser;
    private String poiGrammarFile = "";
    /**
     * Slots built by addDynamicSlots. The list is replaced on every grammar build and passed to
     * Grammar.createGrammar together with the base context.
     */
    private List<DynamicSlot> dynamicSlots = new ArrayList();

    private VariantContactManagerCN contactManager;
    private SongManagerCN songManager;
    private ArtistManagerCn artistManager;
    private AlbumManagerCn albumManager;
    private SimpleContentManager commonAddrManager;
    private SmsDictationRecognizer smsDictation;
    /**
     * Base grammar context, recreated on each grammar build. Every scene start reuses this same
     * object and overwrites its rules and params, so a scene start before the first grammar build
     * finds it null.
     */
    private VoconContext voconContext;
    final AudioPipeManager audioPipes;
    /**
     * Local results of the current session, one per grammar context. Listeners compare its size
     * with expectedResultCount to know when every context has answered.
     */
    private List<VoconResult> voconResults;
    /**
     * Number of contexts passed to the last start call: 1 for the scene grammar alone, 2 when
     * addNaviFuzzyContext appended the POI context.
     */
    private int expectedResultCount = 0;
    private boolean voconInitialized = false;

    /**
     * Shared between the hybrid local and cloud listeners. It is replaced on each hybrid start, so
     * it stays null until the first hybrid session.
     */
    AsrSessionState hybridState = null;
    /**
     * Sent with each cloud recognition spec. Only the main-screen and navigation-in-process start
     * renews it; the other hybrid starts reuse the last value.
     */
    String transactionId = String.valueOf(UUID.randomUUID());

    private MusicBargeInListener musicBargeInListener;

    /**
     * These listeners are created once and reused across sessions, so any per-session state they
     * need lives in engine fields such as voconResults and hybridState.
     */
    private final WakeupResultListener wakeupListener = new WakeupResultListener();
    private final RebuildListener rebuildListener = new RebuildListener();
    private final LocalResultListener resultListener = new LocalResultListener();
    private final SpeechListener speechListener = new SpeechListener();
    private final RecorderStateListener recorderStateListener;
    private final BargeInSourceListener audioSourceFactory;
    private final SmsDictationListener smsListener;
    private final TransactionDictationListener smsResultListener;
    /**
     * Posted with a 15 s delay when the engine waits for the cloud after a local navigation
     * result; cancelCloudWaitTimer removes it.
     */
    final Runnable cloudTimeoutTask = new CloudTimeoutRunnable(this);
    /**
     * Posted by retryCloudRecognition after the retry delay, and removed again by
     * cancelHybridRecognition.
     */
    private final Runnable cloudRetryTask = new CloudRetryRunnable(this);

    /**
     * The pipe manager and listeners are set up before the content managers and the recognizer.
     * createEngine creates the recognizer only if flags[0] is set; its initialization is left to
     * bindHandler.
     */
    public AsrEngine(DMService service, EngineResultHolder holder) {
        super(service, holder);
        DMLog.logDebug("NEW DMAsrEngine ..");
        m_fileManager = new FileManager(context, ".jpg", "vocon", "vocon", StorageUtils.getPoiSavedPath());
        m_FuzzyParser = new ParsedFuzzyResult();
        m_NbestParser = new ParsedNbestResult(context);
        // In audio auto-test mode a DropAudioSourceFactory takes the place of the plain pipe
        // manager; the rest of the class uses it through the AudioPipeManager type.
        if (DMApplication.isAudioAutoTest()) {
            audioPipes = new DropAudioSourceFactory(application);
        } else {
            audioPipes = new AudioPipeManager(application);
        }
        recorderStateListener = new RecorderStateListener(this);
        audioSourceFactory = new BargeInSourceListener(this);
        smsListener = new SmsDictationListener(this);
        smsResultListener = new TransactionDictationListener(this);
        initContentManagers();
        createEngine();
    }

    @Override
    public void resetRecorder() {
        audioPipes.resetRecorder();
    }

    /**
     * Turns one n-best entry into a RecognitionResult in resultHolder.commands, with its slot
     * strings as results in order. When the entry has slots but no inner id, the last nonzero slot
     * item id is used: ids 0, 7, 0 give "7", and all-zero ids give "0".
     */
    private void addNbestItem(List<NbestResult> nbestResults, int index) {
        NbestResult nbestResult = nbestResults.get(index);
        List slotValues = new ArrayList();
        RecognitionResult recognitionResult = new RecognitionResult(nbestResult.getConf(), nbestResult.getId());
        NbestItem item = null;
        int itemId = 0;
        // A null slot list counts as empty. The result then holds no values and its inner id is
        // left unchanged, because item stays null.
        for (int j = 0; (nbestResult.getSlots() != null) && (j < nbestResult.getSlots().size()); j++) {
            item = (NbestItem) nbestResult.getSlots().get(j);
            slotValues.add(item.itemSlot);
            DMLog.logDebug("item.itemSlot:" + item.itemSlot);
            DMLog.logDebug("item.itemId:" + item.itemId);
            if (item.itemId != 0) {
                itemId = item.itemId;
            }
        }
        recognitionResult.setResults(slotValues);
        if ((item != null) && (TextUtils.isEmpty(recognitionResult.getInnerId()))) {
            recognitionResult.setInnerId(String.valueOf(itemId));
        }
        resultHolder.commands.add(recognitionResult);
    }

    /**
     * Writes the error type, the transaction error fields and the current error-message flag to
     * one debug line. A null error only logs an error message.
     */
    protected void logCloudError(CloudRecognitionError error) {
        if (error != null) {
            int i = error.getType();
            TransactionError transactionError = error.getTransactionError();
            StringBuilder builder = new StringBuilder();
            builder.append("CloudRecognitionError nErrorType: ").append(i);
            builder.append(" nTransactionType: ").append(transactionError.getType() + " code: " + transactionError.getErrorCode());
            builder.append(" text: ").append(transactionError.getErrorText());
            builder.append(" prompt: ").append(transactionError.getPrompt() + " parameter: " + transactionError.getParameterWithError());
            builder.append(" session: ").append(transactionError.getSessionId());
            builder.append(" bNeedSendErrorMsg :").append(getNeedSendErrorMsg());
            DMLog.logDebug(builder.toString());
        } else {
            DMLog.logErrorMessage("printCloudRecognitionError CloudRecognitionError==null");
        }
    }

    /**
     * Extracts the message body audio for cloud dictation, using the record's repeat count and
     * length as begin and end bounds. Bodies that isBodyTooShort rejects clear the SMS body and
     * turn the enabled flag off. Otherwise a new pipe gets the wakeup-pipe audio before the
     * leadingSilenceOffset position, then the body chunks, and is handed to smsDictation.
     */
    private void processBestSmsResult(SmsRecord smsRecord) {
        DMLog.logDebug("processBestSMSResult");
        int j = smsRecord.getRepeatCount();
        int k = smsRecord.getLength();
        DMLog.logDebug("bodyBeginTime:" + j + ", bodyEndTime:" + k);
        if (!isBodyTooShort(j, k)) {
            int m = leadingSilenceOffset(smsRecord.getPosition());
            if (audioPipes.getWakeupPipe() != null) {
                DMLog.logDebug("mSurgeryBufferingPipe != null!!!!");
                List<AudioChunk> audioChunks = getAudioChunksBetween(j, k);
                // A null list means the wakeup pipe rejected the bounds. Nothing is dictated then,
                // and the SMS body is left as it was.
                if (audioChunks != null) {
                    SurgeryBufferingPipe wakeupPipe = audioPipes.getWakeupPipe();
                    List<AudioChunk> audioChunks2 = wakeupPipe.getAudioChunksBeforeTime(m);
                    // The new pipe takes the wakeup pipe's audio type, so dictation reads the
                    // audio in the recorded format.
                    SurgeryBufferingPipe dictationPipe = new SurgeryBufferingPipe(wakeupPipe.getAudioType());
                    if (!audioChunks2.isEmpty()) {
                        for (AudioChunk chunk : audioChunks2) {
                            dictationPipe.addAudioChunk(chunk, true);
                        }
                    }
                    if (!audioChunks.isEmpty()) {
                        for (AudioChunk chunk : audioChunks) {
                            dictationPipe.addAudioChunk(chunk, true);
                        }
                    }
                    if (smsDictation != null) {
                        DMLog.logDebug("start dictation for message body and waiting for results from cloud!");
                        smsDictation.startDictationFromAudio(dictationPipe, smsListener, false);
                        // The enabled flag and the body clearing happen only after dictation
                        // starts. If smsDictation is null, neither changes.
                        DMApplication.setEnabledFlag(true);
                        SmsModule.getInstance().clearSmsBody();
                    }

                }
            }
        } else {
            DMLog.logDebug("No message body!");
            DMApplication.setEnabledFlag(false);
            SmsModule.getInstance().clearSmsBody();
        }
    }

    /**
     * Returns null instead of throwing when the wakeup pipe rejects the bounds with
     * IllegalArgumentException; the stack trace is logged.
     */
    private List<AudioChunk> getAudioChunksBetween(int beginTime, int endTime) {
        List audioChunks;
        try {
            audioChunks = audioPipes.getWakeupPipe().getAudioChunksBetweenTime(beginTime, endTime);
        } catch (IllegalArgumentException e) {
            DMLog.logDebug("processBestSMSResult: exception thrown");
            String str = Log.getStackTraceString(e);
            DMLog.logErrorMessage(str);
            audioChunks=null;
        }
        return audioChunks;
    }

    /**
     * A zero bound counts as missing. Example: begin 1000 and end 1500 span 500, which is below
     * 600, so the body is too short; begin 1000 and end 1700 pass.
     */
    private boolean isBodyTooShort(int beginTime, int endTime) {
        return (beginTime == 0) || (endTime == 0) || (endTime - beginTime < 600);
    }

    /**
     * Caps the offset at 300: position 120 gives 120, position 500 gives 300. Positions under 60
     * are still returned unchanged and are only logged.
     */
    private static int leadingSilenceOffset(int position) {
        int i = 300;
        if (position <= 300) {
            i = position;
        }
        if (position < 60) {
            DMLog.logDebug("It seems there is no leading silence!!!!!!!!");
        }
        return i;
    }

    /**
     * Called by CloudNaviListener for cloud error type 1. It closes the dialog, resets recorder
     * and state, then posts message 4100 with arg1 25875 after 200 ms.
     */
    final void sendNoResultMessage() {
        DMLog.logDebug("handleHybridCloudTimeout error");
        dismissDialog();
        resetRecorder();
        resetState(getGrammarLoaded());
        Message message = this.handler.obtainMessage();
        message.what = 4100;
        message.arg1 = 25875;
        this.handler.sendMessageDelayed(message, 200L);
    }

    /**
     * Falls back to the local result when that succeeded (speechStatus 2). When local failed (1),
     * it posts 4100 with arg1 25874, which differs from the 25875 of sendNoResultMessage. For
     * other speechStatus values only the dialog is dismissed.
     */
    private void onHybridCloudError() {
        DMLog.logDebug("handleHybridCloudError, cloudState=Error,localState=" + hybridState.speechStatus);
        dismissDialog();
        if (hybridState.speechStatus == 2) {
            processLocalResult();
        } else if (hybridState.speechStatus == 1) {
            resetRecorder();
            resetState(getGrammarLoaded());
            Message message = this.handler.obtainMessage();
            message.what = 4100;
            message.arg1 = 25874;
            this.handler.sendMessageDelayed(message, 200L);
        }
    }

    /**
     * Removing a callback that was never posted has no effect, so this is called before every new
     * wait and on every cloud outcome.
     */
    final void cancelCloudWaitTimer() {
        this.handler.removeCallbacks(this.cloudTimeoutTask);
    }

    /**
     * Accepts a cloud result only on navigation scenes. An empty end point is filled from the last
     * partial text when that text is not a navigation command, the destination prefix is stripped,
     * and the result counts only if an end point remains. Example: an empty end point with
     * lastResult "X" that is not a command gives "X" and true.
     */
    private boolean applyCloudResult(AdkResult cloudResult) {
        boolean ret = false;
        if (isNavigationScreen()) {
            if (TextUtils.isEmpty(cloudResult.applicationEndPoint) && isValidPoi(hybridState.lastResult)) {
                cloudResult.applicationEndPoint = hybridState.lastResult;
            }
            cloudResult.applicationEndPoint = stripDestinationPrefix(cloudResult.applicationEndPoint);
            ret = !TextUtils.isEmpty(cloudResult.applicationEndPoint);
        }
        return ret;
    }

    /**
     * The five scenes in which cloud destinations are accepted; the main screen and navigation in
     * progress are among them.
     */
    private boolean isNavigationScreen() {
        return (curScene2.equals("navigation_destination_screen")) || (curScene2.equals("start_by_ztevoice_with_poi_screen")) || (curScene2.equals("navigation_somepoi_asksequence_screen")) || (curScene2.equals("main_screen")) || (curScene2.equals("navigation_in_process_screen"));
    }

    private boolean isValidPoi(String destination) {
        return (!TextUtils.isEmpty(destination)) && (!CommandMatcher.isNavigationCommand(context, destination));
    }

    /**
     * When the destination starts with the cmd_string_navigation12 text, exactly one leading
     * character is removed. A null destination passes through unchanged.
     */
    private String stripDestinationPrefix(String destination) {
        String str = context.getString(R.string.cmd_string_navigation12);
        if ((destination != null) && (destination.startsWith(str))) {
            destination = destination.substring(1);
            DMLog.logDebug("临时处理“到xx”的地址, result =" + destination);
        }
        return destination;
    }

    /**
     * Walks appserver_results, then payload, then actions, and stores the text of the first action
     * typed "conversation" in hybridState.lastResult with the prefix stripped. Later actions are
     * not examined.
     */
    private void parseAppServerResult(Data.Dictionary dictionary) {
        Data.Sequence actions = dictionary.getDictionary("appserver_results").getDictionary("payload").getSequence("actions");
        int size = actions.size();
        for (int i = 0; i < size; i++) {
            Data.Dictionary actionResult = actions.getDictionary(i);
            if ("conversation".equals(NluResult.getStringValue(actionResult, "type"))) {
                hybridState.lastResult = NluResult.getStringValue(actionResult, "text");
                hybridState.lastResult = stripDestinationPrefix(hybridState.lastResult);
                DMLog.logDebug("cloudAsrResult:" + hybridState.lastResult);
                break;
            }
        }
    }

    /**
     * 初始化内容管理者
     */
    private void initContentManagers() {
        DMLog.logDebug("initManager ....");
        // Each list manager gets its own FileManager folder. The folder names match those that
        // migrateOldFiles deletes.
        contactManager = new VariantContactManagerCN("contacts.lst", new FileManager(context, "contacts"), false, false, context);
        songManager = new SongManagerCN("songlist.lst", new FileManager(context, "songlist"), false, false, context);
        artistManager = new ArtistManagerCn("artistlist.lst", new FileManager(context, "artistlist"), false, false, context);
        albumManager = new AlbumManagerCn("albumlist.lst", new FileManager(context, "albumlist"), false, false, context);
        // Common addresses come from CustomAddressManager at construction;
        // loadCommonAddrAsrGrammar replaces them later.
        loadCommonAddrWords(CustomAddressManager.getInstance().getCommands(context));
        DMLog.logDebug("initManager ...END");
    }

    /**
     * Builds one Word per address, with the string's hash code as id and the string in both text
     * fields. It replaces the manager under the object lock that addCommonAddrSlot and
     * releaseCommonAddrManager also take. A null list keeps the previous manager, an empty list
     * gives a manager with no words, and equal addresses share an id.
     */
    private void loadCommonAddrWords(List<String> addresses) {
        if (addresses != null) {
            synchronized (this) {
                int i = addresses.size();
                Word[] words = new Word[i];
                for (int j = 0; j < i; j++) {
                    String str = addresses.get(j);
                    words[j] = new Word(str.hashCode(), str, str);
                    DMLog.logDebug("dynamicWords [" + j + "] = " + words[j]);
                }
                // The old manager is released before its replacement is created, so only one
                // common-address manager exists at a time.
                if (commonAddrManager != null) {
                    commonAddrManager.release();
                    commonAddrManager = null;
                }
                commonAddrManager = new SimpleContentManager("common_addr.lst", new FileManager(context, "common_addr"), false, false, context, words);
                commonAddrManager.forceRefresh();
            }
        }
    }

    /**
     * Runs only when flags[0] is set, and then clears flags[0], so a second call just dumps the
     * flags. It sets flags[2], which bindHandler requires, and also flags[1].
     */
    private boolean createEngine() {
        boolean bRet = false;
        DMLog.logDebug("createEngine()");
        if (!flags[0]) {
            dumpFlags();
        } else {
            voconRecognizer = VoconRecognizer.createVoconRecognizer(m_fileManager);
            flags[0] = false;
            flags[3] = false;
            setWakeupFlag(false);
            flags[5] = false;
            flags[6] = false;
            flags[7] = false;
            flags[2] = true;
            flags[1] = true;
            bRet = true;
        }
        return bRet;
    }

    /**
     * Must follow construction because it consumes flags[2] set by createEngine. Only the first
     * call with a non-null handler initializes the recognizer and creates the cloud services.
     * Later calls only replace the handler and the music barge-in listener, and return false.
     */
    @Override
    public boolean bindHandler(DMService.ServiceHandler handler) {
        boolean bRet = true;
        this.handler = handler;
        musicBargeInListener = new MusicBargeInListener(this, context, this.handler);
        if ((flags[2]) && (this.handler != null)) {
            flags[2] = false;
            flags[3] = true;
            if (voconRecognizer != null) {
                // Initialization reports to a VoconInitListener that is given this engine.
                voconRecognizer.initialize(new VoconConfig("acmod5_4000_mnc_gen_car_f16_v2_0_0.dat", "clc_mnc_mpthreevadml_v6_0_0.dat"), "default", new VoconInitListener(this));
            }
            createCloudServices();
        } else {
            dumpFlags();
            bRet = false;
        }
        return bRet;
    }

    /**
     * The SMS dictation recognizer is built on the same cloud recognizer that hybrid navigation
     * uses. So the cloudRecognizer.cancel in startHybridRecognition acts on the recognizer that
     * dictation runs on.
     */
    private void createCloudServices() {
        cloudServices = CloudServices.createCloudServices(context, NuanceConfigs.createCloudConfig());
        cloudRecognizer = new CloudRecognizer(cloudServices);
        smsDictation = new SmsDictationRecognizer(cloudRecognizer, handler);
    }

    /**
     * Rebuilds resultHolder from the collected local results: commands come from the
     * highest-confidence n-best result, and fuzzy address results from the last table result. The
     * id of the first n-best entry picks the follow-up. It may hand the wakeup-pipe audio to cloud
     * dictation or to music search instead of reporting the commands directly.
     */
    final void processLocalResult() {
        DMLog.logDebug("processLocalResult");
        resetRecogState();
        resultHolder.commands.clear();
        resultHolder.results.clear();
        List<NbestResult> nbestResults = getNbestResults();
        addAllNbestItems(nbestResults);
        collectFuzzyResult();
        int resultId = 0;
        // With no n-best results the id stays 0, so only the scene checks below can send the audio
        // to the cloud.
        if ((nbestResults != null) && (!nbestResults.isEmpty())) {
            resultId = nbestResults.get(0).getId();
            DMLog.logDebug("resultId=" + resultId);
        }
        // On prohibited devices a special key code result is reported as it is, and SMS body
        // extraction is skipped.
        if ((CommandMatcher.isSpecialKeyCode(resultId)) && (DMApplication.isProhibitedDevice())) {
            notifyServiceByRecResult(resultHolder.commands);
        } else {
            processSmsFlowResult(resultId);
            SurgeryBufferingPipe wakeupPipe = audioPipes.getWakeupPipe();
            // Id 201 dictates all of the wakeup-pipe audio with the transaction listener. When
            // offline, the local commands are reported instead.
            if (resultId == 201) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    smsDictation.startDictationFromAudio(wakeupPipe, smsResultListener, true);
                } else {
                    notifyServiceByRecResult(resultHolder.commands);
                }
            } else if (curScene2.equals("sms_body_reinput_screen")) {
                smsDictation.startDictationFromAudio(wakeupPipe, smsListener, false);
            } else if (isMusicResult(resultId)) {
                handleCloudMusicResult();
            } else {
                notifyServiceByRecResult(resultHolder.commands);
            }
        }
    }

    /**
     * Requires at least one command. Then either id 108 or the wait_music_content_screen scene
     * makes it a music result.
     */
    private boolean isMusicResult(int resultId) {
        boolean musicResult = false;
        boolean bHaveCmd = !resultHolder.commands.isEmpty();
        if (bHaveCmd) {
            if ((resultId == 108) || (curScene2.equals("wait_music_content_screen"))) {
                musicResult = true;
            }
        }
        return musicResult;
    }

    /**
     * When the first command's results contain the literal "<...>" value and the network is up,
     * the utterance goes to cloud music recognition and CloudMusicListener reports later.
     * Otherwise the local commands are reported now.
     */
    private void handleCloudMusicResult() {
        List cmdResultList = resultHolder.commands.get(0).getResults();
        if (!cmdResultList.isEmpty() && cmdResultList.contains("<...>") && NetworkUtil.isNetworkAvailable(context)) {
            sendDismissMessage();
            SurgeryBufferingPipe wakeupPipe = audioPipes.getWakeupPipe();
            smsDictation.startMusicRecognition(wakeupPipe, new CloudMusicListener());
        } else {
            notifyServiceByRecResult(resultHolder.commands);
        }
    }

    /**
     * Picks the n-best result with the highest confidence and keeps the first one on ties. Results
     * with confidence 0 or less are never picked, because the bar starts at 0. Example:
     * confidences 40, 70, 70 pick the second result. Returns null when no result qualifies.
     */
    private List<NbestResult> getNbestResults() {
        DMLog.logDebug("getNbestResult");
        int j = 0;
        VoconResult voconResult = null;
        for (VoconResult result : this.voconResults) {
            if ((result.getResultType() == VoconResult.ResultType.NBEST) && (result.getConfidence() > j)) {
                j = result.getConfidence();
            } else {
                // Assigning the previous pick to the loop variable makes the next line keep the
                // pick unchanged for results that do not win.
                result = voconResult;
            }
            voconResult = result;
        }
        return voconResult != null ? m_NbestParser.parseNbestResult(voconResult) : null;
    }

    /**
     * Only special key codes read SMS records. The first entry of the parser's SMS record list is
     * the one used.
     */
    private void processSmsFlowResult(int resultId) {
        DMLog.logDebug("processResultForSmsFlow");
        if (CommandMatcher.isSpecialKeyCode(resultId)) {
            DMLog.logDebug("smsResultList.size():" + m_NbestParser.getSmsResultList().size());
            processBestSmsResult((SmsRecord) m_NbestParser.getSmsResultList().get(0));
        }
    }

    private void addAllNbestItems(List<NbestResult> nbestResults) {
        for (int i = 0; (nbestResults != null) && (i < nbestResults.size()); i++) {
            addNbestItem(nbestResults, i);
        }
    }

    /**
     * Keeps the last table-type result, using the same loop pattern as getNbestResults. When there
     * is no table result it passes null, and saveFuzzyResults then adds nothing.
     */
    private void collectFuzzyResult() {
        DMLog.logDebug("parseAndSaveFuzzyResult");
        VoconResult voconResult = null;
        for (VoconResult result : this.voconResults) {
            if (result.getResultType() != VoconResult.ResultType.TABLE) {
                result = voconResult;
            }
            voconResult = result;
        }
        saveFuzzyResults(voconResult != null ? this.m_FuzzyParser.parseFuzzyVoconResult(voconResult) : null);
    }

    private void saveFuzzyResults(List<EngineResult> fuzzyResults) {
        DMLog.logDebug("saveFuzzyResult");
        for (int i = 0; (fuzzyResults != null) && (i < fuzzyResults.size()); i++) {
            DMLog.logDebug("fuzzResults.size()=" + fuzzyResults.size());
            EngineResult fuzzyResult = fuzzyResults.get(i);
            this.resultHolder.results.add(fuzzyResult);
            DMLog.logDebug("state =" + fuzzyResult.getState() + "|city =" + fuzzyResult.getCity() + "|address =" + fuzzyResult.getAddress());
        }
        DMLog.logDebug("saveFuzzyResult-- end");
    }

    /**
     * Null or empty names are ignored and return false, so the previous scene stays in effect.
     */
    @Override
    public boolean setCurScene(String scene) {
        boolean bRet = false;
        DMLog.logDebug("setCurScene ==" + scene);
        if ((scene != null) && (!scene.isEmpty())) {
            this.curScene2 = scene;
            bRet = true;
        }
        return bRet;
    }


    /**
     * Like loadAsrGrammar, but first swaps in the given addresses. Both clear the wakeup flag,
     * flags[5] and the grammar-loaded flag, so starts are refused until RebuildListener sets the
     * first two again; the grammar-loaded flag is set again only on success.
     */
    @Override
    public boolean loadCommonAddrAsrGrammar(List<String> addresses) {
        boolean bRet = false;
        DMLog.logDebug("loadCommonAddrAsrGrammar()");
        if (!flags[7]) {
            dumpFlags();
        } else {
            setWakeupFlag(false);
            flags[5] = false;
            setGrammarLoaded(false);
            loadCommonAddrWords(addresses);
            // The common address words must be loaded before the grammar is built, because
            // createVoconGrammar adds a slot from the current manager.
            voconRecognizer.loadStateAndGrammar(createVoconGrammar(), rebuildListener);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Requires flags[7]. The rebuilt grammar takes its slots from the content managers that exist
     * at that moment.
     */
    public boolean loadAsrGrammar(List<String> commands) {
        boolean bRet = false;
        DMLog.logDebug("loadAsrGrammar()");
        if (!flags[7]) {
            dumpFlags();
        } else {
            setWakeupFlag(false);
            flags[5] = false;
            setGrammarLoaded(false);
            voconRecognizer.loadStateAndGrammar(createVoconGrammar(), rebuildListener);
            bRet = true;
        }
        return bRet;
    }

    /**
     * 加载自定义（补充）词汇
     */
    private void addDynamicSlots() {
        // A new list is made each time, so slots from an earlier build are not attached twice.
        // Slots are added only for managers that are not null.
        dynamicSlots = new ArrayList<>();
        if (songManager != null)
            addSlot("grammar#song", songManager, "title");
        if (albumManager != null)
            addSlot("grammar#album", albumManager, "album");
        if (artistManager != null)
            addSlot("grammar#artist", artistManager, "artist");
        if (contactManager != null)
            addSlot("grammar#name", contactManager, "name");
        addCommonAddrSlot();
    }

    private void addCommonAddrSlot() {
        synchronized (this) {
            if (commonAddrManager != null) {
                addSlot("grammar#common_addr", commonAddrManager, "name");
            }
        }
    }

    /**
     * Registers the rule on the current base context and attaches a word list whose file name
     * comes from the rule: "grammar#song" gives "grammar_song1.lst".
     */
    private void addSlot(String ruleNameMatcher, ContentManager contentManager, String domain) {
        DynamicSlot slot = new DynamicSlot(ruleNameMatcher, domain, 1);
        voconContext.addSlotId(ruleNameMatcher);
        slot.attachWordList(contentManager.createWordList(m_fileManager, ruleNameMatcher.replace('#', '_') + "1.lst", false));
        this.dynamicSlots.add(slot);
    }

    /**
     * The base context must exist before addDynamicSlots runs, because addSlot registers slot ids
     * on it.
     */
    private Grammar createVoconGrammar() {
        DMLog.logDebug("createVoconGrammar()!!!");
        List contexts = new ArrayList();
        voconContext = new VoconContext("grammar_cn.fcf");
        contexts.add(voconContext);
        addDynamicSlots();
        DMLog.logDebug("createVoconGrammar()...END");
        return Grammar.createGrammar(contexts, this.dynamicSlots);
    }


    @Override
    public boolean stopRecognition() {
        DMLog.logDebug("stopRecognition()");
        boolean  bReturn = false;
        if (!this.flags[6]) {
            dumpFlags();
        } else {
            resetState(getGrammarLoaded());
            cancelHybridRecognition();
            voconRecognizer.stopListening();
            resetRecorder();
            bReturn = true;
        }
        DMLog.logDebug("stopRecognition is end");
        return bReturn;
    }

    @Override
    public void release() {
        DMLog.logDebug("destroy()");
        audioPipes.resetRecorder();
        audioPipes.releaseWakeupPipe();
        audioPipes.clearSurgeryPipe();
        AsrWorkerThread.stopWorkerThread();
        releaseVoconRecognizer();
        releaseSmsRecognizer();
        releaseContactManager();
        releaseSongManager();
        releaseArtistManager();
        releaseAlbumManager();
        releaseCloudServices();
        releaseCommonAddrManager();
    }

    private void releaseVoconRecognizer() {
        if (voconRecognizer != null) {
            voconRecognizer.release(new RecognizerReleaseListener());
            voconRecognizer = null;
        }
    }

    private void releaseSmsRecognizer() {
        if (smsDictation != null) {
            smsDictation.release();
            smsDictation = null;
        }
    }

    private void releaseContactManager() {
        if (contactManager != null) {
            contactManager.release();
            contactManager = null;
        }
    }

    private void releaseSongManager() {
        if (this.songManager != null) {
            this.songManager.release();
            this.songManager = null;
        }
    }

    private void releaseArtistManager() {
        if (artistManager != null) {
            artistManager.release();
            artistManager = null;
        }
    }

    private void releaseAlbumManager() {
        if (albumManager != null) {
            albumManager.release();
            albumManager = null;
        }
    }

    private void releaseCommonAddrManager() {
        synchronized (this) {
            if (commonAddrManager != null) {
                commonAddrManager.release();
                commonAddrManager = null;
            }
        }
    }

    private void releaseCloudServices() {
        if (cloudServices != null) {
            cloudServices.release();
            cloudServices = null;
        }
    }

    static class RecognizerReleaseListener implements VoconRecognizer.ReleaseListener {
        @Override
        public void onReleased(VoconRecognizer recognizer) {
            DMLog.logDebug("RecogReleaseListener onReleased");
        }
    }

    /**
     * Builds a fresh parameter map filled by applyFxParams. Every local start passes it as the
     * recognizer parameters.
     */
    protected Map<VoconParam, Integer> sendResultMessage() {
        Map fxParamsMap = new HashMap();
        VoconParamPresets.applyFxParams(fxParamsMap);
        return fxParamsMap;
    }

    /**
     * The main screen and navigation in progress both use their scene rule plus the POI fuzzy
     * context when it is available; the main screen also enables the navigate and navigate_to
     * rules. Online, the recorder audio is buffered and duplicated for a hybrid session with a new
     * transaction id. Offline, only the local recognizer runs.
     */
    private void startMainScreenRecognition() {
        DMLog.logDebug("startMainScreenRecognition ...");
        if ((curScene2.equals("main_screen")) || ("navigation_in_process_screen".equals(curScene2))) {
            List<String> rules =new ArrayList<>();
            List<VoconContext> contexts = new ArrayList<>(0);
            Map<VoconParam, Integer> fxParamsMap = new HashMap<>();
            List<String> poiRules = new ArrayList<>();
            poiRules.add("start");
            if (curScene2.equals("main_screen")) {
                rules.add(buildRuleName("main_screen"));
                rules.add("navigate");
                rules.add("navigate_to");
                this.voconContext.setRules(rules);
                VoconParamPresets.applyShortCtxParams(fxParamsMap);
                this.voconContext.setParams(fxParamsMap);
                contexts.add(this.voconContext);
                addNaviFuzzyContext(contexts, poiRules);
            } else if ("navigation_in_process_screen".equals(curScene2)) {
                rules.add(buildRuleName("navigation_in_process_screen"));
                this.voconContext.setRules(rules);
                VoconParamPresets.applyShortCtxParams(fxParamsMap);
                this.voconContext.setParams(fxParamsMap);
                contexts.add(this.voconContext);
                addNaviFuzzyContext(contexts, poiRules);
            }
            // One local result is expected per context. The result list is recreated so that
            // results from an earlier session are not counted.
            this.expectedResultCount = contexts.size();
            this.voconResults = new ArrayList<>(this.expectedResultCount);
            AudioSource<AudioChunk> audioSource = this.audioPipes.startDropRecorder(this.recorderStateListener);
            if (NetworkUtil.isNetworkAvailable(context)) {
                AudioSource<AudioChunk> bufferedSource = audioPipes.createBufferedDuplicate(audioSource);
                refreshTransactionId();
                startHybridRecognition(contexts, bufferedSource);
            } else {
                voconRecognizer.startRecognition(audioPipes.tagAudioSource(audioSource, "MainRecogniton"), sendResultMessage(), contexts, this.speechListener, null, this.resultListener);
            }
            DMLog.logDebug("startMainScrenRecognition ...end");
        } else {
            DMLog.logDebug("cur_screen != MAIN != NAVIGATION; return");
        }
    }

    private void refreshTransactionId() {
        this.transactionId = String.valueOf(UUID.randomUUID());
    }


    /**
     * Starts recognition for the current scene. It returns false while the
     * app is in the background or when flags[5] is not set.
     */
    @Override
    public boolean startRecognition() {
        boolean bRet = false;
        DMLog.logDebug("startRecognition()");
        if (application.isRunningBackground()) {
            DMLog.logDebug("application.getRunningBackgroundFlag() ==" + application.isRunningBackground());
        } else {
            if (!flags[5]) {
                dumpFlags();
            } else {
                // On scenes other than the main screen and navigation in progress, an active
                // recorder is stopped first; those two scenes leave it running.
                if ((audioPipes.isRecorderActive()) && (!curScene2.equals("main_screen")) && (!curScene2.equals("navigation_in_process_screen"))) {
                    audioPipes.stopRecorder();
                }
                // If the recorder has not stopped, message 4130 is posted after 100 ms and nothing
                // starts.
                if (!recorderStopped) {
                    DMLog.logDebug(" Recorder is not stopped!");
                    Message message = handler.obtainMessage();
                    message.what = 4130;
                    handler.sendMessageDelayed(message, 100L);
                    bRet = false;
                } else {
                    // Clearing the wakeup flag and flags[5] blocks a second start or wake-up.
                    // Setting flags[6] and flags[3] enables stopRecognition and cancelRecognition.
                    setWakeupFlag(false);
                    flags[5] = false;
                    flags[6] = true;
                    flags[3] = true;
                    dispatchSceneRecognition(curScene2);
                    sendBroadcastAction("talletia.com.cn.driverMode.recognizeReady");
                    TipsManager.getInstance().sendChangeMainTips(context, curScene2);
                    recognizing = true;
                    setNeedSendErrorMsg(true);
                    AutoTestBroadcaster.getInstance().sendRecognitionStart(context);
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Scenes without a case use the base grammar with a rule named after the scene:
     * "call_wait_name_screen" gives "grammar#call_wait_name_screen".
     */
    private void dispatchSceneRecognition(String scene) {
        DMLog.logDebug("cur_screen = " + scene);
        switch (scene) {
            case "navigation_destination_screen":
                startNaviRecognition(audioPipes.startDropRecorder(recorderStateListener));
                break;
            case "navigation_somepoi_asksequence_screen":
                startAskSequenceRecognition();
                break;
            case "query_tips_screen":
                startQueryRecognition();
                break;
            case "main_screen":
            case "navigation_in_process_screen":
                startMainScreenRecognition();
                break;
            case "start_by_ztevoice_with_poi_screen":
                startStreamRecognition();
                break;
            case "sms_body_reinput_screen":
                startSmsBodyRecognition();
                break;
            default:
                startVoconRecognition(this.voconContext);
        }
    }

    /**
     * Recorder audio goes only to cloud chopped dictation, through a duplicating pipe. No local
     * recognizer runs and no result count is set.
     */
    private void startSmsBodyRecognition() {
        DMLog.logDebug("curScene == (DMCommand.SCREEN_SMS_BODY_REINPUT)");
        AudioSource audioSource = this.audioPipes.startDropRecorder(this.recorderStateListener);
        BufferingDuplicatorPipe pipe = new BufferingDuplicatorPipe(2);
        pipe.connectAudioSource(this.audioPipes.tagAudioSource(audioSource, "smsBody"));
        this.smsDictation.startChoppedDictation(pipe, this.smsListener);
    }

    /**
     * Reads the pending command file as 16 kHz PCM instead of the microphone, and runs it through
     * destination recognition, which is hybrid when online.
     */
    private void startStreamRecognition() {
        StreamingFileRecorderSource audioSource = new StreamingFileRecorderSource(AudioType.PCM_16k, DMApplication.getPendingCommand());
        DMLog.logDebug("start StreamRecord:" + Thread.currentThread().getId());
        audioSource.startRecording();
        startNaviRecognition(audioSource);
    }

    /**
     * Unlike the main screen, this hybrid path gets the recorder source directly, without a
     * buffered duplicate and without a new transaction id.
     */
    private void startAskSequenceRecognition() {
        List<String> rules = new ArrayList<>();
        DMLog.logDebug("startAskQuenceAndNaviRecognition");
        AudioSource<AudioChunk> audioSource = audioPipes.startDropRecorder(this.recorderStateListener);
        List<VoconContext> contexts = new ArrayList<>(0);
        Map<VoconParam, Integer> fxParamsMap = new HashMap<>();
        rules.add(buildRuleName("navigation_somepoi_asksequence_screen"));
        this.voconContext.setRules(rules);
        VoconParamPresets.applyShortCtxParams(fxParamsMap);
        this.voconContext.setParams(fxParamsMap);
        contexts.add(this.voconContext);
        List<String> poiRules = new ArrayList<>();
        poiRules.add("start");
        addNaviFuzzyContext(contexts, poiRules);
        this.expectedResultCount = contexts.size();
        this.voconResults = new ArrayList(this.expectedResultCount);
        if (NetworkUtil.isNetworkAvailable(context)) {
            startHybridRecognition(contexts, audioSource);
            return;
        }
        this.voconRecognizer.startRecognition(this.audioPipes.tagAudioSource(audioSource, "AskQuenceAndNaviRecognition"), sendResultMessage(), contexts, this.speechListener, null, this.resultListener);
    }

    /**
     * Always runs locally only and adds no POI context, so exactly one result is expected.
     */
    private void startQueryRecognition() {
        DMLog.logDebug("startQueryRecognition");
        AudioSource audioSource = this.audioPipes.startDropRecorder(this.recorderStateListener);
        List<VoconContext> contexts = new ArrayList<>();
        List<String> rules = new ArrayList<>();
        Map<VoconParam, Integer> fxParamsMap = new HashMap<>();
        rules.add(buildRuleName("query_tips_screen"));
        this.voconContext.setRules(rules);
        VoconParamPresets.applyShortCtxParams(fxParamsMap);
        this.voconContext.setParams(fxParamsMap);
        contexts.add(this.voconContext);
        this.expectedResultCount = contexts.size();
        this.voconResults = new ArrayList(this.expectedResultCount);
        DMLog.logDebug("VoconRecognizer.startRecognition");
        this.voconRecognizer.startRecognition(this.audioPipes.tagAudioSource(audioSource, "QueryRecognition"), sendResultMessage(), contexts, this.speechListener, null, this.resultListener);
    }

    /**
     * Uses the destination rule plus the POI rules "start" and "start_only_poi". The caller
     * supplies the audio source, so the same path serves the microphone and the pending command
     * file.
     */
    private void startNaviRecognition(AudioSource<AudioChunk> audioSource) {
        DMLog.logDebug("startNaviRecognition...");
        DMLog.logDebug("VoconRecognizer.startRecognition");
        List<VoconContext> grammarContexts = new ArrayList<>(0);
        Map<VoconParam, Integer> voconParams = new HashMap<>();

        List<String> rules = new ArrayList<>();
        rules.add(buildRuleName("navigation_destination_screen"));
        this.voconContext.setRules(rules);
        VoconParamPresets.applyShortCtxParams(voconParams);
        this.voconContext.setParams(voconParams);
        grammarContexts.add(this.voconContext);
        List<String> voiceFlag = new ArrayList<>();
        voiceFlag.add("start");
        voiceFlag.add("start_only_poi");
        addNaviFuzzyContext(grammarContexts, voiceFlag);
        this.expectedResultCount = grammarContexts.size();
        this.voconResults = new ArrayList(this.expectedResultCount);
        if (NetworkUtil.isNetworkAvailable(context)) {
            startHybridRecognition(grammarContexts, audioSource);
            return;
        }
        this.voconRecognizer.startRecognition(this.audioPipes.tagAudioSource(audioSource, "NaviRecognition"), sendResultMessage(), grammarContexts, this.speechListener, null, this.resultListener);
    }

    /**
     * Before starting, it cancels the cloud wait timer and any earlier cloud run and replaces
     * hybridState. dialogShowing is cleared, so cloud callbacks are ignored until
     * notifyHybridCloudProcess opens the wait. The cloud recognizer reads the encoded stream and
     * the local one reads a duplicate of the same audio.
     */
    private void startHybridRecognition(List<VoconContext> contexts, AudioSource<AudioChunk> audioSource) {
        DMLog.logDebug("startHybridRecognition");
        cancelCloudWaitTimer();
        hybridState = new AsrSessionState();
        dialogShowing = false;
        cloudRecognizer.cancel();
        AudioSource<AudioChunk> wrappedSource = this.audioPipes.tagAudioSource(audioSource, "NaviRecognition");
        audioPipes.setAudioSource(wrappedSource);
        // The listener captures the current retry count; callbacks from a listener whose count no
        // longer matches are dropped.
        this.cloudRecognizer.startRecognition(NuanceConfigs.createVaRecogSpec(this.transactionId), this.audioPipes.getEncodedSource(), new CloudNaviListener(hybridState.retryCount));
        this.voconRecognizer.startRecognition(this.audioPipes.getDuplicatedSource(), sendResultMessage(), contexts, this.speechListener, null, new HybridLocalListener());
    }

    /**
     * Only the call_wait_name_screen scene buffers and duplicates the recorder audio before local
     * recognition; every other scene feeds the recorder source directly.
     */
    private void startVoconRecognition(VoconContext sceneContext) {
        DMLog.logDebug("startVoconRecognition...");
        List<String> rules = new ArrayList<>();
        List<VoconContext> contexts = new ArrayList<>();
        Map<VoconParam, Integer> fxParamsMap = new HashMap<>();
        rules.add(buildRuleName(curScene2));
        sceneContext.setRules(rules);
        VoconParamPresets.applyShortCtxParams(fxParamsMap);
        sceneContext.setParams(fxParamsMap);
        contexts.add(sceneContext);
        this.expectedResultCount = contexts.size();
        this.voconResults = new ArrayList<>(this.expectedResultCount);
        AudioSource<AudioChunk> audioSource = this.audioPipes.startDropRecorder(this.recorderStateListener);
        if (curScene2.equals("call_wait_name_screen")) {
            DMLog.logDebug("SCREEN_CALL_WAIT_NAME");
            AudioSource<AudioChunk> bufferedSource = audioPipes.createBufferedDuplicate(audioSource);
            this.voconRecognizer.startRecognition(this.audioPipes.tagAudioSource(bufferedSource, "VoconRecognition"),
                    sendResultMessage(), contexts, this.speechListener, null, this.resultListener);
        } else {
            DMLog.logDebug("VoconRecognizer.startRecognition");
            this.voconRecognizer.startRecognition(this.audioPipes.tagAudioSource(audioSource, "VoconRecognition"),
                    sendResultMessage(), contexts, this.speechListener, null, this.resultListener);
        }
    }

    /**
     * Adds the POI context only when the navigation condition is 4865 and the city map file state
     * is 1; otherwise the caller's expected count stays at one. The host context maps its state,
     * city, district, POI name and address slots onto the city sub-grammar.
     */
    private void addNaviFuzzyContext(List<VoconContext> contexts, List<String> poiRules) {
        NaviModule naviModule = NaviModule.getInstance(this.context);
        String poiSavedPath = StorageUtils.getPoiSavedPath();
        String cityMapFile = naviModule.getCityMapFile();
        int fileState = StorageUtils.checkFileState(poiSavedPath, cityMapFile);
        int naviState = naviModule.detectNaviCondition();
        DMLog.logDebug("addNaviFuzzyContext NAVI_State = " + naviState);
        DMLog.logDebug("addNaviFuzzyContext file State = " + fileState);
        if ((naviState == 4865) && (fileState == 1)) {
            VoconContext poiContext = new VoconContext("poi_fm_host_mnc.fcf");
            // Stored first, because the sub-context below is built from getPoiGrammarFile.
            setPoiGrammarFile(cityMapFile);
            Map fxParamsMap = new HashMap();
            VoconParamPresets.applyCtxParams(fxParamsMap);
            VoconContext subVoconContext = new VoconContext(getPoiGrammarFile());
            subVoconContext.setParams(fxParamsMap);
            poiContext.setRules(poiRules);
            poiContext.clearSubContexts();
            poiContext.addSubContext(subVoconContext, "<poi_host#state>:<state>,<poi_host#city>:<city>,<poi_host#district>:<district>,<poi_host#poi_name>:<poi_name>,<poi_host#address>:<address>");
            contexts.add(poiContext);
        }
    }

    private String buildRuleName(String scene) {
        String str = "grammar#" + scene;
        DMLog.logDebug("rules = " + str);
        return str;
    }

    /**
     * Splits the command on "|" into wakeup phrases, so "a|b" gives ["a", "b"]. The copy into an
     * ArrayList is needed because startWakeupRecognizer appends the blank text, and the
     * Arrays.asList view has a fixed size.
     */
    private void startWakeUpWithWords(boolean isBargeIn, String command, boolean isInCall) {

        List<String> rules = new ArrayList<>();
        rules.add("grammar#wake-up");
        voconContext.setRules(rules);
        String[] words = command.split("\\|");
        ArrayList<String> wakeupWords = new ArrayList<>(Arrays.asList(words));
        if (isBargeIn) {
            startBargeInWakeup(wakeupWords);
        } else {
            normalWakeUp(isInCall, wakeupWords);
        }
    }

    /**
     * The in-call case is checked first, then navigating, then the normal case. Only the normal
     * case sends the auto-test wake-up start broadcast.
     */
    private void normalWakeUp(boolean isInCall, List<String> wakeupWords) {
        DMLog.logDebug("normalWakeUp ...");
        if (isInCall) {
            DMLog.logInfo(" 语音挂断，唤醒.. ");
            startInCallWakeUp(wakeupWords);
        } else if (navigating) {
            DMLog.logInfo(" 导航中唤醒... ");
            startNaviWakeUp(wakeupWords);
        } else {
            DMLog.logInfo(" 普通唤醒... ");
            startNormalWakeUp(wakeupWords);
        }
    }

    /**
     * Uses the microphone recorder and the overload without a parameter map. It passes 100 where
     * the other wake-up paths pass 500, and adds no blank phrase.
     */
    private void startInCallWakeUp(List<String> wakeupWords) {
        DMLog.logDebug("inCallWakeUp");
        RecorderSource<AudioChunk> source = audioPipes.startMicRecorder(recorderStateListener);
        voconRecognizer.startWakeupMode(this.audioPipes.tagAudioSource(source, "InCall_WakeUp"), wakeupWords, 100, wakeupListener);
    }

    private void startNaviWakeUp(List<String> wakeupWords) {
        startWakeupRecognizer(wakeupWords, "Navi_WakeUp");
    }

    private void startNormalWakeUp(List<String> wakeupWords) {
        startWakeupRecognizer(wakeupWords, "WakeUp_droped");
        AutoTestBroadcaster.getInstance().sendWakeUpStart(context);
    }

    /**
     * Sets the wakeup drop length, then builds the default parameter map. The blank text, when not
     * empty, is appended as an extra phrase.
     */
    private void startWakeupRecognizer(List<String> wakeupWords, String tag) {
        AudioSource<AudioChunk> audioSource = audioPipes.startWakeupDropRecorder(this.recorderStateListener);
        VoconParamPresets.setWakeupDropLength(450);
        Map<VoconParam, Integer> voconParams = VoconParamPresets.createFxParamsDefault();
        String dropText = DMApplication.getBlankText();
        if (!TextUtils.isEmpty(dropText)) {
            wakeupWords.add(dropText);
        }
        voconRecognizer.startWakeupMode(audioPipes.tagAudioSource(audioSource, tag), voconParams, wakeupWords, 500, this.wakeupListener);
    }

    /**
     * Does nothing while in the background. Otherwise the source comes from createAudioSource with
     * the alternate parameters, and 0 is passed as the integer argument.
     */
    private void startBargeInWakeup(List<String> wakeupWords) {
        DMLog.logDebug("barginWakeup .......");
        if (application.isRunningBackground()) {
            DMLog.logDebug("application.getRunningBackgroundFlag() ==" + application.isRunningBackground());
        } else {
            Map<VoconParam, Integer> voconParams = VoconParamPresets.createFxParamsAlt();
            voconRecognizer.startWakeupMode(createAudioSource("bargin"), voconParams, wakeupWords, 0, this.wakeupListener);
            DMLog.logDebug("barginWakeup .......end");
        }
    }

    /**
     * It runs only when the wakeup flag is set and the app is in the foreground.
     */
    @Override
    public boolean startBargeIn(String command) {
        boolean bRet = false;
        DMLog.logDebug("startBargeIn()---");
        if (application.isRunningBackground()) {
            DMLog.logDebug("isRunningBackground = true");
        } else if (!getWakeupFlag()) {
            dumpFlags();
        } else {
            setWakeupFlag(false);
            flags[5] = false;
            flags[6] = true;
            flags[3] = true;
            resetRecorder();
            recognizing = true;
            inWakeupMode = true;
            setNeedSendErrorMsg(true);
            // With stopped set, a later endRecognition does nothing until SpeechListener detects
            // speech and clears it.
            stopped = true;
            startWakeUpWithWords(true, command, false);
            DMLog.logDebug("startWakeUp...end");
            bRet = true;
        }
        return bRet;
    }

    /**
     * In audio auto-test mode without a wakeup record file, any pending 4128 is replaced by one
     * posted after 100 ms, and true is returned without starting. Otherwise the base-class check
     * must pass before the words are started.
     */
    @Override
    public boolean startWakeUp(String command, boolean isInCall) {
        DMLog.logDebug("startWakeUp()---");
        boolean bRetVal = true;
        if ((DMApplication.isAudioAutoTest()) && (DMApplication.getAutoTestWakeupRecordFile().isEmpty())) {
            Message message = handler.obtainMessage();
            message.what = 4128;
            handler.removeMessages(message.what);
            handler.sendMessageDelayed(message, 100L);
        } else if (!super.startWakeUp(command, isInCall)) {
            bRetVal = false;
        } else {
            startWakeUpWithWords(false, command, isInCall);
            onWakeUpStarted();
            DMLog.logDebug("startWakeUp...end");
        }
        return bRetVal;
    }

    /**
     * Requires the wakeup flag, then a stopped and inactive recorder after the reset. If the
     * recorder is still busy, message 24578 is posted after 100 ms and false is returned. The
     * phrases are the command list plus the blank text.
     */
    @Override
    public boolean startMusicBargeIn() {
        boolean bReturn = false;
        DMLog.logDebug("startMusicBargeIn()---");
        if (!getWakeupFlag()) {
            dumpFlags();
        } else {
            resetRecorder();
            if (recorderStopped && !isRecorderActive()) {
                List<String> wakeupWords = AsrCommandUtils.getCommandList(context);
                String dropText = DMApplication.getBlankText();
                if (!TextUtils.isEmpty(dropText)) {
                    wakeupWords.add(dropText);
                }
                setEnabled(true);
                setWakeupFlag(false);
                flags[5] = false;
                flags[6] = true;
                flags[3] = true;
                recognizing = true;
                inMusicBargeIn = true;
                inWakeupMode = false;
                setNeedSendErrorMsg(true);
                stopped = true;
                // Wake-up tips are shown only when the music screen is not open.
                if (!MusicPlayerManager.getInstance().isMusicScreenOpen()) {
                    showWakeupTips();
                }

                Map<VoconParam, Integer> voconParams = VoconParamPresets.createFxParamsAlt();
                DMLog.logInfo("MusicBargeIn_absoluteThreshold :-4000|MusicBargeIn_Penalty :500");
                voconRecognizer.startWakeupMode(createAudioSource("music"), voconParams, wakeupWords, 500, musicBargeInListener);
                AutoTestBroadcaster.getInstance().sendBargInStart(context);
                ToastUtil.showDebugToast("开始音乐打断");
                DMLog.logDebug("startMusicBargeIn()--- end");
                bReturn = true;
            } else {
                DMLog.logDebug(" Recorder is not stopped! :isRecorderStopped=" + recorderStopped);
                Message message = handler.obtainMessage();
                message.what = 24578;
                handler.sendMessageDelayed(message, 100L);
            }
        }

        return bReturn;
    }

    /**
     * Stream type 6 switches the state for non-music barge-in: inMusicBargeIn is cleared
     * and inWakeupMode is set. The music barge-in path keeps its own flags.
     */
    private AudioSource<AudioChunk> createAudioSource(String wakeupWord) {
        int streamType = AudioSourceManager.getInstance().getMusicBargeinStreamType();
        ToastUtil.showDebugToast("streamType=" + streamType);
        ToastUtil.showDebugToast("Build.MODEL=" + Build.MODEL);
        if ((streamType == 6) && (!"music".equals(wakeupWord))) {
            inMusicBargeIn = false;
            inWakeupMode = true;
        }
        DMLog.logDebug("isMusicBargeIn:" + inMusicBargeIn);
        // The barge-in listener serves as the source factory, and the stream type decides which
        // source the pipe manager builds.
        return audioPipes.createAudioSource(streamType, audioSourceFactory, this.recorderStateListener);
    }

    @Override
    public boolean isRecognizing() {
        DMLog.logDebug("isRecognizing() :" + recognizing);
        return recognizing;
    }

    /**
     * The error message flag is cleared first so that callbacks fired by the cancel do not post
     * error messages.
     */
    @Override
    public boolean cancelRecognition() {
        boolean bRet = false;
        DMLog.logDebug("cancelRecognition()");
        // Requires flags[3], which the start methods and bindHandler set and a finished grammar
        // build clears.
        if (!flags[3]) {
            dumpFlags();
        } else {
            resetState(getGrammarLoaded());
            DMLog.logDebug("cancelRecognition......");
            setNeedSendErrorMsg(false);
            setEnabled(false);
            cancelHybridRecognition();
            voconRecognizer.cancelRebuild();
            voconRecognizer.cancelRecognition();
            resetRecorder();
            if (smsDictation != null) {
                smsDictation.cancelDictation();
            }
            bRet = true;
        }
        return bRet;
    }

    /**
     * Runs only when a surgery pipe exists. It marks the cloud state as 1, so late cloud callbacks
     * are ignored, then cancels the cloud run, releases the encoded pipes and cancels dictation.
     */
    private void cancelHybridRecognition() {
        if (audioPipes.hasSurgeryPipe()) {
            cancelCloudWaitTimer();
            this.handler.removeCallbacks(cloudRetryTask);
            if (this.dialogShowing) {
                dismissDialog();
            }
            hybridState.recordStatus = 1;
            cloudRecognizer.cancel();
            this.audioPipes.releaseEncodedPipes();
            this.audioPipes.clearSurgeryPipe();
            if (smsDictation != null) {
                smsDictation.cancelDictation();
            }
        }
    }

    @Override
    public boolean isInWakeupMode() {
        DMLog.logDebug("isInWakeUpMode ==" + this.inWakeupMode);
        return this.inWakeupMode;
    }

    @Override
    public boolean isInMusicBargeIn() {
        DMLog.logDebug("inMusicBargine:" + this.inMusicBargeIn);
        return this.inMusicBargeIn;
    }

    @Override
    public String getPoiGrammarFile() {
        DMLog.logDebug("getPoiGrammarFile :" + this.poiGrammarFile);
        return this.poiGrammarFile;
    }

    @Override
    public void setPoiGrammarFile(String poiGrammarFile) {
        DMLog.logDebug("setPoiGrammarFile :" + poiGrammarFile);
        this.poiGrammarFile = poiGrammarFile;
    }

    /**
     * Sets speechStatus to 1 and raises it to 2 on the first n-best result with positive
     * confidence and parsed entries; that entry's first id is returned and the scan ends. On the
     * destination screen a non-empty table result also sets 2 with id 120, but the scan continues,
     * so a later n-best result can replace it. Example: [table with addresses, n-best with
     * confidence 0] gives 120.
     */
    private int resolveLocalResult() {
        hybridState.speechStatus = 1;
        int cmdCode = 0;
        for (VoconResult result : this.voconResults) {
            if (result.getResultType() == VoconResult.ResultType.NBEST) {
                List<NbestResult> nbestResults;
                if ((result.getConfidence() > 0) && (!(nbestResults = m_NbestParser.parseNbestResult(result)).isEmpty())) {
                    hybridState.speechStatus = 2;
                    cmdCode = nbestResults.get(0).getId();
                    DMLog.logDebug("Local return get nbestResults");
                    break;
                }
            } else if ((result.getResultType() == VoconResult.ResultType.TABLE) && (curScene2.equals("navigation_destination_screen"))) {
                if (!m_FuzzyParser.parseFuzzyVoconResult(result).isEmpty()) {
                    hybridState.speechStatus = 2;
                    cmdCode = 120;
                    DMLog.logDebug("Local return get fuzzResults");
                }
            }
        }
        return cmdCode;
    }


    /**
     * Allows two retries. Counts 0 and 1 schedule cloudRetryTask after the RetryManager delay and
     * increment the count; count 2 fails, because 2 + 1 is not below 3. The cloud state goes back
     * to 0, so the retried run counts as in progress.
     */
    final boolean retryCloudRecognition() {
        boolean reTry = false;
        DMLog.logDebug("cloudRetryCount:" + this.hybridState.retryCount);
        if (hybridState.retryCount + 1 < 3) {
            int retryTime = RetryManager.getRetryDelay(hybridState.retryCount);
            DMLog.logDebug("waitTimeToRetry:" + retryTime);
            ToastUtil.showDebugToast("Wait " + retryTime + "MS to retry cloud recognize.");
            hybridState.recordStatus = 0;
            // The count is incremented once; the assignment writes back the same incremented
            // value.
            hybridState.retryCount = (++hybridState.retryCount);
            handler.postDelayed(this.cloudRetryTask, retryTime);
            reTry = true;
        }
        return reTry;
    }

    /**
     * When the stored version name differs from the fixed one, which includes a first run where it
     * is empty, the listed folders are deleted and the fixed name is saved. So the deletion
     * happens once per change of version name.
     */
    public static void migrateOldFiles(PrefsStore prefsStore, Context context) {
        String lastVersion = prefsStore.getString("versionName", "");
        String filesDir = context.getFilesDir().getPath();
        DMLog.logDebug("lastVersion=" + lastVersion + ", filePath = " + filesDir);
        if (!"4.7.02".equals(lastVersion)) {
            StorageUtils.deleteFolder(filesDir + "/albumlist");
            StorageUtils.deleteFolder(filesDir + "/appslist");
            StorageUtils.deleteFolder(filesDir + "/artistlist");
            StorageUtils.deleteFolder(filesDir + "/contacts");
            StorageUtils.deleteFolder(filesDir + "/songlist");
            StorageUtils.deleteFolder(filesDir + "/vocon");
            prefsStore.setString("versionName", "4.7.02");
        }
    }

    /**
     * Ends the session once: the end message goes out only if the engine has not stopped yet.
     */
    void endRecognition() {
        if (!stopped) {
            stopAsr();
        }
    }

    boolean isSmsMode() {
        return curScene2.equals("sms_body_reinput_screen");
    }

    /**
     * False once the session was cancelled, which also turns error reports off.
     */
    boolean isSmsRecognizing() {
        return getNeedSendErrorMsg();
    }

    void cancelDictation() {
        if (smsDictation != null) {
            smsDictation.cancelDictation();
        }
    }

    void cancelLocalRecognition() {
        voconRecognizer.cancelRecognition();
    }

    void setVoconInitialized(boolean voconInitialized) {
        DMLog.logDebug("setVoconInitialized:" + voconInitialized);
        this.voconInitialized = voconInitialized;
    }

    /**
     * Uses the same 200 ms delay as the error paths.
     */
    protected void sendDelayedMessage(int what, int arg1, int arg2) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        this.handler.sendMessageDelayed(message, 200L);
    }

    /**
     * The broadcast is limited to this app's own package.
     */
    protected void sendSmsBodyBroadcast(String body) {
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("SMS_BODY", body);
        this.context.sendBroadcast(intent);
    }

    /**
     * true announces the start of speech. false finishes dictation and announces the end, but only
     * when smsDictation exists.
     */
    protected void sendSmsSpeechBroadcast(boolean isSmsDictate) {
        if (isSmsDictate) {
            Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentStartSay");
            this.context.sendBroadcast(intent);
        } else if (smsDictation != null) {
            smsDictation.finishRecognition();
            Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentEndSay");
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Shared by every local start. In the SMS reinput scene it also broadcasts the start and end
     * of speech.
     */
    class SpeechListener implements SpeechDetectionListener {

        SpeechListener() {
        }

        @Override
        public void onStartOfSpeech() {
            DMLog.logInfo("Start of speech detected...");
            Message message = handler.obtainMessage();
            message.what = 4104;
            handler.sendMessage(message);
            // Clearing stopped lets the next endRecognition or result handler call stopAsr for
            // this session.
            stopped = false;
            if (curScene2.equals("sms_body_reinput_screen")) {
                Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentStartSay");
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onEndOfSpeech() {
            DMLog.logInfo("End of speech detected...");
            // Dictation is finished on every end of speech, not only in SMS scenes.
            if (smsDictation != null) {
                smsDictation.finishRecognition();
            }
            if (curScene2.equals("sms_body_reinput_screen")) {
                Intent intent = new Intent("talletia.com.cn.driverMode.SmsContentEndSay");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 混合识别的本地识别回调
     */
    class HybridLocalListener implements VoconRecognizer.ResultListener {

        HybridLocalListener() {
        }

        /**
         * Marks local as failed. When the cloud already succeeded (2) nothing more happens. When
         * the cloud is still running (0) it is cancelled and marked 1; recorder and state are then
         * reset, and 4100 with arg1 25874 is posted if error messages are on. The result handlers
         * also call this with a null error.
         */
        @Override
        public void onError(VoconError error) {
            hybridState.speechStatus = 1;
            if (hybridState.recordStatus == 2) {
                DMLog.logDebug("hybridLocal onError,local return Error,cloud is ok ");
            } else {
                if (hybridState.recordStatus == 0) {
                    DMLog.logDebug("hybridLocal onError,local return Error,cloud is IN_PROCESSING, cancel it");
                    hybridState.recordStatus = 1;
                    cloudRecognizer.cancel();
                }
                DMLog.logDebug("hybridLocal onError,local return Error,cloud is Error ");
                resetRecorder();
                resetState(getGrammarLoaded());
                if (getNeedSendErrorMsg()) {
                    Message message = handler.obtainMessage();
                    message.what = 4100;
                    message.arg1 = 25874;
                    handler.sendMessageDelayed(message, 200L);
                }
            }
        }

        /**
         * 本地语音识别结果回调
         */
        @Override
        public void onResult(VoconResult result) {
            DMLog.logDebug("HybridLocal onResult");
            logVoconResult(result);
            voconResults.add(result);
            DMLog.logDebug("mResultList.size()=" + voconResults.size() + "|mExpectedResultCount=" + expectedResultCount);
            // Only the last expected result triggers processing; earlier results from other
            // contexts are just stored.
            if (voconResults.size() == expectedResultCount) {
                audioPipes.resetRecorder();
                audioPipes.disconnectWakeupPipe();
                if (!stopped) {
                    stopAsr();
                }
                int resultId = resolveLocalResult();
                DMLog.logDebug("local return resultId = " + resultId);
                if (hybridState.speechStatus == 2) {
                    handleLocalResultOk(resultId);
                } else {
                    handleLocalResultError();
                }
            }
        }

        /**
         * Navigation ids (120 and 161) wait for the cloud while it runs and defer to it once it
         * has succeeded; only a failed cloud lets the local result through. Any other id wins at
         * once, and the cloud is marked failed so its late result is ignored.
         */
        private void handleLocalResultOk(int resultId) {
            boolean needProc = false;
            DMLog.logDebug("doActionWhenLocalStateOk");
            if (isNaviResult(resultId)) {
                if (hybridState.recordStatus == 2) {
                    DMLog.logDebug("HybridLocal result ok,cloud is ok ");
                } else if (hybridState.recordStatus == 0) {
                    DMLog.logDebug("HybridLocal result ok,cloud is IN_PROCESSING");
                    notifyHybridCloudProcess();
                } else {
                    needProc = true;
                }
                DMLog.logDebug("HybridLocal result ok,cloud is error ");
            } else {
                hybridState.recordStatus = 1;
                DMLog.logDebug("HybridLocal result not navi");
                cancelCloudWaitTimer();
                needProc = true;
            }
            if (needProc) {
                processLocalResult();
            }
        }

        /**
         * With the cloud still running, only the destination screen keeps waiting for it;
         * elsewhere onError(null) cancels the cloud and reports the error. When the cloud
         * succeeded, the local failure is ignored.
         */
        private void handleLocalResultError() {
            if (hybridState.recordStatus == 1) {
                DMLog.logDebug("HybridLocal result Error,cloud is Error");
                onError(null);
            } else if (hybridState.recordStatus == 0) {
                DMLog.logDebug("HybridLocal result Error,cloud is IN_PROCESSING");
                if (curScene2.equals("navigation_destination_screen")) {
                    DMLog.logDebug("DESTINATION_SELECT screen need cloud process");
                    notifyHybridCloudProcess();
                } else {
                    onError(null);
                }
            } else {
                DMLog.logDebug("HybridLocal result Error,cloud is ok");
            }
        }

        private boolean isNaviResult(int resultId) {
            return (resultId == 120) || (resultId == 161);
        }

        private void logVoconResult(VoconResult result) {
            try {
                DMLog.logDebug("VoconResult:" + result.toJSON().toString(4));
            } catch (JSONException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }

        /**
         * Stops feeding audio to the cloud, asks it to finish and arms a 15 s timeout. Setting
         * dialogShowing is what lets CloudNaviListener process the cloud answer. Outside
         * navigation scenes nothing happens, and the cloud answer stays ignored.
         */
        private void notifyHybridCloudProcess() {
            DMLog.logDebug("notifyHybridCloudProcess,cur_screen:" + curScene2);
            if ((isNavigationScreen()) && (cloudRecognizer != null)) {
                DMLog.logDebug("notifyHybridCloudProcess, sendShowOnlineSearchDialogMessage");
                audioPipes.disconnectSurgeryPipe();
                cloudRecognizer.processResult();
                cancelCloudWaitTimer();
                handler.postDelayed(cloudTimeoutTask, 15000L);
                sendDismissMessage();
                dialogShowing = true;
            }
        }
    }

    /**
     *  本地识别结果回调
     */
    class LocalResultListener implements VoconRecognizer.ResultListener {

        LocalResultListener() {
        }

        /**
         * The error's reason code becomes arg1 of 4100, unlike the fixed 25874 of the hybrid path.
         */
        @Override
        public void onError(VoconError error) {
            DMLog.logErrorMessage("resultLister 2->onError:" + error.getReasonCode());
            DMLog.logDebug("resultLister 2->onErrorReason:" + error.getReason());
            DMLog.logDebug("ResultListener--onError()---bNeedSendErrorMsg 2=" + getNeedSendErrorMsg() + ",isWakeupMode=" + inWakeupMode);
            resetRecorder();
            resetState(getGrammarLoaded());
            if (getNeedSendErrorMsg()) {
                Message message = handler.obtainMessage();
                message.what = 4100;
                message.arg1 = error.getReasonCode();
                handler.sendMessageDelayed(message, 200L);
            }
        }

        /**
         * 本地语音识别结果回调
         */
        @Override
        public void onResult(VoconResult result) {
            DMLog.logDebug("arg0:" + result.toString());
            // The recorder reset and the wakeup-pipe disconnect happen on every result, before the
            // count check.
            audioPipes.resetRecorder();
            audioPipes.disconnectWakeupPipe();
            voconResults.add(result);
            DMLog.logDebug("mResultList.size() ==" + voconResults.size() +
                    "| mExpectedResultCount ==" + expectedResultCount);
            if (voconResults.size() == expectedResultCount) {
                if (!stopped) {
                    stopAsr();
                }
                processLocalResult();
            }
        }
    }

    /**
     * 加载命令词回调
     */
    class RebuildListener implements VoconRecognizer.RebuildListener {

        RebuildListener() {
        }

        /**
         * Saves the recognizer state and reopens wake-up and recognition by setting the wakeup
         * flag and flags[5]. Nothing changes if the recognizer was released in the meantime.
         */
        @Override
        public void onComplete(Grammar grammar, List<VoconRecognizer.RebuildListener.SkippedWord> skippedWords) {
            DMLog.logDebug("loadGrammar(Vocon)  completed.\n");
            if (voconRecognizer != null) {
                voconRecognizer.saveState();
                flags[3] = false;
                setGrammarLoaded(true);
                setWakeupFlag(true);
                flags[5] = true;
                if (application != null) {
                    application.setGrammarLoaded(true);
                }
            }
        }

        /**
         * Wake-up and recognition are reopened here as well, but the grammar stays marked as not
         * loaded, and message 4098 carries the reason code to the service.
         */
        @Override
        public void onError(VoconError error) {
            DMLog.logDebug("RebuildListener--->onError() reason : " + error.getReason());
            setGrammarLoaded(false);
            flags[3] = false;
            setWakeupFlag(true);
            flags[5] = true;
            Message message = handler.obtainMessage();
            message.what = 4098;
            message.arg1 = error.getReasonCode();
            handler.sendMessage(message);
        }
    }

    /**
     *  唤醒时识别结果回调
     */
    class WakeupResultListener implements VoconRecognizer.ResultListener {

        WakeupResultListener() {
        }

        /**
         * Any pending 4128 is removed before a new one is posted after 500 ms, so repeated errors
         * produce one message.
         */
        @Override
        public void onError(VoconError error) {
            DMLog.logErrorMessage("wakeupResultListener: Error");
            DMLog.logErrorMessage("error code ->" + error.getReasonCode() + ",reason:" + error.getReason());
            restart();
            resetRecorder();
            if (getNeedSendErrorMsg()) {
                Message message = handler.obtainMessage();
                message.what = 4128;
                message.arg1 = error.getReasonCode();
                handler.removeMessages(message.what);
                handler.sendMessageDelayed(message, 500L);
            }
        }

        /**
         * The recorder is reset before the phrase is handed on. restart runs before
         * notifyWakeupResult.
         */
        @Override
        public void onResult(VoconResult result) {
            DMLog.logDebug("wakeupResultListener...");
            resetRecorder();
            String recognizedWakeupPhrase = result.getRecognizedWakeupPhrase();
            DMLog.logInfo("result =" + recognizedWakeupPhrase + "|conf =" + result.getConfidence());
            restart();
            notifyWakeupResult(recognizedWakeupPhrase);
        }
    }

    /**
     * One instance per cloud run, tagged with the retry count at its start, so callbacks from
     * superseded runs can be told apart.
     */
    class CloudNaviListener implements CloudRecognizer.Listener {
        private final int tryCount;

        public CloudNaviListener(int retryCount) {
            tryCount = retryCount;
        }

        /**
         * A relevant error marks the cloud failed and tries a retry. With no retry left, a
         * successful local result is used; otherwise error type 1 reports no result and any other
         * type goes to onHybridCloudError.
         */
        @Override
        public void onError(CloudRecognitionError error) {
            logHybridCloudError(error);
            int errorType = 0;
            if ((error != null) && (error.getTransactionError() != null)) {
                errorType = error.getTransactionError().getType();
            }
            if (isNeedProcessError(errorType)) {
                hybridState.recordStatus = 1;
                cancelCloudWaitTimer();
                if (!retryCloudRecognition()) {
                    if (checkCloudStateAndRecover()) {
                        //需要提示错误信息
                        if (1 == errorType) {
                            sendNoResultMessage();
                        } else {
                            onHybridCloudError();
                        }
                    }
                }
            }
        }

        /**
         * Returns true only when speechStatus is neither 0 nor 2. With speechStatus 2 the local
         * result is processed here; with 0 nothing is reported.
         */
        private boolean checkCloudStateAndRecover() {
            boolean needRecover = false;
            if (hybridState.speechStatus == 2) {
                dismissDialog();
                processLocalResult();
                needRecover = false;
            } else if (hybridState.speechStatus != 0) {
                needRecover = true;
            }
            return needRecover;
        }

        /**
         * An error counts only when the cloud is not already failed, the wait dialog is up, the
         * listener belongs to the current try and the type is not 0. A null error, or one without
         * a transaction error, gets type 0 and is dropped.
         */
        private boolean isNeedProcessError(int errorType) {
            boolean needProc = true;
            if (hybridState.recordStatus == 1) {
                DMLog.logDebug("hybridResult.cloudState == DMHybridResult.STATE_ERROR");
                needProc = false;
            }
            if (!dialogShowing) {
                DMLog.logDebug("isCloudWaitDlgShowing is false, not process cloud result");
                needProc = false;
            }
            if (tryCount != hybridState.retryCount) {
                DMLog.logDebug("(!this.equals(curCloudNaviRecogListener)) = true");
                needProc = false;
            }
            if (errorType == 0) {
                DMLog.logDebug("errorType == TransactionError.Types.CANCELED");
                needProc = false;
            }
            DMLog.logDebug("isNeedProcessError ret ==" + needProc);
            return needProc;
        }

        private void logHybridCloudError(CloudRecognitionError error) {
            DMLog.logDebug("HybridCloud onError cloudState=" + hybridState.recordStatus);
            DMLog.logDebug("HybridCloud onError localState=" + hybridState.speechStatus);
            if (error != null) {
                DMLog.logDebug("HybridCloudResult onError type:" + error.getType());
                if (error.getTransactionError() != null) {
                    DMLog.logDebug("HybridCloud onError ErrorType:" + error.getTransactionError().getType());
                    DMLog.logDebug("HybridCloud onError ErrorCode:" + error.getTransactionError().getErrorCode());
                    DMLog.logDebug("HybridCloud onError ErrorText:" + error.getTransactionError().getErrorText());
                }
            }
        }

        @Override
        public void onTransactionIdGenerated(String id) {
            DMLog.logDebug("onTransactionIdGenerated:" + id);
        }

        /**
         * Applies the same guards as the error path, apart from the type check.
         */
        @Override
        public void onResult(CloudRecognitionResult result) {
            DMLog.logDebug("CloudNavi onResult, hybridResult.cloudState=" + hybridState.recordStatus);
            if ((hybridState.recordStatus == 1) || (!dialogShowing) || (tryCount != hybridState.retryCount)) {
                DMLog.logDebug("hybridResult.cloudRetryCount:" + hybridState.retryCount);
                DMLog.logDebug("isCloudWaitDlgShowing is false, not process cloud result");
                DMLog.logDebug("not process, tryCount:" + tryCount);
            } else {
                resetRecorder();
                if (!stopped) {
                    stopAsr();
                }
                resetState(getGrammarLoaded());
                processCloudResult(result);
            }
        }

        /**
         * Only a final result settles the session. An accepted end point replaces resultHolder
         * with one navigation command (the navigation1 text and the end point) plus an address for
         * the current province and city. A rejected one marks the cloud failed and falls back
         * through onHybridCloudError. Partial results on three scenes only update lastResult,
         * which applyCloudResult may use later.
         */
        private void processCloudResult(CloudRecognitionResult result) {
            DMLog.logDebug("processCloudResult enter" + result.getDictionary().toString());
            if (result.isFinal()) {
                cancelCloudWaitTimer();
                AdkResult cloudReturnResult = AdkResult.parseAdkResultByDict(result.getDictionary());
                DMLog.logDebug("processCloudResult, cloudResult=" + cloudReturnResult.toString());
                if (applyCloudResult(cloudReturnResult)) {
                    String endPoint = cloudReturnResult.applicationEndPoint;
                    hybridState.recordStatus = 2;
                    if (resultHolder.commands == null) {
                        resultHolder.commands = new ArrayList<>();
                    }
                    int resultId = TextUtils.isEmpty(endPoint) ? 110 : 120;
                    RecognitionResult hybridCloudResult = new RecognitionResult(0, resultId);
                    List<String> destinations = new ArrayList<>();
                    destinations.add(context.getString(R.string.cmd_string_navigation1));
                    destinations.add(endPoint);
                    hybridCloudResult.setResults(destinations);
                    resultHolder.commands.clear();
                    resultHolder.commands.add(hybridCloudResult);
                    resultHolder.results.clear();
                    resultHolder.results.add(new EngineResult(PoiSearchManager.getInstance().getCurProvinceName(),
                            PoiSearchManager.getInstance().getCurCityName(), endPoint));
                    DMLog.logDebug("cloudResult poi:" + endPoint);
                    notifyServiceByRecResult(resultHolder.commands);
                } else {
                    hybridState.recordStatus = 1;
                    onHybridCloudError();
                }
            } else if ((curScene2.equals("navigation_destination_screen"))
                    || (curScene2.equals("main_screen"))
                    || (curScene2.equals("navigation_in_process_screen"))) {
                parseAppServerResult(result.getDictionary());
            }
        }
    }

    /**
     * One instance per music search; it keeps the first conversation text across its callbacks.
     */
    private class CloudMusicListener implements CloudRecognizer.Listener {
        private String conversationText = null;
        CloudMusicListener() {
        }

        /**
         * Type 0 errors are dropped. Other errors close the dialog and report the local commands
         * unchanged.
         */
        @Override
        public void onError(CloudRecognitionError error) {
            DMLog.logDebug("CloudMusicListener onError");
            logCloudError(error);
            int errorType = error != null ? error.getTransactionError().getType() : 0;
            if (errorType != 0) {
                dismissDialog();
                notifyServiceByRecResult(resultHolder.commands);
            }
        }

        /**
         * Results without a domain are skipped. An empty search word keeps the local commands;
         * otherwise they are replaced by a play command with id 108108108, whose values are the
         * music-play text and the search word. Either way the commands are then reported.
         */
        @Override
        public void onResult(CloudRecognitionResult result) {
            DMLog.logDebug("CloudMusicListener onResult, will invoked twice");
            NluResult nluResult = NluResult.parseNluResultByDict(result.getDictionary());
            updateConversationText(nluResult);
            if(TextUtils.isEmpty(nluResult.domain)){
                return;
            }
            String musicSearchWord = nluResult.getZteMusicSearchWord(conversationText);
            if (TextUtils.isEmpty(musicSearchWord)) {
                dismissDialog();
            } else {
                List<String> results = new ArrayList<>();
                results.add(context.getString(R.string.cmd_string_music_play));
                results.add(musicSearchWord);
                RecognitionResult playCommand = new RecognitionResult(0, 108108108, results);
                resultHolder.commands.clear();
                resultHolder.commands.add(playCommand);
            }
            notifyServiceByRecResult(resultHolder.commands);
        }

        /**
         * Set only once. The first non-empty text that starts with the music-play text keeps the
         * remainder, so prefix P and text "PX" give "X". Text without the prefix becomes null,
         * which lets a later result try again.
         */
        private void updateConversationText(NluResult result) {
            if (TextUtils.isEmpty(conversationText) && !TextUtils.isEmpty(result.conversationText)) {
                conversationText = result.conversationText;
                String str = context.getString(R.string.cmd_string_music_play);
                if (conversationText.startsWith(str)) {
                    conversationText = conversationText.substring(str.length());
                } else {
                    conversationText = null;
                }
                DMLog.logDebug("conversationText:" + conversationText);
            }
        }


        @Override
        public void onTransactionIdGenerated(String id) {
            DMLog.logDebug("CloudMusicListener onTransactionIdGenerated:" + id);
        }
    }
}
