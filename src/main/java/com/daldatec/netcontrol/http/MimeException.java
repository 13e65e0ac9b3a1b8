package com.daldatec.netcontrol.http;

/**
 * Checked exception whose message always starts with "MIMEException : " followed by the superclass
 * message, which may be null.
 */
public final class MimeException extends Exception {

	private static final long serialVersionUID = -2357842953614453050L;

	@Override
	public final String getMessage() {
		return "MIMEException : " + super.getMessage();
	}

}
