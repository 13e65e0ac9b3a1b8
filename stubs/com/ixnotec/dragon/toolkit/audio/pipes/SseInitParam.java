/*
 * Stand-in for the toolkit's SSE settings (vendor class, not in the tree): microphone and reference
 * counts, frame shift and the enhancement switches, made with a Builder.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

public final class SseInitParam {
    private final int micNum, refNum, frameShift;
    private final boolean echoCancel, nr, beamForming, selfBeam, pic, forVoconASR;

    SseInitParam(Builder b) {
        micNum = b.micNum; refNum = b.refNum; frameShift = b.frameShift;
        echoCancel = b.echoCancel; nr = b.nr; beamForming = b.beamForming; selfBeam = b.selfBeam;
        pic = b.pic; forVoconASR = b.forVoconASR;
    }

    public int getMicNum() { return micNum; }
    public int getRefNum() { return refNum; }
    public int getFrameShift() { return frameShift; }
    public boolean isEchoCancelOn() { return echoCancel; }
    public boolean isNrOn() { return nr; }
    public boolean isBeamFormingOn() { return beamForming; }
    public boolean isSelfBeamOn() { return selfBeam; }
    public boolean isPicOn() { return pic; }
    public boolean isForVoconASR() { return forVoconASR; }

    public static final class Builder {
        int micNum = 1, refNum = 1, frameShift;
        boolean echoCancel = true, nr = true, beamForming, selfBeam, pic, forVoconASR;

        public Builder setMicrophoneNumber(int n) { micNum = n; return this; }
        public Builder setReferenceNumber(int n) { refNum = n; return this; }
        public Builder setFrameShift(int n) { frameShift = n; return this; }
        public Builder setEchoCancelOnOff(boolean on) { echoCancel = on; return this; }
        public Builder setNrOnOff(boolean on) { nr = on; return this; }
        public Builder setBeamFormingOnOff(boolean on) { beamForming = on; return this; }
        public Builder setSelfBeamOnOff(boolean on) { selfBeam = on; return this; }
        public Builder setPicOnOff(boolean on) { pic = on; return this; }
        public Builder setVoconASR(boolean on) { forVoconASR = on; return this; }
        public SseInitParam build() { return new SseInitParam(this); }
    }
}
