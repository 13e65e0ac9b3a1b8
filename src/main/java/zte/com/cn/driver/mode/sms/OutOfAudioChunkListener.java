/*
 * When the buffering pipe says it is running out of audio chunks, this detaches the pipe's audio
 * source and then tells the owning recognizer to finish recognition.
 */
package zte.com.cn.driver.mode.sms;

import com.ixnotec.SurgeryBufferingPipe;

class OutOfAudioChunkListener implements SurgeryBufferingPipe.RunningOutOfChunkListener {

    OutOfAudioChunkListener(SmsDictationRecognizer recognizer) {
        this.owner = recognizer;
    }

    private final SmsDictationRecognizer owner;

    @Override
    public void onRunningOutOfAudioChunk(SurgeryBufferingPipe pipe) {
        pipe.disconnectAudioSource();
        owner.finishRecognition();
    }

}
