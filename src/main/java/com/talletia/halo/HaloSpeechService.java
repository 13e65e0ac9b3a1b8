/*
 * Hosts the speech engines (ASR, TTS, VPR and semantic) behind the remote interface that
 * HaloSpeechBinder implements, and relays engine callbacks to the remote listeners that clients
 * registered. Binder calls post numbered Messages to aidlHandler. Its handleMessage passes any
 * code it does not match down a chain of handleAsrMessage, handlePeripheralMessage and
 * handleVPRMessage, so engine creation and engine commands run on the thread that built the
 * handler in onCreate. Engines are created by reflection from class names that HaloUtils returns,
 * each through a static getInstance(Context, String). The isAsrEngineInited, isTtsEngineInited and
 * isVprEngineInited flags are set from the handler or from engine callbacks, and they gate the
 * binder's commands. ASR callbacks go to mIAsrListener, which onAsrCallerPkgName swaps among the
 * listeners kept per calling package in asrListenerMap.
 */
package com.talletia.halo;

import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.talletia.halo.aidl.AsrDynamicData;
import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.AsrResult;
import com.talletia.halo.aidl.IHaloSpeechService;
import com.talletia.halo.aidl.PeripheralListener;
import com.talletia.halo.aidl.SemanticListener;
import com.talletia.halo.aidl.TtsListener;
import com.talletia.halo.aidl.VprListener;
import com.talletia.halo.aidl.VprResult;
import com.talletia.halo.bluetooth.HaloBluetoothListener;
import com.talletia.halo.bluetooth.HaloBluetoothManager;
import com.talletia.halo.engine.base.BaseAsrEngine;
import com.talletia.halo.engine.base.BaseAsrListener;
import com.talletia.halo.engine.base.BaseTtsEngine;
import com.talletia.halo.engine.base.BaseTtsListener;
import com.talletia.halo.engine.base.BaseVprEngine;
import com.talletia.halo.engine.base.BaseVprListener;
import com.talletia.halo.log.HandleMessageDefine;
import com.talletia.halo.log.LogcatHelper;
import com.talletia.halo.log.SuperLog;
import com.talletia.halo.semantic.base.BaseSemanticEngine;
import com.talletia.halo.semantic.base.BaseSemanticListener;
import com.talletia.halo.utils.BeepPlayer;
import com.talletia.halo.utils.HaloUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HaloSpeechService extends Service implements BaseAsrListener,
							  							  BaseTtsListener,
							  							  BaseVprListener,
							  							  BaseSemanticListener{
	
    /**
     * Meta-data key whose value isSupportLanguage splits on '|' to get the list of supported
     * languages.
     */
    private final static String LANG_TAG = "Language";
    /**
     * Tone players come in pairs, one built with stream value 2 and one with 0, and
     * handlePlayToneMessage chooses between them by the Intent's stream type.
     */
    private BeepPlayer mStartTone = null;
    private BeepPlayer mStartToneBt = null;
    private BeepPlayer mEndTone = null;
    private BeepPlayer mEndToneBt = null;
    private BeepPlayer mErrorTone = null;
    private BeepPlayer mErrorToneBt = null;

    /**
     * Package-private so HaloSpeechBinder can check its status before queuing an SCO connect or
     * disconnect; it is null before onCreate and after onDestroy.
     */
    HaloBluetoothManager btManager = null;
    private BluetoothCallback btCallback = null;
    private BTChangeReceiver btChangeReciver = null;
    /**
     * True from the moment initAsrEngine is called on the engine until onAsrInitOK or
     * onAsrInitError runs. While it is set, new ASR init requests are deferred by 800 ms instead
     * of touching the engine.
     */
    private boolean isAsrInitializing = false;
    /**
     * Package whose listener is currently mIAsrListener; it is changed only by onAsrCallerPkgName,
     * and callbackOnErrorForListeners saves and restores it around error delivery.
     */
    String callerPkgName = "";
    /**
     * Filled by the binder's initAsrEngine and by registerAsrListener with a non-empty package,
     * and read only by onAsrCallerPkgName; this class never removes entries.
     */
    Map<String, AsrListener> asrListenerMap = new HashMap<>();

    /**
     * Readiness flags that HaloSpeechBinder reads to decide between queuing a request and
     * reporting an error; each is cleared before its engine is rebuilt.
     */
    boolean isAsrEngineInited = false;
    boolean isTtsEngineInited = false;
    boolean isVprEngineInited = false;


    /**
     * Forwards HaloBluetoothManager's connection events to the peripheral listener. With no
     * listener registered the events are only logged, and a RemoteException from the client is
     * printed and swallowed.
     */
    private class BluetoothCallback implements HaloBluetoothListener {

        @Override
        public void onConnected() {
            SuperLog.d("BluetoothCallback", "onConnected", "called");
            if(mIPeripheralListener != null){
                try {
                    mIPeripheralListener.onBtConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectFailed() {
            SuperLog.d("BluetoothCallback", "onConnectFailed", "called");
            if(mIPeripheralListener != null){
                try {
                    mIPeripheralListener.onBtConnectFailed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onDisconnected() {
            SuperLog.d("BluetoothCallback", "onDisconnected", "called");
            if(mIPeripheralListener != null){
                try {
                    mIPeripheralListener.onBtDisconnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDisconnectFailed() {
            SuperLog.d("BluetoothCallback", "onDisconnectFailed", "called");
            if(mIPeripheralListener != null){
                try {
                    mIPeripheralListener.onBtDisconnectFailed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only logs headset connection-state changes and updates no service state.
     */
    protected static class BTChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SuperLog.i("BTChangeReceiver", "onReceive", "action = " + action);

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE reads as -1 and falls to the last branch, which logs the
                // raw value.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    SuperLog.d("BTChangeReceiver", "onReceive",
                            "HEADSET STATE =" + state + "-->BluetoothProfile.STATE_CONNECTED");
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    SuperLog.d("BTChangeReceiver", "onReceive",
                            "HEADSET STATE =" + state + "-->BluetoothProfile.STATE_DISCONNECTED");
                } else if (state == BluetoothHeadset.STATE_CONNECTING) {
                    SuperLog.d("BTChangeReceiver", "onReceive",
                            "HEADSET STATE =" + state + "-->BluetoothProfile.STATE_CONNECTING");
                } else if (state == BluetoothHeadset.STATE_DISCONNECTING) {
                    SuperLog.d("BTChangeReceiver", "onReceive",
                            "HEADSET STATE =" + state + "-->BluetoothProfile.STATE_DISCONNECTING");
                } else {
                    SuperLog.d("BTChangeReceiver", "onReceive", "HEADSET STATE =" + state);
                }
            }
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it binds to that thread's
     * Looper, the service's main thread, and runs queued requests one at a time there.
     */
    public class AidlHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            SuperLog.i("AidlHandler", "handleMessage", "msg.what = " + HandleMessageDefine.getHaloSpeechServiceMSG(msg.what) + "(" + msg.what + ")");
            // Codes not matched here fall to handleAsrMessage, then to handlePeripheralMessage,
            // then to handleVPRMessage; a code that none of them matches is dropped without
            // effect.
            switch (msg.what) {
                case 1007: {
                    handlerMessageInitTtsEngine(msg);
                    break;
                }
                case 1001: {
                    handlerMessageStartSpeak(msg);
                    break;
                }
                case 6000: {
                    handlerMessageSemanticRecognize(msg);
                    break;
                }
                // no action for these ids
                case 1000:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1008: {
                    break;
                }
                case 4000: {
                    handlePlayToneMessage(msg);
                    break;
                }
                default:
                    handleAsrMessage(msg);
                    break;
            }
            super.handleMessage(msg);
        }

        private void handlerMessageStartSpeak(Message msg) {
            SuperLog.d("handlerMessageStartSpeak", "called");
            // Text, stream type (STREAM_MUSIC by default) and the dual-play flag all come from the
            // Intent the binder filled; with no TTS engine the request is dropped without an error
            // callback.
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent)msg.obj;
                String text = intent.getStringExtra("key_tts_speak_text");
                int streamType = intent.getIntExtra("key_tts_audio_stream", AudioManager.STREAM_MUSIC);
                boolean isDualPlay = intent.getBooleanExtra("key_tts_speak_is_dualplay", false);
                SuperLog.d("AidlHandler", "handleMessage", "isDualPlay = " + isDualPlay);
                if (ttsEngine != null) {
                    ttsEngine.startSpeak(text, streamType, isDualPlay);
                }
            }
        }

        private void handlerMessageInitTtsEngine(Message msg){
            SuperLog.d("handlerMessageInitTtsEngine","called");

            // Mlanguage serves as a mutable holder so isSupportLanguage can hand back a default
            // language; if msg.obj is not an Intent, the language stays null and the support check
            // is skipped.
            Mlanguage mlang = new Mlanguage(null);
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent)msg.obj;
                String lang = intent.getStringExtra("key_tts_language");
                SuperLog.d("handlerMessageInitTtsEngine", "language = " + lang);
                mlang.language = lang;
                // An unsupported language stops here before any engine is touched, so an existing
                // TTS engine and its flag stay as they were, and the listener gets error 1007.
                if(!isSupportLanguage(mlang)){
                    SuperLog.w("handlerMessageInitTtsEngine", "Warrning!!! unsupport language");
                    if(mITtsListener != null){
                        try {
                            mITtsListener.onError(1007);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
            // The flag is cleared and any previous engine destroyed before the new one is built,
            // so the binder rejects start requests arriving meanwhile with error 6000.
            isTtsEngineInited = false;
            if(ttsEngine != null){
                ttsEngine.destroy();
                ttsEngine = null;
            }
            ttsEngine = getTtsEngine(mContext, mlang.language);
            if(ttsEngine != null){
                // A true return marks the engine ready at once; onTtsInited can also set the flag
                // later when the engine reports through the listener.
                if(ttsEngine.initTtsEngine(HaloSpeechService.this, mlang.language)){
                    isTtsEngineInited = true;
                }else{
                    isTtsEngineInited = false;
                }
            }
        }


        private void handlerMessageSemanticRecognize(Message msg){
            SuperLog.d("handlerMessageSemanticRecognize", "called");
            if (msg.obj instanceof Intent){
                Intent intent = (Intent) msg.obj;
                // The question text is passed to the engine unchanged, and results come back
                // through onSemanticResult.
                String question = intent.getStringExtra("key_semantic_recognize_question");
                SuperLog.d("AidlHandler", "handleMessage", "question = " + question);
                if(semanticEngine != null){
                     semanticEngine.startSemanticRecognize(question);
                }
            }
        }

        /**
         * Second link in the dispatch chain: it takes the ASR codes from 2000 to 2012 and hands
         * any other code on to handlePeripheralMessage.
         */
        private void handleAsrMessage(Message msg) {
            SuperLog.i("handleAsrMessage","msg.what = " + HandleMessageDefine.getHaloSpeechServiceMSG(msg.what) + "(" + msg.what + ")");
            switch (msg.what) {
                case 2008: {
                    handleAsrMessageLoadGramma(msg);
                    break;
                }
                case 2009: {
                    handleAsrMessageInitASREngine(msg);
                    break;
                }
                case 2000: {
                    msgStartRecognize(msg);
                    break;
                }
                case 2002: {
                    if (asrEngine != null) {
                        asrEngine.stopRecognition();
                    }
                    break;
                }
                case 2001: {
                    if (asrEngine != null) {
                        asrEngine.cancelRecognition();
                    }
                    break;
                }
                case 2003: {
                    msgStartWakeup(msg);
                    break;
                }
                // what 2010 is accepted and ignored here, so it never reaches the later handlers.
                case 2010: {
                    break;
                }
                case 2004: {
                    if (asrEngine != null) {
                        asrEngine.cancelWakeup();
                    }
                    break;
                }
                case 2005: {
                    msgStartBargein(msg);
                    break;
                }
                case 2006: {
                    if (asrEngine != null) {
                        asrEngine.cancelBargein();
                    }
                    break;
                }
                case 2011: {
                    if (msg.obj instanceof Intent) {
                        Intent intent = (Intent) msg.obj;
                        // A missing retry type reads as -1 and is passed to the engine as is; with
                        // no engine the request is dropped.
                        int type = intent.getIntExtra(
                                "key_asr_recognition_type_cloud_retry",
                                -1);
                        if(asrEngine != null){
                            asrEngine.retryCloudRecognition(type);
                        }
                    }
                    break;
                }
                // 2012 is the delayed copy that handleAsrMessageInitASREngine posts while an init
                // is still running.
                case 2012:{
                    msgDelayInitAsrEngine(msg);
                    break;
                }
                default:
                    handlePeripheralMessage(msg);
                    break;
            }
        }

        private void handleAsrMessageLoadGramma(Message msg){
            SuperLog.d("handleAsrMessageLoadGramma","called");
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;

                String dtdFilePath = intent.getStringExtra("key_asr_grammar_file_path");
                String grammarName = intent.getStringExtra("key_asr_grammar_name");
                String pkgName = intent.getStringExtra("caller.pkg");

                AsrDynamicData asrDynamicData = (AsrDynamicData) intent.getSerializableExtra("key_asr_dynamic_slotsdata");
                ArrayList dataList = new ArrayList<>();
                // Dynamic slot data is optional: without key_asr_dynamic_slotsdata the engine
                // receives an empty list rather than null.
                dataList = asrDynamicData != null ? asrDynamicData.getAsrDynamicSlotsList() : dataList;
                if(asrEngine != null){
                    asrEngine.loadAsrGrammar(dtdFilePath, grammarName, dataList,pkgName);
                }else{
                    // Error 1003 reaches the caller's own ASR listener, because
                    // callbackOnErrorForListeners selects it by the Intent's caller.pkg.
                    callbackOnErrorForListeners(intent, 1003);
                }
            }
        }

        private void handleAsrMessageInitASREngine(Message msg){
            SuperLog.d("handleAsrMessageInitASREngine","called");
            Mlanguage mlang = new Mlanguage(null);
            AsrInitData initData = null;
            String pkgName = "";
            if (msg.obj instanceof AsrInitData) {
                initData = (AsrInitData) msg.obj;
                Intent intent = initData.getIntent();
                String lang = intent.getStringExtra("key_asr_language");
                SuperLog.d("handleAsrMessageInitASREngine", "language = " + lang);
                pkgName = intent.getStringExtra("caller.pkg");
                SuperLog.d("handleAsrMessageInitASREngine", "pkgName = " + pkgName);
                mlang.language = lang;
                // An unsupported language makes this caller's listener the init listener and sends
                // it error 1007, without creating or touching the engine. isSupportLanguage may
                // instead fill in the platform's only language when none was given.
                if (!isSupportLanguage(mlang)) {
                    SuperLog.w("handleAsrMessageInitASREngine", "Warrning!!! unsupport language");
                    mIAsrInitListener = initData.getListener();
                    if(mIAsrInitListener != null){
                        try {
                            mIAsrInitListener.onError(1007);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }
            // Three cases follow. With no engine yet, one is created. With an init still running,
            // the request is reposted as 2012 after 800 ms and retried until isAsrInitializing
            // clears. With a different language, the old engine is destroyed and replaced. The
            // same language while idle reuses the existing engine and initialises it again.
            isAsrEngineInited = false;
            if (asrEngine == null) {
                SuperLog.d("handleAsrMessageInitASREngine", "asrEngine == null ");
                asrEngine = getAsrEngine(mContext, mlang.language);
            } else if (isAsrInitializing) {
                SuperLog.d("handleAsrMessageInitASREngine", "pkgName = " + pkgName);
                SuperLog.d("handleAsrMessageInitASREngine", "Asr engine is initializing now,retry to init later!");
                Message message = aidlHandler.obtainMessage();
                message.obj = initData;
                message.what = 2012;
                // Example: a second client asks for init 100 ms into the first init. Its
                // AsrInitData comes back as 2012 at about 900 ms, msgDelayInitAsrEngine requeues
                // it as 2009, and it is deferred again if the first init has still not called
                // back.
                aidlHandler.sendMessageDelayed(message,800);
                return;
            }else if (!mlang.language.equals(asrEngine.getLanguage())) {
                SuperLog.d("handleAsrMessageInitASREngine", "curLanguage = " + asrEngine.getLanguage());
                asrEngine.destroy();
                asrEngine = null;
                asrEngine = getAsrEngine(mContext, mlang.language);
            }
            if (asrEngine != null) {
                // The flag is set before the call, so a request queued during init is deferred.
                // mIAsrInitListener is overwritten, so only the latest init caller hears onInited
                // or error 1001.
                isAsrInitializing = true;
                mIAsrInitListener = initData.getListener();
                asrEngine.initAsrEngine(HaloSpeechService.this,mlang.language);
            } else {
                SuperLog.w("handleAsrMessage", "Warning!!! asrEngine create failed!!!");
            }

        }

        /**
         * Example: meta-data en|zh splits into en and zh, so zh is supported. Meta-data en with a
         * null language sets the language to en and returns true. A null language with two
         * entries, or no meta-data at all, returns false.
         */
        private boolean isSupportLanguage(Mlanguage mlang) {
            SuperLog.d("isSupportLanguage", "called , mlanguage.language = " + mlang.language);
            String metaLang = HaloUtils.getApplicationMetaTag(mContext, LANG_TAG);
            SuperLog.d("isSupportLanguage", "metaLang = " + metaLang);
            if(metaLang != null){
                String[] allLangs = metaLang.split("\\|");

                for (int i = 0; i < allLangs.length; i++) {
                    SuperLog.d("isSupportLanguage", "supportLanguages[" + i + "] = " + allLangs[i]);
                    if (mlang.language != null && mlang.language.equals(allLangs[i])) {
                        SuperLog.d("isSupportLanguage", "congratulation! this language " + allLangs[i] + " is supported");
                        return true;
                    }
                }

                if(mlang.language == null && allLangs.length == 1){
                    mlang.language = allLangs[0];
                    SuperLog.d("isSupportLanguage", "application don't input language and platform support a kind of language, so set the defalut language");
                    SuperLog.d("isSupportLanguage", "language set to :" + mlang.language);
                    return true;
                }
            }else{
                SuperLog.w("isSupportLanguage", "Warning!!! meta lang is null");
                return false;
            }
            SuperLog.d("isSupportLanguage", "!!! language is unsupport !!!");
            return false;
        }


        /**
         * asr start recognize
         */
        private void msgStartRecognize(Message msg) {
            // Defaults for absent extras are recognition type 0, audio source VOICE_RECOGNITION,
            // sample rate 16000 and drop length 0. The auto-test flag takes precedence over POI
            // recognition, and its overload takes a record file name instead of an audio source
            // and sample rate.
            SuperLog.d("msgStartRecognize","called");
            if (msg.obj instanceof Intent) {
                
                // Checked again even though the binder tested it, because the init handler can
                // destroy the engine and getAsrEngine can return null between queuing and
                // handling.
                if (asrEngine == null) {
                    return;
                }
                
                Intent intent = (Intent) msg.obj;
                String grammarName = intent.getStringExtra("key_asr_grammar_name");
                String grammarScene = intent.getStringExtra("key_asr_grammar_scene");
                int type = intent.getIntExtra("key_asr_recognition_type",
                        0);
                String audioSource = intent.getStringExtra("key_asr_audio_source");
                if(audioSource == null || audioSource.isEmpty()){
                    audioSource = "VOICE_RECOGNITION";
                }
                int sample = intent.getIntExtra("key_asr_audio_sample", 16000);
                int dropLength = intent.getIntExtra("key_asr_droplength", 0);
                boolean needRecognizePoi = intent.getBooleanExtra("key_asr_need_recognize_poi",
                        false);
                boolean isAutoTest = intent.getBooleanExtra("key_autotest_flag",
                        false);
                String recordFileName = intent.getStringExtra("key_autotest_record_file_name");
                 String callerPkgName = intent.getStringExtra("caller.pkg");
                SuperLog.d("msgStartRecognize", "grammarName = " + grammarName + "; grammarScene = " +
                        grammarScene + "; grammarScene = " + grammarScene + "; audioSource = " +
                        audioSource + "; sample = " + sample + "; dropLength = " + dropLength +
                        "; needRecognizePoi = " + needRecognizePoi + "; isAutoTest = " +isAutoTest +
                        "; recordFileName = " + recordFileName + "; callerPkgName = " + callerPkgName);
                if (isAutoTest) {
                    asrEngine.startRecognition(grammarName, grammarScene, type, dropLength, recordFileName,callerPkgName);
                } else if (needRecognizePoi) {
                    String poiFileName = intent.getStringExtra("key_asr_poi_file_name");
                    asrEngine.startRecognition(grammarName, grammarScene, type, audioSource,sample,dropLength,poiFileName,callerPkgName);
                } else {
                    asrEngine.startRecognition(grammarName, grammarScene, type, audioSource,sample,dropLength,callerPkgName);
                }
            }

        }
        
        private void msgStartWakeup(Message msg){
            // Wake-up defaults are audio source VOICE_RECOGNITION, sample rate 16000, drop length
            // 0 and penalty 300; the wake-up word list is null when its extra is absent.
            SuperLog.d("msgStartWakeup","called");
            if (msg.obj instanceof Intent) {
                
                if (asrEngine == null) {
                    return;
                }
                
                Intent intent = (Intent) msg.obj;
                String audioSource = intent.getStringExtra("key_asr_audio_source");
                if(audioSource == null || audioSource.isEmpty()){
                    audioSource = "VOICE_RECOGNITION";
                }
                int sample = intent.getIntExtra("key_asr_audio_sample", 16000);
                ArrayList<String> wakeupWords = intent.getStringArrayListExtra("key_asr_wakeup_content");
                int dropLength = intent.getIntExtra("key_asr_droplength", 0);
                int panalty = intent.getIntExtra("key_asr_wakeup_panalty", 300);
                String callerPkgName = intent.getStringExtra("caller.pkg");

                asrEngine.startWakeup(audioSource,sample,wakeupWords,dropLength,panalty,callerPkgName);
            }
        }

        private void msgStartBargein(Message msg){
            // Barge-in uses defaults of its own: audio source BARGE_IN_SPEAKER, sample rate 48000,
            // penalty 200 and route 2.
            SuperLog.d("msgStartBargein","called");
            if (msg.obj instanceof Intent) {

                if (asrEngine == null) {
                    return;
                }

                Intent intent = (Intent) msg.obj;
                String audioSource = intent.getStringExtra("key_asr_audio_source");
                if(audioSource == null || audioSource.isEmpty()){
                    audioSource = "BARGE_IN_SPEAKER";
                }
                int sample = intent.getIntExtra("key_asr_audio_sample", 48000);
                ArrayList<String> bargeinWords = intent.getStringArrayListExtra("key_asr_bargein_content");
                int panalty = intent.getIntExtra("key_asr_bargein_panalty", 200);
                String callerPkgName = intent.getStringExtra("caller.pkg");
                int route = intent.getIntExtra("key_asr_bargein_route",2);

                asrEngine.startBargein(audioSource,sample,bargeinWords,panalty,callerPkgName,route);
            }
        }

        private void msgDelayInitAsrEngine(Message msg) {
            SuperLog.d("msgDelayInitAsrEngine","called");
            // Reposts the same AsrInitData as a fresh 2009 with no delay, sending it back through
            // every check in handleAsrMessageInitASREngine.
            Message message = aidlHandler.obtainMessage();
            message.obj = msg.obj;
            message.what = 2009;
            aidlHandler.sendMessage(message);
        }

        private void handlePeripheralMessage(Message msg) {
            SuperLog.i("handlePeripheralMessage","msg.what = " + HandleMessageDefine.getHaloSpeechServiceMSG(msg.what) + "(" + msg.what + ")");
            // Third link in the chain: it handles the SCO connect and disconnect codes queued by
            // the binder, and it re-checks the Bluetooth status because that may have changed
            // since the binder's check.
            switch (msg.what) {
                case 5000: {
                    if (btManager != null && btManager.getBtStatus().isInitialized()) {
                        btManager.doConnectBlueAudio();
                    }
                    break;
                }
                case 5001: {
                    if (btManager != null && btManager.getBtStatus().isAudioConnected()) {
                        btManager.doDisConnectBlueAudio();
                    }
                    break;
                }
                default:
                    handleVPRMessage(msg);
                    break;
            }
        }

        private void handleVPRMessage(Message msg) {
            SuperLog.i("handleVPRMessage","msg.what = " + HandleMessageDefine.getHaloSpeechServiceMSG(msg.what) + "(" + msg.what + ")");
            // Last link in the chain; it has no default branch, so any code still unmatched here
            // is ignored.
            switch (msg.what) {
                case 3000: {
                    handleVPRMessageInitVPREngine(msg);
                    break;
                }
                case 3001: {
                    // The listener arrives as msg.obj from registerVprListener; an object that is
                    // not a VprListener leaves the current one in place.
                    if (msg.obj instanceof VprListener) {
                        VprListener listener = (VprListener) msg.obj;
                        mIVprListener = listener;
                    }
                    break;
                }
                case 3002: {
                    // Training and recognition both pass the identifyId from arg1 together with
                    // the phrase from the vpr_phrase_verify string resource.
                    int identifyId = msg.arg1;
                    if(vprEngine != null){
                        vprEngine.startVocalPrintTrain(
                                identifyId,
                                mContext.getString(R.string.vpr_phrase_verify));
                    }
                    break;
                }
                case 3003: {
                    if(vprEngine != null){
                        vprEngine.stopVocalPrintTrain();
                    }
                    break;
                }
                case 3004: {
                    if(vprEngine != null){
                        // Reset, stop and the noise commands do not consult isVprEngineInited,
                        // only whether an engine exists.
                        vprEngine.resetVocalPrintTrained();
                    }
                    break;
                }
                case 3005: {
                    int identifyId = msg.arg1;
                    if(vprEngine != null){
                        vprEngine.startVocalPrintRecognize(
                                identifyId,
                                mContext.getString(R.string.vpr_phrase_verify));
                    }
                    break;
                }
                case 3006: {
                    if(vprEngine != null){
                        vprEngine.stopVocalPrintRecognize();
                    }
                    break;
                }
                case 3007: {
                    int detectTime = msg.arg1;
                    if(vprEngine != null){
                        vprEngine.startNoiseDetect(detectTime);
                    }
                    break;
                }
                case 3008: {
                    if(vprEngine != null){
                        vprEngine.stopNoiseDetect();
                    }
                    break;
                }

            }
        }

        private void handleVPRMessageInitVPREngine(Message msg){
            SuperLog.d("handleVPRMessageInitVPREngine","called");
            // Every init destroys the existing VPR engine first, even for the same language, and
            // the language comes from the key_asr_language extra. If msg.obj is not an Intent,
            // nothing happens and the flag keeps its value.
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;
                String language = intent.getStringExtra("key_asr_language");
                isVprEngineInited = false;
                if(vprEngine != null){
                    vprEngine.destroy();
                    vprEngine = null;
                }
                vprEngine = getVprEngine(mContext, language);
                if(vprEngine != null){
                    // A true return marks the engine ready at once; onVprEngineInited can also set
                    // the flag when the engine calls back.
                    if(vprEngine.initVprEngine(HaloSpeechService.this, language)){
                        isVprEngineInited = true;
                    }else{
                        isVprEngineInited = false;
                    }
                }else{
                    SuperLog.w("handleVPRMessage", "Warning!!! vprEngine is null");
                }
            }
        }

        private void handlePlayToneMessage(Message msg) {
            SuperLog.d("handlePlayToneMessage","called");
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;
                // The stream type defaults to 2 when the extra is missing. A stream value other
                // than 2 or 0, or a tone index other than 0, 1 or 2, plays nothing.
                int streamType = intent.getIntExtra("key_play_tone_audiotype", 2);
                int whichTone = msg.arg1;
                boolean isDual = intent.getBooleanExtra("key_play_tone_isdual", false);
                // stream type 2 plays the normal tone, 0 the bluetooth one
                switch (whichTone) {
                case 0:
                    if (mStartTone != null && streamType == 2) {
                        mStartTone.play(isDual);
                    } else if (mStartToneBt != null && streamType == 0) {
                        mStartToneBt.play(isDual);
                    }
                    break;
                case 1:
                    if (mEndTone != null && streamType == 2) {
                        mEndTone.play(isDual);
                    } else if (mEndToneBt != null && streamType == 0){
                        mEndToneBt.play(isDual);
                    }
                    break;
                case 2:
                    if (mErrorTone != null && streamType == 2) {
                        mErrorTone.play(isDual);
                    } else if (mErrorToneBt != null && streamType == 0) {
                        mErrorToneBt.play(isDual);
                    }
                default:
                    break;
                }
            }
        }
    }

    protected Context mContext;
    /**
     * The engine fields are package-private because HaloSpeechBinder queries them directly; the
     * handler replaces them on init, and onDestroy destroys them.
     */
    BaseAsrEngine asrEngine;
    BaseTtsEngine ttsEngine;
    BaseVprEngine vprEngine;
    PeripheralListener mIPeripheralListener;
    /**
     * Receives the result of the most recent ASR init request only; handleAsrMessageInitASREngine
     * sets it.
     */
    private AsrListener mIAsrInitListener;
    VprListener mIVprListener;
    /**
     * Active ASR listener for every ASR callback except the init result; onAsrCallerPkgName
     * chooses it, or registerAsrListener sets it directly when no package is given.
     */
    AsrListener mIAsrListener;
    TtsListener mITtsListener;
    SemanticListener mISemanticListener;
    AidlHandler aidlHandler;

    private BaseSemanticEngine  semanticEngine;
    
    @Override
    public IBinder onBind(Intent intent) {
        SuperLog.d("onBind", "called");
        // Every client binds to the same mBinder instance, so all clients share the engines and
        // the listener slots.
        return mBinder;
    }
    
    @Override
    public void onCreate() {
        SuperLog.d("onCreate", "called");
        super.onCreate();
        // The steps run in order. The handler must exist before a bound client can post to it. The
        // semantic engine is built here once with a null language and registered for callbacks,
        // and no other code assigns it. Then come the tones, the Bluetooth manager and the headset
        // receiver.
        mContext = getApplicationContext();
        initLogPrint();
        printVersionInfo();
        aidlHandler = new AidlHandler();
        semanticEngine = getSemanticEngine(mContext, null);
        if(semanticEngine != null){
            semanticEngine.registerListener(this);
        }
        createTones();
        btCallback = new BluetoothCallback();
        btManager = new HaloBluetoothManager(mContext, btCallback);
        registerBroadcastReceivers();
    }

    @Override
    public void onDestroy() {
        SuperLog.d("onDestroy", "called");
        // Engines are destroyed and nulled first. SCO audio is disconnected before the Bluetooth
        // manager is destroyed, and the receiver is unregistered last before super.onDestroy.
        if (ttsEngine != null) {
            ttsEngine.destroy();
            ttsEngine = null;
        }
        if (asrEngine != null) {
            asrEngine.destroy();
            asrEngine = null;
        }
        if (vprEngine != null) {
            vprEngine.destroy();
            vprEngine = null;
        }
        if (btManager != null) {
            if (btManager.getBtStatus().isAudioConnected()) {
                btManager.doDisConnectBlueAudio();
            }
            btManager.destroy();
            btManager = null;
        }

        destroyTones();
        unregisterBroadcastReceivers();
        super.onDestroy();
    }
    
    protected void initLogPrint() {
        // Logcat capture starts only when HaloUtils.isNeedPrintLog returns true.
        if (HaloUtils.isNeedPrintLog()) {
            SuperLog.d("initLogPrint", "called , initLogPrint ....start");
            LogcatHelper logcatHelper = LogcatHelper.getInstance(this);
            logcatHelper.start();
        }
    }

    private void printVersionInfo() {
        SuperLog.d("printVersionInfo","called");
        try {
            PackageManager packageManager = getPackageManager();
            // Version name and code are only logged, and a missing package is logged and ignored.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            SuperLog.d("printVersionInfo","HaloSpeech versioName: " + packageInfo.versionName);
            SuperLog.d("printVersionInfo","HaloSpeech versionCode: " + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            SuperLog.w("printVersionInfo","HaloSpeech get packageInfo error");
            e.printStackTrace();
        }
    }
    private void createTones() {
        SuperLog.d("createTones", "called");
        // Each player is created only if its field is null, so a repeated call keeps existing
        // players. The start, end and error sounds each get one player with stream value 2 and one
        // with 0, matching the choices handlePlayToneMessage makes.
        if (mStartTone == null) {
            mStartTone = new BeepPlayer(mContext, "start.pcm.jpg",
                    2);
            SuperLog.d("createTones", "new mStartTone with [TONE_START_FILE] and [AudioManager.STREAM_RING]");
        }
        if (mStartToneBt == null) {
            mStartToneBt = new BeepPlayer(mContext, "start.pcm.jpg",
                    0);
            SuperLog.d("createTones", "new mStartToneBt with [TONE_START_FILE] and [AudioManager.STREAM_VOICE_CALL]");
        }
        if (mEndTone == null) {
            mEndTone = new BeepPlayer(mContext, "end.pcm.jpg",
                    2);
            SuperLog.d("createTones", "new mEndTone with [TONE_END_FILE] and [AudioManager.STREAM_RING]");
        }
        if (mEndToneBt == null) {
            mEndToneBt = new BeepPlayer(mContext, "end.pcm.jpg",
                    0);
            SuperLog.d("createTones", "new mEndToneBt with [TONE_END_FILE] and [AudioManager.STREAM_VOICE_CALL]");
        }
        if (mErrorTone == null) {
            mErrorTone = new BeepPlayer(mContext, "error.pcm.jpg",
                    2);
            SuperLog.d("createTones", "new mErrorTone with [TONE_ERROR_FILE] and [AudioManager.STREAM_RING]");
        }
        if (mErrorToneBt == null) {
            mErrorToneBt = new BeepPlayer(mContext, "error.pcm.jpg",
                    0);
            SuperLog.d("createTones", "new mErrorToneBt with [TONE_ERROR_FILE] and [AudioManager.STREAM_VOICE_CALL]");
        }
    }

    private void destroyTones() {
        SuperLog.d("destroyTones", "called");
        // Destroys and nulls every player, so a later createTones would rebuild all six.
        if (mStartTone != null) {
            mStartTone.destroy();
            mStartTone = null;
        }

        if (mStartToneBt != null) {
            mStartToneBt.destroy();
            mStartToneBt = null;
        }

        if (mEndTone != null) {
            mEndTone.destroy();
            mEndTone = null;
        }

        if (mEndToneBt != null) {
            mEndToneBt.destroy();
            mEndToneBt = null;
        }

        if (mErrorTone != null) {
            mErrorTone.destroy();
            mErrorTone = null;
        }

        if (mErrorToneBt != null) {
            mErrorToneBt.destroy();
            mErrorToneBt = null;
        }
    }

    /**
     * Creates an engine through the static getInstance(Context, String) of the named class.
     */
    @SuppressWarnings("unchecked")
	private <T> T getEngine(Context pContext, String pClassName, String pLanguage) {
        // Any failure, whether the class is missing, has no such method, or its getInstance
        // throws, is printed and yields null. The cast to T is unchecked, so a class of the wrong
        // type surfaces as a ClassCastException where the caller receives the result.
        SuperLog.d("getEngine", "called");
        Class<?> mClass = null;
        Method getInstance = null;
        T engine = null;
        try {
            mClass = Class.forName(pClassName);

            try {
                getInstance = mClass.getDeclaredMethod("getInstance", Context.class, String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (getInstance != null) {
                try {
                    engine = (T) getInstance.invoke(null, pContext, pLanguage);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        if(engine == null){
            SuperLog.w("getEngine", "Warrning!!! engine = null");
        }
        return engine;
    }
    
    /**
     * create the asr engine whose class name HaloUtils provides
     */
    private BaseAsrEngine getAsrEngine(Context pContext, String language) {

        // Unlike the semantic and VPR lookups, this one makes no empty-name check; the class name
        // goes straight to getEngine.
        SuperLog.d("getAsrEngine", "called , language = " + language);
        String className = HaloUtils.getAsrClassName(pContext);
        SuperLog.d("getAsrEngine", "className = " + className);
        return getEngine(pContext, className, language);
    }

    private BaseTtsEngine getTtsEngine(Context pContext, String language) {
        SuperLog.d("getTtsEngine", "called , language = " + language);
        String className = HaloUtils.getTtsClassName(pContext);
        SuperLog.d("getTtsEngine", "className = " + className);
        return getEngine(pContext, className, language);
    }
    
	private BaseSemanticEngine getSemanticEngine(Context pContext, String language) {
		BaseSemanticEngine semanticEngine = null;
		// An empty class name means no semantic engine is configured, so null is returned without
		// reflection and onCreate skips registration.
		String className = HaloUtils.getSemanticClassName(pContext);
		SuperLog.d("getSemanticEngine", "called , className = " + className);
		if (!className.isEmpty()) {
			semanticEngine = getEngine(pContext, className, language);
		}
		return semanticEngine;
	}
    
    private BaseVprEngine getVprEngine(Context pContext, String language) {
        SuperLog.d("getVprEngine", "called , language = " + language);
        BaseVprEngine vprEngine = null;
        // An empty class name yields null without reflection, which handleVPRMessageInitVPREngine
        // then logs.
        String className = HaloUtils.getVprClassName(pContext);
        SuperLog.d("getVprEngine", "className = " + className);
        if (!className.isEmpty()) {
            vprEngine = getEngine(pContext, className, language);
        }
        if (vprEngine == null) {
            SuperLog.w("getVprEngine", "Warning!!!! , vprEngine == null");
        }
        return vprEngine;
    }

    @Override
    public void onAsrInitOK() {
        SuperLog.d("onAsrInitOK","called");
        // Clearing isAsrInitializing lets a deferred 2012 retry proceed on its next attempt.
        // isAsrEngineInited becomes true only when an init listener exists, so without one the
        // binder keeps rejecting ASR requests with 1002.
        isAsrInitializing = false;
        if(mIAsrInitListener != null){
            try {
                isAsrEngineInited = true;
                mIAsrInitListener.onInited();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            SuperLog.d("onAsrInitOK","listener is invalid!");
        }
    }

    @Override
    public void onAsrInitError() {
        SuperLog.d("onAsrInitError","called");
        // Init failure clears both flags and sends error 1001 to the init listener.
        isAsrInitializing = false;
        if(mIAsrInitListener != null){
            try {
                isAsrEngineInited = false;
                mIAsrInitListener.onError(1001);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            SuperLog.d("onAsrInitError","listener is invalid!");
        }
    }

    @Override
    public void onAsrLoadGrammarOK() {
        SuperLog.d("onAsrLoadGrammarOK","called");
        // Grammar, recording and speech events go to the active mIAsrListener, not to the init
        // listener.
        if(mIAsrListener != null){
            try {
                mIAsrListener.onGrammarLoaded();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrLoadGrammarError(int errorCode) {
        SuperLog.d("onAsrLoadGrammarError","called");

    }

    @Override
    public void onAsrStartRecord() {
        SuperLog.d("onAsrStartRecord","called");
        if(mIAsrListener != null){
            try {
                mIAsrListener.onRecordStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrStopRecord() {
        SuperLog.d("onAsrStopRecord","called");
        if(mIAsrListener != null){
            try {
                mIAsrListener.onRecordEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrSpeechStart() {
        SuperLog.d("onAsrSpeechStart","called");
        if(mIAsrListener != null){
            try {
                mIAsrListener.onSpeechStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrSpeechEnd() {
        SuperLog.d("onAsrSpeechEnd","called");
        if(mIAsrListener != null){
            try {
                mIAsrListener.onSpeechEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrVolumeChanged(float energyLevel) {
        SuperLog.d("onAsrVolumeChanged","called , energyLevel=" + energyLevel);
        if(mIAsrListener != null){
            // The float energy level is truncated toward zero for the listener; for example, 7.9
            // becomes 7 and -0.5 becomes 0.
            int level = (int)energyLevel;
            try {
                mIAsrListener.onVolumeChanged(level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAsrResult(AsrResult result) {
        SuperLog.d("onAsrResult","called");
        // Null results are dropped rather than forwarded.
        if (mIAsrListener != null && result != null) {
            try {
                mIAsrListener.onResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
    
    @Override
    public void onAsrCloudResult(AsrResult result) {
        SuperLog.d("onAsrCloudResult","called");
        if (mIAsrListener != null && result != null) {
            try {
                mIAsrListener.onCloudResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPartialResult(AsrResult result) {
        SuperLog.d("onPartialResult","called");
         if(mIAsrListener != null && result != null){
             try {
                 mIAsrListener.onPartialResult(result);
             } catch (RemoteException e) {
                 e.printStackTrace();
             }
         }

    }

    @Override
    public void onAsrWakeupResult(String result) {
        SuperLog.d("onAsrWakeupResult","called");
    }

    @Override
    public void onAsrBargeinResult(String result) {
        SuperLog.d("onAsrBargeinResult","called");

    }

    @Override
    public void onAsrError(int error) {
        SuperLog.d("onAsrError","called");
        // Engine errors go to the active ASR listener, and callbackOnErrorForListeners uses this
        // same slot after switching it to the request's caller.
        if(mIAsrListener != null){
            try {
                mIAsrListener.onError(error);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAsrCallerPkgName(String pkgName) {
        SuperLog.d("onAsrCallerPkgName", "called,pkgName = " + pkgName);
        // The active ASR listener changes only when the package has a non-null entry in
        // asrListenerMap; an unknown package leaves both mIAsrListener and callerPkgName
        // unchanged. Example: with listeners for a and b and a active, a call with b makes b's
        // listener receive the following ASR callbacks.
        if(asrListenerMap.containsKey(pkgName)) {
            if(asrListenerMap.get(pkgName) != null){
                mIAsrListener = asrListenerMap.get(pkgName);
                callerPkgName = pkgName;
                SuperLog.d("onAsrCallerPkgName", "update asrListener");
            }
        }
    }

    @Override
    public void onProgress(int percent) {
        SuperLog.d("onProgress","called");
        // TTS events go to the single mITtsListener slot; a RemoteException from the client is
        // logged and swallowed, so the engine callback returns normally.
        if(mITtsListener != null){
            try {
                mITtsListener.onProgress(percent);
            } catch (RemoteException e) {
                SuperLog.w("onProgress","Warning!!! mITtsListener=null");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTtsStart() {
        SuperLog.d("onTtsStart","called");
        if(mITtsListener != null){
            try {
                mITtsListener.onStart();
            } catch (RemoteException e) {
                SuperLog.w("onTtsStart","Warning!!! mITtsListener=null");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTtsEnd() {
        SuperLog.d("onTtsEnd","called");
        if(mITtsListener != null){
            try {
                mITtsListener.onEnd();
            } catch (RemoteException e) {
                SuperLog.w("onTtsEnd","Warning!!! mITtsListener=null");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTtsError(int errorCode) {
        SuperLog.d("onTtsError","called");
        if(mITtsListener != null){
            try {
                mITtsListener.onError(errorCode);
            } catch (RemoteException e) {
                SuperLog.w("onTtsError","Warning!!! mITtsListener=null");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTtsInited() {
        SuperLog.d("onTtsInited","called");
        if(mITtsListener != null){
            try {
                // The flag is set only after onInited returns, so a RemoteException or a missing
                // listener leaves it unchanged.
                mITtsListener.onInited();
                isTtsEngineInited = true;
            } catch (RemoteException e) {
                SuperLog.w("onTtsInited","Warning!!! mITtsListener=null");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVprEngineInited() {
        SuperLog.d("onVprEngineInited","called");
        if(mIVprListener != null){
            try {
                // As with TTS, the flag is set only when a VPR listener exists and its onInited
                // call succeeds.
                mIVprListener.onInited();
                isVprEngineInited = true;
            } catch (RemoteException e) {
                SuperLog.w("onVprEngineInited","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNoiseDetectVolumeChanged(float volume) {
        SuperLog.d("onNoiseDetectVolumeChanged","called");
        // Noise, training and recognition events all go to the single mIVprListener, whichever
        // client registered or initialised last.
        if(mIVprListener != null){
            try {
                mIVprListener.onNoiseDetectVolumeChanged(volume);
            } catch (RemoteException e) {
                SuperLog.w("onNoiseDetectVolumeChanged","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNoiseDetectRecordStart() {
        SuperLog.d("onNoiseDetectRecordStart","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onNoiseDetectRecordStart();
            } catch (RemoteException e) {
                SuperLog.w("onNoiseDetectRecordStart","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNoiseDetectRecordEnd() {
        SuperLog.d("onNoiseDetectRecordEnd","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onNoiseDetectRecordEnd();
            } catch (RemoteException e) {
                SuperLog.w("onNoiseDetectRecordEnd","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingRecordStart() {
        SuperLog.d("onTrainingRecordStart","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onTrainingRecordStart();
            } catch (RemoteException e) {
                SuperLog.w("onTrainingRecordStart","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingRecordEnd() {
        SuperLog.d("onTrainingRecordEnd","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onTrainingRecordEnd();
            } catch (RemoteException e) {
                SuperLog.w("onTrainingRecordEnd","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingSpeechStart() {
        SuperLog.d("onTrainingSpeechStart","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onTrainingSpeechStart();
            } catch (RemoteException e) {
                SuperLog.w("onTrainingSpeechStart","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingSpeechEnd() {
        SuperLog.d("onTrainingSpeechEnd","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onTrainingSpeechEnd();
            } catch (RemoteException e) {
                SuperLog.w("onTrainingSpeechEnd","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingProgress(int curSeg, int totalSeg) {
        SuperLog.d("onTrainingProgress","called");
        if(mIVprListener != null){
            try {
                // Segment progress passes through unchanged, for example 2 of 5 training segments.
                mIVprListener.onTrainingProgress(curSeg,totalSeg);
            } catch (RemoteException e) {
                SuperLog.w("onTrainingProgress","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTrainingComplete(int status) {
        SuperLog.d("onTrainingComplete","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onTrainingComplete(status);
            } catch (RemoteException e) {
                SuperLog.w("onTrainingComplete","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprRecordStart() {
        SuperLog.d("onVprRecordStart","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onVprRecordStart();
            } catch (RemoteException e) {
                SuperLog.w("onVprRecordStart","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprRecordEnd() {
        SuperLog.d("onVprRecordEnd","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onVprRecordEnd();
            } catch (RemoteException e) {
                SuperLog.w("onVprRecordEnd","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprSpeechStart() {
        SuperLog.d("onVprSpeechStart","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onVprSpeechStart();
            } catch (RemoteException e) {
                SuperLog.w("onVprSpeechStart","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprSpeechEnd() {
        SuperLog.d("onVprSpeechEnd","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onVprSpeechEnd();
            } catch (RemoteException e) {
                SuperLog.w("onVprSpeechEnd","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprResult(VprResult result) {
        SuperLog.d("onVprResult","called");
        // Null VPR results are not forwarded.
        if(mIVprListener != null && result != null){
            try {
                mIVprListener.onResult(result);
            } catch (RemoteException e) {
                SuperLog.w("onVprResult","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVprError(int errorCode) {
        SuperLog.d("onVprError","called");
        if(mIVprListener != null){
            try {
                mIVprListener.onError(errorCode);
            } catch (RemoteException e) {
                SuperLog.w("onVprError","Warning!!! mIVprListener=null");
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onSemanticResult(AsrResult result) {
        SuperLog.d("onSemanticResult","called");
		// Delivered to the single semantic slot that registerSemanticListener sets.
		if(mISemanticListener != null){
			try {
				mISemanticListener.onSemanticResult(result);
			} catch (RemoteException e) {
                SuperLog.w("onSemanticResult","Warning!!! mISemanticListener=null");
				e.printStackTrace();
			}
		}
	}

    private void registerBroadcastReceivers() {
        SuperLog.d("registerBroadcastReceivers","called");
        // Only the headset state receiver is registered, and a new receiver object is created each
        // time.
        registerBTChangeReceiver();
    }

    private void unregisterBroadcastReceivers() {
        SuperLog.d("unregisterBroadcastReceivers","called");
        // Unregisters only if registerBTChangeReceiver has created a receiver.
        if (btChangeReciver != null) {
            mContext.unregisterReceiver(btChangeReciver);
        }
    }

    private void registerBTChangeReceiver() {
        SuperLog.d("registerBTChangeReceiver","called");
        btChangeReciver = new BTChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on the application context, so it has to be unregistered on that same
        // context, which unregisterBroadcastReceivers does.
        mContext.registerReceiver(btChangeReciver, filter);
    }

    /**
     * send error callback message to listeners such TTS,ASR and VPR, pkgName come from intent
     * 
     * @param intent
     *            carries the package name of the calling application
     * @param msgId
     *            error code, selects the listener to callback
     */
    final void callbackOnErrorForListeners(Intent intent, int msgId) {
        // The error goes to the caller named in the Intent rather than to whichever ASR client is
        // active. onAsrCallerPkgName switches mIAsrListener to the caller's listener, the code
        // picks the listener family, and the previous package is switched back afterwards.
        // Example: with a active and a request from b failing with 1002, b's listener gets
        // onError(1002) and a becomes active again.
        SuperLog.d("callbackOnErrorForListeners","called, msgId=" + msgId);
        String curPkgName = intent.getStringExtra("caller.pkg");
        String prePkgName = callerPkgName;
        SuperLog.d("callbackOnErrorForListeners","curPkgName=" + curPkgName + ", prePkgName=" + prePkgName);
        try {
            onAsrCallerPkgName(curPkgName);
            // Codes 1000, 1002, 1003 and 3005 go to the ASR listener, 5014 goes to the VPR
            // listener and 6000 to the TTS listener, while any other code is dropped. Only the ASR
            // case depends on the temporary switch, since VPR and TTS each have a single slot.
            switch (msgId) {
                case 1000:
                case 1002:
                case 1003:
                case 3005:{
                    if (mIAsrListener != null) {
                        mIAsrListener.onError(msgId);
                    }
                    break;
                }
                case 5014:{
                    if (mIVprListener != null) {
                        mIVprListener.onError(msgId);
                    }
                    break;
                }
                case 6000:{
                    if (mITtsListener != null) {
                        mITtsListener.onError(msgId);
                    }
                    break;
                }
                default:
                    break;
            }
            // If the previous package has no non-null map entry, this call changes nothing, and
            // the caller's listener stays active.
            onAsrCallerPkgName(prePkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
            SuperLog.d("callbackOnErrorForListeners","the message of RemoteException:" + e.getMessage());
        }
    }

    /**
     * Built at construction time with this service, so the binder can read and write the
     * package-private fields directly.
     */
    private final IHaloSpeechService.Stub mBinder = new HaloSpeechBinder(this);
    
    /**
     * Pairs the init listener with its request Intent, so the listener survives the 800 ms
     * deferral loop of 2012 and 2009 messages.
     */
    static class AsrInitData {
        private AsrListener asrListener = null;
        private Intent intent = null;

        public AsrInitData(AsrListener l, Intent intent) {
            asrListener = l;
            this.intent = intent;
        }

        public AsrListener getListener() {
            return asrListener;
        }

        public void setListener(AsrListener l) {
            asrListener = l;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }

    /**
     * Mutable holder, so isSupportLanguage can write a default language back to its caller.
     */
    static class Mlanguage{
        public String language = null;
        Mlanguage(String il){
            language = il;
        }
    };

}
