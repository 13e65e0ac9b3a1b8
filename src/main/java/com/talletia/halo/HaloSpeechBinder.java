/*
 * Receives each remote call on the speech service interface and either answers it at once from the
 * shared HaloSpeechService state or turns it into a Message for service.aidlHandler. Query methods
 * such as isSpeaking, isAsrEngineReady and isBTDeviceConnected call the engines or btManager
 * directly on the calling binder thread, and return false or null when the field they need is
 * null. Command methods set Message.what to a numeric code, carry arguments in arg1 and obj, and
 * leave the real work to AidlHandler, which dispatches by that code. Several commands first check
 * service.isAsrEngineInited, isTtsEngineInited or isVprEngineInited. When the flag is false they
 * report an error code through service.callbackOnErrorForListeners instead of posting. Listener
 * registration writes straight into the service's listener fields or its per-package map.
 */
package com.talletia.halo;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.IHaloSpeechService;
import com.talletia.halo.aidl.PeripheralListener;
import com.talletia.halo.aidl.SemanticListener;
import com.talletia.halo.aidl.TtsListener;
import com.talletia.halo.aidl.VprListener;
import com.talletia.halo.define.HaloSpeechDefine;
import com.talletia.halo.log.SuperLog;

/**
 * Holds no state of its own beyond the service reference; every field it reads or writes lives on
 * HaloSpeechService, which creates the single instance in its mBinder field.
 */
class HaloSpeechBinder extends IHaloSpeechService.Stub {

    final HaloSpeechService service;

    HaloSpeechBinder(HaloSpeechService thisService) {
        this.service = thisService;
    }

    @Override
    public void initService(Intent intent) throws RemoteException {
        // Only logs; the Intent is neither read nor stored, so engines are set up through
        // initTtsEngine, initAsrEngine and initVprEngine instead.
        SuperLog.d("initService", "called");
        
    }

    
    @Override
    public void registerTtsListener(TtsListener l, String pkgName) throws RemoteException {
        SuperLog.d("registerTtsListener", "called, pkgName = " + pkgName);
        // Replaces the single TTS listener slot, so the last registered listener receives every
        // TTS callback; pkgName is only logged.
        service.mITtsListener = l;
    }

    
    @Override
    public void startSpeak(String text, Intent intent) throws RemoteException {
        SuperLog.d("startSpeak", "called , text = " + text + ", isTtsEngineInited = "
                + service.isTtsEngineInited);
        // The flag is set on the handler thread after initTtsEngine returns true, or by
        // onTtsInited. While it is false the request never reaches the engine, and the TTS
        // listener gets error 6000 instead, because callbackOnErrorForListeners routes 6000 to
        // mITtsListener.
        if (service.isTtsEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 1001;
            // The text travels inside the Intent under key_tts_speak_text, and
            // handlerMessageStartSpeak reads it back together with the stream type and dual-play
            // extras.
            intent.putExtra("key_tts_speak_text", text);
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    6000);
        }

    }

    
    @Override
    public boolean isSpeaking() throws RemoteException {
        boolean isReturn = false;
        // Queries run synchronously on the binder thread rather than through aidlHandler, so they
        // see the engine as it is at call time; a null engine reads as not speaking.
        if (service.ttsEngine != null) {
            SuperLog.d("isSpeaking", "called , ttsEngine.isSpeaking = "
                    + service.ttsEngine.isSpeaking());
            isReturn = service.ttsEngine.isSpeaking();
        } else {
            SuperLog.w("isSpeaking", "Warning!!!  ttsEngine = null");
        }
        return isReturn;
    }

    
    @Override
    public void stopSpeak() throws RemoteException {
        SuperLog.d("stopSpeak", "called");
        // Stop, cancel and the setters below call the engine directly and are silently ignored
        // when no TTS engine has been created yet.
        if (service.ttsEngine != null) {
            service.ttsEngine.stopSpeak();
        }
    }

    
    @Override
    public void cancelSpeak() throws RemoteException {
        SuperLog.d("cancelSpeak", "called");
        if (service.ttsEngine != null) {
            service.ttsEngine.cancelSpeak();
        }
    }

    
    @Override
    public void setSpeed(int speed) throws RemoteException {
        SuperLog.d("setSpeed", "called");
        if (service.ttsEngine != null) {
            service.ttsEngine.setSpeed(speed);
        }
    }

    
    @Override
    public void setVolume(int volume) throws RemoteException {
        SuperLog.d("setVolume", "called , volume = " + volume);
        if (service.ttsEngine != null) {
            service.ttsEngine.setVolume(volume);
        }
    }

    
    @Override
    public void setRole(String role) throws RemoteException {
        SuperLog.d("setRole", "called");
        if (service.ttsEngine != null) {
            service.ttsEngine.setRole(role);
        }
    }

    
    @Override
    public void setLanguage(String language) throws RemoteException {
        SuperLog.d("setLanguage", "called , language = " + language);
        if (service.ttsEngine != null) {
            service.ttsEngine.setLanguage(language);
        }
    }

    
    @Override
    public void initTtsEngine(TtsListener l, Intent intent) throws RemoteException {
        SuperLog.d("initTtsEngine", "called");
        // The listener is stored before the message is queued, so the callbacks from the init that
        // runs on the handler thread (onTtsInited, or error 1007 for an unsupported language) go
        // to this caller.
        service.mITtsListener = l;
        // what 1007 is handled by handlerMessageInitTtsEngine, which destroys any existing TTS
        // engine and builds a new one for the language in the Intent.
        Message message = service.aidlHandler.obtainMessage();
        message.what = 1007;
        message.obj = intent;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public boolean isAsrEngineReady() throws RemoteException {
        boolean isReady = false;
        if (service.asrEngine != null) {
            isReady = service.asrEngine.isAsrEngineReady();
            SuperLog.d("isAsrEngineReady", "called , isAsrEngineReady=" + isReady);
        } else {
            SuperLog.w("isAsrEngineReady", "Warning!!! asrEngine=null");
        }
        return isReady;
    }

    
    @Override
    public boolean isTtsEngineReady() throws RemoteException {
        boolean isReady = false;
        if (service.ttsEngine != null) {
            SuperLog.d("isTtsEngineReady", "called , ttsEngine.isTtsEngineReady="
                    + service.ttsEngine.isTtsEngineReady());
            isReady = service.ttsEngine.isTtsEngineReady();
        } else {
            SuperLog.w("isTtsEngineReady", "Warning!!! ttsEngine=null");
        }
        return isReady;
    }

    
    @Override
    public void playTone(int whichTone, Intent intent) throws RemoteException {
        SuperLog.d("playTone", "called");
        // No readiness check is made, because playback uses only the tone players built in
        // onCreate; arg1 selects the tone (0, 1 or 2), and the Intent supplies the stream type and
        // dual flag for handlePlayToneMessage.
        Message message = service.aidlHandler.obtainMessage();
        message.what = 4000;
        message.arg1 = whichTone;
        message.obj = intent;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void registerPeripheralListener(PeripheralListener l, String pkgName)
            throws RemoteException {
        SuperLog.d("registerPeripheralListener", "called, pkgName = " + pkgName);
        // Single peripheral slot; BluetoothCallback forwards connection events to whichever
        // listener registered last.
        service.mIPeripheralListener = l;
    }

    
    @Override
    public boolean connectBtSco() throws RemoteException {
        SuperLog.d("connectBtSco", "called");
        boolean isReturn = false;
        // True means only that a connect request was queued. The handler re-checks isInitialized
        // before calling doConnectBlueAudio, because the status can change in between, and the
        // outcome arrives later through BluetoothCallback.
        if (service.btManager != null && service.btManager.getBtStatus().isInitialized()) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 5000;
            service.aidlHandler.sendMessage(message);
            isReturn = true;
        }
        SuperLog.d("connectBtSco",
                "return= "
                        + isReturn
                        + (!isReturn ? " : Bt status is uncorrect, will don't responsed call"
                                : ""));
        return isReturn;
    }

    
    @Override
    public boolean disconnectBtSco() throws RemoteException {
        SuperLog.d("disconnectBtSco", "called");
        boolean isReturn = false;
        // Disconnecting is queued only while audio is connected; otherwise false is returned and
        // nothing is posted.
        if (service.btManager != null && service.btManager.getBtStatus().isAudioConnected()) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 5001;
            service.aidlHandler.sendMessage(message);
            isReturn = true;
        }
        SuperLog
                .d("disconnectBtSco",
                        "return="
                                + isReturn
                                + (!isReturn ? " : Bt status is uncorrect, will don't responsed call"
                                        : ""));
        return isReturn;
    }

    
    @Override
    public boolean isBTDeviceConnected() throws RemoteException {
        SuperLog.d("isBTDeviceConnected", "called");
        boolean isReturn = false;
        if (service.btManager != null) {
            isReturn = service.btManager.doIsConnectBlueDevice();
        }
        SuperLog.d("isBTDeviceConnected", "return= " + isReturn);
        return isReturn;
    }

    
    @Override
    public void initVprEngine(VprListener l, Intent intent) throws RemoteException {
        SuperLog.d("initVprEngine", "called");
        // Follows the same pattern as initTtsEngine: the VPR listener is replaced before what 3000
        // reaches handleVPRMessageInitVPREngine.
        service.mIVprListener = l;
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3000;
        message.obj = intent;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public boolean isVprEngineReady() throws RemoteException {
        boolean isReady = false;
        if (service.vprEngine != null) {
            SuperLog.d("isVprEngineReady", "called , vprEngine.isVprEngineReady="
                    + service.vprEngine.isVprEngineReady());
            isReady = service.vprEngine.isVprEngineReady();
        } else {
            SuperLog.w("isVprEngineReady", "Warning!!! vprEngine=null");
        }
        return isReady;
    }

    
    @Override
    public void registerVprListener(VprListener l, String pkgName) throws RemoteException {
        SuperLog.d("registerVprListener", "called, pkgName = " + pkgName);
        // Unlike the other register methods, this one assigns the VPR listener on the handler
        // thread (what 3001), so it takes effect only after any messages queued ahead of it have
        // been handled.
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3001;
        message.obj = l;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void startVocalPrintTrain(int identifyId, Intent intent) throws RemoteException {
        SuperLog.d("startVocalPrintTrain", "called , mode=" + identifyId
                + ", isVprEngineInited =" + service.isVprEngineInited);
        // If the VPR engine has not reported success, error 5014 goes to mIVprListener; otherwise
        // identifyId rides in arg1 to case 3002 of handleVPRMessage.
        if (service.isVprEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 3002;
            message.arg1 = identifyId;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    5014);
        }
    }

    
    @Override
    public void stopVocalPrintTrain() throws RemoteException {
        SuperLog.d("stopVocalPrintTrain", "called");
        // Stop, reset and noise-detect requests are queued without checking isVprEngineInited, and
        // the handler drops them when vprEngine is null.
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3003;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public boolean isVocalPrintTrained(int identifyId) throws RemoteException {
        SuperLog.d("isVocalPrintTrained", "called , mode=" + identifyId);
        boolean isTrained = false;
        if (service.vprEngine != null) {
            isTrained = service.vprEngine.isVocalPrintTrained(identifyId);
        } else {
            SuperLog.w("isVocalPrintTrained", "Warning!!! vprEngine=null");
        }
        return isTrained;
    }

    
    @Override
    public void resetVocalPrintTrain() throws RemoteException {
        SuperLog.d("resetVocalPrintTrain", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3004;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void startVocalPrintRecognize(int identifyId, Intent intent) throws RemoteException {
        SuperLog.d("startVocalPrintRecognize", "called, isVprEngineInited ="
                + service.isVprEngineInited);
        if (service.isVprEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 3005;
            message.arg1 = identifyId;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    5014);
        }
    }

    
    @Override
    public void stopVocalPrintRecognize() throws RemoteException {
        SuperLog.d("stopVocalPrintRecognize", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3006;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void startNoiseDetect(int detectTime) throws RemoteException {
        SuperLog.d("startNoiseDetect", "called , timeout=" + detectTime);
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3007;
        // detectTime travels in arg1 and is passed unchanged to vprEngine.startNoiseDetect.
        message.arg1 = detectTime;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void stopNoiseDetect() throws RemoteException {
        SuperLog.d("stopNoiseDetect", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 3008;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void initAsrEngine(AsrListener l, Intent intent) throws RemoteException {
        SuperLog.d("initAsrEngine", "called");
        // The caller's package comes from the caller.pkg extra; if that extra is absent, the
        // listener is stored under a null key, which HashMap accepts.
        String pkgName = intent.getStringExtra("caller.pkg");
        SuperLog.d("initAsrEngine", "callerPkgName = " + pkgName);
        // Mapping the package to its listener lets onAsrCallerPkgName make this listener the
        // active mIAsrListener once the engine reports this caller.
        service.asrListenerMap.put(pkgName, l);
        // Listener and Intent are kept together, so that a deferred retry (what 2012, then 2009
        // again) still knows which caller to notify about the init result.
        HaloSpeechService.AsrInitData initData = new HaloSpeechService.AsrInitData(l, intent);
        Message message = service.aidlHandler.obtainMessage();
        message.obj = initData;
        message.what = 2009;
        service.aidlHandler.sendMessage(message);

    }

    
    @Override
    public void registerAsrListener(AsrListener l, String pkgName) throws RemoteException {
        SuperLog.d("registerAsrListener", "called, pkgName = " + pkgName + ", callerPkgName = "
                + service.callerPkgName);
        // A non-empty package name adds the listener to the per-package map without changing the
        // active listener; a null or empty name makes it the active mIAsrListener at once.
        if (pkgName != null && !pkgName.isEmpty()) {
            SuperLog.d("registerAsrListener", "pkgName is valid");
            service.asrListenerMap.put(pkgName, l);
        } else {
            SuperLog.d("registerAsrListener", "pkgName is invalid");
            service.mIAsrListener = l;
        }
    }

    
    @Override
    public void loadGrammar(Intent intent) throws RemoteException {
        SuperLog.d("loadGrammar", "called, isAsrEngineInited =" + service.isAsrEngineInited);
        // Grammar loading needs a finished ASR init; otherwise error 1002 goes to the caller's ASR
        // listener.
        if (service.isAsrEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 2008;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    1002);
        }
    }

    
    @Override
    public void startRecognize(Intent intent) throws RemoteException {
        SuperLog.d("startRecognize", "called");
        // Validation runs here on the binder thread, so bad requests fail before anything is
        // queued: an empty scene gives 1000, an empty grammar name or one with no scenes gives
        // 3005, and a scene outside the grammar's list gives 1000.
        String grammarScene = intent.getStringExtra("key_asr_grammar_scene");
        SuperLog.d("startRecognize", "grammarScene = " + grammarScene);
        if (grammarScene == null || grammarScene.isEmpty()) {
            service.callbackOnErrorForListeners(intent,
                    1000);
            return;
        }
        String grammarName = intent.getStringExtra("key_asr_grammar_name");
        SuperLog.d("startRecognize", "grammarName = " + grammarName);
        if (grammarName != null && !grammarName.isEmpty()) {
            boolean isVaildScene = false;
            // Example: if the grammar has scenes a and b, length is 2 and scene b matches at i =
            // 1, while scene c matches nothing and ends in error 1000.
            int length = HaloSpeechDefine.getScenesSize(grammarName);
            if (length == 0) {
                service.callbackOnErrorForListeners(intent,
                        3005);
                return;
            }
            for (int i = 0; i < length; i++) {
                if (grammarScene.equals(HaloSpeechDefine.getScene(grammarName, i))) {
                    isVaildScene = true;
                    break;
                }
            }
            if (!isVaildScene) {
                service.callbackOnErrorForListeners(intent,
                        1000);
                return;
            }
        } else {
            service.callbackOnErrorForListeners(intent,
                    3005);
            return;
        }
        // Only a valid request gets this far. A missing engine gives 1003, an engine whose init
        // has not succeeded gives 1002, and otherwise what 2000 is queued for msgStartRecognize.
        if (service.asrEngine != null) {
            SuperLog.d("startRecognize", "isAsrEngineInited = " + service.isAsrEngineInited);
            if (service.isAsrEngineInited) {
                Message message = service.aidlHandler.obtainMessage();
                message.what = 2000;
                message.obj = intent;
                service.aidlHandler.sendMessage(message);
            } else {
                service.callbackOnErrorForListeners(intent,
                        1002);
            }
        } else {
            service.callbackOnErrorForListeners(intent,
                    1003);
        }

    }

    
    @Override
    public void startWakeup(Intent intent) throws RemoteException {
        SuperLog.d("startWakeup", "called, isAsrEngineInited =" + service.isAsrEngineInited);
        // Wake-up, barge-in and cloud retry share the guard used by loadGrammar: without a
        // successful ASR init they report 1002 instead of queuing.
        if (service.isAsrEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 2003;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    1002);
        }
    }

    
    @Override
    public void startBargein(Intent intent) throws RemoteException {
        SuperLog.d("startBargein", "called, isAsrEngineInited =" + service.isAsrEngineInited);
        if (service.isAsrEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            message.what = 2005;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    1002);
        }
    }

    
    @Override
    public boolean isRecognizing() throws RemoteException {
        boolean isReturn = false;
        if (service.asrEngine != null) {
            SuperLog.d("isRecognizing", "called , asrEngine.isRecognizing = "
                    + service.asrEngine.isRecognizing());
            isReturn = service.asrEngine.isRecognizing();
        } else {
            SuperLog.w("isRecognizing", "Warning!!! asrEngine=null");
        }
        return isReturn;
    }

    
    @Override
    public void cancelRecognize() throws RemoteException {
        SuperLog.d("cancelRecognize", "called");
        // Cancel and stop requests are queued unconditionally; handleAsrMessage ignores them when
        // asrEngine is null.
        Message message = service.aidlHandler.obtainMessage();
        message.what = 2001;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void cancelWakeup() throws RemoteException {
        SuperLog.d("cancelWakeup", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 2004;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void cancelBargein() throws RemoteException {
        SuperLog.d("cancelBargein", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 2006;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void stopRecognize() throws RemoteException {
        SuperLog.d("stopRecognize", "called");
        Message message = service.aidlHandler.obtainMessage();
        message.what = 2002;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public String getRecognizeSence() throws RemoteException {
        SuperLog.d("getRecognizeSence", "called");
        String scence = null;
        if (service.asrEngine != null) {
            // Returns null when no ASR engine exists; otherwise returns whatever scene the engine
            // currently reports.
            scence = service.asrEngine.getCurScene();
        }
        return scence;
    }

    
    @Override
    public void startSemanticRecognize(Intent intent) throws RemoteException {
        SuperLog.d("startSemanticRecognize", "called");
        // Queued as what 6000 without any readiness check, and handlerMessageSemanticRecognize
        // skips it when no semantic engine was created in onCreate. This 6000 is a message code,
        // separate from the TTS error code 6000 used by startSpeak.
        Message message = service.aidlHandler.obtainMessage();
        message.obj = intent;
        message.what = 6000;
        service.aidlHandler.sendMessage(message);
    }

    
    @Override
    public void registerSemanticListener(SemanticListener l, String pkgName) throws RemoteException {
        SuperLog.d("registerSemanticListener", "called, pkgName = " + pkgName);
        // Single semantic slot; onSemanticResult delivers to the last registered listener.
        service.mISemanticListener = l;
    }

    
    @Override
    public void retryCloudRecognition(Intent intent) throws RemoteException {
        SuperLog.d("retryCloudRecognition", "called, isAsrEngineInited ="
                + service.isAsrEngineInited);
        if (service.isAsrEngineInited) {
            Message message = service.aidlHandler.obtainMessage();
            // For what 2011 the handler reads key_asr_recognition_type_cloud_retry, using -1 when
            // the extra is absent, and passes it to asrEngine.retryCloudRecognition.
            message.what = 2011;
            message.obj = intent;
            service.aidlHandler.sendMessage(message);
        } else {
            service.callbackOnErrorForListeners(intent,
                    1002);
        }
    }

}
