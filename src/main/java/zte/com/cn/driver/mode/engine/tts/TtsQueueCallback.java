/*
 * Advances the TtsManager's segment queue. On each end event it speaks the next pending segment
 * with the manager's shared callback and last audio type. When the queue is empty it posts a
 * message with what 8195 to the manager's handler instead.
 */
package zte.com.cn.driver.mode.engine.tts;

import android.os.Message;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * 这是用于TTS播放队列的Callback，当播放结束时得到通知，只有在队列非空时，才能正确处理
 * 注意：
 * 1、如果没有第一个TtsCallback来触发播放，
 * 2、没有播放处理，就没有播放完成的事件。
 * 这都是应该在调用TtsManager#speakSegment之前检验是否正确具备这些条件
 * 
 *
 */
class TtsQueueCallback implements TtsCallback{
    final TtsManager manager;
    TtsQueueCallback(TtsManager manager) {
        this.manager = manager;
    }
    public void onStart() {
        DMLog.logDebug("ttsCallBack: start()");
    }

    public void onEnd() {
        DMLog.logDebug("ttsCallBack: end()");
        if (manager.pendingList.isEmpty()) {
        	DMLog.logDebug("send EVENT_TTS_END");
        	Message message = manager.handler.obtainMessage();
			message.what = 8195;
			manager.handler.sendMessage(message);
            return;
        }
        TtsSegment segment = manager.pendingList.remove(0);
        manager.speakSegment(segment, manager.callback, manager.getAudioType());
       
    }
}
