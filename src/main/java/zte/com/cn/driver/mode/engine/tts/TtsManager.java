/*
 * Routes prompt text to one of two TTS engines. Text that TtsPhraseMapper maps to a recording code
 * is played by MediaTtsEngine, and unmapped text or a failed recording goes to a network engine
 * chosen by feature flags. init creates the engines, and prepareEngines initializes them and
 * creates the queue callback; both must run before speakList. speakList splits a list into
 * segments, speaks the first and leaves the rest in pendingList, which TtsQueueCallback drains one
 * segment per end event.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.DriverModeController;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;

public class TtsManager {
	private MediaTtsEngine mediaEngine;
	private TtsEngine networkEngine;
	/**
	 * Segments not yet spoken. speakList sets it, stopAll and releaseEngines clear it, and
	 * TtsQueueCallback removes from its head.
	 */
	List<TtsSegment> pendingList;
	/**
	 * Stream of the last spoken segment; TtsQueueCallback reads it through getAudioType so queued
	 * segments stay on the same stream.
	 */
	private int audioType = AudioManager.STREAM_MUSIC;
	/**
	 * The shared TtsQueueCallback. It is null until prepareEngines runs and is passed with every
	 * segment so that each end starts the next one.
	 */
	TtsCallback callback;
	Handler handler;
	private Context context;

	public void init(Context context, Handler handler,
			DriverModeController controller) {
		
		this.handler = handler;
		this.context = context;
		// Synchronized so that concurrent init calls create only one media engine; later calls
		// keep the existing one.
		synchronized(this) {
			if (mediaEngine == null) {
				mediaEngine = new MediaTtsEngine(context, handler);

			}
		}
		
        selectEngine(context, handler);

	}
	public void prepareEngines(){
		mediaEngine.init();
		networkEngine.init();
		callback = new TtsQueueCallback(this);
	}

	private void selectEngine(Context context, Handler handler){		
		// An existing Halo engine is reused, while the Nuance branch destroys any existing network
		// engine first. If neither flag is set, networkEngine keeps its previous value, which may
		// be null.
		if(EngineTagUtil.isNuanceAsrHaloIflyTtsEnabled(context) || EngineTagUtil.isHaloIflyAsrTtsEnabled(context)){
			if(networkEngine == null){
				networkEngine = HaloTtsEngine.getInstance(context, handler);
			}
		}else if(EngineTagUtil.isNuanceAsrTtsEnabled(context)){
			releaseNetworkEngine();
			networkEngine = NuanceTtsEngine.getInstance(context, handler);
		}		
		
	}
	private void releaseNetworkEngine() {
		if(networkEngine != null){
			networkEngine.destroy();
			networkEngine = null;
		}
	}
	private void releaseMediaEngine() {
		if (mediaEngine != null) {
			mediaEngine.destroy();
			mediaEngine = null;
		}
	}

	public void speakList(List<String> list, int audioType) {
		if (list != null && !list.isEmpty()) {
			DMLog.logDebug("speakListTts : size=" + list.size()+"list ="+list);
			pendingList = splitSegments(list);
			DMLog.logDebug("ttsList:"+pendingList.toString());
			TtsSegment segment = pendingList.remove(0);
			// An audio type of -1 selects the default music stream.
			if (audioType == -1){
				speakSegment(segment, callback, AudioManager.STREAM_MUSIC);
			}else{
				speakSegment(segment, callback, audioType);
			}
			
		}
		
	}
	/**
	 * Consecutive unmapped texts are merged into one segment with a null code, and each mapped
	 * text stays its own segment, in order. Example: [a, b, c, d] with only c mapped gives [(ab,
	 * null), (c, code), (d, null)].
	 */
	private List<TtsSegment> splitSegments(List<String>src){
		List<TtsSegment> segments = new ArrayList<TtsSegment>();
		StringBuilder failedSegmentBuffer = null;
		for(int i = 0;i<src.size();i++){
			String text = src.get(i);
			
			String code = TtsPhraseMapper.getInstance(context).mapTextToCode(context, text);
			if (TextUtils.isEmpty(code)){
				if (failedSegmentBuffer == null)
					failedSegmentBuffer =  new StringBuilder();
				failedSegmentBuffer.append(text);				
			}else{
				if (failedSegmentBuffer != null){
					segments.add(new TtsSegment(failedSegmentBuffer.toString(),null));
					failedSegmentBuffer = null;
				}
				segments.add(new TtsSegment(text,code));
			}
		}
		
		if (failedSegmentBuffer != null){
			segments.add(new TtsSegment(failedSegmentBuffer.toString(),null));
			failedSegmentBuffer = null;
		}
		
		return segments;
	}
	public boolean speak(String text) {		
		audioType = AudioManager.STREAM_MUSIC;
		DMLog.logInfo("speakTTS ...."+text+",isTtsEngineOk="+(networkEngine != null));
		boolean result = false;
		if (!TextUtils.isEmpty(text)){
			String code = TtsPhraseMapper.getInstance(context).mapTextToCode(context, text);
			// A mapped code is tried on the media engine first. If there is no code or the
			// recording fails, the original text goes to the network engine when one exists.
			if(!TextUtils.isEmpty(code)){
				result = mediaEngine.speak(code);
			}
			if (!result){
				if (networkEngine !=null)
					result = networkEngine.speak(text);
			}
		} 

		return result;
	}
	public boolean speakWithCallback(String text, TtsCallback callback) {
		DMLog.logDebug("speakTTS:" + text);
        audioType = AudioManager.STREAM_MUSIC;
		boolean result = false;
		String code = TtsPhraseMapper.getInstance(context).mapTextToCode(context, text);
		if (!TextUtils.isEmpty(code)){
			result = mediaEngine.speakWithCallback(code, callback);			
		} 
		// Unlike speak, this path and speakWithType call the network engine without a null check,
		// so the network engine must already be selected.
		if(!result){
			result = networkEngine.speakWithCallback(text, callback);
		}
		return result;
	}
	public boolean speakWithType(String text, int audioType) {
		String code = TtsPhraseMapper.getInstance(context).mapTextToCode(context, text);
		boolean result = false;
		if (!TextUtils.isEmpty(code)){
			result = mediaEngine.speakWithType(code, audioType);
		} 
		if(!result){
			result = networkEngine.speakWithType(text, audioType);
		}
		return result;
	}
	public boolean speakSegment(TtsSegment info, TtsCallback callback,
			int audioType) {
		DMLog.logDebug("speakTtsInfo : info=" + info.toString());
		DMLog.logDebug("speakTtsInfo : type=" + audioType);
		this.audioType = audioType;
		boolean result = false;
		// Segments with a null code skip the media engine, and their merged text goes straight to
		// the network engine.
		if (!TextUtils.isEmpty(info.getCode())){
			result = mediaEngine.speakWithCallbackAndType(info.getCode(), callback,
					audioType);
		} 
		
		if (!result && networkEngine != null){
			result = networkEngine.speakWithCallbackAndType(info.getText(), callback, audioType);
		}
		return result;
	}
	
	public int getAudioType() {
		DMLog.logDebug("getTTSAudioType =" + audioType);
		return audioType;
	}

	public void clearCallbacks() {
		mediaEngine.clearCallback();
		networkEngine.clearCallback();
	}
	public void stopAll() {
		pendingList = null;
		mediaEngine.stop();
		networkEngine.stop();
	}
	
	public void releaseEngines(){
		pendingList = null;
		releaseNetworkEngine();
		releaseMediaEngine();
		
	}

	public boolean isSpeaking() {
		return (mediaEngine.isPlaying() ||  networkEngine.isPlaying());
	}

}
