/*
 * Stand-in for the Aitalk recognition listener (vendor type, not in the tree): result or error of a
 * local grammar recognition, and the focus (grammar mark) the engine asks for.
 */
package com.iflytek.yd.speech.aitalk;

public interface AitalkRecognizerListener {
    void onResult(String result);
    void onError(int errorCode);
    String getFocus();
}
