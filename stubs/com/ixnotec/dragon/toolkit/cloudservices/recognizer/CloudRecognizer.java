/*
 * Stand-in for the toolkit's cloud recognizer (vendor class over the vendor's speech servers, not in
 * the tree): the servers can't be reached from here, so each recognition started reports, on the
 * caller's thread, a CONNECTION_FAILED transaction error; cancel() withdraws a report not yet made.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

public class CloudRecognizer {
    public interface Listener {
        void onResult(CloudRecognitionResult result);
        void onError(CloudRecognitionError error);
        void onTransactionIdGenerated(String id);
    }

    private final Handler handler;
    private Runnable pending;

    public CloudRecognizer(CloudServices cloudServices) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void startRecognition(RecogSpec spec, AudioSource<AudioChunk> audioSource, final Listener listener) {
        cancel();
        final CloudRecognitionError error = new CloudRecognitionError(CloudRecognitionError.TRANSACTION_ERROR, new TransactionError(
                TransactionError.Types.CONNECTION_FAILED, 0, "Cloud speech service unavailable", null, null, null));
        pending = () -> {
            pending = null;
            listener.onError(error);
        };
        handler.post(pending);
    }

    /** Asks the server for the result of the audio sent so far. */
    public void processResult() {
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
