package zte.com.cn.driver.mode.engine.asr;

import android.os.Message;

import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

class VoconInitListener implements VoconRecognizer.InitializeListener {

    final AsrEngine engine;

    VoconInitListener(AsrEngine engine) {
        this.engine = engine;
    }

    /**
     * Called when Vocon initialization finishes. On success the grammar is loaded,
     * otherwise a failure message is sent to the engine's handler.
     *
     * @param vocon   the currently used Vocon instance.
     * @param success The success
     */
    @Override
    public void onLoaded(VoconRecognizer vocon, boolean success) {
        if (success) {
            DMLog.logDebug("Vocon initialize  completed.\n");
            // The initialized flag is set before the grammar loads, so the loading code sees the
            // engine as ready.
            engine.setVoconInitialized(true);

            engine.flags[7] = true;
            // A null list is passed here; loadAsrGrammar decides what a null list means.
            engine.loadAsrGrammar((List) null);

        } else {
            DMLog.logDebug("Vocon initialize  Failed.\n");
            Message msg = engine.handler.obtainMessage();
            // Failure is reported through the handler, so the engine deals with it on the
            // handler's thread rather than inside this callback.
            msg.what = 4098;
            engine.handler.sendMessage(msg);
        }
    }
}
