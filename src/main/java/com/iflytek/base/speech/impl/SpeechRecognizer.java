/*
 * Drives speech recognition sessions over a local recognizer (mAitalk), a network recognizer
 * (mMscRecognizer) and a wake engine, chosen per session by bits of an engine type. Start, stop
 * and abort requests go as messages to RecognizerThread, which runs them in order and moves
 * mStatus through Idle, BeginRecord, Recording, EndRecord and WaitResult. Recorded audio goes from
 * onRecordData into VadThread, which feeds the engines and turns VAD endpoint states into stop
 * requests. Engine results and errors are posted to CallbackHandler's thread, where they are
 * cached or merged, and the session ends through a self-issued abort that reports to the current
 * listener. waitAllEngineInit, or ensureEngineReady, must run before the request methods, because
 * it builds the threads and engines.
 */
package com.iflytek.base.speech.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.base.audio.SpeexDenoiser;
import com.iflytek.base.prefs.PrefStoreFactory;
import com.iflytek.base.recorder.PcmRecordListener;
import com.iflytek.base.recorder.PcmRecorder;
import com.iflytek.base.speech.config.AsrMscConfig;
import com.iflytek.base.speech.interfaces.IRecognizerListener;
import com.iflytek.base.speech.interfaces.ISpeechRecognizer;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.speech.EngineFactory;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.AitalkBuildListener;
import com.iflytek.yd.speech.aitalk.AitalkEngine;
import com.iflytek.yd.speech.aitalk.AitalkRecognizerListener;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.vad.VadCheck;
import com.iflytek.yd.speech.vad.VadData;
import com.iflytek.yd.speech.vad.VadFileLog;
import com.iflytek.yd.speech.wake.WakeCallback;
import com.iflytek.yd.speech.wake.WakeEngine;
import com.iflytek.yd.system.NetworkState;
import com.iflytek.yd.thread.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecognizer implements PcmRecordListener, ISpeechRecognizer {
    /**
     * Receives the outcome of one understandText call; onSearchResult clears it after reporting,
     * and abortRecognize clears it as well.
     */
    IRecognizerListener searchListener;
    /**
     * Listener for the pending uploadCustomData call; it is dropped after onUploadResult or
     * onDownloadResult.
     */
    IRecognizerListener uploadListener;
    /**
     * Last instance made by create; handleStart registers this instance as the recorder's
     * listener, which may not be the object running the session.
     */
    private static SpeechRecognizer mRecognizer = null;
    private Context mContext = null;
    private RecognizerThread recoThread = null;
    private String mAppSignature = null;
    private SpeexDenoiser mSpeex = null;
    private AsrMscConfig mRecoConfig = null;
    /**
     * True after stopRecognize and false after startRecognize; handleStop reads it when it runs
     * and passes 1 or 0 to notifyRecordStop.
     */
    private boolean mUserStop = false;
    /**
     * Set per session only when the intent's engine type is exactly 17, from
     * ext_need_option_local_result; it enables onLocalOptionResults callbacks and a 2000 ms delay
     * after the final web result.
     */
    private boolean mNeedLocalResult = false;
    /**
     * Delayed finish posted by onMscResultCallback; kept in a field so handleAbort can cancel it.
     */
    private Runnable mWaitNetWorkFinishRunnable = null;

    /**
     * Session states. setStatus allows only Idle to BeginRecord to Recording to EndRecord to
     * WaitResult, and a return to Idle from any state except Recording.
     */
    private static enum RecoStatus {
        Idle,
        BeginRecord,
        Recording,
        EndRecord,
        WaitResult,
    }

    private RecoStatus mStatus = RecoStatus.Idle;
    /**
     * Bit set for the running session: 0x1 local, 0x10 web, 0x100 wake. 17 (0x11) runs local and
     * web together, and 0 only records.
     */
    private int mEngineType = 0;
    /**
     * Per-session error codes of each engine; when no result is cached, onSelfFinishCallback
     * reports the web one first and then the local one.
     */
    int mAitalkError = 0;
    private int mMscError = 0;
    /**
     * Incremented by each accepted start, so finish reports and the web session token can be
     * matched to the current session.
     */
    private int mRecoToken = 0;
    IRecognizerListener mCurrentListener = null;
    /**
     * Confidence below which a local result is dropped, and the time to wait for a web result
     * after a local one; both come from the start intent.
     */
    private int mCurrentMixThreshold = 0;
    private int mCurrentMixWaitTime = 0;

    /**
     * Both lists are changed only inside synchronized blocks: clearResults and cacheAitalkResults
     * lock mAitalkResults, and notifyLocalResults locks mLocalResults.
     */
    private List<ViaAsrResult> mAitalkResults = new ArrayList<ViaAsrResult>();//本次会话最终回调给用户的结果
    private List<ViaAsrResult> mLocalResults = new ArrayList<ViaAsrResult>();//通过onLocalOptionResults回调的本地结果
    /**
     * Target of grammar build, lexicon and init completions. Each buildGrammar or addLexicon call
     * replaces it, so only the latest caller hears completions that arrive later.
     */
    AitalkBuildListener grammarListener;

    WakeEngine mIvwEngine;
    private AitalkEngine mAitalk;

    /**
     * Message codes for CallbackHandler; engine callbacks are turned into these so that the
     * session logic and most listener notifications run on one thread in arrival order.
     */
    private static final int MSG_CALLBACK_INIT_ENGINE = 0x0a;
    private static final int MSG_CALLBACK_MSC_ERROR = 0x0b;
    private static final int MSG_CALLBACK_MSC_RESULT = 0x0c;
    private static final int MSG_CALLBACK_MSC_PARTIAL_RESULT = 0x0d;
    private static final int MSG_CALLBACK_AITALK_RESULT = 0x0e;
    private static final int MSG_CALLBACK_AITALK_ERROR = 0x0f;
    private static final int MSG_CALLBACK_WAIT_NET_FINISH = 0x10;
    private static final int MSG_CALLBACK_END_RECORD = 0x11;
    private static final int MSG_CALLBACK_START_RECORD = 0x12;
    private static final int MSG_CALLBACK_ON_BUFFER_RECEIVED = 0x13;
    private static final int MSG_CALLBACK_SPEECH_START = 0x14;
    private static final int MSG_CALLBACK_SPEECH_END = 0x15;

    /**
     * Created by waitAllEngineInit on its own HandlerThread; it is null until then.
     */
    CallbackHandler mCallbackHandler;
    private Looper mCallbackLooper;

    /**
     * Carries the intent and listener of one startRecognize call to RecognizerThread.
     */
    private class RecognizeRequest {
        public final Intent intent;
        public final IRecognizerListener listener;
        public RecognizeRequest(Intent intent, IRecognizerListener listener) {
            this.intent = intent;
            this.listener = listener;
        }
    }

    /**
     * Runs on the RecognizerMessageThread. The init message builds all engines there, and the
     * other messages forward engine events to the session logic.
     */
    final class CallbackHandler extends Handler {
        private boolean mInitialized = false;
        public CallbackHandler(Looper looper) {
            super(looper);
        }
        /**
         * True once initRecognizerEngines has returned on this thread; waitAllEngineInit polls it.
         */
        public boolean isReady() {
            return mInitialized;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The flag is set only after every engine exists, so callers released by
                // waitAllEngineInit find the threads and engines in place.
                case MSG_CALLBACK_INIT_ENGINE: {
                    initRecognizerEngines();
                    mInitialized = true;
                }
                break;
                case MSG_CALLBACK_MSC_ERROR: {
                    onMscErrorCallback(msg.arg1);
                }
                break;
                case MSG_CALLBACK_MSC_RESULT: {
                    onMscResultCallback((byte[])msg.obj, true);
                }
                break;
                case MSG_CALLBACK_MSC_PARTIAL_RESULT: {
                    onMscResultCallback((byte[])msg.obj, false);
                }
                break;
                case MSG_CALLBACK_AITALK_RESULT: {
                    onAitalkResultCallback((String)msg.obj);
                }
                break;
                case MSG_CALLBACK_AITALK_ERROR: {
                    onAitalkErrorCallback(msg.arg1);
                }
                break;
                // Fires mCurrentMixWaitTime ms after an accepted local result if the session is
                // still open; handleAbort removes it when the session ends first.
                case MSG_CALLBACK_WAIT_NET_FINISH: {
                    TimingLog.info(TAG, "MSG_CALLBACK_WAIT_NET_FINISH Ok.");
                    selfAbortRecognize(2);
                }
                break;
                case MSG_CALLBACK_END_RECORD: {
                    onSelfEndRecordCallback();
                }
                break;
                case MSG_CALLBACK_START_RECORD: {
                    onSelfBeginRecordCallback();
                }
                break;
                // No work is done here; buffer callbacks go straight from VadThread through
                // onRecordDataCallback.
                case MSG_CALLBACK_ON_BUFFER_RECEIVED: {
                }
                break;
                case MSG_CALLBACK_SPEECH_START: {
                    onSpeechStartCallback();
                }
                break;
                case MSG_CALLBACK_SPEECH_END: {
                    onSpeechEndCallback();
                }
                break;
                default: {
                TimingLog.error(TAG, "mCallbackHandler error msg:" + msg);
            }
            }
        }
    }

    private static final String TAG = "SPEECH_SpeechRecognizer";

    // Message definitions:
    private static final int MSG_RECOGNIZER_START = 0x01;
    /**
     * Stop and abort share one queue with start, so each runs only after earlier requests have
     * been handled.
     */
    private static final int MSG_RECOGNIZER_STOP = 0x02;
    private static final int MSG_RECOGNIZER_ABORT = 0x03;

    private PcmRecorder mRecord;
    /**
     * Parses web, local and wake results into ViaAsrResult lists and holds the session id and
     * result description set for each session.
     */
    ActionAnalyser mResultParser;

    /**
     * Callbacks from the web recognizer. Session errors and results are posted to CallbackHandler;
     * search and upload replies are handled on the thread that calls them.
     */
    private IMscListener mMscListener = new IMscListener(){
        @Override
        public void onSessionBegin() {
        }

        @Override
        public void onError(int errorCode) {
            mCallbackHandler.sendMessage(
                    mCallbackHandler.obtainMessage(MSG_CALLBACK_MSC_ERROR,  errorCode, 0));
        }

        @Override
        public void onResult(byte[] resultData, boolean isLast) {
            // isLast selects the final-result message, which leads to the end of the session,
            // instead of the partial one.
            if (isLast) {
                mCallbackHandler.sendMessage(
                        mCallbackHandler.obtainMessage(MSG_CALLBACK_MSC_RESULT, 0, 0, resultData));
            } else {
                mCallbackHandler.sendMessage(
                        mCallbackHandler.obtainMessage(MSG_CALLBACK_MSC_PARTIAL_RESULT, 0, 0, resultData));
            }
        }

        @Override
        public void onDownloadResult(byte[] resultData, int isSuccess) {
            // This only drops the upload listener; no callback is made for downloads.
            if (uploadListener != null) {
                uploadListener = null;
            }
        }

        @Override
        public void onSearchResult(byte[] resultData, int errorCode) {
            List<ViaAsrResult> resultList = new ArrayList<ViaAsrResult>();
            // parseMscResults fills resultList; a return of 0 for non-empty data is treated as a
            // parse failure.
            int ret = mResultParser.parseMscResults(resultData, resultList);
            // Only a success code from the engine is replaced: 800021 for unparsable data and
            // 800022 for an empty parse. For example, errorCode 0 with empty data leaves the list
            // empty and gives 800022.
            if (errorCode == 0){
                if (ret == 0 && resultData != null && resultData.length > 0) {
                    Logger.error(TAG, "onSearchResult get Results error.");
                    errorCode = 800021;
                } else if (resultList.isEmpty()) {
                    Logger.error(TAG, "onSearchResult get Results empty.");
                    errorCode = 800022;
                }
            }
            TimingLog.info(TAG, "onSearchResult | errorCode = " + errorCode);
            // The listener is called once and then cleared, so a second reply for the same search
            // reaches no one.
            if (searchListener != null) {
                try {
                    searchListener.onSearchResults(resultList, errorCode);
                }catch (NullPointerException e){
                    Logger.error(TAG, "onSearchResult NullPointerException");
                }
                searchListener = null;
            }
        }

        @Override
        public void onUploadResult(String uploadDataId, String customData, int errorCode, int isSuccess) {
            if (uploadListener != null) {
                uploadListener.onUploadCustomData(customData, errorCode, isSuccess);
            }
            uploadListener = null;
        }

        @Override
        public void onNetStatusChange(int status, String subid) {
        }

        @Override
        public void setLastTrafficFlow(int receiveByte, int sendByte) {}

        @Override
        public void onInitFinish(boolean initialized) {
        }
    };

    IMscRecognizer mMscRecognizer;

    /**
     * Private; instances come only from create.
     */
    private SpeechRecognizer(Context ctx) {
        mContext = ctx;
    }

    /**
     * Each call builds a new recognizer and replaces the static one; nothing is initialised until
     * waitAllEngineInit runs.
     */
    public static synchronized SpeechRecognizer create(Context context) {
        mRecognizer = new SpeechRecognizer(context);
        return mRecognizer;
    }

    @Override
    public boolean isSupportOffline() {
        // Needs mAitalk, which exists only after engine init.
        boolean ret = mAitalk.isNativeLoaded();
        Logger.debug(TAG, "isSupportOffline ret=" + ret);
        return ret;
    }

    @Override
    public void uploadCustomData(String[] keys, String data, String CustomCode, int uploadType, IRecognizerListener listener) {
        // Blocks until the engines exist, since mMscRecognizer is built by initRecognizerEngines.
        waitAllEngineInit();
        uploadListener = listener;
        mMscRecognizer.uploadData2(keys, data, uploadType);
    }

    public void ensureEngineReady() {
        waitAllEngineInit();
    }

    @Override
    public void startRecognize(Intent intent, IRecognizerListener listener){
        // Only queues the request; checks and recording happen on RecognizerThread in handleStart.
        // recoThread is null before engine init, so waitAllEngineInit must have run first.
        Message msg = new Message();
        msg.what = MSG_RECOGNIZER_START;
        msg.obj = new RecognizeRequest(intent, listener);
        recoThread.enqueue(msg);
        // Cleared after queuing; a stop still in the queue reads the value current when it runs.
        mUserStop = false;
    }

    @Override
    public void stopRecognize(IRecognizerListener listener){
        Message msg = new Message();
        msg.what = MSG_RECOGNIZER_STOP;
        msg.obj = listener;
        // Set before queuing so that handleStop reports a user stop.
        mUserStop = true;
        recoThread.enqueue(msg);
    }

    @Override
    public void abortRecognize(IRecognizerListener listener){
        Message msg = new Message();
        msg.what = MSG_RECOGNIZER_ABORT;
        msg.obj = listener;
        // The pending search is forgotten at once, before the abort is handled, so its reply is
        // not delivered.
        recoThread.enqueue(msg);
        if (searchListener != null) {
            TimingLog.debug(TAG, "abortRecognize will clean SERCH");
            searchListener = null;
        }
    }

    @Override
    public void understandText(Intent intent, IRecognizerListener listener){
        String text = "";
        String webScene = "";
        String webAction = null;
        // With a null intent the scene and text stay empty strings; missing extras come back as
        // null.
        if (intent != null){
            webScene = intent.getStringExtra("web_scene");
            text = intent.getStringExtra("search_text");
            webAction = intent.getStringExtra("web_action");
        }

        NetworkState network = new NetworkState(mContext);
        boolean hasNet = network.isNetworkConnected();
        // Without a connection the listener gets 800008 right away and nothing is sent.
        if (!hasNet) {
            if (listener != null) {
                listener.onSearchResults(null, 800008);
            }
            return;
        }

        // Only one web session runs at a time, so a busy recognizer answers 800009. The reply
        // arrives through mMscListener.onSearchResult.
        if (mMscRecognizer.isIdle()) {
            searchListener = listener;
            mResultParser.setSessionId(webScene);
            mRecoConfig.setAction(webAction);
            mRecoConfig.setParamsFromIntent(intent);
            // Schedule use is turned on for text search and turned off again by handleStart for
            // voice sessions.
            mRecoConfig.setUseSchedule(true);
            mMscRecognizer.searchText(webScene, text);
        } else {
            if (listener != null) {
                listener.onSearchResults(null, 800009);
            }
        }
    }

    @Override
    public boolean isRecognizing(IRecognizerListener listener){
        // Answers the same for any listener; EndRecord and WaitResult count as not recognizing
        // even though results may still be pending.
        boolean recognizing = mStatus == RecoStatus.BeginRecord || mStatus == RecoStatus.Recording;
        return recognizing;
    }

    /**
     * handleStart passes this value to mRecoConfig.setEngineType; processAudio sends the raw audio
     * chunk to the web engine when that config value is 0.
     */
    private int getRecorderFlags(){
        return 0;
    }

    public boolean isEngineReady() {
        return mCallbackHandler == null ? false : mCallbackHandler.isReady();
    }

    /**
     * Synchronized so that concurrent first callers create a single handler thread. Callers then
     * poll isReady every 50 ms until the init message has run.
     */
    private synchronized void waitAllEngineInit() {
        if (mCallbackHandler == null) {
            Logger.debug(TAG, "waitAllEngineInit create ");
            HandlerThread ht = new HandlerThread("RecognizerMessageThread", 5);
            ht.start();
            mCallbackLooper = ht.getLooper();
            mCallbackHandler = new CallbackHandler(mCallbackLooper);
            // Engine construction runs on the new thread; the loop below waits for it to finish.
            mCallbackHandler.sendEmptyMessage(MSG_CALLBACK_INIT_ENGINE);
        }

        if (!mCallbackHandler.isReady()) {
            TimingLog.debug(TAG, "waitAllEngineInit __begin__");
            while (!mCallbackHandler.isReady()) {
                SystemClock.sleep(50);
            }
            TimingLog.debug(TAG, "waitAllEngineInit __end__");
        }
    }

    @Override
    public void buildGrammar(int grmType, byte[] grammar,  AitalkBuildListener listener, String caller) {
        // Parameters go by key in a Bundle; grm_id carries the type as a decimal string, so type 3
        // becomes "3".
        grammarListener = listener;
        Bundle params = new Bundle();
        params.putString("grm_id","" + grmType);
        params.putByteArray("grm_data", grammar);
        params.putString("caller", caller);
        mAitalk.buildGrammar(params);
    }

    @Override
    public void addLexicon(int lexiconId, String name, String[] words, int baseId, String[] grammars, AitalkBuildListener listener, String caller) {
        // Ids go as decimal strings, and the words and dependent grammar names go as string
        // arrays.
        grammarListener = listener;
        Bundle params = new Bundle();
        params.putString("lex_id", lexiconId + "");
        params.putString("lex_base_id", baseId + "");
        params.putString("lex_name", name);
        params.putString("caller", caller);
        params.putStringArray("lex_item", words);
        params.putStringArray("lex_depend_grm", grammars);
        mAitalk.addLexicon(params);
    }

    public void putIvwData(byte[] data, int[] wordReject) {
        mIvwEngine.setWakeResource(data, wordReject);
    }

    /**
     * Called once from initRecognizerEngines with null, so completions that arrive before any
     * build request are not forwarded.
     */
    private void setAitalkListener(AitalkBuildListener buildListener) {
        grammarListener = buildListener;
        mAitalk.initEngine(mAitalkCallback);
    }

    @Override
    public void onRecordData(byte[] buffer, int len, long position) {
        // Past a position of 30000, a running non-wake session is asked to stop, while wake
        // sessions have no such limit. The stop is sent again for every later buffer until the
        // status leaves BeginRecord and Recording.
        if (position > 30000 &&
                !isIvwEngine(mEngineType)) {
            TimingLog.info(TAG, "onRecordData is timeout: " + 30000);
            if(mStatus == RecoStatus.Recording || mStatus == RecoStatus.BeginRecord) {
                sendStopMessage(mCurrentListener);
            }
        }

        // Buffers are used only in Recording or EndRecord. EndRecord still accepts them, so audio
        // arriving between the two stop phases still reaches the VAD thread.
        if (mStatus == RecoStatus.Recording || mStatus == RecoStatus.EndRecord) {
            // An all-zero buffer is dropped before the web engine is notified or the VAD thread
            // sees it.
            if (isSilent(buffer)) {
                Logger.debug(TAG, "onRecordData --zero data.");
                return;
            }

            mMscRecognizer.notifyRecordData();
            // enqueueAudio copies the first len bytes, so the recorder's array can be reused after
            // this returns.
            mVadThread.enqueueAudio(buffer, len);
        } else {
            TimingLog.info(TAG, "onRecordData not begin recording.........");
        }
    }

    @Override
    public void onRecordError(int errorCode) {
        Logger.debug(TAG, "onRecordError errorCode = " + errorCode);
        // Both engines record the recorder error, so onSelfFinishCallback reports it when no
        // result was cached.
        mAitalkError = errorCode;
        mMscError = errorCode;

        // Argument 0 reaches the web engine's abort; because this is a self abort, the listener
        // still gets the finish report.
        selfAbortRecognize(0);
    }

    /**
     * Returns true for an empty array as well.
     */
    private boolean isSilent(byte[] data) {
        int i = data.length;
        for (int j = 0; j < i; ++j) {
            if (data[j] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only sessions with bit 0x1 get local audio; the data is the VAD thread's wavData.
     */
    private void putAitalkAudioData(byte[] buffer) {
        if(isLocalEngine(mEngineType)) {
            if(buffer != null && buffer.length != 0) {
                int ret = mAitalk.appendData(buffer, buffer.length);
                Logger.info(TAG, "putAitalkAudioData error code =" + ret + " len=" + buffer.length);
            } else {
                Logger.info(TAG, "putAitalkAudioData empty data.");
            }
        }
    }

    /**
     * Each web chunk is counted with notifyVadOut before it is sent.
     */
    private void putMscAudioData(byte[] buffer) {
        if(isWebEngine(mEngineType)) {
            if(buffer != null && buffer.length != 0) {
                mMscRecognizer.notifyVadOut(buffer.length);
                mMscRecognizer.putRecordData(buffer, buffer.length);
                Logger.info(TAG, "putMscAudioData len=" + buffer.length);
            } else {
                Logger.info(TAG, "putMscAudioData empty data.");
            }
        }
    }

    /**
     * For example, 17 & 0x10 = 16, so type 17 counts as web, while 1 & 0x10 = 0 does not.
     */
    private boolean isWebEngine(int engineType) {
        return 16 == (engineType & 0x10);
    }

    /**
     * For example, 17 & 1 = 1 is local, while 16 & 1 = 0 is not.
     */
    private boolean isLocalEngine(int engineType) {
        return 1 == (engineType & 1);
    }

    /**
     * Tests only bit 0x100; handleStart reduces any type that has it to 256.
     */
    private boolean isIvwEngine(int engineType) {
        return 256 == (engineType & 0x100);
    }

    //业务线程abort 本地引擎错误，关闭引擎用 本地引擎有结果，关闭引擎用
    private void selfAbortRecognize(int error) {
        // arg1 = 1 marks a self abort, so onSelfFinishCallback delivers results or an error; arg2
        // is passed on to the web engine's abortRecognize. The message carries mCurrentListener,
        // which always satisfies handleAbort's listener check.
        Message msg = new Message();
        msg.what = MSG_RECOGNIZER_ABORT;
        msg.obj = mCurrentListener;
        msg.arg1 = 1;//self call
        msg.arg2 = error;
        recoThread.enqueue(msg);
    }

    /**
     * Goes through the same queue as user stops; handleStop accepts it when the listener is the
     * current one or when no session listener is set.
     */
    private void sendStopMessage(IRecognizerListener listener) {
        Message msg = new Message();
        msg.what = MSG_RECOGNIZER_STOP;
        msg.obj= listener;
        recoThread.enqueue(msg);
    }

    /**
     * Synchronized because the recognizer, VAD and callback threads all read mStatus. A disallowed
     * move returns false and leaves the state unchanged; for example, Recording to Idle fails, so
     * handleAbort steps through EndRecord and WaitResult first. A move to Idle from Idle passes.
     */
    private synchronized boolean setStatus(RecoStatus templete) {
        boolean setSuccess = true;
        if (templete == RecoStatus.BeginRecord) {
            if (mStatus != RecoStatus.Idle) {
                TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " ERROR");
                return false;
            }
        } else if (templete == RecoStatus.Recording) {
            if (mStatus != RecoStatus.BeginRecord) {
                TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " ERROR");
                return false;
            }
        } else if (templete == RecoStatus.EndRecord) {
            if (mStatus != RecoStatus.Recording) {
                TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " ERROR");
                return false;
            }
        } else if (templete == RecoStatus.WaitResult) {
            if (mStatus != RecoStatus.EndRecord) {
                TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " ERROR");
                return false;
            }
        } else if (templete == RecoStatus.Idle) {
            if (mStatus == RecoStatus.Recording) {
                TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " ERROR");
                return false;
            }
        }

        TimingLog.info(TAG, "setStatus " + mStatus + "==>" + templete + " OK");
        mStatus = templete;
        return setSuccess;
    }

    /**
     * Run by each accepted start, under mAitalkResults' lock.
     */
    private void clearResults(){
        synchronized (mAitalkResults) {
            mAitalkResults.clear();
            mLocalResults.clear();
        }
    }

    /**
     * Local results build up in mLocalResults over the session. Each call posts a copy of the
     * whole list, so later additions do not change what the listener receives. Nothing happens
     * unless mNeedLocalResult is set for the session.
     */
    private void notifyLocalResults(final List<ViaAsrResult> localResult, final int error) {
        if (mNeedLocalResult) {//给用户回调aitalk设置结果
            synchronized (mLocalResults) {
                if (localResult != null) {
                    for (ViaAsrResult aResult : localResult) {
                        mLocalResults.add(aResult);
                    }
                }
                final List<ViaAsrResult> tmpList = new ArrayList<ViaAsrResult>();
                tmpList.addAll(mLocalResults);
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mCurrentListener != null) {
                            mCurrentListener.onLocalOptionResults(tmpList, error);
                        } else {
                            TimingLog.error(TAG, "mCurrentListener == null ");
                        }
                    }
                });
            }
        }
    }

    /**
     * clear=true replaces the cache, as for wake hits and final web results, while false appends,
     * as for local results. Null or empty input leaves the cache unchanged, so an empty web result
     * does not wipe out a local one.
     */
    private void cacheAitalkResults(List<ViaAsrResult> results, boolean clear) {
        if (results == null) return;
        if (results.size() == 0) return;

        synchronized (mAitalkResults) {
            if (clear) {
                mAitalkResults.clear();
            }
            for (ViaAsrResult aResult : results) {
                mAitalkResults.add(aResult);
            }
        }
    }

    //调用线程立即调用error回调
    private void sendImmediateError(IRecognizerListener listener, int error) {
        TimingLog.error(TAG, "sendImmediatError=" + error);
        // Reports straight to the given listener on the calling thread, not through
        // mCurrentListener or CallbackHandler.
        if (listener == null) return;
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Called from VadThread only when the level has changed.
     */
    private void notifyVolumeChanged(final int volumnLevel){
          if(mCurrentListener != null) {
              try {
                  mCurrentListener.onVolumeChanged(volumnLevel);
              }catch (NullPointerException e) {
                  Logger.error(TAG, "onVolumeChangeCallback error", e);
              }
          }
    }

    // holeToken: session token the callback belongs to
    // errorReason: 0 when the user aborted
    private void onSelfFinishCallback(int holeToken, int errorReason) {
        // Works on a copy of the cached results. It is called by handleAbort on RecognizerThread,
        // so onResults and onError reach the listener on that thread.
        List<ViaAsrResult> results = new ArrayList<ViaAsrResult>();
        results.addAll(mAitalkResults);
        int error = 0;
        String mscid = null;
        // The web session id is attached only when the web recognizer's token equals this
        // session's token, so an id left from an earlier session is not used.
        if(mMscRecognizer.getSessionToken() == mRecoToken) {
            mscid = mMscRecognizer.getSessionId();
            TimingLog.error(TAG, "onSelfFinisCallback msc_sid=" + mscid);
        }
        // A user abort reports nothing to the listener.
        if ( errorReason == 0 ) {//user abort
            TimingLog.info(TAG, "onSelfFinishCallback | SPEECH_USER_ABORT");
        }else if (results.size() > 0) {
            ViaAsrResult firstResult = results.get(0);
            firstResult.setSessionId(mscid);
            try {
                TimingLog.error(TAG, "onSelfFinisCallback size=" + results.size());
                // A token other than mRecoToken suppresses delivery; handleAbort passes
                // mRecoToken, so the check passes there.
                if (mRecoToken != holeToken) {
                    TimingLog.info(TAG, "onSelfFinisCallback errorToken " + mRecoToken + "!=" + holeToken);
                } else if (mCurrentListener != null) {
                    mCurrentListener.onResults(results);
                }
            }catch (NullPointerException e) {
                Logger.error(TAG, "NullPointerException ");
            }
        } else {
            // The error is chosen as the web error first, then the local error, then 800003. For
            // example, an offline start that preset mMscError to 800008, with mAitalkError 0,
            // reports 800008.
            if (mMscError > 0) {
                TimingLog.error(TAG, "mCurrentMscError = " + mMscError);
                error = mMscError;
            } else if (mAitalkError > 0) {
                TimingLog.error(TAG, "mCurrentAitalkError = " + mAitalkError);
                error = mAitalkError;
            }

            TimingLog.error(TAG, "onSelfFinisCallback error=" + error);
            if (error == 0) {
                error = 800003;
                TimingLog.error(TAG, "onSelfFinisCallback error=0 set to ERROR_NO_MATCH");
            }

            try {
                if (mRecoToken != holeToken) {
                    TimingLog.info(TAG, "onSelfFinisCallback errorToken " + mRecoToken + "!=" + holeToken);
                } else if (mCurrentListener != null) {
                    mCurrentListener.onError(error);
                }
            }catch (NullPointerException e) {
                Logger.error(TAG, "NullPointerException ");
            }
        }

        TimingLog.error(TAG, "onSelfFinishCallback TIME.");
    }

    /**
     * Posted by handleStart once recording has started.
     */
    private void onSelfBeginRecordCallback() {
        if(mCurrentListener != null) {
            try {
                mCurrentListener.onBeginningOfSpeech();
            }catch (NullPointerException e) {
                Logger.error(TAG, "onSelfBeginRecordCallback error", e);
            }
        }
    }

    /**
     * Posted by the second phase of handleStop and by handleAbort when the session was Recording.
     */
    private void onSelfEndRecordCallback() {
        if (mCurrentListener != null) {
            try {
                mCurrentListener.onEndOfSpeech();
            }catch (NullPointerException e) {
                Logger.error(TAG, "onSelfEndRecordCallback error", e);
            }
        } else {
            Logger.warn(TAG, "onSelfEndRecordCallback | mCurrentListener is null");
        }
    }

    /**
     * Posted once per session by VadThread when the VAD reports status 5.
     */
    private void onSpeechStartCallback() {
        if(mCurrentListener != null) {
            try {
                mCurrentListener.onSpeechStart();
            } catch (Throwable e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Posted by VadThread at status 8, before the stop request is queued.
     */
    private void onSpeechEndCallback() {
        if(mCurrentListener != null) {
            try {
                mCurrentListener.onSpeechEnd();
            } catch (Throwable e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Runs on VadThread with each non-empty buffer copy.
     */
    private void onRecordDataCallback(byte[] buffer){
        if(mCurrentListener != null) {
            try {
                mCurrentListener.onBufferReceived(buffer);
            }catch (NullPointerException e) {
                Logger.error(TAG, "onRecordDataCallback error", e);
            }
        }
    }

    /**
     * Runs once on the callback thread. It creates RecognizerThread first, then the config and
     * engines, then VadThread; the request methods and onRecordData need these fields, which is
     * why waitAllEngineInit blocks until this returns.
     */
    private void initRecognizerEngines(){
        recoThread = new RecognizerThread();
        recoThread.setPriority(Thread.MAX_PRIORITY);
        recoThread.setName("RecognizerThread");
        recoThread.start();

        //配置
        mRecoConfig = AsrMscConfig.getInstance(mContext);
        mMscRecognizer = MscFactory.createMscRecognizer(mContext, mMscListener, mRecoConfig, mRecoConfig.getAppConfig());
        // Both local engines get the parent of the app's files directory with a trailing slash,
        // each with its own preference store.
        mAitalk = EngineFactory.createRecognizer(mContext, mContext.getFilesDir().getParent() + "/",
                            PrefStoreFactory.open(mContext, "aitalk"));
        // Also initialises mAitalk with mAitalkCallback.
        setAitalkListener(null);

        mVadCheck = VadCheck.createVadCheck();
        mVadCheck.initialize();
        // The app signature becomes the default mark that mAitalkListener.onGetMark returns.
        mVadCheck.setAppParam(getAppSignature());

        mIvwEngine = EngineFactory.createWakeEngine(mContext, mContext.getFilesDir().getParent() + "/",
                                            PrefStoreFactory.open(mContext, "ivw"));

        //VAD数据检测循环
        mVadThread = new VadThread();
        mVadThread.setName("VadThread");
        mVadThread.start();

        mResultParser = new ActionAnalyser();
        // The web recognizer is initialised last, with the app key and timeout from the config.
        mMscRecognizer.initialize(mRecoConfig.getAppKey(), mRecoConfig.getTimeout());
    }

    // runs start, stop and abort requests one after another
    private class RecognizerThread extends WorkerThread {
        /**
         * The queue is unbounded, so enqueue never blocks the caller.
         */
        private LinkedBlockingQueue<Message> messageQueue = new LinkedBlockingQueue<Message>();
        /**
         * Sample rate of the current session's audio, taken from the recorder or from the intent.
         */
        private int mRecorderSampleRate = 0;
        /**
         * Web action and scene of the current session, set only when the web bit is on.
         */
        private String webAction;
        private String mWebType;

        private void enqueue(Message msg) {
            messageQueue.add(msg);
        }
        @Override
        protected void runLoop() {
            // take blocks until a request arrives; an interrupt is logged, and the loop continues
            // while running is set.
            while (running) {
                try {
                    Message msg = messageQueue.take();
                    dispatch(msg);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "RecognizerThread InterruptedException");
                }
            }
        }

        private void dispatch(Message m) {
            switch(m.what) {
                case MSG_RECOGNIZER_START:{
                    handleStart(m);
                }
                break;
                case MSG_RECOGNIZER_STOP: {//停止语音录音
                    handleStop(m);
                }
                break;
                case MSG_RECOGNIZER_ABORT: {//停止语音识别
                    handleAbort(m);
                }
                break;
                default:
                    TimingLog.error(TAG, "processMessage error " + m.what);
            }
        }
        /**
         * Reads the session options from the intent, checks engines and network, resets
         * per-session state, opens audio and starts the engines that the type selects. An early
         * error reaches only the given listener, through sendImmediateError.
         */
        private void handleStart(Message m) {
            TimingLog.start();
            RecognizeRequest request = (RecognizeRequest)m.obj;
            Intent intent = request.intent;
            IRecognizerListener l = request.listener;
            if (intent == null){
                sendImmediateError(l, 800018);
                return;
            }
            // The web scene defaults to sms when the extra is absent.
            String mscTextFlag = intent.getStringExtra("web_scene");
            if (mscTextFlag == null)
                mscTextFlag = "sms";
            String action = intent.getStringExtra("web_action");
            // The engine type defaults to 17, local and web, and 10000 is also mapped to 17.
            int engineType = intent.getIntExtra("engine_type", 17);
            if (engineType == 10000) {
                engineType = 17;
            }
            // The threshold defaults to 0, which keeps any local result with a non-negative
            // confidence; the wait time defaults to 1500 ms.
            int mixThreshold = intent.getIntExtra("mixed_threshold", 0);
            int mixWaitTime = intent.getIntExtra("mixed_wait_time", 1500);

            String aitalkTextFlag = intent.getStringExtra("local_scene");

            // Only an exact 17 from the intent enables local option results; this is read before
            // the network checks below can lower the type.
            mNeedLocalResult = false;
            if (engineType == 17) {//混合引擎
                mNeedLocalResult = intent.getBooleanExtra("ext_need_option_local_result", false);
            }

            // A busy recognizer rejects the new request with 800009 and also queues an abort of
            // the running session; the rejected request is not kept.
            if (mStatus != RecoStatus.Idle){
                if (l != null) {
                    sendImmediateError(l, 800009);
                }
                TimingLog.error(TAG, "onStartReco but old is runing. mCurrentListener=" + mCurrentListener);
                abortRecognize(mCurrentListener);
                return;
            }

            // The speech timeout is fixed at 30000, the same value onRecordData uses; the front
            // and end VAD times come from the intent, with defaults 5000 and 1200.
            int recordTime = 30000;
            int vadBegin = intent.getIntExtra("vad_front_time", 5000);
            int vadEnd = intent.getIntExtra("vad_end_time", 1200);

            NetworkState network = new NetworkState(mContext);
            boolean isNetEnable = network.isNetworkConnected();
            int mscError = 0;

            //1.检测引擎完整性
            if(isIvwEngine(engineType)){//语音唤醒引擎
                // Any type with the wake bit runs only the wake engine, so 0x111 becomes 256.
                engineType = 256;//只做语音唤醒
            }else if(isLocalEngine(engineType) && !isWebEngine(engineType)) {//本地引擎
               // A local-only session needs the native library loaded, or it fails at once with
               // 800014.
               if(!mAitalk.isNativeLoaded()) {//判断aitalk加载
                   sendImmediateError(l, 800014);
                   return;
               }
            } else if(isLocalEngine(engineType) && isWebEngine(engineType)) {//混合引擎
                // A mixed session without network falls back to local only and presets the web
                // error to 800008, so a session that ends with no local result reports the network
                // error. Without both network and library, 800008 is sent at once.
                if (!isNetEnable) {
                    if(!mAitalk.isNativeLoaded()) {//判断aitalk加载
                        sendImmediateError(l, 800008);
                        return;
                    }
                    engineType = 1;
                    mscError = 800008;//先设置有错误
                    TimingLog.info(TAG, "onStartReco ERROR_NETWORK set engineType to LOCAL");
                } else if(!mAitalk.isNativeLoaded()) {
                    engineType = 16;
                    Logger.info(TAG, "onStartReco no localEngine setto ENGINE_WEB");
                }
            } else if(!isLocalEngine(engineType) && isWebEngine(engineType)) {//web引擎
                if (!isNetEnable) {
                    sendImmediateError(l, 800008);
                    return;
                }
            } else {  //只录音
                Logger.debug(TAG, "onStartReco only start record.");
            }

            //2.开启录音
            mAitalkError = 0;
            // Errors start clean except for the network error preset by the fallback above.
            mMscError = mscError;

            mRecoConfig.setEngineType(getRecorderFlags());
            mResultParser.setResultDesc(null);
            mResultParser.setSessionId(null);

            // From here on the session belongs to l; incrementing mRecoToken makes the tokens of
            // earlier sessions stale.
            mEngineType = engineType;
            mCurrentListener = l;
            mRecoToken++;
            mCurrentMixThreshold = mixThreshold;
            mCurrentMixWaitTime = mixWaitTime;

            clearResults();
            // Drops audio queued by any earlier session and resets the VAD before the new
            // parameters are set.
            mVadThread.resetVad();
            mVadCheck.setEndPointParam(vadEnd);
            mVadCheck.setBeginPointParam(vadBegin);
            mVadCheck.setSpeechTimeout(recordTime);

            mVadCheck.setEarlyStartDisable();
            mAitalk.setParameter("input_type", "0");

            TimingLog.info(TAG, "onStartReco begin engine=" + mEngineType + " RecordTimeout=" + recordTime + " vadEnd=" + vadEnd + " vadBegin=" + vadBegin + " timeToken=" + mRecoToken);
            // The status was checked to be Idle above, so this move succeeds.
            setStatus(RecoStatus.BeginRecord);

            // With ext_transmit_audio_record_stream set, no recorder is opened; the sample rate
            // comes from the intent, defaulting to 16000, and audio has to be delivered through
            // onRecordData.
            boolean sourceAudio = intent.getBooleanExtra("ext_transmit_audio_record_stream", false);
            if(sourceAudio) {
                mRecorderSampleRate = intent.getIntExtra("ext_recorder_samplerate", 16000);
            } else {
                // A recorder left over from a previous session is released before a new one is
                // made.
                if (mRecord != null) {
                    mRecord.release();
                }
                try {
                    int sampleRate = mRecoConfig.getSampleRate();
                    mRecord = new PcmRecorder(mContext, sampleRate);
                    // Registers the static instance from create as the data listener.
                    mRecord.setRecordListener(mRecognizer);
                } catch (Exception e) {
                    Logger.error(TAG, "onStartReco error", e);
                    mRecord = null;
                }

                // If the recorder cannot be created, the status returns to Idle, which BeginRecord
                // allows, and 800001 is reported.
                if (mRecord == null) {
                    setStatus(RecoStatus.Idle);
                    sendImmediateError(l, 800001);
                    return;
                }

                mRecorderSampleRate = mRecord.getSampleRate();
                TimingLog.info(TAG, "onStartReco create PcmRecorder ok, samplerate is " + mRecorderSampleRate);
                mRecord.startRecording();
                TimingLog.info(TAG, "onStartReco startRecording OK ");
            }

            //开始web识别
            if(isWebEngine(mEngineType)) {
                // The web grammar falls back to the scene name when the intent gives none.
                mWebType = mscTextFlag;
                webAction = action;
                mResultParser.setSessionId(mWebType);

                String mscTextGrammar = intent.getStringExtra("web_grammar");

                if(mscTextGrammar == null || mscTextGrammar.length() == 0) {
                    mscTextGrammar = mWebType;
                }

                TimingLog.info(TAG, "onStartReco msc_type=" + mWebType + " msc_grammar=" + mscTextGrammar + " action=" + webAction);
                //初始化web引擎参数
                mRecoConfig.setAction(webAction);
                mRecoConfig.setParamsFromIntent(intent);
                mRecoConfig.setUseSchedule(false);
                mMscRecognizer.beginRecognize(mWebType, mscTextGrammar, mRecorderSampleRate, mRecoToken, mRecoConfig.getMscType(mWebType));
                mMscRecognizer.notifyRecordOpen();
            }

            // The local scene is stored as the result description, and it may be null.
            mResultParser.setResultDesc(aitalkTextFlag);

            //开始本地识别
            if(isLocalEngine(mEngineType)) {
                Bundle params = new Bundle();
                params.putString("focus", aitalkTextFlag);
                params.putString("caller", intent.getStringExtra("caller_pkg"));
                // The local engine reports back through mAitalkListener, which posts to
                // CallbackHandler.
                mAitalk.startTalk(mAitalkListener, params);
            }

            //开启语音唤醒
            if(isIvwEngine(mEngineType)) {
                String wakeFlag = intent.getStringExtra("wake_scene");
                // The wake sample rate is the recorder's, or 16000 when no recorder exists.
                int sampleRate = 16000;
                if (mRecord != null)
                    sampleRate = mRecord.getSampleRate();
                TimingLog.info(TAG, "onStartReco IvwScene=" + wakeFlag + " sample=" + sampleRate);
                Bundle params = new Bundle();
                params.putString("focus",wakeFlag);
                params.putInt("sample_rate", sampleRate);
                mIvwEngine.init(mIvwListener, params);
            }

            // A recorder that did not start still moves to Recording, so handleAbort takes its
            // recording teardown path. Both engine errors are set to 800001, so the self abort's
            // finish reports that code.
            if (!sourceAudio && !mRecord.isRecording()) {
                setStatus(RecoStatus.Recording);
                TimingLog.info(TAG, "onStartReco startRecording faild");
                // 录音失败，两个引擎都记录该错误
                mAitalkError = 800001;
                mMscError = 800001;
                selfAbortRecognize(0);
            } else {//录音成功回调
                TimingLog.info(TAG, "onStartReco startRecording ok");
                VadFileLog.open(mRecorderSampleRate);
                TimingLog.info(TAG, "onStartReco waitPlayEnd---1---");
                // START_RECORD is posted before Recording is set; until then onRecordData ignores
                // buffers.
                mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CALLBACK_START_RECORD));
                setStatus(RecoStatus.Recording);
                mMscRecognizer.notifyRecordReady();
            }
            TimingLog.info(TAG, "onStartReco end");
        }

        //立刻停止录音
        private void handleStop(Message m) {
            //只能是当前监听者
            IRecognizerListener l = (IRecognizerListener)m.obj;
            // Only the current listener may stop a session, or any caller when no session listener
            // is set; a null listener cannot stop a session that has one.
            if(mCurrentListener == null || (l != null && mCurrentListener == l)) {
                if(mStatus == RecoStatus.Idle || mStatus == RecoStatus.WaitResult) {
                    TimingLog.error(TAG, "onStopReco  but is not runing.");
                    return;
                }

                TimingLog.info(TAG, "onStopReco begin status=" + mStatus);

                // Stopping has two phases. From Recording this moves only to EndRecord, stops
                // reading and queues the end marker; VadThread then processes the remaining audio
                // and sends another stop, where this move fails and the else branch ends the
                // engines, stops the recorder and waits for results. A stop in BeginRecord or
                // EndRecord goes straight to that second phase.
                if(setStatus(RecoStatus.EndRecord)) {//开始录音状态
                    mMscRecognizer.notifyRecordClose();
                    //1.停止录音
                    if (mRecord != null) {
                        mRecord.stopReadingData();
                    }
                    mVadThread.enqueueEnd();
                }else {
                    //1.停止引擎
                    if(isLocalEngine(mEngineType)) {
                        mAitalk.endData();
                    }
                    if(isWebEngine(mEngineType)) {
                        // Passes 1 when stopRecognize came after the last start, and 0 for stops
                        // raised by VAD, timeout or the position limit.
                        if (mUserStop) {
                            //用户主动结束录音
                            mMscRecognizer.notifyRecordStop(1);
                        } else {
                            mMscRecognizer.notifyRecordStop(0);
                        }
                        mMscRecognizer.stopRecognize();
                    }
                    if(isIvwEngine(mEngineType)){
                        mIvwEngine.reset();
                    }
                    // 通知用户，不再录音
                    mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CALLBACK_END_RECORD));
                    //2.停止录音
                    if (mRecord != null) {
                        mRecord.stopRecording();
                        TimingLog.info(TAG, "onStopReco stopRecording OK");
                    }
                    setStatus(RecoStatus.WaitResult);
                }
                TimingLog.info(TAG, "onStopReco end");
            } else {
                TimingLog.error(TAG, "onStopReco error listner:" + l + " != Current:" + mCurrentListener);
            }
        }

        /**
         * Ends the session: it reports the outcome through onSelfFinishCallback, tears down
         * recording and engines, and returns to Idle.
         */
        private void handleAbort(Message m) {
            int maxWaitTime = 0;
            int waitTime = 50;
            TimingLog.info(TAG, "onAbortReco");
            // Pending delayed finishes are dropped first, so one for this session cannot queue a
            // second abort. They are dropped again at the end in case callbacks posted new ones
            // during teardown.
            mCallbackHandler.removeMessages(MSG_CALLBACK_WAIT_NET_FINISH);
            mCallbackHandler.removeCallbacks(mWaitNetWorkFinishRunnable);
            // An abort while Idle does nothing, so duplicate self aborts queued after the first
            // one are ignored.
            if(RecoStatus.Idle == mStatus) {
                TimingLog.error(TAG, "onAbortReco but not runing.");
                return;
            }

            IRecognizerListener l = (IRecognizerListener)m.obj;
            // A current listener must match exactly; when there is no current listener, any
            // request passes.
            if (mCurrentListener != null && (l == null || mCurrentListener != l)) {
                TimingLog.error(TAG, "onAbortReco error listner:"+ l +" != Current:" + mCurrentListener);
                return;//只限制本listener
            }

            if (m.arg1 == 0) {//user cancel
                TimingLog.info(TAG, "onAbortReco user abort");
            } else {//self
                TimingLog.info(TAG, "onAbortReco self call.");
            }
            TimingLog.info(TAG, "onAbortReco begin");
            // The finish report comes before teardown, while the cached results and errors still
            // belong to this session.
            onSelfFinishCallback(mRecoToken, m.arg1);

            // setStatus does not allow Recording to go straight to Idle, so the status steps
            // through EndRecord and WaitResult.
            if(RecoStatus.Recording == mStatus) {
                setStatus(RecoStatus.EndRecord);
                // 通知用户，不再录音
                mCallbackHandler.sendMessage(mCallbackHandler.obtainMessage(MSG_CALLBACK_END_RECORD));
                //1.停止录音
                if (mRecord != null) {
                    mRecord.stopRecording();
                }
                setStatus(RecoStatus.WaitResult);
            }

            //2.停止数据传输
            if (mRecord != null) {
                // The recorder is released on every abort that gets this far, so the next start
                // makes a new one.
                mRecord.release();
                mRecord = null;
                VadFileLog.close();
            }
            //3.停止引擎
            if(isLocalEngine(mEngineType)) {
                mAitalk.stopTalk(mAitalkListener);
                //wait stop ok..
                while (mAitalk.isInitialized() && !mAitalk.isIdle()) {
                    try {
                        Thread.sleep(waitTime);
                        maxWaitTime += waitTime;
                        if (maxWaitTime > 2000) {
                            break;
                        }
                        TimingLog.info(TAG, "mAitalk.abort wait.... ");
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }

            if(isWebEngine(mEngineType)) {
                int sleepTime = 0;
                TimingLog.info(TAG, "mMsc.abort " + m.arg2);
                // arg2 from selfAbortRecognize is passed through, or 0 for user aborts.
                mMscRecognizer.abortRecognize(m.arg2);
                while(!mMscRecognizer.isIdle()) {
                    try {
                        Thread.sleep(waitTime);
                        sleepTime += waitTime;
                        if(sleepTime > 2000) {
                            break;
                        }
                        TimingLog.info(TAG, "mMsc.abort wait.... ");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(isIvwEngine(mEngineType)) {
                mIvwEngine.reset();
            }

            // Idle is allowed from every state reached here, since Recording was already left
            // above.
            setStatus(RecoStatus.Idle);
            TimingLog.info(TAG, "onAbortReco end");

            mResultParser.setResultDesc(null);
            mResultParser.setSessionId(null);

            mCallbackHandler.removeMessages(MSG_CALLBACK_WAIT_NET_FINISH);
            mCallbackHandler.removeCallbacks(mWaitNetWorkFinishRunnable);
        }
    }

    /**
     * Wake engine callbacks. onStatus caches the wake hit as the session result, replacing any
     * earlier one, and aborts so that onSelfFinishCallback delivers it.
     */
    private WakeCallback mIvwListener = new WakeCallback(){
        @Override
        public void onStatus(int key, int score) {
            List<ViaAsrResult> results = new ArrayList<ViaAsrResult>();
            mResultParser.analyseWakeResults(results, key+"", score);
            cacheAitalkResults(results, true);
            TimingLog.info(TAG, "mIvwListener onIvwResult OK id=" + key + " cm=" + score);
            selfAbortRecognize(0);//识别成功
        }

        @Override
        public void onWake(int error) {
            // The error is reported at finish only if no result was cached.
            mAitalkError = error;
            mIvwEngine.reset();//发现错误先重置ivw引擎
            selfAbortRecognize(0);
            TimingLog.info(TAG, "mIvwListener onIvwError=" + error);
        }
    };

    /**
     * Local recognizer callbacks; results and errors are posted to CallbackHandler instead of
     * being handled on the engine's calling thread.
     */
    private AitalkRecognizerListener mAitalkListener = new AitalkRecognizerListener() {
        @Override
        public void onError(int error) {
            TimingLog.info(TAG, "mAitalkListener onError" + error);
            mCallbackHandler.sendMessage(
                    mCallbackHandler.obtainMessage(MSG_CALLBACK_AITALK_ERROR, error, 0));
        }
        @Override
        public void onResults(String result) {
            TimingLog.info(TAG, "mAitalkListener_onResults___" + result);
            mCallbackHandler.sendMessage(
                    mCallbackHandler.obtainMessage(MSG_CALLBACK_AITALK_RESULT, 0, 0, result));
        }
        // Returns the app parameter set on mVadCheck, and falls back to the package signature when
        // that is empty.
        @Override
        public String onGetMark() {
            String OID = null;
            TimingLog.info(TAG, "mAitalkListener onGetMark");
            //优先使用外部传入的sign
            OID = mVadCheck.getAppParam();
            if(TextUtils.isEmpty(OID)) {
                OID = getAppSignature();
            }
            return OID;
        }
    };

    /**
     * Forwards each completion to whatever grammarListener is set at the time the engine calls
     * back.
     */
    private AitalkBuildListener mAitalkCallback = new AitalkBuildListener() {
        @Override
        public void onInitFinish(int ret) {
            if (grammarListener != null) {
                grammarListener.onInitFinish(ret);
            }
        }

        @Override
        public void onBuildFinish(String grammarId, int ret, String caller) {
            if (grammarListener != null) {
                grammarListener.onBuildFinish(grammarId, ret, caller);
            }
        }

        @Override
        public void onAddLexiconFinish(String id, int ret, String caller) {
            if (grammarListener != null) {
                grammarListener.onAddLexiconFinish(id, ret, caller);
            }
        }
    };

    VadCheck mVadCheck;
    private VadThread mVadThread;

    //录音数据二次处理线程
    private class VadThread extends WorkerThread {
        /**
         * Queue of audio copies from onRecordData; a zero-length array marks the end of input.
         */
        private LinkedBlockingQueue<byte[]> queueAudioData = new LinkedBlockingQueue<byte[]>();

        /**
         * A single instance is reused for every chunk; mVadCheck writes the status, volume and
         * outgoing audio into it.
         */
        private VadData vadData = new VadData();

        /**
         * lastVolumeLevel is set to -1 by resetVad, so any non-negative first level of a session
         * is reported. endPointSend limits the speech-start callback to once per session.
         */
        private int lastVolumeLevel = 0;
        private boolean earlyStart = true;
        private boolean endPointSend = false;

        /**
         * Copies len bytes, so len must not exceed buffer.length.
         */
        public boolean enqueueAudio(byte[]  buffer, int len) {
            byte[] bufferCopy = new byte[len];
            System.arraycopy(buffer, 0, bufferCopy, 0, len);
            return queueAudioData.add(bufferCopy);
        }

        public void enqueueEnd() {
            byte[] bufferCopy = new byte[0];
            queueAudioData.add(bufferCopy);
        }

        /**
         * Called by handleStart; it also discards audio still queued from an earlier session.
         */
        public void resetVad(){
            queueAudioData.clear();
            //Vad核命令清空缓存
            mVadCheck.reset();
            //VadThread循环清空自己的缓存
            lastVolumeLevel = -1;
            endPointSend = false;
        }

        @Override
        protected void runLoop() {
            byte[] buffer = null;
            // The thread lowers itself to normal priority when its loop starts.
            setPriority(Thread.NORM_PRIORITY);
            while(running) {
                try {
                    buffer = queueAudioData.take();
                    if(buffer == null) {
                        continue;
                    }

                    // A non-empty queue after take means processing is behind the recorder, and
                    // the backlog size is logged.
                    if (queueAudioData.size() > 0) {
                        TimingLog.info(TAG, "VADThread take data size." + queueAudioData.size());
                    }
                    processAudio(buffer, buffer.length);
                } catch (InterruptedException e) {
                    TimingLog.warn(TAG, "VADThread queueAudioData.take() InterruptedException", e);
                    // After an interrupt, the thread pauses for a second before taking again.
                    sleepSafely(1000);
                }
            }
        }

        //下面这段逻辑是处理数据的
        private void processAudio(byte[] buffer, int len) {
            // Every chunk, including the end marker, is written to the VAD file log first.
            VadFileLog.writeOriginalData(buffer);
            if (len != 0) {
                //语音唤醒引擎使用原始音频
                if (isIvwEngine(mEngineType)) {
                    // Wake sessions skip the VAD: raw audio goes to the wake engine and the method
                    // returns before any stop logic. A return other than 0 or 14 aborts the
                    // session, and the code is kept as the error only if no wake result was
                    // cached.
                    int ret = mIvwEngine.feed(buffer, buffer.length);
                    TimingLog.info(TAG, "mIvwEngine appendData code: " + ret);
                    if (ret != 0 && ret != 14) {
                        if (mAitalkResults.size() == 0) {
                            mAitalkError = ret;
                        }
                        selfAbortRecognize(0);
                    }
                    return;
                }

                // The web engine is told the chunk length before the VAD checks the chunk.
                mMscRecognizer.notifyVadAppend(len);
                //vad检查
                mVadCheck.checkVAD(buffer, len, vadData);
                //是否有volume 变化，变化的话回调通知
                if (mStatus == RecoStatus.Recording && lastVolumeLevel != vadData.volumeLevel) {
                    notifyVolumeChanged(vadData.volumeLevel);
                    lastVolumeLevel = vadData.volumeLevel;
                }

                //录音数据回调
                onRecordDataCallback(buffer);
            }

            //最后的停止
            if(len == 0) {
                // The end marker is passed on as endData before the final fetch below.
                mVadCheck.endData();
            }

            //检查是状态否是结束
            vadData.status = mVadCheck.fixFetchData(vadData);

            // The local engine gets the VAD's wav output; the web engine gets either the raw chunk
            // or the compressed features, depending on the config's engine type.
            putAitalkAudioData(vadData.wavData);

            // handleStart sets this config value from getRecorderFlags, which returns 0, and 0
            // selects the raw chunk.
            if (mRecoConfig.getEngineType() == 0) {//没开vad
                putMscAudioData(buffer);
            } else {//只发送压缩后的数据
                putMscAudioData(vadData.cmpFeaData);
            }

            // A non-negative lastSpeechStart means the VAD has speech positions to pass to the web
            // engine.
            if(vadData.lastSpeechStart >= 0) {
                Logger.debug(TAG, "mVadCheck. SpeechStart=" + vadData.lastSpeechStart + " SpeechEnd="+ vadData.lastSpeechEnd
                        + " SpeechQuality="+ vadData.lastSpeechQuality + " SpeechFirstOut="+ vadData.lastSpeechFirstOut);
                mMscRecognizer.notifyVadPos(vadData.lastSpeechFirstOut, vadData.lastSpeechStart, vadData.lastSpeechEnd);
            }

            //首次发现录音开始数据
            if(5 == vadData.status) {//begin_out
                TimingLog.info(TAG, "vadCheckData find start");
                // Speech start is reported once per session, and only for real audio while
                // Recording.
                if(len != 0 && mStatus == RecoStatus.Recording && !endPointSend) {
                    endPointSend = true;
                    mCallbackHandler.obtainMessage(MSG_CALLBACK_SPEECH_START).sendToTarget();
                }
            } else if (vadData.status == 8) {//end_out
                TimingLog.info(TAG, "vadCheckData  get endpoint");
                // At status 8 while Recording, speech end is posted before the stop request is
                // queued.
                if (len != 0 && mStatus == RecoStatus.Recording) {
                    // 用 sendMessage 来保证时序，首先回调 speechEnd
                    mCallbackHandler.obtainMessage(MSG_CALLBACK_SPEECH_END).sendToTarget();
                    sendStopMessage(mCurrentListener); // 其次停止录音
                }
            } else if (vadData.status == 10) {
                //说话超时
                if(isLocalEngine(mEngineType)) {
                    // Status 10 sets 800010 on each engine this session uses, so the finish
                    // reports it if no result is cached.
                    mAitalkError = 800010;
                }

                if(isWebEngine(mEngineType)) {
                    mMscError = 800010;
                }

                // A stop is requested only for real audio while Recording; the end marker's own
                // stop follows below.
                if (len != 0 && mStatus == RecoStatus.Recording) {
                    sendStopMessage(mCurrentListener);
                }
            }

            // After the end marker, a second stop is queued; with the status at EndRecord, it runs
            // the second phase of handleStop.
            if (len == 0) //Stop message
            {
                TimingLog.info(TAG, "vadCheckData is FINISH");
                sendStopMessage(mCurrentListener);
            }
        }
    }

    /**
     * Runs on CallbackHandler. A zero code is replaced by 10100, so that the finish sees a
     * positive web error. While the local engine is still running the session keeps waiting for
     * it; otherwise the session ends.
     */
    private void onMscErrorCallback(int error) {//被动引发停止
        TimingLog.error(TAG, "onMscErrorCallback " + error);
        if(error == 0) {
            TimingLog.error(TAG, "onMscErrorCallback errorCode set to 10100");
            error = 10100;
        }

        if (mStatus == RecoStatus.BeginRecord) {
            TimingLog.error(TAG, "onMscErrorCallback but BeginRecording wait...");
        }

        // The error is stored before the decision, so a later finish can report it even if the
        // local engine is still running now.
        mMscError = error;
        if(isLocalEngine(mEngineType) && mAitalk.isRunning()) {
            TimingLog.error(TAG, "onMscErrorCallback but Aitalk is runing.");
        } else {
            TimingLog.info(TAG, "onMscErrorCallback selfAbortRecognize.");
            selfAbortRecognize(0);
        }
    }

    /**
     * Local errors are also passed to the option-result listener. In BeginRecord, the callback
     * thread sleeps 450 ms before deciding.
     */
    private void onAitalkErrorCallback(int error) {
        TimingLog.error(TAG, "onAitalkErrorCallback " + error);
        mAitalkError = error;

        notifyLocalResults(null, error);

        if (mStatus == RecoStatus.BeginRecord) {
            TimingLog.error(TAG, "onAitalkErrorCallback but BeginRecording wait...");
            SystemClock.sleep(450);
        }

        // The session waits for the web engine only while that engine runs without an error;
        // otherwise it ends now.
        if(isWebEngine(mEngineType) && mMscRecognizer.isRuning() && mMscError == 0) {//如果web已经报错了，就不要继续等了
            TimingLog.error(TAG, "onAitalkErrorCallback but MSC is runing.");
        } else {
            TimingLog.info(TAG, "onAitalkErrorCallback selfAbortRecognize.");
            selfAbortRecognize(0);
        }
    }

    /**
     * Runs on CallbackHandler for both partial and final web results.
     */
    private void onMscResultCallback(byte[] buffer, boolean isEnd) {
        TimingLog.error(TAG, "onMscResultCallback TIME.");
        List<ViaAsrResult> results = new ArrayList<ViaAsrResult>();
        int bnf = mResultParser.parseMscResults(buffer, results);
        //解析错误
        if (bnf == 0 && buffer != null && buffer.length > 0) {
            Logger.error(TAG, "onMscResultCallback get Results error.");
            mMscError = 800021;
        }

        if (buffer == null || buffer.length == 0) {
            Logger.error(TAG, "onMscResultCallback get Results null.");
            if(mMscError == 0) {
                mMscError = 800022;
            }
        }

        if(isEnd) {
            //用msc结果替换缓存的结果
            if(results.size() > 0) {
                cacheAitalkResults(results, true);
                TimingLog.info(TAG, "onMscResultCallback . delete aitalk result.");
            }

            Logger.error(TAG, "msc return");
            // The finish is delayed by 2000 ms when local option results are wanted, so local
            // results arriving in that window still reach onLocalOptionResults; otherwise it is
            // posted with no delay.
            int waitTime = 0;
            if (mNeedLocalResult) {
                waitTime = 2000;
                Logger.error(TAG, "msc waitLocalTime == " + waitTime);
            }
            //返回最后语法结果，停止识别
            //延时结束当前所有的引擎
            mWaitNetWorkFinishRunnable = new Runnable() {
                @Override
                public void run() {
                    selfAbortRecognize(0);
                    TimingLog.info(TAG, "onMscResultCallback selfAbortRecognize.");
                    mMscRecognizer.notifyUiLastShow();
                }
            };
            mCallbackHandler.postDelayed(mWaitNetWorkFinishRunnable, waitTime);
        } else {//部分结果
            // Partial results reach the listener directly, and only when there are some;
            // notifyUiFirstShow follows each delivered batch.
            if (mCurrentListener == null) {
                TimingLog.info(TAG, "onMscResultCallback mCurrentListener null.");
                return;
            }

            if(results.size() == 0) {
                TimingLog.info(TAG, "onMscResultCallback desResult size 0.");
                return;
            }

            try {
                mCurrentListener.onPartialResults(results);
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            mMscRecognizer.notifyUiFirstShow();
        }
    }

    /**
     * Runs on CallbackHandler with the local engine's result text.
     */
    private void onAitalkResultCallback(String xml) {
        //解析结果
        List<ViaAsrResult> results = new ArrayList<ViaAsrResult>();
        mResultParser.analyseTextResults(xml, results);
        // Only the first item of the first result is checked: its confidence is read from the JSON
        // in getXmlDoc, and below mCurrentMixThreshold all results are dropped. With threshold 60,
        // confidence 45 clears the list and 70 keeps it. Any parse failure keeps the results.
        if( !results.isEmpty() ){
            ViaAsrResult result = results.get(0);
            try {
                JSONObject json = new JSONObject(result.getXmlDoc());
                JSONArray items = json.getJSONArray("items");
                JSONObject obj = (JSONObject)items.get(0);
                int con = obj.getInt("confidence");
                Logger.debug(TAG, "onAitalkResultCallback | confidence = " + con + ", mCurrentMixThreshold = " + mCurrentMixThreshold);
                if (con < mCurrentMixThreshold) {
                    results.clear();
                }
            } catch (Throwable e) {
                Logger.error(TAG, "", e);
            }
        }

        TimingLog.info(TAG, "onAitalkResultCallback size=" + results.size());
        // Empty or rejected results are reported to the option listener with 800003.
        notifyLocalResults(results, results.isEmpty() ?
                800003 : 0);

        if(results.size() > 0) {
            // Accepted local results are appended, so a later final web result can still replace
            // them.
            cacheAitalkResults(results, false);
            // While the web engine may still answer, the finish waits mCurrentMixWaitTime (1500 ms
            // by default) through MSG_CALLBACK_WAIT_NET_FINISH; otherwise the session ends now
            // with argument 2.
            if (needWaitMscResult(results)) {
                Logger.debug(TAG, "send MSG_CALLBACK_WAIT_NET_FINISH");
                mCallbackHandler.sendEmptyMessageDelayed(MSG_CALLBACK_WAIT_NET_FINISH, mCurrentMixWaitTime);
            } else {
                selfAbortRecognize(2);
            }
        } else {
            // With no local result, the session waits only for a web engine that is running
            // without an error.
            if(isWebEngine(mEngineType) && mMscRecognizer.isRuning() && mMscError == 0) {
                TimingLog.info(TAG, "onAitalkResultCallback MSC is runn.");
            } else {
                selfAbortRecognize(2);
            }
        }
    }

    /**
     * True only when the session uses the web engine, that engine is still running without an
     * error, and the wait time is positive; for example, mixed_wait_time 0 ends the session on the
     * local result.
     */
    private boolean needWaitMscResult(List<ViaAsrResult> results) {
        boolean ret = false;
        try {
            if(isWebEngine(mEngineType) && mMscRecognizer.isRuning() && mMscError == 0) {
                TimingLog.info(TAG, "needWaitMscResult, mCurrentMixThreshold:" + mCurrentMixThreshold + " ,mCurrentMixWaitTime: " + mCurrentMixWaitTime);
                if (mCurrentMixWaitTime > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            TimingLog.error(TAG, "needWaitMscResult error", e);
        }

        TimingLog.info(TAG, "needWaitMscResult is " + ret);
        return ret;
    }

    /**
     * Computed once and cached: it scans installed packages for this app's own package name and
     * keeps the string form of its first signature. If the package is not found, the field stays
     * null and the next call scans again.
     */
    final String getAppSignature() {
        if (mAppSignature == null) {
            PackageManager pm = mContext.getPackageManager();
            List<PackageInfo> packages = pm
                    .getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (PackageInfo pi : packages) {
                if (pi.packageName.equals(mContext.getPackageName())) {
                    mAppSignature = pi.signatures[0].toCharsString();
                }
            }
        }
        return mAppSignature;
    }
}
