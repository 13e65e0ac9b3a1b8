package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;

final class RebuildListenerAdapter implements VoconRecognizer.RebuildListener {

    final BaseVoconRecognizer owner;
    final LanguageEvent.Listener listener;

    RebuildListenerAdapter(final BaseVoconRecognizer owner, final LanguageEvent.Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * The grammar and the skipped-word list are dropped, and a null listener makes both methods do
     * nothing.
     */
    public final void onComplete(final Grammar grammar, final List<VoconRecognizer.RebuildListener.SkippedWord> list) {
        if (this.listener != null) {
            this.listener.onComplete(true);
        }
    }

    public final void onError(final VoconError voconError) {
        if (this.listener != null) {
            this.listener.onComplete(false);
        }
    }
}
