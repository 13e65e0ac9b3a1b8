/*
 * Builds and tears down chains of audio pipes for speech recognition. It makes single-channel
 * microphone recorders for wake-up and recognition, and multi-channel barge-in recorders whose
 * channels are split, resampled and fed to SSE pipes. It also adds buffering and Speex-encoding
 * branches on a chosen stream. Recorders deliver on the worker handler created in the constructor.
 * Callers start a source, pass a stream to setAudioSource to get the duplicated, surgery-buffered
 * and encoded branches, and then call createEncodedPipe as needed. The fields keep the live pipes
 * between calls so that resetRecorder and the release methods can disconnect them later.
 */
package zte.com.cn.driver.mode.engine.asr;

import android.content.Context;
import android.os.Build;

import com.ixnotec.Sse2RefRecorderSource;
import com.ixnotec.SurgeryBufferingPipe;
import com.ixnotec.SurgeryBufferingPipe.RunningOutOfChunkListener;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.AlignedMergerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.AutoClearBufferingPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ChannelFilterPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DropChunksPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ResamplerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;
import com.ixnotec.dragon.toolkit.audio.pipes.SsePipe;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource.Listener;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.Hashtable;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.MultiChannelRecorderSource;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;

public class AudioPipeManager{

	/**
	 * Single-channel recorder set by the start methods. Each start replaces it, and stopRecorder
	 * stops it and sets it to null.
	 */
	protected RecorderSource<AudioChunk> recorder;
	private MultiChannelRecorderSource bargeinRecorder;
	private ResamplerPipe leftResampler;
	private ResamplerPipe rightResampler;
	private AlignedMergerPipe alignedMerger;
	private SsePipe bargeinSse;
	private SsePipe micSse;
	private AutoClearBufferingPipe<AudioChunk> autoClearPipe = null;
	private BufferingDuplicatorPipe<AudioChunk> duplicator;
	private AudioSource<AudioChunk> duplicatedSource;
	/**
	 * Buffering branch of the 16 kHz stream from setAudioSource. createEncodedPipe copies from it.
	 */
	private SurgeryBufferingPipe surgeryPipe;
	private SpeexEncoderPipe encoder;
	/**
	 * Three-channel recorder. createThreeRouteSource reuses it across calls, and only
	 * resetRecorder clears it.
	 */
	private Sse2RefRecorderSource micRecorder;
	private SurgeryBufferingPipe wakeupPipe;

	private final DMApplication application;

	protected final Context context;

	public AudioPipeManager(DMApplication application) {
		super();
		this.application = application;
		this.context = application.getApplicationContext();
		// Every new manager starts a fresh worker thread, because the recorders created below take
		// their handler from AsrWorkerThread.
		AsrWorkerThread.createWorkerThread();
	}

	/**
	 * Needs setAudioSource to have run first, because it copies surgeryPipe. The copy is
	 * Speex-encoded and then buffered in a new pipe whose listener is l. Each call builds an
	 * independent chain.
	 */
	public SurgeryBufferingPipe createEncodedPipe(RunningOutOfChunkListener l){
		SurgeryBufferingPipe p = surgeryPipe.makeCopy();
		SpeexEncoderPipe encoder = new SpeexEncoderPipe();
		encoder.connectAudioSource(p);
		SurgeryBufferingPipe outP = new SurgeryBufferingPipe();
		outP.setRunningOutOfChunkListener(l);
		outP.connectAudioSource(encoder);
		return outP;
	}

	public AudioSource<AudioChunk> getDuplicatedSource(){
		return duplicatedSource;
	}

	public AudioSource<AudioChunk> getEncodedSource(){
		return encoder;
	}

	public void setAudioSource(AudioSource<AudioChunk> audioSource){
		// Disconnects the branches built for the previous source before the fields are
		// overwritten. This also detaches the old surgeryPipe, which createSurgeryPipe replaces
		// without disconnecting.
		releaseEncodedPipes();
		duplicator = new BufferingDuplicatorPipe<AudioChunk>(2);
		duplicator.connectAudioSource(audioSource);
		// Callers receive the duplicator itself, so they read the source audio at its original
		// type, while the branches below may go through a resampler.
		duplicatedSource = duplicator;

		AudioPipe p = null;
		// The surgery and encoding branches must get 16 kHz PCM. Any other type is converted by a
		// ResamplerPipe that reads from the duplicator.
		if(duplicator.getAudioType().equals(AudioType.PCM_16k)){
			p = duplicator;
		}else{
			DMLog.logDebug("getAudioType() not AudioType.PCM_16k");
			p = new ResamplerPipe(AudioType.PCM_16k);
			p.connectAudioSource(duplicator);
		}
		createSurgeryPipe(p);
		encoder = new SpeexEncoderPipe();
		// The encoder and the surgery pipe both read from the same p, so p feeds two consumers.
		encoder.connectAudioSource(p);
	}

	private void createSurgeryPipe(AudioSource<AudioChunk> source){
		surgeryPipe = null;
		surgeryPipe = new SurgeryBufferingPipe();
		surgeryPipe.connectAudioSource(source);
	}

    public RecorderSource<AudioChunk> startMicRecorder(Listener<AudioChunk> l) {
        // Uses the voice-uplink stream type at 16 kHz. The recorder field is overwritten, so
        // stopRecorder afterwards stops this recorder only.
        createMicRecorder();
        DMLog.logDebug("start Recorde 1:" + Thread.currentThread().getId());
        recorder.startRecording(l);
        return recorder;
    }

	private void createMicRecorder() {
		AudioType audioType = AudioType.PCM_16k;
		final int audioSource = AudioSourceManager.getInstance()
            .getVoiceUplinkStreamType();
		recorder = new MicrophoneRecorderSource(audioSource, audioType, 400,
            AsrWorkerThread.getWorkerHandler());
	}

	public AudioSource<AudioChunk> startWakeupRecorder(Listener<AudioChunk> l){
		DMLog.logDebug(" 普通wakeup");
		// Stream type 6 is fixed here. createAudioSource routes streamType 6 to this method, and
		// the multi-channel listener is not used on this path.
		recorder = new MicrophoneRecorderSource(6, AudioType.PCM_16k, 400, AsrWorkerThread.getWorkerHandler());
		DMLog.logDebug("start record 4:" + Thread.currentThread().getId());
		recorder.startRecording(l);
		AudioSource<AudioChunk> p2 = tagAudioSource(recorder ,
            "streamType6_ForBargetin");
		return p2;
	}

	/**
	 * Returns the duplicator to the caller. Its other branch goes into wakeupPipe, which
	 * getWakeupPipe exposes. A wakeupPipe from an earlier call is replaced without being
	 * disconnected.
	 */
	public AudioSource<AudioChunk> createBufferedDuplicate(AudioSource<AudioChunk> audioSource){
		BufferingDuplicatorPipe<AudioChunk> p = new BufferingDuplicatorPipe<AudioChunk>(2);
		p.connectAudioSource(audioSource);
		wakeupPipe = new SurgeryBufferingPipe();
		wakeupPipe.connectAudioSource(p);
		return p;
	}

	/**
	 * Records at 16 kHz from the voice-recognition stream type. The recorder is wrapped in a
	 * DropChunksPipe built with the length the DropLengthProvider gives for main recognition.
	 */
	public AudioSource<AudioChunk> startDropRecorder(Listener<AudioChunk> l){
		DMLog.logDebug("startDropRecorder()");
		createRecorder();
		recorder.startRecording(l);
		int dropLength = DropLengthProvider.getInstance().getMainRecDropLength();
		DMLog.logDebug("startRecording---dropLength=" + dropLength);
		DropChunksPipe<AudioChunk> dropPipe = new DropChunksPipe<AudioChunk>(dropLength);
		dropPipe.connectAudioSource(recorder);
		return dropPipe;
	}

	public AudioSource<AudioChunk> startWakeupDropRecorder(Listener<AudioChunk> l) {
		DMLog.logDebug("startWakeupDropRecorder()");
		createRecorder();
		recorder.startRecording(l);
		// Same as startDropRecorder, except the drop length comes from the wake-up preset.
		DropChunksPipe<AudioChunk> dropPipe = new DropChunksPipe<AudioChunk>(
            VoconParamPresets.getWakeupDropLength());
		dropPipe.connectAudioSource(recorder);
		return dropPipe;
	}

	public void clearSurgeryPipe(){
		// Drops the reference without disconnecting it, so hasSurgeryPipe returns false and
		// createEncodedPipe fails until setAudioSource runs again.
		surgeryPipe = null;
	}

	public void disconnectSurgeryPipe(){
		if(surgeryPipe != null){
			surgeryPipe.disconnectAudioSource();
		}
	}

	public boolean hasSurgeryPipe(){
		return surgeryPipe != null;
	}

	public boolean isRecorderActive() {
		// Reflects only the single-channel recorder. An active barge-in or three-channel recorder
		// does not count.
		return recorder != null;
	}

	public void stopRecorder() {
		if (recorder != null) {
			DMLog.logDebug("stop norml recorder");
			recorder.stopRecording();
			recorder = null;
		}
	}
    public AudioSource<AudioChunk> createAudioSource(int streamType,
        Listener<MultiChannelAudioChunk> multiChannelAudioChunkListener, Listener<AudioChunk> listener) {
        AudioSource<AudioChunk> audioSource;
        ToastUtil.showDebugToast("streamType=" + streamType);
        ToastUtil.showDebugToast("Build.MODEL=" + Build.MODEL);
        // Stream type 6 takes the single-channel wake-up path. Otherwise the device model picks
        // between the three-channel and two-channel barge-in chains.
        if(streamType == 6){
        	audioSource = startWakeupRecorder(listener);
		}else if ("ZTE A2017".equals(Build.MODEL) || "ZTE B2017".equals(Build.MODEL)) {
            // these models record one mic plus two reference channels
            audioSource = createThreeRouteSource(streamType, multiChannelAudioChunkListener);
        } else {
            audioSource = createBargeinSource(streamType, multiChannelAudioChunkListener);
        }
        return audioSource;
    }


    private AudioSource<AudioChunk> createThreeRouteSource(int streamType,
        Listener<MultiChannelAudioChunk> multiChannelAudioChunkListener) {
        AudioSource<AudioChunk> source;
        DMLog.logDebug("getThreeRouteSSEAudioSource :audioSource=" + streamType);

        // The three-channel recorder and its SSE pipe are reused across calls until resetRecorder
        // clears them.
        if (micRecorder == null) {
            DMLog.logDebug("micAudioSource is null, new it");
            micRecorder = new Sse2RefRecorderSource(streamType, AudioType.PCM_16k, 400,
                80, AsrWorkerThread.getWorkerHandler());
        }

        // Recording starts on every call, including when the recorder is reused from an earlier
        // call.
        micRecorder.startRecording(multiChannelAudioChunkListener);

        Hashtable<AudioType, String> asrNetwork = new Hashtable<AudioType, String>();
        // Maps the 16 kHz type to the network file the SSE pipe loads for one microphone and two
        // references.
        asrNetwork.put(AudioType.PCM_16k, "1Mic2Ref.bsd");
        if(threeRouteSse == null){
        threeRouteSse = new SsePipe(context, new SseInitParam.Builder()
            .setMicrophoneNumber(1).setReferenceNumber(2).build(),
            new FileManager(context, ".jpg", "sse"), asrNetwork);
        }
        // When data is ready, the multi-channel stream goes through a duplicator so each channel
        // can be tapped under its own tag. The SSE output is then duplicated and also saved to a
        // file. Otherwise the SSE pipe reads straight from the recorder with no taps.
        if (application.isDataReady()) {
            BufferingDuplicatorPipe<MultiChannelAudioChunk> duplicatorPipe2 =
                new BufferingDuplicatorPipe<MultiChannelAudioChunk>(4);
            duplicatorPipe2.connectAudioSource(micRecorder);
            DMLog.logDebug("duplicatorPipe.getAudioType() is:" + duplicatorPipe2.getAudioType());
            ChannelFilterPipe mic = new ChannelFilterPipe(0, duplicatorPipe2.getAudioType());
            mic.connectAudioSource(duplicatorPipe2);

            ChannelFilterPipe Ref1 = new ChannelFilterPipe(1,
                    duplicatorPipe2.getAudioType());
            Ref1.connectAudioSource(duplicatorPipe2);

            ChannelFilterPipe Ref2 = new ChannelFilterPipe(2,
                    duplicatorPipe2.getAudioType());
            Ref2.connectAudioSource(duplicatorPipe2);
            tagAudioSource(mic, "musicBargin_mic");
            tagAudioSource(Ref1, "musicBargin_ref1");
            tagAudioSource(Ref2, "musicBargin_ref2");

            // The SSE pipe consumes the full multi-channel stream from the duplicator, not the
            // filtered single channels.
            threeRouteSse.connectAudioSource(duplicatorPipe2);

            BufferingDuplicatorPipe<AudioChunk> sseDuplicator =
                new BufferingDuplicatorPipe<AudioChunk>(2);
            sseDuplicator.connectAudioSource(threeRouteSse);
            DMLog.saveAudioToFile(sseDuplicator, "musicBargin_sse");
            source = sseDuplicator;
        } else {
            threeRouteSse.connectAudioSource(micRecorder);
            source = threeRouteSse;
        }
        return source;
    }

    private AudioSource<AudioChunk> createBargeinSource(int streamType,
        Listener<MultiChannelAudioChunk> multiChannelAudioChunkListener) {
        AudioSource<AudioChunk> source;
        DMLog.logDebug("create bargeinSource 1");
        // A new 48 kHz multi-channel recorder is created on each call, replacing the field without
        // stopping the earlier one.
        bargeinRecorder = new MultiChannelRecorderSource(streamType, AudioType.PCM_48k, 400,
            80, AsrWorkerThread.getWorkerHandler());

        DMLog.logDebug("start bargeinSource 1" + Thread.currentThread().getId());
        bargeinRecorder.startRecording(multiChannelAudioChunkListener);

        DuplicatorPipe<MultiChannelAudioChunk> duplicatorPipe = new DuplicatorPipe<MultiChannelAudioChunk>();
        duplicatorPipe.connectAudioSource(bargeinRecorder);

        // Channel 0 and channel 1 are split off, tagged, and resampled separately to 16 kHz,
        // because the SSE pipe is fed 16 kHz audio.
        ChannelFilterPipe left = new ChannelFilterPipe(0, AudioType.PCM_48k);
        left.connectAudioSource(duplicatorPipe);

        ChannelFilterPipe right = new ChannelFilterPipe(1, AudioType.PCM_48k);
        right.connectAudioSource(duplicatorPipe);

        leftResampler = new ResamplerPipe(AudioType.PCM_16k);
        leftResampler.connectAudioSource(tagAudioSource(left, "music_BarginLeft"));
        rightResampler = new ResamplerPipe(AudioType.PCM_16k);
        rightResampler.connectAudioSource(tagAudioSource(right, "music_BarginRight"));

        // Recombines the two resampled channels into aligned frames of the size SsePipe requires.
        // leftResampler is the primary input and rightResampler the secondary one.
        alignedMerger = new AlignedMergerPipe(AudioType.PCM_16k,
            SsePipe.getRequiredFrameSize(), 0, 0, 0);
        alignedMerger.connectAudioSource(leftResampler);
        alignedMerger.connectSecondarySource(rightResampler);

        Hashtable<AudioType, String> asrNetwork2 = new Hashtable<AudioType, String>();
        // Network file for one microphone and one reference, matching the two merged channels.
        asrNetwork2.put(AudioType.PCM_16k, "1Mic1Ref_MinimalRemark.bsd");

        bargeinSse = new SsePipe(context, new FileManager(context, ".jpg", "sse"), asrNetwork2);
        bargeinSse.connectAudioSource(alignedMerger);
        autoClearPipe = new AutoClearBufferingPipe<AudioChunk>();
        // The SSE output is buffered in an AutoClearBufferingPipe, and that pipe, after tagging,
        // is what the caller receives.
        autoClearPipe.connectAudioSource(bargeinSse);
        source = tagAudioSource(autoClearPipe, "music_sse");
        return source;
    }
    
	private void createRecorder() {
		AudioType audioType = AudioType.PCM_16k;

		DMLog.logDebug("create recorder 3");
		AudioSourceManager audioSourceManager = AudioSourceManager.getInstance();
		// Same recognition stream type as startDropRecorder's recorder. This constructor also
		// takes an extra argument, 80.
		recorder = new MicrophoneRecorderSource(audioSourceManager.getVoiceRecognitionStreamType(),
				audioType,
				400,
          80, AsrWorkerThread.getWorkerHandler());
	}

	public SurgeryBufferingPipe getWakeupPipe(){
		return wakeupPipe;
	}

	/**
	 * Detaches wakeupPipe but keeps the reference, so getWakeupPipe still returns it.
	 * releaseWakeupPipe also sets it to null.
	 */
	public void disconnectWakeupPipe(){
		if(wakeupPipe != null){
			wakeupPipe.disconnectAudioSource();
		}
	}

	public void releaseWakeupPipe(){
		if(wakeupPipe != null){
			wakeupPipe.disconnectAudioSource();
			wakeupPipe = null;
		}
	}

	/**
	 * Stops all recorders and disconnects every pipe. Resamplers, the barge-in SSE and the
	 * three-channel SSE are also released.
	 */
	public void resetRecorder() {
		DMLog.logDebug("resetRecorder()");
		// resetRecorder does not touch wakeupPipe or the worker thread. The surgeryPipe is only
		// disconnected, through releaseEncodedPipes, so hasSurgeryPipe still returns true
		// afterwards.
		stopRecorder();
		if (bargeinRecorder != null) {
			DMLog.logDebug("stop bargeinSource .....");
			bargeinRecorder.stopRecording();
			bargeinRecorder = null;
		}

		if (leftResampler != null) {
			leftResampler.disconnectAudioSource();
			leftResampler.release();
			leftResampler = null;
		}
		if (rightResampler != null) {
			rightResampler.disconnectAudioSource();
			rightResampler.release();
			rightResampler = null;
		}

		if (bargeinSse != null) {
			bargeinSse.disconnectAudioSource();
			bargeinSse.release();
			bargeinSse = null;
		}

		if (alignedMerger != null) {
			alignedMerger.disconnectAudioSource();
			alignedMerger.disconnectSecondarySource();
			alignedMerger = null;
		}

		if (autoClearPipe != null) {
			autoClearPipe.disconnectAudioSource();
			autoClearPipe = null;
		}
		if (micRecorder != null) {
			micRecorder.stopRecording();
			micRecorder = null;
		}
        if (threeRouteSse != null) {
            threeRouteSse.disconnectAudioSource();
            threeRouteSse.release();
            threeRouteSse = null;
        }

        // Disconnects the duplicator, the surgery pipe and the encoder built by setAudioSource.
        releaseEncodedPipes();

	}

	public void releaseEncodedPipes(){
		if(duplicator != null){
			duplicator.disconnectAudioSource();
			duplicator = null;
		}

		// surgeryPipe is detached but kept, unlike duplicator and encoder, which are set to null.
		disconnectSurgeryPipe();

		if(encoder != null){
			encoder.disconnectAudioSource();
			encoder = null;
		}
	}

	/**
	 * Returns a tee of the source made by DMLog.teeAudioSource, except when data is not ready and
	 * audio auto-test is on. In that case the source comes back unchanged.
	 */
	public AudioSource<AudioChunk> tagAudioSource(AudioSource<AudioChunk> audioSource, String tag){
		if(application.isDataReady()){
		}else{
			if(DMApplication.isAudioAutoTest()){
				return audioSource;
			}
		}
		return DMLog.teeAudioSource(audioSource, tag);
	}
    /**
     * Three-channel SSE pipe. createThreeRouteSource reuses it across calls until resetRecorder
     * releases it and sets it to null.
     */
    private SsePipe threeRouteSse;
}
