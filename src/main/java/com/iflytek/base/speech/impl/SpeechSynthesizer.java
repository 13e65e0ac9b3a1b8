/*
 * Speaks text aloud through either a local synthesis engine or a network ("cloud") engine. One
 * shared instance serves all callers. Public calls post each request to a single worker thread,
 * which runs one utterance at a time: the local engine calls back into onOutPutCallBack and
 * onProcessCallBack here, while cloud audio passes through a per-request player thread that
 * replays it through the same method. The threads coordinate through the shared status field, with
 * a lock and condition used to block audio delivery while paused. Stopping sets STOPPING first, so
 * each speak path's cleanup skips its completion callback.
 */
package com.iflytek.base.speech.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.base.log.ViaFlyLog;
import com.iflytek.base.audio.AudioPlayer;
import com.iflytek.base.prefs.PrefStoreFactory;
import com.iflytek.base.speech.config.AsrMscConfig;
import com.iflytek.base.speech.config.TtsMscConfig;
import com.iflytek.base.speech.interfaces.ISpeechSynthesizer;
import com.iflytek.base.speech.interfaces.ISynthesizerListener;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.logging.TimingLog;
import com.iflytek.yd.speech.EngineFactory;
import com.iflytek.yd.speech.aisound.AisoundListener;
import com.iflytek.yd.speech.aisound.AisoundSynthesizer;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsListener;
import com.iflytek.yd.system.NetworkState;
import com.iflytek.yd.thread.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能：语音合成
 */
public class SpeechSynthesizer implements ISpeechSynthesizer, AisoundListener {
    /**
     * Lifecycle: UNINIT until an engine is initialised, IDLE between utterances, RUNNING while a
     * speak path plays, PAUSE from pauseSpeak, and STOPPING from stopInternal until the speak
     * path's finally block resets to IDLE.
     */
    public static enum TtsStatus {
        UNINIT,
        IDLE,
        RUNNING,
        PAUSE,
        STOPPING// 正在现在播放，stop接口已经调用
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SpeechSynthesizer instance = null;

    private AudioPlayer audioPlayer = null;

    private Context context = null;
    private AisoundSynthesizer aisoundEngine;
    private TtsHandlerThread messageThread = null;
    private ISynthesizerListener ttsListener = null;
    /**
     * Replaced by enqueueSpeak for every request and read later on the worker thread, so it always
     * holds the settings of the latest queued text.
     */
    TtsEngineParams ttsParams = new TtsEngineParams();
    /**
     * Written by setStatus and directly by pauseSpeak/resumeSpeak, and read from the caller,
     * worker, player and timer threads without a common lock.
     */
    TtsStatus status = TtsStatus.UNINIT;
    /**
     * Used only when the audio format is 100: all audio of one utterance is gathered here and
     * played in a single call at the end.
     */
    private ByteArrayOutputStream audioBuffer;
    /**
     * Last code returned by the local engine's init; 0 means success, and isReady reports it.
     */
    private int initResult = 0;
    private boolean initialized = false;
    /**
     * Threads delivering audio wait on pauseCondition while status is PAUSE; resumeSpeak and
     * stopInternal wake them through signalWaiters.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition pauseCondition = lock.newCondition();

    IMscTtsEngine ttsEngine;
    /**
     * Last procBegin reported, so notifyProgress drops repeated positions.
     */
    private int lastProgress = 0;

    private SpeechSynthesizer(Context context) {
        this.context = context.getApplicationContext();
        // The worker starts here, so requests posted right after creation are consumed.
        startMessageThread();
    }

    /**
     * Only the first call's context is used; later calls return the same object and ignore the
     * argument.
     */
    public static SpeechSynthesizer getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechSynthesizer(context.getApplicationContext());
        }
        return instance;
    }

    enum TtsMessageType {
        AISOUND_INIT,
        TTS_ADD,
        UNINIT
    }

    private class TtsMessage {

        public TtsMessageType type;
        public Object payload;
        public ISynthesizerListener listener;
    }

    /**
     * Single consumer thread: requests run strictly in order, and each speak call blocks this
     * thread until its utterance finishes or is stopped.
     */
    private class TtsHandlerThread extends WorkerThread {
        LinkedBlockingQueue<TtsMessage> messageQueue = new LinkedBlockingQueue<TtsMessage>();
        ISynthesizerListener pendingListener = null;

        /**
         * Runs on the caller's thread. If audio is playing or paused, the current utterance is
         * stopped first, sending an interrupt callback to its listener. stopInternal also clears
         * the queue, so the new text replaces all pending texts instead of waiting behind them.
         */
        public void postMessage(TtsMessage msg, ISynthesizerListener listener) {
            if (status == TtsStatus.RUNNING || status == TtsStatus.PAUSE) {
                stopInternal(ttsListener);
                ttsListener = listener;
            }
            pendingListener = listener;
            msg.listener = listener;
            messageQueue.add(msg);
        }

        /**
         * Drops texts that have not started; an utterance already in progress is unaffected.
         */
        public void clearQueue() {
            while (!messageQueue.isEmpty()) {
                messageQueue.remove();

            }
        }

        @Override
        protected void threadProc() {
            // take() blocks until a message arrives; an interrupt is only printed and the loop
            // continues while running is set.
            while (this.running) {
                TtsMessage msg = null;
                try {
                    msg = messageQueue.take();
                    if (msg != null) {
                        handleMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Twice the character count of the current text, used as the denominator for progress; for
         * "hello" it is 10.
         */
        private int textLength = 0;

        public int getTextLength() {
            return textLength;
        }

        private void handleMessage(TtsMessage msg) {
            if (msg == null) {
                return;
            }
            switch (msg.type) {
                case AISOUND_INIT:
                    Logger.debug(SPEECH_SYN, "handleMessage | INIT");
                    initialize();
                    break;
                case TTS_ADD:
                    Logger.debug(SPEECH_SYN, "handleMessage | TTS_ADD");
                    // Engines are created on the first request rather than in the constructor.
                    if (aisoundEngine == null || ttsEngine == null) {
                        initEngine();
                    }
                    String text = (String) msg.payload;
                    if (text != null) {
                        textLength = (text.length() * 2);
                    }
                    String speakMode = ttsParams.getSpeakMode();
                    // Cloud mode skips the local engine entirely; any other mode tries the local
                    // engine and initialises it on demand.
                    if (speakMode.equals("cloud")) {
                        startMscSpeak(text, msg.listener);
                    } else {
                        if (!initialized) {
                            initialize();
                            // When local init still fails, the text goes to the cloud engine
                            // instead, returning without break.
                            if (!initialized) {

                                // In local mode, any role other than "xiaoyan" is replaced with
                                // "xiaoyu" before the cloud fallback.
                                if (ttsParams.getSpeakMode().equals("local")) {
                                    if (ttsParams.getRole().equals("xiaoyan")) {
                                        ttsParams.setRole("xiaoyan");
                                    } else {
                                        ttsParams.setRole("xiaoyu");
                                    }
                                }
                                startMscSpeak(text, msg.listener);
                                return;
                            }
                            doSpeak(text, msg.listener);
                        } else {
                            doSpeak(text, msg.listener);
                        }
                    }
                    break;
                case UNINIT:
                    Logger.debug(SPEECH_SYN, "handleMessage | UNINIT");
                    // Releasing is skipped when nothing has been set up.
                    if (status != TtsStatus.UNINIT) {
                        release();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the cloud config, then builds the local engine, using the parent of the app's files
     * directory and a prefs store named "aisound". It then builds the cloud engine with the
     * configured app key. Because aisoundEngine is now set, the trailing initialize call goes
     * straight to the local init.
     */
    private void initEngine() {
        TtsMscConfig.getInstance(context);
        aisoundEngine = EngineFactory.createAisoundEngine(
                context,
                context.getFilesDir().getParent() + "/",
                PrefStoreFactory.open(context, "aisound"));
        ttsEngine = MscFactory.createMscTtsEngine(AsrMscConfig.getInstance(context)
                .getAppKey(), 10000, TtsMscConfig.peekInstance());
        setStatus(TtsStatus.IDLE);
        initialize();
    }

    /**
     * The check on the two resource codes only adds a log line; both branches return the same
     * result.
     */
    private int initAisound() {
        initResult = initTts();
        // missing resource files
        if (initResult == 32776
                || initResult == 32777) {
            Logger.error(SPEECH_SYN, "initAisound error | no resource");
            return initResult;
        } else {
            return initResult;
        }
    }

    /**
     * Clears initialized first, so a failed re-init leaves it false; it becomes true only when the
     * local init returns 0.
     */
    private boolean initialize() {
        boolean ok = false;
        initialized = false;
        if (aisoundEngine == null) {
            initEngine();
        }
        if (initAisound() == 0) {
            initialized = true;
            ok = true;
        }
        return ok;
    }

    /**
     * Status moves to IDLE only on a 0 result; a failure leaves it unchanged.
     */
    private int initTts() {
        synchronized (status) {
            final String tag = "init tts";
            Logger.debug(SPEECH_SYN, tag);
            int result = 0;

            // 初始化离线合成库
            result = aisoundEngine.init(context);
            if (result == 0) {
                setStatus(TtsStatus.IDLE);
            }
            return result;
        }
    }

    public TtsStatus getStatus() {
        synchronized (status) {
            return status;
        }
    }

    /**
     * initResult starts at 0, so this reports true before any init has run.
     */
    public boolean isReady() {
        if (this.initResult == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each utterance gets a new player built with the requested play format; the previous one is
     * released first.
     */
    private void resetAudioPlayer(int formatID) {

        if (audioPlayer != null) {
            audioPlayer.release();

            audioPlayer = null;
        }
        audioPlayer = new AudioPlayer(context, formatID, 16000);

    }

    /**
     * Each notify helper catches listener exceptions, so a failing callback cannot abort the
     * worker or player thread.
     */
    private void notifyInterrupted(ISynthesizerListener listener) {
        if (listener != null) {
            try {
                listener.onInterruptedCallback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status is set to IDLE before the callback, so a listener that queries status or starts a new
     * request sees the synthesizer as idle.
     */
    private void notifyCompleted(ISynthesizerListener listener, int errCode) {
        setStatus(TtsStatus.IDLE);

        if (listener != null) {
            try {
                Logger.debug(SPEECH_SYN, "sendCompletedCallback | error = " + errCode);
                listener.onPlayCompletedCallBack(errCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyBegin(ISynthesizerListener listener) {
        if (listener != null) {
            try {
                listener.onPlayBeginCallBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyPause(ISynthesizerListener listener) {
        if (listener != null) {
            try {
                listener.onPlayPauseCallBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyResume(ISynthesizerListener listener) {
        if (listener != null) {
            try {
                listener.onPlayResumeCallBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a percentage of textLength: with a total of 10 and procBegin 4 the listener gets 40.
     * A position beyond the total, or a total of 0, yields 0. Positions that are 0, negative or
     * equal to the last one send nothing.
     */
    private void notifyProgress(ISynthesizerListener listener, int procBegin) {
        if (lastProgress != procBegin && procBegin > 0) {
            lastProgress = procBegin;
            int totalLength = messageThread.getTextLength();
            int progress =
                    procBegin > totalLength || procBegin <= 0 || totalLength <= 0 ? 0
                            : (procBegin * 100 / totalLength);
            Logger.debug(SPEECH_SYN, "sendProcessCallback |  totalLen=" + totalLength
                    + " procBegin=" + procBegin + " progress=" + progress);

            if (listener != null) {
                try {
                    listener.onProgressCallBack(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startMessageThread() {
        if (messageThread == null) {
            messageThread = new TtsHandlerThread();
            messageThread.setPriority(Thread.NORM_PRIORITY);
            messageThread.start();
        }
    }

    /**
     * A new params object is built per request from the bundle and callback. Exceptions are
     * swallowed, so speak never throws from here.
     */
    private void enqueueSpeak(String italk, Bundle params, ISynthesizerListener listener,
                              TtsEventCallback callback) {
        try {
            if (ttsParams != null) {
                ttsParams = null;
            }
            ttsParams = new TtsEngineParams();
            ttsParams.setParams(params);
            ttsParams.setCallback(callback);
            TtsMessage msg = new TtsMessage();
            msg.type = TtsMessageType.TTS_ADD;
            msg.payload = italk;
            messageThread.postMessage(msg, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止TTS过程
     */
    private int stopInternal(ISynthesizerListener listener) {
        // Order matters. STOPPING is set first so the running speak path skips completion. Waiters
        // are woken so paused threads see STOPPING and leave their wait. Then the player, queue
        // and engines are stopped. Returns -1 only when the local engine's stop reports non-zero.
        int ret = 0;
        ViaFlyLog.logInfo(SPEECH_SYN, "tts status = " + status);
        TtsStatus oldStatus = status;
        try {
            setStatus(TtsStatus.STOPPING);

            ViaFlyLog.logInfo(SPEECH_SYN,
                    "ttsStop current time = " + System.currentTimeMillis());
            // A thread blocked in a pause loop would otherwise wait forever, because resumeSpeak
            // is the only other signaller.
            if (oldStatus == TtsStatus.PAUSE) {
                signalWaiters();
            }

            if (audioPlayer != null) {
                audioPlayer.stop();
            }

            if (messageThread != null) {
                messageThread.clearQueue();// 将队列中未合成完的文本都清除
            }

            // The local stop is called only after a successful local init.
            if (initialized && aisoundEngine != null) {
                ret = aisoundEngine.stop();
            }

            if (ttsEngine != null) {
                ttsEngine.stop();
            }

            // Discards audio buffered for format 100, so nothing gathered before the stop is
            // played afterwards.
            if (audioBuffer != null) {
                audioBuffer.flush();
                audioBuffer.close();
                audioBuffer = null;
            }

            // The interrupt callback goes out only when something was actually playing or paused.
            if (oldStatus == TtsStatus.RUNNING || oldStatus == TtsStatus.PAUSE) {
                notifyInterrupted(listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret != 0 ? -1 : 0;
    }

    /**
     * Paused counts as not speaking; the listener argument is only passed through and not checked.
     */
    private boolean isSpeakingInternal(ISynthesizerListener listener) {
        if (status == TtsStatus.RUNNING) {
            final String tag = "isTtsSpeaking";
            Logger.debug(SPEECH_SYN, tag + " | true");
            return true;
        } else {
            final String tag = "isTtsSpeaking";
            Logger.debug(SPEECH_SYN, tag + " | false");
            return false;
        }
    }

    /**
     * Stops first so threads waiting on the engines are released before the engines are destroyed.
     * Always returns 0, and exceptions are only printed.
     */
    private int release() {
        try {
            stopInternal(ttsListener);
            if (aisoundEngine != null) {
                aisoundEngine.destroy();
                aisoundEngine = null;
            }
            if (ttsEngine != null) {
                ttsEngine = null;
                MscFactory.releaseMscTtsEngine();
            }
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            setStatus(TtsStatus.UNINIT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Blocks on the local engine's speak, which delivers audio and progress back through
     * onOutPutCallBack and onProcessCallBack on this object. The finally block flushes buffered
     * audio, sends completion and returns status to IDLE.
     */
    private int doSpeak(String italk, ISynthesizerListener listener) {
        int result = 0;
        setStatus(TtsStatus.RUNNING);
        try {
            ttsListener = listener;
            notifyBegin(ttsListener);
            resetAudioPlayer(ttsParams.getPlayFormat());

            Logger.debug(SPEECH_SYN, "speak text = " + italk);
            Bundle param = new Bundle();

            // A setting v maps linearly onto the engine's signed range as 655.34*v - 32767: 50
            // gives 0, 100 gives 32767, and 0 gives -32767. A speed of 0 or less is sent as 0
            // directly.
            int rate =
                    ttsParams.getSpeed() > 0 ? (int) (655.34 * ttsParams.getSpeed() - 32767) : 0;
            int pitch = (int) (655.34 * ttsParams.getPitch() - 32767);
            int vol = (int) (655.34 * ttsParams.getVolume() - 32767);
            param.putInt("pitch", pitch);
            param.putInt("speed", rate);
            param.putInt("volume", vol);

            // role
            param.putInt("role_cn", TtsEngineParams.RoleMapper.toRoleId(ttsParams.getRole()));
            param.putInt("role_en", TtsEngineParams.RoleMapper.toRoleId(ttsParams.getRole()));
            result = aisoundEngine.speak(italk, param, this);

        } catch (Exception e) {
            Logger.debug(SPEECH_SYN, "", e);
        } finally {

            // After a stop, stopInternal has already sent the interrupt, so flushing and
            // completion are skipped.
            if (status != TtsStatus.STOPPING) {

                // 合成结束发送缓冲区数据
                if (100 == ttsParams.getAudioFormat() && audioBuffer != null
                        && audioPlayer != null && status == TtsStatus.RUNNING) {
                    Logger.debug(SPEECH_SYN, "play data size = "
                            + audioBuffer.toByteArray().length);
                    audioPlayer.play(audioBuffer.toByteArray().length, audioBuffer.toByteArray());
                    try {
                        if (audioBuffer != null) {
                            audioBuffer.flush();
                            audioBuffer.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    audioBuffer = null;

                }

                notifyCompleted(ttsListener, result);

            }

            // Brings status back to IDLE also after a stop, when completion was skipped.
            if (getStatus() != TtsStatus.IDLE) {
                setStatus(TtsStatus.IDLE);

            }

            if (audioPlayer != null) {
                audioPlayer.stop();
            }

            Logger.debug(SPEECH_SYN, "tts status = " + status);
        }
        return result;
    }

    private static final String SPEECH_SYN = "SPEECH_SpeechSynthesizer";

    /**
     * One player thread per cloud request. Network audio arrives through addAudioData, is cut into
     * chunks of at most 1600 bytes, and is replayed on this thread through onOutPutCallBack, which
     * honours pause and stop.
     */
    class MscPlayerThread extends WorkerThread {
        public int errorCode;

        public MscPlayerThread() {
            // When the timeout is positive, a one-shot timer checks after that many milliseconds
            // whether any audio position has been recorded. If lastPosition is still 0, it marks
            // the request timed out, records error 800024 and stops the cloud engine. Otherwise it
            // only logs. The timer cancels itself after its single run.
            int timeOut = ttsParams.getTimeout();

            Logger.debug(SPEECH_SYN, "MscPlayerThread TtsWeb Timeout = " + timeOut);
            if (timeOut > 0) {
                timeoutTimer = new Timer();

                TimingLog.debug(SPEECH_SYN, "MscPlayerThread start timer");
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (timeLock) {
                            if (lastPosition == 0) {
                                TimingLog.info(SPEECH_SYN, "time up | stop msc tts");
                                timedOut = true;
                                errorCode = 800024;
                                ttsEngine.stop();
                            } else {
                                TimingLog.info(SPEECH_SYN, "time up pos = " + lastPosition);

                            }
                        }
                        timeoutTimer.cancel();
                    }
                }, timeOut);
            }

        }

        /**
         * Chunks ready to play; an empty array is the end marker that wakes a blocked take.
         */
        private final LinkedBlockingQueue<byte[]> audioQueue =
                new LinkedBlockingQueue<byte[]>();

        /**
         * Holds the latest batch back. chunkPositions keys on array identity, since byte[] does
         * not override equals or hashCode.
         */
        private List<byte[]> pendingChunks = new ArrayList<byte[]>();
        private HashMap<byte[], Integer> chunkPositions = new HashMap<byte[], Integer>();

        /**
         * The previous batch is released first, tagged with the position recorded by the previous
         * call, so playback runs one batch behind arrival; endAudioData releases the final batch.
         * A 4000-byte batch becomes chunks of 1600, 1600 and 800.
         */
        public void addAudioData(byte[] rawAudioData, int pos) {
            if (rawAudioData == null) {
                Logger.debug(SPEECH_SYN, "MscPlayerThread data null ");
                return;
            }
            synchronized (pendingChunks) {

                TimingLog.debug(SPEECH_SYN, "MscPlayerThread add length = "
                        + rawAudioData.length + " pos=" + pos + " oldPos=" + lastPosition);

                while (pendingChunks.size() > 0) {
                    byte[] remainedData = pendingChunks.remove(0);
                    chunkPositions.put(remainedData, lastPosition);
                    audioQueue.add(remainedData);
                }
                int written = 0;

                // split the data into chunks of at most 1600 bytes
                while (written < rawAudioData.length) {
                    int sizeToRate = 1600;
                    int size = sizeToRate;
                    byte[] byteData = new byte[size];

                    if ((rawAudioData.length - written) < size) {
                        size = rawAudioData.length - written;
                        byteData = new byte[size];
                    }
                    System.arraycopy(rawAudioData, written, byteData, 0, size);
                    pendingChunks.add(byteData);
                    written += size;
                }
                // Also read by the timeout timer: any non-zero position here counts as audio
                // having arrived.
                lastPosition = pos;
            }
        }

        int lastPosition = 0;

        private boolean audioEnded = false;

        /**
         * Releases the held batch and appends the empty marker, so the player thread can leave
         * take() and see audioEnded.
         */
        public void endAudioData() {
            synchronized (pendingChunks) {
                while (pendingChunks.size() > 0) {
                    byte[] remainedData = pendingChunks.remove(0);
                    chunkPositions.put(remainedData, lastPosition);
                    audioQueue.add(remainedData);
                }

                audioEnded = true;
                Logger.debug(SPEECH_SYN, "MscPlayerThread endAudioData ");
                if (this.pendingChunks.size() == 0) {
                    this.audioQueue.add(new byte[0]);
                }
            }

        }

        private boolean started = false;
        boolean timedOut = false;
        Object timeLock = new Object();
        Timer timeoutTimer;

        /**
         * Takes one chunk at a time and holds the pause lock while handling it. While paused, it
         * pauses the player and waits on the condition. A chunk plays only while RUNNING and not
         * timed out, and the begin callback fires once, on the first played chunk.
         */
        @Override
        protected void threadProc() {
            this.setName("MscPlayerThread");
            Logger.error(SPEECH_SYN, "MscPlayerThread running...");
            // Waits in take() without the pause lock, then holds it while handling each item.
            while (this.running) {
                try {
                    byte[] data = audioQueue.take();
                    lock.lock();
                    while (status == TtsStatus.PAUSE) {
                        ViaFlyLog.logInfo(SPEECH_SYN, "threadProc blocked");
                        try {
                            audioPlayer.pause();
                            pauseCondition.await();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Chunks that arrive while stopping, and the empty end marker, are skipped but
                    // still consumed.
                    if (status == TtsStatus.RUNNING && data.length > 0) {
                        synchronized (timeLock) {

                            if (!timedOut) {
                                if (!started) {
                                    started = true;
                                    Logger.debug(SPEECH_SYN, "startMscSpeak begin");
                                    notifyBegin(ttsListener);
                                }
                                if (status == TtsStatus.RUNNING) {
                                    // The chunk's stream position is passed where onOutPutCallBack
                                    // expects a size, so progress for cloud speech is computed
                                    // from that position.
                                    Integer pos = chunkPositions.get(data);
                                    if (pos == null) {
                                        pos = lastPosition;
                                    }
                                    onOutPutCallBack(data, pos);
                                }
                            }
                        }

                    } else {
                        Logger.debug(SPEECH_SYN, "MscPlayerThread running not play... ");
                    }
                    // Exits once the end has been signalled and every chunk is consumed.
                    if (audioQueue.size() == 0 && this.audioEnded) {
                        break;

                    }
                } catch (InterruptedException ex) {
                    Logger.error(SPEECH_SYN, "MscPlayerThread InterruptedException");
                } finally {
                    // take() can throw before the lock is taken, so unlocking is guarded.
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                    }
                }

            }

            TimingLog.debug(SPEECH_SYN, "MscPlayerThread finish...");

        }

    }

    /**
     * Wakes every thread waiting in a pause loop; each rechecks status under the lock.
     */
    private void signalWaiters() {
        lock.lock();
        try {
            pauseCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Without a network connection, completion fires with 800008 and nothing is spoken. Otherwise
     * the request is marked RUNNING and its player thread started. The cloud engine's speak then
     * blocks while feeding audio through the listener. Afterwards the method signals the end and
     * polls every 10 ms until the player finishes or status leaves RUNNING/PAUSE.
     */
    private int startMscSpeak(String speaktext, final ISynthesizerListener listener) {
        this.ttsListener = listener;

        NetworkState p = new NetworkState(context);
        if (!p.isNetworkConnected()) {

            Logger.error(SPEECH_SYN, "startMscSpeak | no network");
            notifyCompleted(ttsListener, 800008);
            return 800008;
        }

        TtsMscConfig.setAppInfo(ttsParams);
        TimingLog.start();// 开始记录合成时间

        setStatus(TtsStatus.RUNNING);

        TimingLog.debug(SPEECH_SYN, "startMscSpeak begin:" + speaktext);
        final MscPlayerThread playerThread = new MscPlayerThread();
        playerThread.start();
        int ret = 0;
        try {
            resetAudioPlayer(ttsParams.getPlayFormat());

            ret = ttsEngine.speak(speaktext, new IMscTtsListener() {

                @Override
                public boolean onAudioGet(byte[] audioData, int pos) {
                    // Audio arriving after a stop is dropped. With an output listener, the player
                    // thread is bypassed, but the position is still recorded so the timeout timer
                    // sees that audio arrived.
                    if (status == TtsStatus.RUNNING || status == TtsStatus.PAUSE) {
                        if (ttsParams.getOutputListener() != null) {
                            playerThread.lastPosition = pos;
                            ttsParams.getOutputListener().onAudioData(audioData,
                                    audioData.length);
                        } else {
                            playerThread.addAudioData(audioData, pos);
                        }
                    }
                    return true;
                }

                @Override
                public void onLastTrafficFlow(int total, int saved) {
                }

            }, 1);

            Logger.debug(SPEECH_SYN, "startMscSpeak speak finish ret = " + ret);
            playerThread.endAudioData();
            while (playerThread.isRunning() && (status == TtsStatus.RUNNING || status == TtsStatus.PAUSE)) {
                Thread.sleep(10);
            }
            if ((status == TtsStatus.RUNNING || status == TtsStatus.PAUSE)) {
                Thread.sleep(200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            Logger.debug(SPEECH_SYN, "startMscSpeak end status = " + status);
            // The player thread is always stopped, including after a stop or an exception.
            playerThread.stopThread(0);
            if (status != TtsStatus.STOPPING) {
                // A timeout recorded by the player thread replaces the engine's return code in the
                // completion callback.
                if (playerThread.errorCode == 800024) {
                    ret = 800024;
                }
                if (100 == ttsParams.getAudioFormat() && audioBuffer != null
                        && audioPlayer != null && status == TtsStatus.RUNNING) {
                    byte[] bufferedAudio = audioBuffer.toByteArray();
                    audioPlayer.play(bufferedAudio.length, bufferedAudio);
                }
                // The buffer is cleared here even when it was not played.
                audioBuffer = null;
                notifyCompleted(ttsListener, ret);

            }
            if (getStatus() != TtsStatus.IDLE) {
                setStatus(TtsStatus.IDLE);
            }

            if (audioPlayer != null) {
                audioPlayer.stop();
            }

        }
        return ret;
    }

    /**
     * Plain assignment with no locking; callers on other threads may see the change late.
     */
    private void setStatus(TtsStatus s) {
        status = s;
    }

    /**
     * Null or empty text returns at once, without any listener callback.
     */
    @Override
    public synchronized void speak(String Text, Bundle param, ISynthesizerListener listener) {

        Logger.debug(SPEECH_SYN, "ISpeechSynthesizer | speak");
        if (TextUtils.isEmpty(Text)) {
            Logger.debug(SPEECH_SYN, "ISpeechSynthesizer | speak text length=0");
            return;
        }
        Logger.debug(SPEECH_SYN, "speak ttsListener = " + listener);
        enqueueSpeak(Text, param, listener, null);

    }

    @Override
    public boolean isSpeaking(ISynthesizerListener listener) {

        Logger.debug(SPEECH_SYN, "ISpeechSynthesizer | isSpeaking");
        return isSpeakingInternal(listener);

    }

    /**
     * Only a RUNNING utterance is paused; a listener other than the current one is rejected with
     * -1. Delivery threads block at their next chunk, not immediately.
     */
    @Override
    public int pauseSpeak(ISynthesizerListener listener) {
        ViaFlyLog.logInfo(SPEECH_SYN, "---->> pauseSpeak()" + " currentStatus = " + status);
        int ret = checkListener(listener);
        if (-1 == ret) {
            return -1;
        }
        if (status == TtsStatus.RUNNING) {
            ViaFlyLog.logInfo(SPEECH_SYN, "tts paused");
            status = TtsStatus.PAUSE;

            notifyPause(listener);
        }
        return 0;
    }

    /**
     * Status must change before the signal, or woken threads would see PAUSE and wait again.
     */
    @Override
    public int resumeSpeak(ISynthesizerListener listener) {
        ViaFlyLog.logInfo(SPEECH_SYN, "---->> resumeSpeak()" + " currentStatus = " + status);
        int ret = checkListener(listener);
        if (-1 == ret) {
            return -1;
        }
        if (status == TtsStatus.PAUSE) {
            ViaFlyLog.logInfo(SPEECH_SYN, "tts resume ");
            status = TtsStatus.RUNNING;

            notifyResume(listener);
            signalWaiters();
        }
        return 0;
    }

    /**
     * A mismatch needs both listeners set and different; a null on either side always passes.
     */
    private int checkListener(ISynthesizerListener listener) {
        if (this.ttsListener != null && listener != null && this.ttsListener != listener) {
            ViaFlyLog.logInfo(SPEECH_SYN, this.ttsListener + " != " + listener);

            return -1;
        }
        return 0;
    }

    /**
     * Only the listener of the current utterance, or null, may stop it.
     */
    @Override
    public synchronized int stopSpeak(ISynthesizerListener listener) {
        ViaFlyLog.logInfo(SPEECH_SYN, "ISpeechSynthesizer | stop speak" + " tts listener = "
                + listener);
        int ret = checkListener(listener);
        if (-1 == ret) {
            return ret;
        }

        return stopInternal(listener);

    }

    /**
     * Skips the listener check; with a null listener no interrupt callback is sent.
     */
    public synchronized int forceStopSpeak() {
        ViaFlyLog.logInfo(SPEECH_SYN, "forceStopSpeak begin");
        return stopInternal(null);

    }

    /**
     * Called by the local engine with its current position.
     */
    @Override
    public void onProcessCallBack(int procBegin) {
        notifyProgress(ttsListener, procBegin);
    }

    /**
     * Audio takes one of three routes: to the request's output listener if set, into audioBuffer
     * for format 100, or straight to the player, blocking while paused.
     */
    @Override
    public void onOutPutCallBack(byte[] audioData, int bufferSizeInBytes) {
        if (ttsParams.getOutputListener() != null) {
            ttsParams.getOutputListener().onAudioData(audioData, audioData.length);
            return;
        }

        if (100 == ttsParams.getAudioFormat()) {
            if (audioData != null) {
                if (audioBuffer == null) {
                    audioBuffer = new ByteArrayOutputStream();
                }
                try {
                    audioBuffer.write(audioData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {

            if (audioPlayer != null) {
                lock.lock();
                try {
                    // Holding the lock while paused stalls the delivering engine or player thread
                    // until resume or stop signals.
                    while (status == TtsStatus.PAUSE) {
                        ViaFlyLog.logInfo(SPEECH_SYN, "onOutPutCallBack" + "() blocked");
                        try {
                            audioPlayer.pause();
                            pauseCondition.await();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Data arriving while stopping is dropped; progress is reported only for data
                    // actually played.
                    if (status == TtsStatus.RUNNING) {
                        audioPlayer.play(audioData.length, audioData);
                        notifyProgress(ttsListener, bufferSizeInBytes);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

    }

    @Override
    public void onSendCommandCallBack(int cmd, String params) {
    }
}
