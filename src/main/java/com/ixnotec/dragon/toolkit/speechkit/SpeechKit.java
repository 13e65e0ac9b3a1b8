/*
 * Owns a cloud services session and/or a local Vocalizer engine and hands them to the recognizers,
 * vocalizers and prompts it creates. At least one of the two configs must be given. Each factory
 * checks that the kit is not released and that the resource it needs exists, failing through
 * ArgumentChecks.checkState otherwise. release frees both resources and marks the kit released,
 * after which every factory and a second release fail that check.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;

import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

public final class SpeechKit {
    private final CloudConfig cloudConfig;
    private final CloudServices cloudServices;
    private boolean released;
    private final Vocalizer vocalizer;

    public SpeechKit(CloudConfig cloudConfig, VocalizerConfig vocalizerConfig, Context context) {
        ArgumentChecks.checkNotNull("context", context);
        ArgumentChecks.checkEitherNotNull("cloudConfig and vocalizerConfig", cloudConfig, vocalizerConfig);
        // The application context is used for both resources, rather than the context passed in.
        Context appContext = context.getApplicationContext();
        if (cloudConfig != null) {
            this.cloudConfig = cloudConfig;
            this.cloudServices = CloudServices.createCloudServices(appContext, this.cloudConfig);
        } else {
            this.cloudConfig = null;
            this.cloudServices = null;
        }
        if (vocalizerConfig != null) {
            // The engine type is fixed; vocalizerConfig only feeds load.
            this.vocalizer = Vocalizer.createVocalizer(Vocalizer.Engine.VOCALIZER_EXPRESSIVE, new FileManager(appContext, ".jpg", "vexpressive", "vexpressive"));
            this.vocalizer.load(vocalizerConfig);
            // Returning here skips the null assignment below, so the final field is set exactly
            // once on each path.
            return;
        }
        this.vocalizer = null;
    }

    public final SKCloudRecognizer createCloudRecognizer(RecogSpec recogSpec, int audioSrc, SKCloudRecognizer.Listener recognizerListener) {
        ArgumentChecks.checkState(this, !this.released);
        ArgumentChecks.checkState(this, this.cloudServices != null);
        ArgumentChecks.checkNotNull("recogSpec", recogSpec);
        ArgumentChecks.checkNotNull("listener", recognizerListener);
        return new SKCloudRecognizer(this.cloudServices, recogSpec, audioSrc, null, false, recognizerListener);
    }

    /**
     * This variant also takes a file path for saved audio; a null path is rejected.
     */
    public final SKCloudRecognizer createCloudRecognizer(RecogSpec spec, int audioSourceType, String saveFilePath, boolean overwrite, SKCloudRecognizer.Listener listener) {
        boolean available = true;
        ArgumentChecks.checkState(this, !this.released);
        if (this.cloudServices == null) {
            available = false;
        }
        ArgumentChecks.checkState(this, available);
        ArgumentChecks.checkNotNull("recogSpec", spec);
        ArgumentChecks.checkNotNull("fileName", (Object) saveFilePath);
        ArgumentChecks.checkNotNull("listener", (Object) listener);
        return new SKCloudRecognizer(this.cloudServices, spec, audioSourceType, saveFilePath, overwrite, listener);
    }

    public final SKCloudVocalizer createCloudVocalizer(SKCloudVocalizer.Listener listener) {
        boolean available = true;
        ArgumentChecks.checkState(this, !this.released);
        if (this.cloudServices == null) {
            available = false;
        }
        ArgumentChecks.checkState(this, available);
        // The listener is not checked for null; SKCloudVocalizer skips its callbacks when it is
        // null. cloudConfig is passed so speakString can compare spec audio types against
        // playerCodec.
        return new SKCloudVocalizer(this.cloudServices, this.cloudConfig, listener);
    }

    public final SKVocalizer createVocalizer(SKVocalizer.Listener resultListener) {
        boolean available = true;
        ArgumentChecks.checkState(this, !this.released);
        if (this.vocalizer == null) {
            available = false;
        }
        ArgumentChecks.checkState(this, available);
        // A null listener is accepted here; SKVocalizer tests for null before each callback.
        return new SKVocalizer(this.vocalizer, resultListener);
    }

    public final SKPrompt createVocalizerPrompt(String text) {
        boolean available = true;
        ArgumentChecks.checkState(this, !this.released);
        if (this.vocalizer == null) {
            available = false;
        }
        ArgumentChecks.checkState(this, available);
        ArgumentChecks.checkNotNull("text", (Object) text);
        return new SKPrompt.VocalizerPrompt(this.vocalizer, text);
    }

    public final String getSessionID() {
        // Returns null when the kit was built without a cloud config; this method does not check
        // released.
        return this.cloudServices != null ? this.cloudServices.getSessionID() : null;
    }

    public final void release() {
        // A second call fails this state check.
        ArgumentChecks.checkState(this, !this.released);
        if (this.cloudServices != null) {
            this.cloudServices.release();
        }
        if (this.vocalizer != null) {
            this.vocalizer.release();
        }
        // The flag is set only after both resources are released.
        this.released = true;
    }
}
