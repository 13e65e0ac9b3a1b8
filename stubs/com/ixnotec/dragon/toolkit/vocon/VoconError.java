/*
 * Stand-in for the VoCon error type (vendor class, not in the tree): a reason code with its text,
 * written like VoconWarning.
 */
package com.ixnotec.dragon.toolkit.vocon;

public class VoconError {
    public static class Reason {
        public static final int START_FAILED = 3;
        public static final int GRAMMAR_LOAD_FAILED = 6;
        public static final int NOT_INITIALIZED = 8;
        public static final int CLEAR_SLOTS_FAILED = 14;
        public static final int COMPILE_FAILED = 15;
    }

    private final int reasonCode;

    VoconError(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        switch (reasonCode) {
            case Reason.START_FAILED: return "Recognition could not be started";
            case Reason.GRAMMAR_LOAD_FAILED: return "The VoCon state or grammar could not be loaded";
            case Reason.NOT_INITIALIZED: return "VoCon is not initialized";
            case Reason.CLEAR_SLOTS_FAILED: return "The slots could not be cleared";
            case Reason.COMPILE_FAILED: return "The grammar could not be compiled";
            default: return "Recognition error";
        }
    }

    @Override
    public String toString() {
        return "VoconError(" + reasonCode + ": " + getReason() + ")";
    }
}
