/*
 * Abstract engine that takes a text query and reports to a registered listener.
 */
package com.talletia.halo.semantic.base;

public abstract class BaseSemanticEngine {

    public abstract void startSemanticRecognize(String query);

    public abstract void registerListener(BaseSemanticListener listener);
}
