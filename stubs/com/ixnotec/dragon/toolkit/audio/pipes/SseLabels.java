/*
 * Stand-in for the toolkit's SSE data labels (vendor class, not in the tree): a label id and its
 * value length, as SseProcessor.setLabelData passes them to the engine.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

public final class SseLabels {
    public static final class SseLabel {
        private final int label;
        private final int type;

        public SseLabel(int label, int type) {
            this.label = label;
            this.type = type;
        }

        public int getLabel() { return label; }
        public int getType() { return type; }
    }
}
