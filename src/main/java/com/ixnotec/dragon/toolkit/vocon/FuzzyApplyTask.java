package com.ixnotec.dragon.toolkit.vocon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FuzzyApplyTask implements Runnable {

    final BaseVoconRecognizer.NativeSession owner;

    final Runnable onFail;
    final String name;
    final String name2;
    final List matchList;

    final HashMap ids;

    final Runnable onSuccess;

    FuzzyApplyTask(final BaseVoconRecognizer.NativeSession owner, final Runnable onFail, final String name, final String name2, final List matchList, final HashMap ids,
            final Runnable onSuccess) {
        this.owner = owner;
        this.onFail = onFail;
        this.name = name;
        this.name2 = name2;
        this.matchList = matchList;
        this.ids = ids;
        this.onSuccess = onSuccess;
    }

    public final void run() {
        // If the session is no longer active, only the fail runnable is posted and the native side
        // is not touched.
        synchronized (this.owner) {
            if (!this.owner.active) {
                this.owner.recognizer.fuzzyHandler.post(this.onFail);
                return;
            }
        }
        boolean b2;
        final boolean b = b2 = this.owner.recognizer.session.beginFuzzy(this.name, this.name2);
        // If beginFuzzy fails, no slots are added and the commit is skipped, which leads to the
        // fail runnable.
        if (b) {
            for (final FuzzyMatchData fuzzyMatchData : (List<FuzzyMatchData>)this.matchList) {
                final Iterator<Map.Entry<String, FuzzyMatchData.Entry>> iterator2 = fuzzyMatchData.entries.entrySet().iterator();
                while (iterator2.hasNext()) {
                    final Map.Entry<String, FuzzyMatchData.Entry> entry = iterator2.next();
                    final String key = entry.getKey();
                    final FuzzyMatchData.Entry value = entry.getValue();
                    // Keys that already have an id are skipped, so a key repeated across match
                    // data gets only one slot.
                    if (!this.ids.containsKey(key)) {
                        final int addFuzzySlot = this.owner.recognizer.session.addFuzzySlot(this.name2, key, value.flags);
                        // A slot id of -1 breaks out of both loops and skips the commit, so onFail
                        // is posted.
                        if (addFuzzySlot == -1) {
                            b2 = false;
                            break;
                        }
                        else {
                            this.ids.put(key, addFuzzySlot);
                        }
                    }
                }
                if (!b2) {
                    break;
                }
            }
        }
        boolean commitFuzzy;
        if (b2) {
            commitFuzzy = this.owner.recognizer.session.commitFuzzy(this.name2);
        }
        else {
            commitFuzzy = b2;
        }
        this.owner.recognizer.fuzzyHandler.post(commitFuzzy ? this.onSuccess : this.onFail);
    }
}
