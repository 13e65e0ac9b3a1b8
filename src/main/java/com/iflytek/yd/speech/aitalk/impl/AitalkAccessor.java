/*
 * Wraps the Aitalk5 native recognizer: it drives the engine's lifecycle (create, start, feed
 * audio, end, stop, destroy) and answers the engine's callbacks for messages, file reads, mark
 * lookup and results. initEngine must run first, because it opens the AitalkResource that
 * nativeOpenFile and nativeReadFile read from, and it stores the grammar root that setGrammarPath
 * builds on. startTalk stores a listener, and nativeResult fills the results list. Exactly one of
 * notifyResult or notifyError then reaches that listener, since each clears it afterwards. The
 * stopped flag is set by endData and stopEngine and cleared by startTalk; while it is set,
 * appendData drops audio and a ready-state message stops the engine again.
 */
package com.iflytek.yd.speech.aitalk.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.aitalk.AitalkRecognizerListener;
import com.iflytek.yd.speech.aitalk.entity.AitalkResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <pre>
 * 访问AITalk引擎：初始化/启动/停止AITalk引擎，并处理引擎的本地回调。
 * </pre>
 * 
 */
public class AitalkAccessor implements Aitalk5.IAitalkCallback {

	/**
	 * 本类标签。
	 */
	private final static String TAG = "Aitalk5Accessor";

	// =================================================================================
	// 通信/回调接口实现
	// =================================================================================

	/**
	 * 识别回调通知接口，通知结果或错误后置空。
	 */

	private AitalkRecognizerListener listener = null;

	/**
	 * 本次识别的结果列表。
	 * 
	 */
	private final ArrayList<AitalkResult> results = new ArrayList<AitalkResult>();

	/**
	 * Opened in initEngine and closed in destroyEngine; the native file callbacks dereference it,
	 * so they need initEngine to have run.
	 */
	private AitalkResource resource;
	private String language;
	/**
	 * True after endData or stopEngine until the next startTalk.
	 */
	private boolean stopped;
	/**
	 * Holds the engine state from an abnormal state message, or JniRunTask's return after a
	 * grammar retry; startTalk reports an error only when it is above 0.
	 */
	private int errorCode;
	/**
	 * Last name passed to setGrammarPath, copied as text into every result built by nativeResult.
	 */
	private String thirdPartyName = null;
	private String grammarPath;
	/**
	 * Concatenated directly in front of the grammar subpath, so it needs its own trailing
	 * separator.
	 */
	private String grammarRoot = "";
	/**
	 * Comma-separated scene list of the last start, or null when it started as "NONE";
	 * reUpdateGrammars reads it.
	 */
	private String sceneName;
	private long startTime;
	
	/**
	 * Registers this instance with Aitalk5 as the receiver of native callbacks, so construction
	 * alone has that effect.
	 */
	public AitalkAccessor() {
		language = "cn";
		stopped = false;
		errorCode = 0;
		startTime = SystemClock.elapsedRealtime();
		Aitalk5.setCallback(this);
	}

	@Override
	public int nativeMessage(int msg) {
		switch (msg) {
		case 784:
		case 785:
		case 1025:
		case 1026:
		case 1027:
		case 1039:
		case 1040:
		case 1041:
		case 1042:
			break;
		case 1280:
			notifyResult();
			break;
		case 1541: {
			// 引擎状态：0、29、31 视为正常，其余状态停止引擎
			int state = Aitalk5.JniGetEngineState();
			Logger.debug(TAG, "MSG_ENGINE_STATE state=" + state);
			// Any other state is kept in errorCode and the engine is stopped; for example state 5
			// gives errorCode 5, which startTalk reports as 800014, while state -1 gives -1, which
			// is not above 0, so a result is reported instead.
			if (state != 0 && 29 != state && 31 != state) {
				Logger.debug(TAG, "MSG_ENGINE_STATE error,will stop. state=" + state);
				errorCode = state;
				stopEngine();
				break;
			}
			Logger.debug(TAG, "MSG_ENGINE_STATE Start OK");
			// A stop requested before the engine became ready is applied again here.
			if (stopped) {
				Logger.debug(TAG, "MSG_ENGINE_STATE  but is stoped.");
				Aitalk5.JniStop();
			}
			break;
		}
		default:
			Logger.error(TAG, "unkown  message: " + msg);
			break;
		}
		return 0;
	}

	// =================================================================================
	// 函数调用处定义
	// =================================================================================

	///////////////////////////////////////////////////////////////////////////
	// Send parameters to AITALK
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 编译识别引擎语法。
	 * @param grammar
	 * 			语法数据
	 * @param grammarName
	 * 			第三方名称，用于确定语法路径，可为空
	 * @return 未加载库或语法为空时返回-1，否则返回引擎的结果码
	 */
	public int buildGrammar(byte[] grammar,String grammarName) {
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "buildGrammar not found library");
			return -1;
		}
		
		if(grammar == null) {
			Logger.error(TAG, "buildGrammar NULL grammar ");
			return -1;
		}
		
		// The engine is pointed at the grammar directory before building, so the build uses that
		// path.
		setGrammarPath(grammarName);

		return Aitalk5.JniBuildGrammar(grammar, grammar.length);
	}
	/**
	 * 启动识别引擎。<br/>
	 * sceneName为null或者空字符串时，以"NONE"启动。识别结果或错误通过listener回调通知。
	 * @param sceneName
	 * 			语法名称，多个以逗号分隔
	 * @param listener
	 * 			接口类，用于识别结果通知
	 * @param fileName
	 * 			第三方名称，用于确定语法路径，可为空
	 */  
	public void startTalk(String sceneName,
			AitalkRecognizerListener listener,String fileName) {
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "startTalk not found library");
			return;
		}

		// This also sets thirdPartyName, which is attached to this run's results.
		setGrammarPath(fileName);
		// A null or empty scene starts the engine with "NONE" but keeps this.sceneName null, so a
		// later grammar retry updates nothing.
		if (sceneName == null || sceneName.length() == 0) {
			sceneName = "NONE";
			this.sceneName = null;
		} else {
			this.sceneName = sceneName;
		}

		// Flags are reset before JniStart so that state left by an earlier run cannot stop or fail
		// this one.
		stopped = false;
		errorCode = 0;
		Aitalk5.JniStart(sceneName);

		// Any notification made before this line finds no listener and is dropped, and any results
		// gathered before it are discarded by the clear.
		this.listener = listener;
		results.clear();

		Logger.info(TAG, "start_1_ sceneName=" + sceneName);

		// If the engine was already stopped, for example by the state message, the task is not
		// run.
		if (stopped) {
			Logger.info(TAG, "start_2.0_ is stopped.");
		} else {
			Logger.info(TAG, "start_2_ JniRunTask.");
			int ret = Aitalk5.JniRunTask();
			// 28：语法错误，重新更新语法
			if (28 == errorCode) {
				Logger.info(TAG, "start_2.3_ ERROR! UpdateGrammar=" + reUpdateGrammars(this.sceneName));
				errorCode = ret;
			}

			Logger.info(TAG, "start_3_ JniRunTask Finish ret=" + ret);
		}

		// Both notify methods clear the listener, so if results were already delivered during the
		// run this final call does nothing.
		if (errorCode > 0) {
			notifyError(800014);
		} else {
			notifyResult();
		}

	}

	/**
	 * 停止识别引擎。停止后{@link #appendData(byte[], int)}调用无效。
	 */
	public void stopTalk() {
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "stopTalk not found library");
			return;
		}
		
		stopEngine();
	}

	/**
	 * 向识别引擎中输入音频数据。
	 * @param data
	 *            音频数据
	 * @param len
	 *            数据长度
	 * @return 引擎的返回值；未加载库或已停止时返回0
	 */
	public int appendData(byte[] data, int len) {
		// Audio sent after a stop returns 0, the same value as when the library is missing.
		int i = 0;
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "appendData not found library");
			return i;
		}

		if (stopped) {
			Logger.error(TAG, "appendData is StopAppendData");
		} else {
			i = Aitalk5.JniAppendData(data, len);
		}
		return i;
	}

	/**
	 * 一次识别中，向引擎反馈数据已经写完，之后不再接受音频数据。
	 * @return 引擎的返回值；未加载库时返回0
	 */
	public int endData() {
		int ret = 0;
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "endData not found library");
			return ret;
		}

		// The flag is set before JniEndData so that audio arriving afterwards is dropped.
		stopped = true;
		ret = Aitalk5.JniEndData();
		Logger.info(TAG, "endData ret=" + ret);

		return ret;
	}

	/**
	 * 停止并销毁引擎，关闭资源文件
	 */
	public void destroy() {
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "destroy not found library");
			return;
		}
		destroyEngine();
	}

	///////////////////////////////////////////////////////////////////////////

	// =================================================================================
	// time check
	// =================================================================================
	private void resetTimer() {
		startTime = SystemClock.elapsedRealtime();
	}
	/**
	 * Milliseconds since the last resetTimer, narrowed to int.
	 */
	private int getElapsedTime() {
		long last = SystemClock.elapsedRealtime();
		return (int) (last - startTime);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * 添加词典词语，并更新依赖的语法。
	 * @param lexiconName
	 * 			词典名称
	 * @param lexicons
	 * 			添加的词典词语
	 * @param lexId
	 * 			第一个词语的id，之后逐个递增
	 * @param srcGrammars
	 *      	需要更新的语法名称
	 * @param grammarName
	 * 			第三方名称，用于确定语法路径，可为空
	 * @return 实际添加了多少词语。-1 表示失败，未加载库时返回0
	 */
	public int addLexicon(String lexiconName, String[] lexicons,
			int lexId, String[] srcGrammars,String grammarName) {

		int ret = 0;
		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "addLexicon not found library");
			return ret;
		}
		
		resetTimer();
		setGrammarPath(grammarName);
		
		// Items go into the lexicon before any grammar update, and the returned value counts only
		// the items the engine accepted.
		final int ret_size = addLexiconItems(lexiconName, lexicons, lexId);
		Logger.debug(TAG, "addLexicon ret_size=" + ret_size + " t="+getElapsedTime());
		// Grammars are updated in order, and the first non-zero code returns -1 with earlier
		// grammars already updated; for example, 5 items with 1 rejected and two successful
		// updates return 4.
		if (null != srcGrammars && (0 != srcGrammars.length)) {
			final int sz = srcGrammars.length;
			for (int i = 0; i < sz; i++) {
				String gname = srcGrammars[i];
				ret = Aitalk5.JniUpdateGrammar(gname);

				if (0 != ret) {
					Logger.error(TAG, "addLexiconItem updateGrammar ERROR:"
							+ gname + " code=" + ret);
					ret = -1;
					return ret;
				} else {
					Logger.debug(TAG, "addLexicon updateGrammar OK :" + gname);
					ret = ret_size;
				}
			}
		} else {
			// A missing grammar list returns -1 even though the items were already added.
			ret = -1;
			Logger.error(TAG, "addLexicon dependGrammars NULL");
			return ret;
		}
		Logger.debug(TAG, "addLexicon " + lexiconName + " time=" + getElapsedTime());
		return ret;
	}
	/**
	 * Returns -1 without the library, 800020 for a null root, or the resource's non-zero open
	 * code; otherwise it returns JniCreate's code, and the results of the parameter calls are
	 * discarded.
	 */
	public int initEngine(String resValue,String datPath,int libBase,String grammarRoot){
		int ret = 0;
		if (!Aitalk5.isJniLoaded()) {
			ret = -1;
			Logger.error(TAG, "initEngine not found library");
			return ret;
		}else if(grammarRoot == null){
			Logger.error(TAG, "creatAitalk error Path:"+grammarRoot);
			ret = 800020;
			return ret;
		}
		// Stored before setGrammarPath runs; for example, root "/data/g/" later yields
		// "/data/g/ai5_cn/".
		this.grammarRoot = grammarRoot;
		resource = new AitalkResource();
		ret = resource.open(datPath, libBase);
		if (ret != 0) {
			Logger.error(TAG, "creatAitalk resource ERROR ");
			return ret;
		} else {
			this.language = resValue;
			String prefix = "";
			ret = Aitalk5.JniCreate(prefix, 2);
			Logger.debug(TAG, "ASR Create " + " langCode=" + 2 + " ret=" + ret
					+ " res=" + datPath + " lang=" + language + " grm_root="
					+ grammarRoot);

	         // + Param_1
	         setEngineParam1(0);
	         
	         // + Param_10
	         Aitalk5.JniSetParam(10, 1);
	         
	         // + Param_6
	         setEngineParam6(0);
	         // Resets the grammar path to the base directory and clears thirdPartyName.
	         setGrammarPath(null);
		}
		return ret;
	}
	// =================================================================================
	// native callback
	// =================================================================================
	@Override
	public String nativeGetMark(){
		// Returns the listener's focus, or an empty string once the listener has been cleared or
		// before a start.
		return (listener == null) ? "" : listener.getFocus();
	}
	
	@Override
	public int nativeReadFile(int handle, int offset, int length) {
		int totalLen = 0;

		int toffset = 0;
		int readLen = 1024;
		int reads = 0;
		while (toffset < length ) {
			reads = (length - toffset) < readLen ? (length - toffset)
					: readLen;

			try {
				byte[] checks = resource.readBytes(handle, offset + toffset,
						reads);
				int nread = Aitalk5.JniOnReadResource(checks, toffset, reads);
				totalLen += nread;
				// The position advances by the requested size, not by the engine's count.
				toffset += reads;
			} catch (IOException e) {
				Logger.error(TAG, "onJniReadFile IOException");
				// On a read failure the loop ends and only the counts passed so far are returned.
				break;
			}
		}
	
		return totalLen;
		
	}	
	
	@Override
	public int nativeOpenFile(String fname) {
    	int findIndex = resource.findIndex(fname);
		return findIndex;

	}
	
	@Override
	public int nativeResult() {
		int resNum = Aitalk5.JniGetResCount();
		Logger.debug(TAG, "onCallResult: result count: " + resNum);

		for (int i = 0; i < resNum; i++) {
			int sentID = 0;
			int len1 = Aitalk5.JniGetSlotNumber(i);
			int cm = Aitalk5.JniGetConfidence(i);
			Logger.debug(TAG, "onCallResult res:" + (i + 1) + " sentenceId:" + sentID + "  confidence:"
					+ cm + " SlotCount:" + len1);
			int resIdx = i;
			AitalkResult aitalkResult = new AitalkResult(sentID, cm, len1);
			aitalkResult.setText(this.thirdPartyName);
			for (int j = 0; j < len1 ; j++) {
				int slotIdx = j;
				int iItemCount = Aitalk5.JniGetItemNumber(resIdx, slotIdx);
				// Item counts are capped at 10, so a reported 14 reads 10 items, and slots with no
				// items are skipped entirely.
				if (iItemCount > 10) {
					Logger.error(TAG, "Error iItemCount " + iItemCount + "> MAX =>" + 10);
					iItemCount = 10;
				}

				if (iItemCount <= 0) {
					Logger.error(TAG, "Error iItemCount < 0");
					continue;
				}
				int[] slotIds = new int[iItemCount];
				String[] slotValue = new String[iItemCount];
				String slotNames = Aitalk5
						.JniGetSlotName(resIdx, slotIdx);
				int slotCMs = Aitalk5.JniGetSlotConfidence(resIdx,
						slotIdx);

				Logger.debug(TAG, "onCallResult slot:" + (j + 1)
						+ " iItemCount:" + iItemCount
						+ " slotName:" + slotNames + " slot_cm=" + slotCMs);
				for (int k = 0; k < iItemCount; k++) {
					int itemIdx = k;
					slotIds[k] = Aitalk5.JniGetItemId(resIdx,
							slotIdx, itemIdx);
					slotValue[k] = Aitalk5.JniGetItemText(
							resIdx, slotIdx, itemIdx);
					// A null item text becomes an empty string so that the JSON values are never
					// null.
					if (null == slotValue[k]) {
						slotValue[k] = "";
					}
					Logger.debug(TAG, "onCallResult slot item:"
							+ (k + 1) + " itemTexts:"
							+ slotValue[k] + " itemIds " + slotIds[k]);
				}

				aitalkResult.addSlot(slotNames,iItemCount,
						slotIds, slotValue, slotCMs);
			}
			// Results accumulate across callbacks and are cleared only by startTalk.
			results.add(aitalkResult);
		}

		notifyResult();
		Logger.debug(TAG, "MSG_HAVE_RESULT");

		return 0;
	}
	

	// =================================================================================
	// 通用函数： 初始化/参数设置
	// =================================================================================

	
	/**
	 * 设置输入数据类型，即引擎参数15。
	 * @param type	为0时参数值设为0，否则设为1
	 * @return 引擎的返回值；未加载库时返回0
	 */
	public int setInputType(int type) {
		int iRet = 0;

		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "setInputType not found library");
			return iRet;
		}

		// Any non-zero type sets parameter 15 to 1.
		if (type == 0) {
			iRet = Aitalk5.JniSetParam(15, 0);
		} else {
			iRet = Aitalk5.JniSetParam(15, 1);
		}

		return iRet;
	}

	/**
	 * 设置Pitch开关，即引擎参数16
	 * 
	 * @param enable 是否开启
	 * @return 引擎的返回值；未加载库时返回0
	 */
	public int setPitchEnable(boolean enable) {
		int iRet = 0;

		if (!Aitalk5.isJniLoaded()) {
			Logger.error(TAG, "setPitchEnable not found library");
			return iRet;
		}

		if (enable) {
			iRet = Aitalk5.JniSetParam(16, 1);
		} else {
			iRet = Aitalk5.JniSetParam(16, 0);
		}

		return iRet;

	}



	// =================================================================================
	// sub initEngine
	// =================================================================================

	// + Param_1
	private int setEngineParam1(int getta) {
		int i = Aitalk5.JniSetParam(1, getta);
		return i;
	}

	// + Param_6
	private int setEngineParam6(int gettb) {
		int i = Aitalk5.JniSetParam(6, gettb);
		return i;
	}

	// ///////////////////////////////////////////////////
	private int reUpdateGrammars(String gname) {

		// Empty names between commas are skipped, so "a,,b" updates a and b; only the last
		// update's code is returned, or 0 when nothing was updated.
		int ret = 0;
		String[] scene = null;
		if (gname != null) {
			scene = gname.split(",");
		}
		if (null != scene) {
			for (String sname : scene) {
				if (null != sname && sname.length() > 0) {
					ret = Aitalk5.JniUpdateGrammar(sname);

					Logger.debug(TAG, "reUpdateGrammar scene=" + sname
							+ " ret=" + ret);

				}
			}
		}
		return ret;

	}

	// =================================================================================
	// sub notify
	// =================================================================================
	private void notifyError(int resultCode) {
		if (listener == null) {
			Logger.verbose(TAG, "IRecognitionListener cb is null");
			return;
		}

		try {
			// Listener exceptions are swallowed so that the listener is still cleared below.
			listener.onError(resultCode);
		} catch (Exception e) {
			Logger.debug(TAG, "", e);
		}

		listener = null;

		Logger.verbose(TAG, "IRecognitionListener : hava error");
	}

	private void notifyResult() {
		if (listener == null) {
			Logger.verbose(TAG, "IRecognitionListener cb is null");
			return;
		}
		
		// szResult stays null when building fails or no slots remain, and the listener then
		// receives null.
		String szResult = null;
		try {
			// data transform
			long start = SystemClock.elapsedRealtime();
			szResult = AitalkResultFactory.buildResultString(results);
			Logger.verbose(TAG, "deal result time:" + (SystemClock.elapsedRealtime() - start));

		} catch (Exception e) {
			Logger.debug(TAG, "resultCallback error", e);
		}
		
		try {
			listener.onResult(szResult);
		} catch (Exception e) {
			Logger.debug(TAG, "", e);
			
		}

		listener = null;

		Logger.verbose(TAG, "IRecognitionListener : have result");
	}

	// =================================================================================
	// sub 动态语法
	// =================================================================================
	private int addLexiconItems(String lexiconName, String[] items,
			int lexId) {
		// A null name or an empty list returns 0 without opening the lexicon.
		final String TAGS = "addLexiconItem";
		int lexiconCnt = 0;
		int ret = 0;
		if (null == lexiconName) {
			Logger.error(TAG, TAGS + " lexiconName null.");
			return lexiconCnt;
		}

		if (null == items || 0 == items.length) {
			Logger.error(TAG, TAGS + " words size 0.");
			return lexiconCnt;
		}

		Aitalk5.JniBeginLexicon(lexiconName);

		for (int i = 0; i < items.length; i++) {
			// Ids advance even for rejected items; with lexId 100 and the second of three items
			// failing, ids 100 to 102 are used and 2 is returned.
			ret = Aitalk5.JniAddLexiconItem(items[i], lexId++);
			if (0 != ret) {
				Logger.debug(TAG, TAGS + " ERROR ret=" + ret + " I=" + i);
				continue;
			}
			lexiconCnt++;
		}

		// The lexicon is closed after the loop however many items failed.
		Aitalk5.JniEndLexicon(lexiconName);

		return lexiconCnt;

	}

	private void destroyEngine() {
		// The engine is stopped before it is destroyed, and the resource is closed last.
		stopEngine();

		int ret = Aitalk5.JniDestroy();
		if(resource!=null )
		resource.close();
		
		Logger.debug(TAG, " ASR engine destoryed! ret=" + ret);
	}
	
	private void stopEngine() {
		Logger.debug(TAG, " ASR stop begin!");

		int ret = Aitalk5.JniStop();

		stopped = true;
		Logger.debug(TAG, " ASR stop end! ret=" + ret);

	}
	/**
	 * Builds the path as root, then "third/<name>/" when a name is given, then "ai5_cn/"; root
	 * "/r/" with name "x" gives "/r/third/x/ai5_cn/", and the directories are created if missing.
	 */
	private void setGrammarPath(String name){
		StringBuilder builder=new StringBuilder();
		builder.append(grammarRoot);
		if(!TextUtils.isEmpty(name)){
			builder.append("third/").append(name).append("/");
		}
		builder.append("ai5_cn/");
		grammarPath=builder.toString();
		File file=new File(grammarPath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		Aitalk5.JniSetGrammarPath(grammarPath);
		thirdPartyName = name;
	}
	
}
