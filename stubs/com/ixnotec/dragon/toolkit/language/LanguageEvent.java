/*
 * Stand-in for the toolkit's language-change event base (vendor class, not in the tree): the listener
 * told whether a rebuild for a language completed.
 */
package com.ixnotec.dragon.toolkit.language;

public abstract class LanguageEvent {
    public interface Listener {
        void onComplete(boolean success);
    }
}
