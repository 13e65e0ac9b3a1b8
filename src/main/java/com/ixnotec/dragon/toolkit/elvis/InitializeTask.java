/*
 * Creates the engine from the configuration; on success it loads both stored adaptations and marks
 * the owner initialized. It then posts the outcome to the owner's handler for the listener. The
 * grammar name is stored on the owner first, even when creation fails.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class InitializeTask implements Runnable {
    
    final AbstractElvisRecognizer owner;
    final String grammarName;
    final ElvisConfig config;
    final ElvisRecognizer.InitializeListener listener;
    
    InitializeTask(
            final AbstractElvisRecognizer owner, 
            final String grammarName, 
            final ElvisConfig config, 
            final ElvisRecognizer.InitializeListener listener) {
        this.owner = owner;
        this.grammarName = grammarName;
        this.config = config;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.owner.grammarName = this.grammarName;
        
        final String language = this.config.language;
        final int samplingRate = this.config.samplingRate;
        String binFile = this.config.binFile;
        
        // resolve the quality if requested
        final String quality = "unspecified".equals(this.config.quality) ?
                AbstractElvisRecognizer.resolveQuality(this.owner, language, samplingRate) : 
                    this.config.quality;
        
        // if no bin filename was specified, but a language was provided, attempt to build a filename
        if (binFile == null && language != null) {
            // The sampling rate is passed in thousands with integer division, so 16000 becomes 16
            // and 22050 becomes 22.
            binFile = BinFileNameParser.buildFileName(language, quality, samplingRate / 1000);
        }
        
        // binFile can still be null here when no language was configured.
        boolean result = owner.engine.createElvis(language, samplingRate, binFile);
        if (result) {
            this.owner.engine.loadAdaptation(owner.grammarName, ".adp", false);
            this.owner.engine.loadAdaptation(owner.grammarName, ".wuwadp", true);
            // Set after both adaptation loads, whose results are ignored; other tasks check this
            // flag before using the engine.
            owner.initialized = true;
        }
        
        this.owner.handler.post(new InitializeResultRunnable(this, result));
    }
}
