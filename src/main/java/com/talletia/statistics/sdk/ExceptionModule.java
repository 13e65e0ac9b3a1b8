/*
 * Turns throwables into stored exception records, either on demand through onError or from an
 * uncaught-exception handler that setReportUncaughtExceptions installs process-wide. Both paths
 * work only while GlobalInfo.SDKConfig.exceptionSendFlag is set. Each builds one string from the
 * throwable, its top frame and the printStackTrace output, then inserts it through a new
 * ExceptionDao with a time from Util.offsetTimeInt.
 */
package com.talletia.statistics.sdk;

import com.talletia.statistics.sdk.db.dao.ExceptionDao;
import com.talletia.statistics.sdk.obj.ExceptionObj;
import com.talletia.statistics.sdk.util.Util;

import java.lang.Thread.UncaughtExceptionHandler;

public class ExceptionModule {
	/**
	 * Captured when the class loads, before this class installs any handler, so passing false to
	 * setReportUncaughtExceptions puts this one back.
	 */
	static final UncaughtExceptionHandler mDefaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();
	private static ExceptionModule INSTANCE = new ExceptionModule();

	private ExceptionModule() {
	}

	public static ExceptionModule getInstance() {
		return INSTANCE;
	}

	public void setReportUncaughtExceptions(boolean b) {
		if (b) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		} else {
			Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
		}
	}

	class CrashHandler implements UncaughtExceptionHandler {
		final ExceptionModule module;

		CrashHandler(ExceptionModule module) {
			this.module = module;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			if (GlobalInfo.SDKConfig.exceptionSendFlag) {
				StackTraceElement ste = e.getStackTrace()[0];
				StringBuffer sb = this.module.printStackTrace(e);
				// Gives a string shaped like "[java.lang.RuntimeException:
				// boom]:Main.java[12](run) { Main.run(Main.java:12) ...}".
				String result = String.format("[%s]:%s[%s](%s) {%s}", e.toString(),
				ste.getFileName(), ste.getLineNumber(),ste.getMethodName(), sb);
				ExceptionDao dao = new ExceptionDao();
				ExceptionObj obj = new ExceptionObj();
				obj.setTime(Util.offsetTimeInt());
				obj.setContent(result);
				dao.insert(obj);
			}
			// Called after recording, whether or not the flag is set, so the previous default
			// crash handling still runs.
			mDefaultHandler.uncaughtException(thread, e);
		}
	}

	public void onError(Throwable e) {
		if (GlobalInfo.SDKConfig.exceptionSendFlag) {
			StackTraceElement ste = e.getStackTrace()[0];
			StringBuffer sb = printStackTrace(e);

			String result = String.format("[%s]:%s[%s](%s) {%s}", e.toString(),
					ste.getFileName(), ste.getLineNumber(),
					ste.getMethodName(), sb);
			ExceptionDao dao = new ExceptionDao();
			ExceptionObj obj = new ExceptionObj();
			obj.setTime(Util.offsetTimeInt());
			obj.setContent(result);
			dao.insert(obj);
		}
	}

	/**
	 * Appends every frame with a leading space and no line breaks, so an empty trace yields an
	 * empty buffer.
	 */
	public StringBuffer printStackTrace(Throwable e) {

		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			StackTraceElement element = stackArray[i];
			sb.append(" ");
			sb.append(element);
		}
		return sb;
	}
}
