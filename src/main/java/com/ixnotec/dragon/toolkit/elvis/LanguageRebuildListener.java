/*
 * Adapts a grammar rebuild outcome to a LanguageEvent listener by reducing it to a boolean:
 * onComplete maps to true and onError to false. The grammar, skipped words and error details are
 * discarded.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;

final class LanguageRebuildListener implements ElvisRecognizer.RebuildListener {
    final AbstractElvisRecognizer owner;
    final LanguageEvent.Listener listener;
    
    LanguageRebuildListener(
            final AbstractElvisRecognizer owner, 
            final LanguageEvent.Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public void onComplete(Grammar grammar, List<ElvisRecognizer.RebuildListener.SkippedWord> skippedWords) {
        // A null language listener makes both callbacks no-ops.
        if (this.listener != null) { this.listener.onComplete(true); }
    }
    
    @Override
    public void onError(ElvisError error) { 
        if (this.listener != null) { this.listener.onComplete(false); }
    }
}
