/*
 * Unchecked exception with the four standard constructors, so it can be thrown without a throws
 * clause and can wrap a cause.
 */
package com.daldatec.netcontrol.exception;

public class AppScrectException extends RuntimeException {
	public AppScrectException() {
		super();
	}

	public AppScrectException(String detailMessage) {
		super(detailMessage);
	}

	public AppScrectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppScrectException(Throwable throwable) {
		super(throwable);
	}

}
