/*
 * Stand-in for the VoCon fuzzy-table name check notifier (vendor class, not in the tree): logs on the
 * callback thread whether the checked fuzzy match table exists.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

final class FuzzyNameCheckNotifier implements Runnable {
    final FuzzyNameCheckTask owner;
    final boolean exists;

    FuzzyNameCheckNotifier(FuzzyNameCheckTask owner, boolean exists) {
        this.owner = owner;
        this.exists = exists;
    }

    public void run() {
        Logger.debug(this, "fuzzy table " + owner.name + (exists ? " exists" : " does not exist"));
    }
}
