package com.ixnotec.dragon.toolkit.vocon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FuzzyMatchTask implements Runnable {

    final BaseVoconRecognizer.NativeSession owner;

    final Runnable onFail;
    final List matchList;

    final String name;

    final HashMap ids;

    FuzzyMatchTask(final BaseVoconRecognizer.NativeSession owner, final Runnable onFail, final List matchList, final String name, final HashMap ids) {
        this.owner = owner;
        this.onFail = onFail;
        this.matchList = matchList;
        this.name = name;
        this.ids = ids;
    }

    public final void run() {
        // An inactive session gets only the fail runnable; no batch is removed.
        synchronized (this.owner) {
            if (!this.owner.active) {
                this.owner.recognizer.fuzzyHandler.post(this.onFail);
                return;
            }
        }
        boolean b = true;
        // Each run applies one batch of match data and reposts itself while batches remain
        final Iterator<Map.Entry<String, FuzzyMatchData.Entry>> iterator = ((FuzzyMatchData)this.matchList.remove(0)).entries.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, FuzzyMatchData.Entry> entry = iterator.next();
            final String key = entry.getKey();
            final FuzzyMatchData.Entry value = entry.getValue();
            // Each value type has its own session setter; an entry of any other type leaves the
            // previous result in b.
            if (value.type == FuzzyMatchData.ValueType.INTEGER) {
                b = this.owner.recognizer.session.setFuzzyInt(this.name, ((Integer)this.ids.get(key)).intValue(), (int)value.value);
            } else if (value.type == FuzzyMatchData.ValueType.STRING) {
                b = this.owner.recognizer.session.setFuzzyString(this.name, ((Integer)this.ids.get(key)).intValue(), (String)value.value);
            } else if (value.type == FuzzyMatchData.ValueType.SPEAKABLE) {
                b = this.owner.recognizer.session.setFuzzySpeakable(this.name, ((Integer)this.ids.get(key)).intValue(), (String)value.value);
            }
            // The first failed setter ends the batch and skips the commit.
            if (!b) {
                break;
            }
        }
        if (b) {
            final boolean commitFuzzy = this.owner.recognizer.session.commitFuzzy(this.name);
            // Reposting this same task handles the next batch on the fuzzy handler, so three
            // batches take three runs.
            if (this.matchList.size() > 0 && commitFuzzy) {
                this.owner.recognizer.fuzzyHandler.post(this);
                return;
            }
        }
        this.owner.recognizer.fuzzyHandler.post(this.onFail);
    }
}
