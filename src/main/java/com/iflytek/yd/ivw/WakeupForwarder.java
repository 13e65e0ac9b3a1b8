package com.iflytek.yd.ivw;

public class WakeupForwarder implements Ivw40.Ivw40Listener {

	private WakeupCallback callback;

	@Override
	public void onWakeup(int nCMScore, int nKWID, int nStartMS, int nEndMS) {
		if (callback != null) {
			callback.onWakeup(nCMScore, nKWID, nStartMS, nEndMS);
		}
	}

	/**
	 * Enrollment events are received and deliberately dropped.
	 */
	@Override
	public void onEnrollOk(int nCMScore) {
	}

	@Override
	public void onEnrollDone(int nCMScore) {
	}

	@Override
	public void onEnrollFail(int nCMScore, int nFailID) {
	}

	/**
	 * 设置回调接口
	 * 
	 * @param callback
	 *            回调函数
	 */
	public void setCallback2(WakeupCallback callback) {
		if (callback != null) {
			Ivw40.setCallback(this);
		} else {
			Ivw40.setCallback(null);
		}
		this.callback = callback;
	}

	/**
	 * 加载库文件
	 * 
	 * @return
	 */
	public boolean load() {
		return Ivw40.loadLibrary("Ivw40", false);
	}

	/**
	 * 查询库是否被正确加载
	 * 
	 * @return 返回是否正确加载库
	 */
	public boolean isLoaded() {
		return Ivw40.isJniLoaded();
	}

	/**
	 * 初始化引擎
	 * 
	 * @param sKWID
	 *            关键词ID
	 * @param sRes
	 *            资源路径
	 * @return 成功返回值为0，非0为失败；
	 */
	public int create(byte[] sKWID, int sRes) {
		// -1 when the library is not loaded, so the native call is never made without it. The
		// parameter names do not match their use: sKWID is the config bytes and sRes is their
		// length.
		return isLoaded() ? Ivw40.JniCreate(sKWID, sRes) : -1;
	}

	/**
	 * 销毁ivw引擎
	 * 
	 * @return 成功返回值为0，非0为失败；
	 */
	public int destroy(){
		return isLoaded() ? Ivw40.JniDestroy() : -1;
	}

	/**
	 * 设置参数
	 * 
	 * @param nHandle
	 * @param nParamId
	 *            参数ID
	 * @param nParamValue
	 *            参数值
	 * @return 成功返回值为0，非0为失败；
	 */
	public int setParam(int nHandle, int nParamId, int nParamValue) {
		return isLoaded() ? Ivw40.JniSetParam(nHandle, nParamId, nParamValue)
				: -1;
	}

	/**
	 * 处理数据进行唤醒判断
	 * 
	 * @param buff
	 *            音频
	 * @param nLen
	 *            音频长度
	 * @return 成功返回值为0，非0为失败；
	 */
	public int processData(byte[] buff, int nLen) {
		return isLoaded() ? Ivw40.JniProcessData(buff, nLen) : -1;
	}
}
