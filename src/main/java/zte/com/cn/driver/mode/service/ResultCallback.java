package zte.com.cn.driver.mode.service;

import zte.com.cn.driver.mode.engine.tts.TtsCallback;

/**
 * Interface definition for a callback to be invoked in service.
 */
public interface ResultCallback {

    /**
     * Returns a boolean about the result; the callback is given for speech output.
     */
    boolean onResult(String result, final TtsCallback callback);

    void onComplete();
}
