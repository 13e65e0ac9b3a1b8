/*
 * Carries one speech recognition result across process boundaries as a Parcelable: recognized
 * text, focus, XML document, confidence and engine id, plus business flags. The public
 * constructors build a result directly, while CREATOR rebuilds one from a Parcel written by
 * writeToParcel. The JSON payload is held as a string and parsed on demand by getJSonObj. Version,
 * engine, confidence, focus and XML are final; the remaining fields are mutable.
 */
package com.iflytek.yd.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViaAsrResult implements Parcelable {

	public final String mXmlDoc;
	private String mJsonStr = "";
	public final String mFocus;
	public String mContent;
	public final String mVersion;

	public final int mEngine;
	public final int mConfidence;
	// biz
	private int mEntryMode;
	private int mEntryType;
	private int mPromptMode;
	private byte mTextSearchMode;
	private byte mTestMode;
	private String mTimeStamp;
	private int mResultType;

	/**
	 * These defaults of 0 and "" also cover the fourteen-argument constructor, which never assigns
	 * these two fields.
	 */
	private int mWaitCloudDelay = 0;
	private String mSessionId = "";

	public static final Parcelable.Creator<ViaAsrResult> CREATOR = new Parcelable.Creator<ViaAsrResult>() {

		@Override
		public ViaAsrResult createFromParcel(Parcel source) {
			return new ViaAsrResult(source);
		}

		@Override
		public ViaAsrResult[] newArray(int size) {
			return new ViaAsrResult[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side only shifts every later read and corrupts the result.
	 */
	public ViaAsrResult(Parcel in) {
		mVersion = in.readString();
		mEngine = in.readInt();
		mConfidence = in.readInt();
		mFocus = in.readString();
		mContent = in.readString();
		mXmlDoc = in.readString();

		// 业务逻辑
		mEntryMode = in.readInt();
		mEntryType = in.readInt();
		mPromptMode = in.readInt();
		mTextSearchMode = in.readByte();
		mTestMode = in.readByte();
		mTimeStamp = in.readString();
		mResultType = in.readInt();
		mJsonStr = in.readString();

		mWaitCloudDelay = in.readInt();
		mSessionId = in.readString();
	}

	/**
	 * Takes confidence before engine, the reverse of the fourteen-argument constructor; both are
	 * int, so a swapped call still compiles. Every business field starts at 0 or the empty string.
	 */
	public ViaAsrResult(String version, int confidence, int engine,
			String focus, String content, String xmldoc) {
		mVersion = version;

		mFocus = focus;
		mConfidence = confidence;
		mXmlDoc = xmldoc;
		mEngine = engine;

		mContent = content;

		mEntryMode = 0;
		mEntryType = 0;
		mPromptMode = 0;
		mTextSearchMode = 0;
		mTestMode = 0;
		mTimeStamp = "";
		mResultType = 0;
		mJsonStr = "";

		mWaitCloudDelay = 0;
		mSessionId = "";
	}

	/**
	 * Takes engine before confidence, unlike the six-argument constructor, and leaves the
	 * wait-cloud delay and session id at their field defaults.
	 */
	public ViaAsrResult(String version, int engine,int confidence, 
			String focus, String content, String xmldoc, int mode, int type,
			int promptMode, byte textSearchMode, byte testMode,
			String timeStamp, int resultType, String jsonStr) {

		mVersion = version;
		mFocus = focus;
		mConfidence = confidence;
		mXmlDoc = xmldoc;

		mEngine = engine;

		mContent = content;

		mEntryMode = mode;
		mEntryType = type;
		mPromptMode = promptMode;
		mTextSearchMode = textSearchMode;
		mTestMode = testMode;
		mTimeStamp = timeStamp;
		mResultType = resultType;
		mJsonStr = jsonStr;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the wire format the Parcel constructor reads back; the wait-cloud delay and
	 * session id come after the JSON string and must be read in that position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mVersion);
		dest.writeInt(mEngine);
		dest.writeInt(mConfidence);
		dest.writeString(mFocus);
		dest.writeString(mContent);
		dest.writeString(mXmlDoc);
		dest.writeInt(mEntryMode);
		dest.writeInt(mEntryType);
		dest.writeInt(mPromptMode);
		dest.writeByte(mTextSearchMode);
		dest.writeByte(mTestMode);
		dest.writeString(mTimeStamp);
		dest.writeInt(mResultType);
		dest.writeString(mJsonStr);

		dest.writeInt(mWaitCloudDelay);
		dest.writeString(mSessionId);
	}

	@Override
	public String toString() {
		return "Ver=" + mVersion + " Confidence=" + mConfidence + " Engine="
				+ mEngine + " Focus=" + mFocus + " Content=" + mContent
				+ " XML=" + mXmlDoc + " EntryMode=" + mEntryMode
				+ " EntryType=" + mEntryType + " PromptMode=" + mPromptMode
				+ " TextSearchMode=" + mTextSearchMode + " mTestMode="
				+ mTestMode + " mTimeStamp=" + mTimeStamp + " mResultType="
				+ mResultType + " mJsonStr=" + mJsonStr + " WaitCloudDelay="
				+ mWaitCloudDelay + " mSessionId=" + mSessionId;
	}

	/**
	 * @return the mode
	 */
	public int getEntryMode() {
		return mEntryMode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setEntryMode(int mode) {
		mEntryMode = mode;
	}

	/**
	 * @return the type
	 */
	public int getEntryType() {
		return mEntryType;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setEntryType(int type) {
		mEntryType = type;
	}

	/**
	 * @return the promptMode
	 */
	public int getPromptMode() {
		return mPromptMode;
	}

	/**
	 * @param promptMode
	 *            the promptMode to set
	 */
	public void setPromptMode(int promptMode) {
		mPromptMode = promptMode;
	}

	/**
	 * @return the textSearchMode
	 */
	public byte getTextSearchMode() {
		return mTextSearchMode;
	}

	/**
	 * @param textSearchMode
	 *            the textSearchMode to set
	 */
	public void setTextSearchMode(byte textSearchMode) {
		mTextSearchMode = textSearchMode;
	}

	public String getXmlDoc(){
		return mXmlDoc;
	}
	/**
	 * @return the testMode
	 */
	public int getTestMode() {
		return mTestMode;
	}

	/**
	 * @param testMode
	 *            the testMode to set
	 */
	public void setTestMode(byte testMode) {
		mTestMode = testMode;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		mTimeStamp = timeStamp;
	}

	public int getConfidence() {
		return mConfidence;
	}

	/**
	 * @return the mEngine
	 */
	public int getEngine() {
		return mEngine;
	}

	public String getContent() {
		return mContent;
	}

	public String getFocus() {
		return mFocus;
	}

	/**
	 * @return the mVersion
	 */
	public String getVersion() {
		return mVersion;
	}

	public int getResultType() {
		return mResultType;
	}

	/**
	 * json抽象对象
	 */
	public void setJsonStr(String jsonStr) {
		mJsonStr = jsonStr;
	}

	/**
	 * json对象字符串
	 */
	public String getJsonStr() {
		return mJsonStr;
	}

	/**
	 * json对象
	 * 
	 * @return json对象
	 */
	public JSONObject getJSonObj() {
		// Parses mJsonStr afresh on every call; the result is null when the string is null, empty
		// or not valid JSON, because the parse error is swallowed, so callers must check for null.
		JSONObject json = null;
		if (!TextUtils.isEmpty(mJsonStr)) {
			try {
				json = new JSONObject(mJsonStr);
			} catch (JSONException e) {
			}
		}
		return json;
	}

	public int getWaitCloudDelay() {
		return mWaitCloudDelay;
	}

	public void setWaitCloudDelay(int delay) {
		mWaitCloudDelay = delay;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		// A null argument is ignored, so the session id stays non-null as long as it is set only
		// here or by the non-Parcel constructors.
		if (sessionId != null) {
			mSessionId = sessionId;
		}
	}
}
