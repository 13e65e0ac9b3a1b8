/*
 * Stand-in for the SSE engine interface (vendor type, not in the tree): the calls NativeSseImpl
 * implements over the native SSE library.
 */
package com.ixnotec.dragon.toolkit.sse;

interface SseBackend {
    boolean create();
    void destroy();
    boolean initialize(int samplerate, int micNum, int refNum, int frameShift, boolean echoCancelOn, boolean nrOn,
            boolean beamFormingOn, boolean selfBeamOn, boolean picOn, byte[] config);
    short[] process(short[][] mic, short[][] ref);
    short[] processPic(short[][] mic);
    byte[] getVoconConfiguration();
    short[] getData(int label);
    int setData(int label, int data, int length);
    String getVersion();
    int getFrameShift();
}
