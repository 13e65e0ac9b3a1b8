/*
 * Stores application exceptions as JSON records and, for uncaught ones, asks the user whether to
 * upload them. setReportUncaughtExceptions keeps a context and installs CrashHandler as the
 * default handler. A crash stores its record, then handleException shows a dialog whose buttons
 * either upload through ZTEException.sendCollectionInfo or end the app. onError stores a record
 * for a caught exception with no dialog. mContext must be set before a crash, since the dialogs
 * and the home intent use it.
 */
package com.talletia.feedback.exception.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talletia.feedback.util.ProviderAvailability;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;
import com.talletia.feedback.exception.sdk.jsonstr.ExceptionPayload;

import java.util.Map;

/**
 * 应用异常捕获处理模块
 */
public class ExceptionModule {

    /**
     * Prompt text and button labels for the dialog built in handleException.
     */
    static String dialogmess = "应用出现异常，是否上报?(建议wifi环境下上报)";

    private static String dialogtitle = "应用异常信息";

    static String dialogbtnok = "上报异常";

    static String dialogbtncancel = "取消";

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static ExceptionModule INSTANCE = new ExceptionModule();

    /**
     * Context used to show dialogs and start activities.
     */
    Context mContext;

    /**
     * Default exception handler.
     */
    static final Thread.UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Prevents instantiation of {@link ExceptionModule} class.
     */
    private ExceptionModule() {
    }

    /**
     * @return Singleton instance of {@link ExceptionModule} class
     */
    protected static synchronized ExceptionModule getInstance() {
        return INSTANCE;
    }

    /**
     * Set/Reset report uncaught exception option for this application
     */
    protected void setReportUncaughtExceptions(boolean value, Context context) {
        // The context is kept even when reporting is turned off; passing false restores the
        // handler captured when this class loaded, not one installed later.
        mContext = context;
        if (value) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        } else {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    /**
     * Builds one line as [toString]:file[line](method) {frames} from the top frame plus every
     * frame, e.g. [java.lang.IllegalStateException]:Foo.java[42](run) { Foo.run(Foo.java:42) ...};
     * an empty stack trace makes the index 0 lookup throw.
     */
    protected void onError(Throwable e) {
        String taxisDataGA;
        StackTraceElement stacks = e.getStackTrace()[0];
        StringBuffer exmess = printStackTrace(e);
        String formatString = "[%s]:%s[%s](%s) {%s}";
        String exdata = String.format(
                formatString,
                e.toString(),
                stacks.getFileName(),
                stacks.getLineNumber(),
                stacks.getMethodName(),
                exmess
                );
        // Type "0" marks records from this method; CrashHandler passes "1" for uncaught
        // exceptions.
        ExceptionPayload exceptionPayload = new ExceptionPayload(
                "0", exdata);
        taxisDataGA = exceptionPayload.getAsJSON();
        // Stores through ProviderDao when the provider check for the feedback package passes,
        // otherwise through the local ExceptDao.
        if(ProviderAvailability.isAvailable("com.talletia.feedback"))
        {
            new ProviderDao().insertExcept(taxisDataGA);
        }else
        {
            ExceptDao ex = new ExceptDao();
            ex.insertExcept(taxisDataGA);
        }
    }

    /**
     * Returns true for every non-null throwable, so CrashHandler hands off to the saved default
     * handler only when given null.
     */
    final boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 弹出对话框询问是否上报异常
        new Thread() {
            @Override
            public void run() {
                // The dialog is built on a fresh thread that prepares its own looper; Looper.loop
                // then blocks this thread so it can dispatch the button clicks.
                Looper.prepare();
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        mContext)
                        .setCancelable(false)
                        .setMessage(dialogmess)
                        .setPositiveButton(dialogbtnok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Confirming moves the app behind the home screen, then
                                        // starts the upload.
                                        goToBackground();
                                        sendExToServer();
                                    }
                                });
                dialog.setNegativeButton(dialogbtncancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Declining ends the process without uploading.
                                exitApp();
                            }
                        });
                dialog.show();
                Looper.loop();
            }

        }.start();
        return true;
    }

    /**
     * Shows the home screen, then kills this process by its pid and exits the VM with status 1.
     */
    final void exitApp() {
        goToBackground();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Starts the launcher with a MAIN/HOME intent; FLAG_ACTIVITY_NEW_TASK lets this work when
     * mContext is not an Activity.
     */
    final void goToBackground() {
        Intent it = new Intent("android.intent.action.MAIN");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addCategory("android.intent.category.HOME");
        mContext.startActivity(it);
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog and starts sending through
     * ZTEException; the callback ignores the per-type result map and exits the app.
     */
    final void sendExToServer()
    {
        final ProgressDialog pd = ProgressDialog.show(mContext, null,
                "正在上报，请稍等...", true, false);
        ZTEException.sendCollectionInfo(new ExceptionSendResult() {
            @Override
            public void result(Map<RecordType, RESULT> selfResult) {
                System.out.println("send successfully!");
                exitApp();
                pd.cancel();
            }
        });
    }

    /**
     * Stores uncaught exceptions and asks the user whether to report them.
     */
    class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            String taxisDataGA;
            // The record is stored before any dialog appears, so it is kept whether the user
            // confirms or declines.
            StackTraceElement stacks = ex.getStackTrace()[0];
            final StringBuffer exmess = printStackTrace(ex);
            String formatString = "[%s]:%s[%s](%s) {%s}";
            String exdata = String.format(
                    formatString,
                    ex.toString(),
                    stacks.getFileName(),
                    stacks.getLineNumber(),
                    stacks.getMethodName(),
                    exmess
                    );
            ExceptionPayload exceptionPayload = new ExceptionPayload(
                    "1", exdata);
            taxisDataGA = exceptionPayload.getAsJSON();
            System.out.println("crash data="+taxisDataGA);
            if(ProviderAvailability.isAvailable("com.talletia.feedback"))
            {
                new ProviderDao().insertExcept(taxisDataGA);
            }else
            {
                ExceptDao ex1 = new ExceptDao();
                ex1.insertExcept(taxisDataGA);
            }

            // Only when handleException returns false is the crash passed to the handler captured
            // at class load.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * Appends each frame's toString after a space, so two frames give " A.f(A.java:1)
     * B.g(B.java:2)"; frames of causes are not included.
     */
    protected StringBuffer printStackTrace(Throwable throwable){
        StringBuffer exmess = new StringBuffer();
        for (StackTraceElement temp : throwable
                .getStackTrace()) {
            exmess.append(" ").append(temp);
        }
        return exmess;
    }
}
