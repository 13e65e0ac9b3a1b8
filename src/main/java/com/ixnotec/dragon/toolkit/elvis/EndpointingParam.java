/*
 * Immutable endpointing settings made only through the nested Builder: a silence duration and an
 * ignore duration in milliseconds, plus a reset-channel flag. The builder starts from the default
 * values and lets callers override each one with chained setters. Its build method checks that
 * neither duration is negative, then copies the values into a new instance. The getters are
 * package-private, so only code in this package reads the values back.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

public class EndpointingParam {
	  public static final int DEFAULT_SILENCE_DURATION_MS = 900;
	  public static final int DEFAULT_IGNORE_DURATION_MS = 0;
	  public static final boolean DEFAULT_RESET_CHANNEL = true;

	  private final int silenceDurationMs;
	  private final int ignoreDurationMs;
	  private final boolean resetChannel;
	  
	  private EndpointingParam(EndpointingParam.Builder builder) {
		silenceDurationMs = builder.silenceDuration;
	    ignoreDurationMs = builder.ignoreDuration;
	    resetChannel = builder.resetChannel;
	  }
	  
	  final int getSilenceDuration() {
		  return silenceDurationMs;
	  }
	  
	  final int getIgnoreDuration() {
		  return ignoreDurationMs;
	  }
	  
	  final boolean getResetChannel() {
		  return resetChannel;
	  }

	  /**
	   * Setters do no checks; a negative value is caught only when build runs, so the builder may
	   * hold such values between calls.
	   */
	  public static class Builder {
		  private int silenceDuration = DEFAULT_SILENCE_DURATION_MS;
		  private int ignoreDuration = DEFAULT_IGNORE_DURATION_MS;
		  private boolean resetChannel = DEFAULT_RESET_CHANNEL;
		  
		  public Builder setSilenceDuration(int silenceDurationMs) {
			  this.silenceDuration = silenceDurationMs;
			  return this;
		  }
		  
		  public Builder setIgnoreDuration(int ignoreDurationMs) {
			  this.ignoreDuration = ignoreDurationMs;
			  return this;
		  }
		  
		  public Builder setResetChannel(boolean resetChannel) {
			  this.resetChannel = resetChannel;
			  return this;
		  }
		  
		  public EndpointingParam build() {
			// Example: setSilenceDuration(-1) followed by build fails this first check, while zero
			// passes for both durations.
			ArgumentChecks.checkCondition("silenceDurationMs", ">= 0", (silenceDuration >= 0));
		    ArgumentChecks.checkCondition("ignoreDurationMs", ">= 0", (ignoreDuration >= 0));
		    return new EndpointingParam(this);
		  }
	  }

	  @Override
	  public final String toString() {
	    return "EndpointingParam [_silenceDurationMs=" + this.silenceDurationMs + ", _ignoreDurationMs=" + this.ignoreDurationMs + ", _resetChannel="
	        + this.resetChannel + "]";
	  }

	  @Override
	  public final int hashCode() {
	    int prime = 31;
	    int result = 1;
	    result = prime * result + this.ignoreDurationMs;
	    result = prime * result + (this.resetChannel ? 1231 : 1237);
	    result = prime * result + this.silenceDurationMs;
	    return result;
	  }

	  @Override
	  public final boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (null == obj) return false;
	    if (getClass() != obj.getClass()) return false;
	    EndpointingParam other = (EndpointingParam) obj;
	    if (this.ignoreDurationMs != other.ignoreDurationMs) return false;
	    if (this.resetChannel != other.resetChannel) return false;
	    if (this.silenceDurationMs != other.silenceDurationMs) return false;
	    return true;
	  }
	}
