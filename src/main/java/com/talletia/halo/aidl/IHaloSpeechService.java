/*
 * Declares a 44-call binder contract for speech work, together with both ends of its marshalling.
 * A client passes a binder to Stub.asInterface. A binder from the same process gives back the
 * service object itself, so calls are plain Java calls. A binder from another process gives a
 * Proxy. The Proxy writes the interface token and the arguments into a Parcel, sends them under
 * the method's transaction code and waits for the reply. Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the concrete subclass's method and writes a no-exception
 * marker, followed by any result. Proxy and Stub must agree exactly on codes, argument order and
 * encodings.
 */
package com.talletia.halo.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Halo speech service interface: TTS, ASR (recognition, wake-up, barge-in), VPR, peripheral and
 * semantic calls. HaloSpeechBinder implements it in the service; clients reach it through
 * Stub.asInterface on the binder they get from bindService.
 */
public interface IHaloSpeechService extends IInterface {
    /**
     * Every Proxy call is sent without the one-way flag, so the caller blocks until the service
     * method returns. A dead or failing remote shows up as RemoteException. Every method that
     * takes an Intent accepts null: the Proxy sends a 0 flag, and the Stub passes null to the
     * implementation.
     */
    void initService(Intent intent) throws RemoteException;
    /**
     * A registration call pairs a callback with a package name. The callback crosses as its binder
     * and is rebuilt on the service side by that listener type's own Stub.asInterface. The name
     * crosses as a nullable string.
     */
    void registerTtsListener(TtsListener l, String pkgName) throws RemoteException;
    void startSpeak(String text, Intent intent) throws RemoteException;
    /**
     * A boolean answer crosses as an int, 1 for true and 0 for false, written after the
     * no-exception marker.
     */
    boolean isSpeaking() throws RemoteException;
    void stopSpeak() throws RemoteException;
    void cancelSpeak() throws RemoteException;
    void setSpeed(int speed) throws RemoteException;
    void setVolume(int volume) throws RemoteException;
    void setRole(String role) throws RemoteException;
    void setLanguage(String language) throws RemoteException;
    void initTtsEngine(TtsListener l, Intent intent) throws RemoteException;
    boolean isAsrEngineReady() throws RemoteException;
    boolean isTtsEngineReady() throws RemoteException;
    void playTone(int whichTone, Intent intent) throws RemoteException;
    void registerPeripheralListener(PeripheralListener l, String pkgName) throws RemoteException;
    /**
     * These three Bluetooth calls send nothing but the interface token, and each gets a 1/0 int
     * back.
     */
    boolean connectBtSco() throws RemoteException;
    boolean disconnectBtSco() throws RemoteException;
    boolean isBTDeviceConnected() throws RemoteException;
    void initVprEngine(VprListener l, Intent intent) throws RemoteException;
    boolean isVprEngineReady() throws RemoteException;
    void registerVprListener(VprListener l, String pkgName) throws RemoteException;
    /**
     * identifyId is written as a plain int before the Intent flag. Training, the trained check and
     * voiceprint recognition all take this same int.
     */
    void startVocalPrintTrain(int identifyId, Intent intent) throws RemoteException;
    void stopVocalPrintTrain() throws RemoteException;
    boolean isVocalPrintTrained(int identifyId) throws RemoteException;
    void resetVocalPrintTrain() throws RemoteException;
    void startVocalPrintRecognize(int identifyId, Intent intent) throws RemoteException;
    void stopVocalPrintRecognize() throws RemoteException;
    /**
     * detectTime crosses as a bare int. Neither side of the wire checks its unit or range.
     */
    void startNoiseDetect(int detectTime) throws RemoteException;
    void stopNoiseDetect() throws RemoteException;
    void initAsrEngine(AsrListener l, Intent intent) throws RemoteException;
    void registerAsrListener(AsrListener l, String pkgName) throws RemoteException;
    void loadGrammar(Intent intent) throws RemoteException;
    void startRecognize(Intent intent) throws RemoteException;
    void startWakeup(Intent intent) throws RemoteException;
    void startBargein(Intent intent) throws RemoteException;
    boolean isRecognizing() throws RemoteException;
    void cancelRecognize() throws RemoteException;
    void cancelWakeup() throws RemoteException;
    void cancelBargein() throws RemoteException;
    void stopRecognize() throws RemoteException;
    /**
     * This is the only call that returns a String. A null answer crosses unchanged, because
     * readString gives back null for a null writeString.
     */
    String getRecognizeSence() throws RemoteException;
    void startSemanticRecognize(Intent intent) throws RemoteException;
    void registerSemanticListener(SemanticListener l, String pkgName) throws RemoteException;
    /**
     * A new method needs a code after retryCloudRecognition's (FIRST_CALL_TRANSACTION + 43), plus
     * its own Stub case and Proxy method. If the two ends disagree on the numbering, the service
     * runs a different method from the one the client called.
     */
    void retryCloudRecognition(Intent intent) throws RemoteException;

    /**
     * Stub for the service side. Each transaction reads exactly what the matching Proxy method
     * writes: an Intent is preceded by an int presence flag, a listener travels as its binder.
     */
    public static abstract class Stub extends Binder implements IHaloSpeechService {

        /**
         * Every Proxy call writes this string as its interface token, and every Stub case checks
         * it. attachInterface and queryLocalInterface also use it as their key, so the client and
         * the service must carry identical text.
         */
        private static final String DESCRIPTOR = "com.talletia.halo.aidl.IHaloSpeechService";
        /**
         * Numbered in declaration order; the numbers are the wire contract.
         */
        static final int TRANSACTION_initService = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 for initService to 44 for
         * retryCloudRecognition. This one, registerTtsListener, is 2.
         */
        static final int TRANSACTION_registerTtsListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startSpeak = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isSpeaking = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopSpeak = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancelSpeak = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setSpeed = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setRole = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setLanguage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_initTtsEngine = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isAsrEngineReady = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isTtsEngineReady = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_playTone = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_registerPeripheralListener = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_connectBtSco = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_disconnectBtSco = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isBTDeviceConnected = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_initVprEngine = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_isVprEngineReady = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_registerVprListener = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_startVocalPrintTrain = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_stopVocalPrintTrain = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isVocalPrintTrained = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_resetVocalPrintTrain = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_startVocalPrintRecognize = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_stopVocalPrintRecognize = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_startNoiseDetect = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_stopNoiseDetect = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_initAsrEngine = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_registerAsrListener = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_loadGrammar = IBinder.FIRST_CALL_TRANSACTION + 31;
        /**
         * startRecognize, startWakeup and startBargein are codes 33, 34 and 35. All three use one
         * layout: the token, then the Intent flag, then the Intent if there is one.
         */
        static final int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_startWakeup = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_startBargein = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isRecognizing = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_cancelRecognize = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_cancelWakeup = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_cancelBargein = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_getRecognizeSence = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_startSemanticRecognize = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_registerSemanticListener = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_retryCloudRecognition = IBinder.FIRST_CALL_TRANSACTION + 43;

        /**
         * attachInterface stores this object under DESCRIPTOR. asInterface, called in the same
         * process, then finds it through queryLocalInterface and skips parceling altogether.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHaloSpeechService asInterface(IBinder obj) {
            // A caller holding no binder gets null, not a Proxy wrapped around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process. The instanceof check turns away an object attached
            // under the same string that does not implement this interface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHaloSpeechService))) {
                return ((IHaloSpeechService) iin);
            }
            // A remote binder gets a new Proxy on every call. A Proxy holds nothing but the
            // binder, so several of them can exist over the same binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, and that is the object the service side hands to
            // clients.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Runs once for each call from another process, on a binder thread of this process, so
            // the 44 methods can be entered by more than one thread at a time.
            switch (code) {
                // Answers the platform's descriptor query with DESCRIPTOR. No enforceInterface is
                // done here, because that query carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initService: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR. It also moves the read position
                    // onto the first argument, which is why every case starts with it.
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    // Any nonzero flag means an Intent follows, and the Proxy writes either 1 or
                    // 0. With 0 nothing more is read, and initService (code 1) receives null.
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    // If the implementation throws, the writeNoException below is skipped, so this
                    // case writes no marker.
                    this.initService(_intent);
                    // The marker has to come before any result, because the Proxy calls
                    // readException before it reads a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTtsListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives the client's callback binder, or null if the Proxy
                    // sent none, and TtsListener.Stub.asInterface turns it into a listener. The
                    // package name is read second because the Proxy writes it second.
                    TtsListener _l = TtsListener.Stub.asInterface(data.readStrongBinder());
                    String _pkgName = data.readString();
                    this.registerTtsListener(_l, _pkgName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    // The text is read before the Intent flag, in the same order Proxy.startSpeak
                    // writes them. If only one side swapped the two, the flag would be read as
                    // part of the string.
                    String _text = data.readString();
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startSpeak(_text, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 4. For example, a true answer is written as 1, and Proxy.isSpeaking
                    // turns any nonzero value back into true.
                    boolean _result = this.isSpeaking();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    // Codes 5 and 6, stopSpeak and cancelSpeak, carry no arguments and return no
                    // value. Their reply holds only the marker.
                    this.stopSpeak();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelSpeak();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int crosses unchanged. No range is enforced at either end of code 7.
                    int _speed = data.readInt();
                    this.setSpeed(_speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 8 has the same shape as setSpeed: one int after the token, and no
                    // result.
                    int _volume = data.readInt();
                    this.setVolume(_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRole: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 9. A role the client sent as null arrives as null.
                    String _role = data.readString();
                    this.setRole(_role);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 10 uses the same single-string layout as setRole.
                    String _language = data.readString();
                    this.setLanguage(_language);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initTtsEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 11 mixes two encodings: the listener binder first, then the Intent flag
                    // and Intent. Both sides must keep that order.
                    TtsListener _l = TtsListener.Stub.asInterface(data.readStrongBinder());
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.initTtsEngine(_l, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAsrEngineReady: {
                    data.enforceInterface(DESCRIPTOR);
                    // Codes 12 and 13 are argument-free readiness queries that answer with a 1/0
                    // int.
                    boolean _result = this.isAsrEngineReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isTtsEngineReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isTtsEngineReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playTone: {
                    data.enforceInterface(DESCRIPTOR);
                    // whichTone is read before the Intent flag. With a null Intent, the code 14
                    // parcel holds only the token, the tone int and a 0.
                    int _whichTone = data.readInt();
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.playTone(_whichTone, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPeripheralListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 15 uses the same listener-plus-name layout as registerTtsListener, with
                    // PeripheralListener rebuilding the callback.
                    PeripheralListener _l = PeripheralListener.Stub.asInterface(data.readStrongBinder());
                    String _pkgName = data.readString();
                    this.registerPeripheralListener(_l, _pkgName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectBtSco: {
                    data.enforceInterface(DESCRIPTOR);
                    // Codes 16, 17 and 18 write the implementation's boolean as 1 or 0 after the
                    // marker.
                    boolean _result = this.connectBtSco();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnectBtSco: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.disconnectBtSco();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBTDeviceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isBTDeviceConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_initVprEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 19 has the same binder-then-Intent layout as initTtsEngine, with
                    // VprListener rebuilding the callback.
                    VprListener _l = VprListener.Stub.asInterface(data.readStrongBinder());
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.initVprEngine(_l, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isVprEngineReady: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 20 is a readiness query with no arguments and a 1/0 answer.
                    boolean _result = this.isVprEngineReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerVprListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 21 uses the listener-plus-name layout, with VprListener rebuilding the
                    // callback.
                    VprListener _l = VprListener.Stub.asInterface(data.readStrongBinder());
                    String _pkgName = data.readString();
                    this.registerVprListener(_l, _pkgName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startVocalPrintTrain: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 22. identifyId comes before the Intent flag. For example, training id 3
                    // with no Intent arrives as the token, then 3, then 0.
                    int _identifyId = data.readInt();
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startVocalPrintTrain(_identifyId, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopVocalPrintTrain: {
                    data.enforceInterface(DESCRIPTOR);
                    // Codes 23 and 25, stopVocalPrintTrain and resetVocalPrintTrain, carry only
                    // the token and return only the marker.
                    this.stopVocalPrintTrain();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isVocalPrintTrained: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 24 is the only boolean query that also takes an argument. identifyId is
                    // read, passed on, and the answer is written as 1/0.
                    int _identifyId = data.readInt();
                    boolean _result = this.isVocalPrintTrained(_identifyId);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetVocalPrintTrain: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetVocalPrintTrain();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startVocalPrintRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 26 has the same int-then-Intent layout as startVocalPrintTrain.
                    int _identifyId = data.readInt();
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startVocalPrintRecognize(_identifyId, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopVocalPrintRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopVocalPrintRecognize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startNoiseDetect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 28 reads one int. Code 29, stopNoiseDetect below, reads nothing.
                    int _detectTime = data.readInt();
                    this.startNoiseDetect(_detectTime);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopNoiseDetect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopNoiseDetect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initAsrEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 30 uses the binder-then-Intent layout, with AsrListener rebuilding the
                    // callback.
                    AsrListener _l = AsrListener.Stub.asInterface(data.readStrongBinder());
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.initAsrEngine(_l, _intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAsrListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 31 uses the listener-plus-name layout, with AsrListener rebuilding the
                    // callback.
                    AsrListener _l = AsrListener.Stub.asInterface(data.readStrongBinder());
                    String _pkgName = data.readString();
                    this.registerAsrListener(_l, _pkgName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadGrammar: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    // Code 32 carries only the Intent flag and the Intent, so a null Intent
                    // arrives as a bare 0 after the token.
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.loadGrammar(_intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startRecognize(_intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startWakeup(_intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startBargein: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startBargein(_intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRecognizing: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 36 is the only argument-free boolean query in the recognition group.
                    boolean _result = this.isRecognizing();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancelRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Codes 37 to 40 cancel or stop recognition. None of them carries arguments or
                    // a result.
                    this.cancelRecognize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelWakeup();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelBargein: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelBargein();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopRecognize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRecognizeSence: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 41. writeString accepts null, so a null answer reaches the Proxy as
                    // null.
                    String _result = this.getRecognizeSence();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_startSemanticRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 42 uses the Intent-only layout shared by loadGrammar and the start
                    // calls.
                    Intent _intent = null;
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.startSemanticRecognize(_intent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSemanticListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 43 uses the listener-plus-name layout, with SemanticListener rebuilding
                    // the callback.
                    SemanticListener _l = SemanticListener.Stub.asInterface(data.readStrongBinder());
                    String _pkgName = data.readString();
                    this.registerSemanticListener(_l, _pkgName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_retryCloudRecognition: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = null;
                    // Code 44, the highest code in use, also carries only an Intent flag and an
                    // Intent.
                    if (data.readInt() != 0) {
                        _intent = Intent.CREATOR.createFromParcel(data);
                    }
                    this.retryCloudRecognition(_intent);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed above go to Binder.onTransact, which returns false for any
                    // code it does not handle itself.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Every call waits for the reply and rethrows an exception written by the service.
         */
        private static class Proxy implements IHaloSpeechService {

            /**
             * The remote binder every call is sent through. The Proxy keeps no other state.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answers locally from the constant. It never asks the remote, which would take a
             * round trip with INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initService(Intent intent) throws RemoteException {
                // Both parcels come from the platform pool and go back to it in finally, even when
                // transact or readException throws. Nothing may touch them after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because Stub.onTransact begins every case
                    // with enforceInterface on it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 presence flag lets the Stub tell a null Intent from a written one.
                    // Without it, the Stub could not know whether Intent bytes follow.
                    if (intent != null) {
                        _data.writeInt(1);
                        // The flag value 0 marks a plain argument write, not a return value.
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call: the thread waits until the service has run
                    // initService and filled the reply. A dead remote is reported as a
                    // RemoteException subclass thrown from this line.
                    mRemote.transact(Stub.TRANSACTION_initService, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply. Otherwise it
                    // consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerTtsListener(TtsListener l, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, and the Stub reads that back as
                    // null before passing it to asInterface.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_registerTtsListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSpeak(String text, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The text goes before the flag, matching the read order of the code 3 case.
                    _data.writeString(text);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startSpeak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSpeaking() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSpeaking, _data, _reply, 0);
                    _reply.readException();
                    // The result is read inside try because the reply is recycled in finally. Any
                    // nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopSpeak() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel holds only the token, yet the call still waits for the reply, so
                    // an exception the service reports reaches the caller.
                    mRemote.transact(Stub.TRANSACTION_stopSpeak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSpeak() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 6 has the same token-only layout as stopSpeak.
                    mRemote.transact(Stub.TRANSACTION_cancelSpeak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSpeed(int speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The speed is sent unchecked. Any int, including a negative one, reaches the
                    // service.
                    _data.writeInt(speed);
                    mRemote.transact(Stub.TRANSACTION_setSpeed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVolume(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The volume int is sent as given, and the service side adds no check.
                    _data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRole(String role) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null role is written as a null string and arrives as null.
                    _data.writeString(role);
                    mRemote.transact(Stub.TRANSACTION_setRole, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLanguage(String language) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null language is written as a null string and arrives as null.
                    _data.writeString(language);
                    mRemote.transact(Stub.TRANSACTION_setLanguage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initTtsEngine(TtsListener l, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The binder goes before the Intent flag, the reverse of nothing else in this
                    // call. The code 11 case reads in this same order.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_initTtsEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAsrEngineReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 12 sends only the token and reads the 1/0 answer after the marker.
                    mRemote.transact(Stub.TRANSACTION_isAsrEngineReady, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isTtsEngineReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 13 mirrors isAsrEngineReady, with its own code.
                    mRemote.transact(Stub.TRANSACTION_isTtsEngineReady, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void playTone(int whichTone, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // whichTone goes before the Intent flag, as the code 14 case expects.
                    _data.writeInt(whichTone);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_playTone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPeripheralListener(PeripheralListener l, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 15. The listener's binder and the package name go in that order.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_registerPeripheralListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean connectBtSco() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The answer exists only after the service's connectBtSco has returned, so the
                    // caller waits for that long.
                    mRemote.transact(Stub.TRANSACTION_connectBtSco, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disconnectBtSco() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 17 is token-only, with a 1/0 answer.
                    mRemote.transact(Stub.TRANSACTION_disconnectBtSco, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBTDeviceConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 18 is token-only, with a 1/0 answer.
                    mRemote.transact(Stub.TRANSACTION_isBTDeviceConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void initVprEngine(VprListener l, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 19 sends the listener binder, then the Intent flag and Intent.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_initVprEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVprEngineReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 20 is token-only, with a 1/0 answer.
                    mRemote.transact(Stub.TRANSACTION_isVprEngineReady, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerVprListener(VprListener l, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 21 sends the listener binder, then the package name.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_registerVprListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startVocalPrintTrain(int identifyId, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // identifyId is written before the Intent flag, as the code 22 case reads it.
                    _data.writeInt(identifyId);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startVocalPrintTrain, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopVocalPrintTrain() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 23 is token-only, with no answer beyond the marker.
                    mRemote.transact(Stub.TRANSACTION_stopVocalPrintTrain, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVocalPrintTrained(int identifyId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // identifyId is the only argument here. The answer is read after the marker,
                    // and nonzero means true.
                    _data.writeInt(identifyId);
                    mRemote.transact(Stub.TRANSACTION_isVocalPrintTrained, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetVocalPrintTrain() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 25 is token-only, with no answer beyond the marker.
                    mRemote.transact(Stub.TRANSACTION_resetVocalPrintTrain, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startVocalPrintRecognize(int identifyId, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // identifyId goes first, then the Intent flag and Intent, as in
                    // startVocalPrintTrain but under code 26.
                    _data.writeInt(identifyId);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startVocalPrintRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopVocalPrintRecognize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 27 is token-only.
                    mRemote.transact(Stub.TRANSACTION_stopVocalPrintRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startNoiseDetect(int detectTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 28 carries one int after the token.
                    _data.writeInt(detectTime);
                    mRemote.transact(Stub.TRANSACTION_startNoiseDetect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopNoiseDetect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 29 is token-only.
                    mRemote.transact(Stub.TRANSACTION_stopNoiseDetect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initAsrEngine(AsrListener l, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 30 sends the listener binder, then the Intent flag and Intent.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_initAsrEngine, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerAsrListener(AsrListener l, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 31 sends the listener binder, then the package name.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_registerAsrListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadGrammar(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Code 32 carries only the Intent flag, followed by the Intent when there is
                    // one.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_loadGrammar, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startRecognize(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Code 33 uses the Intent-only layout.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startWakeup(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Code 34 uses the Intent-only layout.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startWakeup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startBargein(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Code 35 uses the Intent-only layout.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startBargein, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRecognizing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecognizing, _data, _reply, 0);
                    _reply.readException();
                    // Code 36. The answer is read after the marker, and nonzero means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void cancelRecognize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 37 is token-only.
                    mRemote.transact(Stub.TRANSACTION_cancelRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelWakeup() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 38 is token-only.
                    mRemote.transact(Stub.TRANSACTION_cancelWakeup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelBargein() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 39 is token-only.
                    mRemote.transact(Stub.TRANSACTION_cancelBargein, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopRecognize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 40 is token-only.
                    mRemote.transact(Stub.TRANSACTION_stopRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getRecognizeSence() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRecognizeSence, _data, _reply, 0);
                    _reply.readException();
                    // The string is read before the reply is recycled, and a null written by the
                    // service comes back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startSemanticRecognize(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Code 42 uses the Intent-only layout.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startSemanticRecognize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerSemanticListener(SemanticListener l, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 43 sends the listener binder, then the package name.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_registerSemanticListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void retryCloudRecognition(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 44 uses the Intent-only layout. The call waits for the reply and then
                    // checks it for an exception.
                    mRemote.transact(Stub.TRANSACTION_retryCloudRecognition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
