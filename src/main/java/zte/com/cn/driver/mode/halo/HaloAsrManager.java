/*
 * Binds the speech service at construction and, once connected, starts its TTS and then its ASR
 * engine with temporary listeners; those listeners turn the service's start-up reports into
 * Handler messages, queued in pendingEvents until the ASR engine hands over its handler. After
 * that the engines call the public methods, which forward to the remote interface only while
 * connected, add the caller package (and for grammar and recognition the grammar name) to the
 * intent, and log rather than rethrow RemoteException. The service field, the two handlers and the
 * pending list are the state shared between the binder callbacks and these methods.
 */
package zte.com.cn.driver.mode.halo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.AsrResult;
import com.talletia.halo.aidl.IHaloSpeechService;
import com.talletia.halo.aidl.TtsListener;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Client of the Halo speech service (com.talletia.halo.HaloSpeechService). It binds the service,
 * initialises its ASR and TTS engines and forwards the engines' calls through IHaloSpeechService,
 * each request carrying this package as "caller.pkg" and the driver-mode grammar name.
 */
public class HaloAsrManager {
    /**
     * setClassName(Context, String) takes the package from the context, so the service is looked
     * up inside this application.
     */
    private static final String SERVICE_CLASS = "com.talletia.halo.HaloSpeechService";
    private static final String GRAMMAR_NAME = "grammar_drivermode_cn";

    private final Context context;
    /**
     * Null before the first connection and after a disconnect; every method checks it, so calls
     * made then are dropped without error.
     */
    private IHaloSpeechService service;
    Handler eventHandler;
    /** Events reported before the ASR engine handed over its handler (the service may come up first). */
    final List<Integer> pendingEvents = new ArrayList<Integer>();
    /**
     * Unlike eventHandler, nothing is queued while this is null, so a TTS start-up report arriving
     * before bindHandler sends no message.
     */
    Handler serviceHandler;

    private final ServiceConnection connection = new ServiceConnection() {
        // Runs again after the service restarts, since the binding stays registered, so both
        // engines are initialised anew on each connection, TTS before ASR.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DMLog.logDebug("Halo service connected");
            service = IHaloSpeechService.Stub.asInterface(binder);
            if (service == null) {
                return;
            }
            try {
                service.initTtsEngine(initTtsListener, callerIntent(new Intent()));
                service.initAsrEngine(initAsrListener, callerIntent(new Intent()));
            } catch (RemoteException e) {
                DMLog.logError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DMLog.logDebug("Halo service disconnected");
            // Later calls become no-ops until onServiceConnected fires again.
            service = null;
        }
    };

    /**
     * Listens until the engine's own listener is set (after 4102): it turns the service's
     * "initialised" and "grammar loaded" reports into 4135 and 4102.
     */
    private final AsrListener initAsrListener = new AsrListener.Stub() {
        @Override
        public void onInited() {
            postEvent(4135);
        }

        @Override
        public void onGrammarLoaded() {
            postEvent(4102);
        }

        @Override
        public void onError(int code) {
            DMLog.logDebug("Halo asr init error:" + code);
        }

        // The remaining callbacks are left empty: recording and results go to the listener that
        // the engine registers through setAsrListener.
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onSpeechStart() {
        }

        @Override
        public void onSpeechEnd() {
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onResult(AsrResult result) {
        }

        @Override
        public void onCloudResult(AsrResult result) {
        }

        @Override
        public void onPartialResult(AsrResult result) {
        }
    };

    /**
     * Listens until the TTS engine sets its own listener: once the TTS engine is up the engines
     * are marked ready and the service handler re-runs the engine set-up (20160612).
     */
    private final TtsListener initTtsListener = new TtsListener.Stub() {
        @Override
        public void onInited() {
            // The ready flag is set before the message is posted, so it is already true when the
            // service handler runs.
            EngineRegistry.setTtsEngineReady(true);
            if (serviceHandler != null) {
                serviceHandler.sendEmptyMessage(20160612);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onProgress(int currentPos) {
        }

        @Override
        public void onError(int errorCode) {
            DMLog.logDebug("Halo tts error:" + errorCode);
        }
    };

    /**
     * Binding is asynchronous: the service field stays null until onServiceConnected arrives
     * later, and a failed bind is only logged, leaving the manager unconnected for good.
     */
    HaloAsrManager(Context context) {
        this.context = context;
        Intent intent = new Intent();
        intent.setClassName(context, SERVICE_CLASS);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            DMLog.logErrorMessage("bind Halo service failed");
        }
    }

    /**
     * Keeps order: if 4135 then 4102 arrive before setEventHandler, the list holds [4135, 4102]
     * and the handler receives them in that order.
     */
    private void postEvent(int what) {
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(what);
        } else {
            pendingEvents.add(what);
        }
    }

    /**
     * Adds the extra to the given intent and returns that same object, so the caller's intent is
     * changed too.
     */
    private Intent callerIntent(Intent intent) {
        intent.putExtra("caller.pkg", context.getPackageName());
        return intent;
    }

    /**
     * Sets both extras, key_asr_grammar_name and caller.pkg; wake-up and barge-in requests carry
     * only caller.pkg.
     */
    private Intent grammarIntent(Intent intent) {
        intent.putExtra("key_asr_grammar_name", GRAMMAR_NAME);
        return callerIntent(intent);
    }

    /**
     * Like the other forwarding methods, a RemoteException is logged and swallowed, so the caller
     * gets no sign the request failed.
     */
    public void loadGrammar(Intent intent) {
        try {
            if (service != null) {
                service.loadGrammar(grammarIntent(intent));
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void startRecognition(Intent intent) {
        try {
            if (service != null) {
                service.startRecognize(grammarIntent(intent));
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void startWakeUp(Intent intent) {
        try {
            if (service != null) {
                service.startWakeup(callerIntent(intent));
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void startBargeIn(Intent intent) {
        try {
            if (service != null) {
                service.startBargein(callerIntent(intent));
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * False covers three cases: not connected, not recognising, and a failed remote call.
     */
    public boolean isRecording() {
        try {
            return service != null && service.isRecognizing();
        } catch (RemoteException e) {
            DMLog.logError(e);
            return false;
        }
    }

    public void stopRecording() {
        try {
            if (service != null) {
                service.stopRecognize();
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void cancelRecognition() {
        try {
            if (service != null) {
                service.cancelRecognize();
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * The service hands its reports to this listener from the next request of this package on.
     */
    public void setAsrListener(AsrListener listener) {
        // Registration is keyed by package name; called while unconnected it is dropped and not
        // retried on a later connection.
        try {
            if (service != null) {
                service.registerAsrListener(listener, context.getPackageName());
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Ends whatever the recogniser is doing: recognition, wake-up and barge-in.
     */
    public void destroy() {
        // The three cancels share one try, so a failure in one skips the rest.
        try {
            if (service != null) {
                service.cancelRecognize();
                service.cancelWakeup();
                service.cancelBargein();
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void speak(String text, Intent intent) {
        try {
            if (service != null) {
                service.startSpeak(text, callerIntent(intent));
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Like isRecording, false also results when unconnected or when the remote call fails.
     */
    public boolean isSpeaking() {
        try {
            return service != null && service.isSpeaking();
        } catch (RemoteException e) {
            DMLog.logError(e);
            return false;
        }
    }

    public void stopSpeaking() {
        try {
            if (service != null) {
                service.stopSpeak();
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Keyed by package name like setAsrListener, and likewise dropped if called before the service
     * connects.
     */
    public void setTtsListener(TtsListener listener) {
        try {
            if (service != null) {
                service.registerTtsListener(listener, context.getPackageName());
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * The speaking speed.
     */
    public void setTtsParam(int speed) {
        try {
            if (service != null) {
                // The value goes to the service unchanged; no range is checked here.
                service.setSpeed(speed);
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    public void setTtsVolume(int volume) {
        try {
            if (service != null) {
                service.setVolume(volume);
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }

    /**
     * Ends the speech in progress without reporting its end.
     */
    public void release() {
        try {
            if (service != null) {
                service.cancelSpeak();
            }
        } catch (RemoteException e) {
            DMLog.logError(e);
        }
    }
}
