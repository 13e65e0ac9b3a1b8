package com.ixnotec.dragon.toolkit.vocon;

final class InitializeTask implements Runnable {

    final BaseVoconRecognizer owner;
    final String stateName;
    final VoconConfig config;
    final VoconRecognizer.InitializeListener listener;

    InitializeTask(final BaseVoconRecognizer owner, final String stateName, final VoconConfig voconConfig, final VoconRecognizer.InitializeListener initializeListener) {
        this.owner = owner;
        this.stateName = stateName;
        this.config = voconConfig;
        this.listener = initializeListener;
    }

    public final void run() {
        // Stored before loading, so the save and rebuild tasks use this name even if the load
        // fails.
        this.owner.stateName = this.stateName;
        final String language = this.config.language;
        String statePath = this.config.statePath;
        String grammarPath = this.config.grammarPath;
        // An accuracy of -1 means the recognizer's default for the language is used.
        final int accuracy = (this.config.accuracy == -1) ? this.owner.getDefaultAccuracy(language) : this.config.accuracy;
        // A path from the config is used as given. One is derived and resolved by the session only
        // when it is null and a language is set; otherwise a null path goes to load.
        if (statePath == null && language != null) {
            statePath = VoconPaths.statePath(language, accuracy);
            statePath = this.owner.session.resolvePath(statePath);
        }
        // The variant "unspecified" is replaced by the language's default variant.
        final String variant = "unspecified".equals(this.config.variant) ? this.owner.getDefaultVariant(language) : this.config.variant;
        if (grammarPath == null && language != null) {
            grammarPath = VoconPaths.grammarPath(language, variant);
            grammarPath = this.owner.session.resolvePath(grammarPath);
        }
        final boolean loaded = this.owner.session.load(statePath, grammarPath);
        // Initialized is only set on success; a failed load leaves the flag unchanged.
        if (loaded) {
            this.owner.initialized = true;
        }
        this.owner.handler.post(new InitializeNotifier(this, loaded));
    }
}
