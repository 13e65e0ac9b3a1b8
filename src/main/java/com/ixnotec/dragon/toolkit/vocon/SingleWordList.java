package com.ixnotec.dragon.toolkit.vocon;

import java.util.ArrayList;

/**
 * A one-element list holding a single word, for calls that take a list of words.
 */
final class SingleWordList extends ArrayList<String> {

    final BaseVoconRecognizer owner;
    final String word;

    SingleWordList(final BaseVoconRecognizer owner, final String word) {
        super();
        this.owner = owner;
        this.word = word;
        this.add(word);
    }
}
