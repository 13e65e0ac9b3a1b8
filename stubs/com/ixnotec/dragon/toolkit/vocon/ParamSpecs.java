/*
 * Stand-in for the VoCon parameter table (vendor class, not in the tree): the engine (Fx) and context
 * (Ctx) parameters its callers set. The ids are this stand-in's own numbering: the native VoCon engine
 * that would read them is not present here.
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class ParamSpecs {
    private ParamSpecs() {}

    public static final class Fx {
        public static final VoconParam START_ENABLE = new VoconParam(1, 0, null, 1);
        public static final VoconParam MINSPEECH = new VoconParam(2, 0, null, 60);
        public static final VoconParam TSILENCE = new VoconParam(3, 0, null, 700);
        public static final VoconParam TIMEOUT_LSILENCE = new VoconParam(4, 0, null, 5000);
        public static final VoconParam TIMEOUT_SPEECH = new VoconParam(5, 0, null, 10000);
        public static final VoconParam EVENT_TIMER = new VoconParam(6, 0, null, 100);
        public static final VoconParam SENSITIVITY = new VoconParam(7, 0, null, 50);
        public static final VoconParam ABSOLUTE_THRESHOLD = new VoconParam(8, 0, null, -1);
        public static final VoconParam FARTALK = new VoconParam(9, 0, null, 0);
        public static final VoconParam KNOWN_SPEAKER_CHANGES = new VoconParam(10, 0, null, 0);
        public static final VoconParam SPEAKER_ADAPTATION = new VoconParam(11, 0, null, 0);
        public static final VoconParam ENABLEFETCHPCMAUDIO = new VoconParam(12, 0, null, 0);
    }

    public static final class Ctx {
        public static final VoconParam ACCURACY = new VoconParam(1, 1, null, 5000);
        public static final VoconParam MAXNBEST = new VoconParam(2, 1, null, 1);
        public static final VoconParam TSILENCE = new VoconParam(3, 1, null, 0);
        public static final VoconParam TSILENCE_FX = new VoconParam(4, 1, null, 0);
        public static final VoconParam MAX_COLLAPSED_LISTSIZE = new VoconParam(5, 1, null, 0);
        public static final VoconParam MAX_NBR_UNCOLLAPSED_ENTRIES = new VoconParam(6, 1, null, 0);
    }
}
