package zte.com.cn.driver.mode.engine.tts;

/**
 * One piece of a spoken list: a recorded phrase (code set) or a run of plain text for the network
 * engine (code null).
 */
class TtsSegment {
	private final String text;
	private final String code;

	/**
	 * Both values are kept as given; a null code marks a plain-text run rather than a recorded
	 * phrase.
	 */
	TtsSegment(String text, String code) {
		this.text = text;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Used for logs only; a null text or code prints as "null".
		return "TtsSegment[text=" + text + ", code=" + code + "]";
	}
}
