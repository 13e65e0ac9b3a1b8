package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import java.util.List;

/**
 * Parameters for wake-up listening.
 */
public class WakeupParam {

    /**
     * The wake-up modes.
     */
    public enum WakeupMode {
        WAKEUP_LONG,
        WAKEUP_SHORT,
        WAKEUP_COMMAND,
        WAKEUP_SNAP
    };

    public static final int DEFAULT_PENALTY = 0;
    public static final int DEFAULT_COMMAND_START_BAILOUT_MS = -1;
    public static final int DEFAULT_COMMAND_END_BAILOUT_MS = 900;
    public static final int DEFAULT_COMMAND_MIN_SPEECH_MS = 200;

    public static class Builder {
        private List<String> phrases;
        private WakeupMode mode;
        private int penalty;
        private int commandStartBailoutMs;
        private int commandEndBailoutMs;
        private int commandMinSpeechMs;
        private boolean isAutoAdapt;
        private boolean isChopped;

        /**
         * Constructor.
         * 
         * @param phrases
         *            A list of trigger phrases.
         */
        public Builder(List<String> phrases) {
            this.phrases = phrases;
            // Every field gets its default here so that build works after only the constructor is
            // called.
            this.mode = WakeupMode.WAKEUP_LONG;
            this.penalty = DEFAULT_PENALTY;
            this.commandStartBailoutMs = DEFAULT_COMMAND_START_BAILOUT_MS;
            this.commandEndBailoutMs = DEFAULT_COMMAND_END_BAILOUT_MS;
            this.commandMinSpeechMs = DEFAULT_COMMAND_MIN_SPEECH_MS;
            this.isAutoAdapt = false;
            this.isChopped = false;
        }

        /**
         * <p>
         * Sets the wake-up mode.
         * </p>
         * <p>
         * Defaults to {@link WakeupMode#WAKEUP_LONG}.
         * </p>
         * 
         * @param mode
         *            New wake-up mode.
         * @return The updated builder.
         */
        public Builder setMode(WakeupMode mode) {
            // A null mode is not rejected by build; hashCode and equals treat a null mode as a
            // valid value.
            this.mode = mode;
            return this;
        }

        /**
         * Sets the wake-up penalty.
         * 
         * <p>
         * Defaults to {@value #DEFAULT_PENALTY}.
         * </p>
         * 
         * @param penalty
         *            New penalty.
         * @return The updated builder.
         */
        public Builder setPenalty(int penalty) {
            this.penalty = penalty;
            return this;
        }

        /**
         * <p>
         * Sets the duration of speech at the beginning of the audio stream to tolerate.
         * </p>
         * <p>
         * Defaults to {@value #DEFAULT_COMMAND_START_BAILOUT_MS}; must be at least {@code -1} when
         * {@link #build()} is called.
         * </p>
         * 
         * @param commandStartBailoutMs
         *            The command start bailout duration in milliseconds.
         * @return The updated builder.
         */
        public Builder setCommandStartBailoutDuration(int commandStartBailoutMs) {
            this.commandStartBailoutMs = commandStartBailoutMs;
            return this;
        }

        /**
         * <p>
         * Sets the duration of silence which marks the end of speech.
         * </p>
         * <p>
         * Defaults to {@value #DEFAULT_COMMAND_END_BAILOUT_MS}; must be non-negative when {@link #build()} is
         * called.
         * </p>
         * 
         * @param commandEndBailoutMs
         *            The command end bailout duration in milliseconds.
         * @return The updated builder.
         */
        public Builder setCommandEndBailoutDuration(int commandEndBailoutMs) {
            this.commandEndBailoutMs = commandEndBailoutMs;
            return this;
        }

        /**
         * <p>
         * Sets the minimum duration of speech to consider for command speech.
         * </p>
         * <p>
         * Defaults to {@value #DEFAULT_COMMAND_MIN_SPEECH_MS}; must be non-negative when {@link #build()} is
         * called.
         * </p>
         * 
         * @param commandMinSpeechMs
         *            The minimum command speech duration in milliseconds.
         * @return The updated builder.
         */
        public Builder setCommandMinSpeechDuration(int commandMinSpeechMs) {
            this.commandMinSpeechMs = commandMinSpeechMs;
            return this;
        }

        /**
         * Enables trigger auto-adaptation.
         * 
         * @return The updated builder.
         */
        public Builder setAutoAdapt() {
            // There is no way to turn auto-adaptation off again on the same builder; build a new
            // one to get false.
            this.isAutoAdapt = true;
            return this;
        }

        /**
         * Enables chopped trigger mode.
         * 
         * @return The updated builder.
         */
        public Builder setChoppedMode() {
            // Like auto-adapt, this flag can only be set, never cleared.
            this.isChopped = true;
            return this;
        }

        /**
         * Builds the WakeupParam instance from the Builder's current settings.
         * 
         * @return The new instance.
         */
        public WakeupParam build() {
            // Checks run only here, not in the setters, so out-of-range values can sit in the
            // builder until build is called; a null phrases list is rejected here even though the
            // constructor accepts it.
            ArgumentChecks.checkNotNull("phrases", this.phrases);
            // Minus one is allowed and is the default start bailout, so the lower bound is -1
            // rather than 0.
            ArgumentChecks.checkArgument("commandStartBailoutMs", ">= -1", this.commandStartBailoutMs >= -1);
            ArgumentChecks.checkArgument("commandEndBailoutMs", ">= 0", this.commandEndBailoutMs >= 0);
            ArgumentChecks.checkArgument("commandMinSpeechMs", ">= 0", this.commandMinSpeechMs >= 0);
            // Each call makes a fresh instance from the current settings, so the builder can be
            // changed and reused without changing instances already built.
            return new WakeupParam(this);
        }

    }

    private final List<String> phrases;
    private final WakeupMode mode;
    private final int penalty;
    private final int commandStartBailoutMs;
    private final int commandEndBailoutMs;
    private final int commandMinSpeechMs;
    private final boolean isAutoAdapt;
    private final boolean isChopped;

    private WakeupParam(Builder builder) {
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // through this instance, its equals and its hashCode.
        this.phrases = builder.phrases;
        this.mode = builder.mode;
        this.penalty = builder.penalty;
        this.commandStartBailoutMs = builder.commandStartBailoutMs;
        this.commandEndBailoutMs = builder.commandEndBailoutMs;
        this.commandMinSpeechMs = builder.commandMinSpeechMs;
        this.isAutoAdapt = builder.isAutoAdapt;
        this.isChopped = builder.isChopped;
    }

    /**
     * Accessors are package-private, so only code in this package can read the settings back.
     */
    final List<String> getPhrases() {
        return this.phrases;
    }

    final WakeupMode getMode() {
        return this.mode;
    }

    final int getPenalty() {
        return this.penalty;
    }

    final int getCommandStartBailoutMs() {
        return this.commandStartBailoutMs;
    }

    final int getCommandEndBailoutMs() {
        return this.commandEndBailoutMs;
    }

    final int getCommandMinSpeechMs() {
        return this.commandMinSpeechMs;
    }

    final boolean isAutoAdapt() {
        return this.isAutoAdapt;
    }

    final boolean isChopped() {
        return this.isChopped;
    }

    @Override
    public final String toString() {
        // The mode label has no equals sign, so it prints as "_modeWAKEUP_LONG" rather than
        // "_mode=WAKEUP_LONG".
        return "WakeupParam [_phrases=" + this.phrases + ", _mode" + this.mode + ", _penalty="
                + this.penalty + ", _commandStartBailoutMs=" + this.commandStartBailoutMs + ", _commandEndBailoutMs="
                + this.commandEndBailoutMs + ", _commandMinSpeechMs=" + this.commandMinSpeechMs + ", _isAutoAdapt=" + this.isAutoAdapt
                + ", _isChopped=" + this.isChopped + "]";
    }

    @Override
    public final int hashCode() {
        // Each field folds in as result = 31 * result + value; the field order here need not match
        // equals, but both must cover the same fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.commandEndBailoutMs;
        result = prime * result + this.commandMinSpeechMs;
        result = prime * result + this.commandStartBailoutMs;
        // The constants 1231 and 1237 match what Boolean.hashCode gives for true and false.
        result = prime * result + (isAutoAdapt ? 1231 : 1237);
        // A different pair is used for the chopped flag, so swapping the two flags changes the
        // hash.
        result = prime * result + (isChopped ? 1409 : 1423);
        result = prime * result + this.penalty;
        result = prime * result + ((this.mode == null) ? 0 : this.mode.hashCode());
        result = prime * result + ((this.phrases == null) ? 0 : this.phrases.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof keeps equals symmetric; the class
        // is not final, but equals and hashCode are.
        if (getClass() != obj.getClass()) {
            return false;
        }
        WakeupParam other = (WakeupParam) obj;
        if (this.commandEndBailoutMs != other.commandEndBailoutMs) {
            return false;
        }
        if (this.commandMinSpeechMs != other.commandMinSpeechMs) {
            return false;
        }
        if (this.commandStartBailoutMs != other.commandStartBailoutMs) {
            return false;
        }
        if (isAutoAdapt != other.isAutoAdapt) {
            return false;
        }
        if (isChopped != other.isChopped) {
            return false;
        }
        if (this.penalty != other.penalty) {
            return false;
        }
        // Enum constants are singletons, so reference comparison is enough and also handles null
        // on either side.
        if (this.mode != other.mode) {
            return false;
        }
        // Phrases are compared last, being the only field whose comparison may walk a whole list.
        if (this.phrases == null) {
            if (other.phrases != null) {
                return false;
            }
        } else if (!this.phrases.equals(other.phrases)) {
            return false;
        }
        return true;
    }

}
