/*
 * Stand-in for the synthesizer's event callback type (vendor interface, not in the tree); a speak
 * request carries one, which nothing here calls.
 */
package com.iflytek.base.speech.impl;

public interface TtsEventCallback {
}
