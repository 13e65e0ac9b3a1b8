/*
 * Stand-in for the toolkit's cloud recognition result (vendor class, not in the tree): the server's
 * answer as a data dictionary, partial or final.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data;

public class CloudRecognitionResult {
    private final Data.Dictionary dictionary;
    private final boolean isFinal;

    public CloudRecognitionResult(Data.Dictionary dictionary, boolean isFinal) {
        this.dictionary = dictionary;
        this.isFinal = isFinal;
    }

    public Data.Dictionary getDictionary() { return dictionary; }
    public boolean isFinal() { return isFinal; }
}
