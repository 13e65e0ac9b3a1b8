/*
 * Shows plain, custom-layout and debug toasts. Debug toasts, including the joined recognition
 * results, appear only once the application has been marked data ready.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public final class ToastUtil {

    public static void showDebugToast(String str) {
        DMLog.logDebug("showDebugToast, str= " + str);
        DMApplication mainApplication = DMApplication.getInstance();
        if (mainApplication != null && mainApplication.isDataReady()) {
            showToast(mainApplication, str);
        }
    }

    /**
     * The application context is used so the toast is tied to the application rather than to the
     * caller's context.
     */
    public static void showToast(Context context, String toastStr) {
        DMLog.logDebug("showToast, str= " + toastStr);
        Context applicationContext = context.getApplicationContext();
        Toast.makeText(applicationContext, toastStr, Toast.LENGTH_LONG).show();
    }

    /**
     * A strId of 0 keeps the text from the layout. The time value goes straight to setDuration,
     * and the toast is centred, shifted 400 pixels down.
     */
    public static void showCustomToast(Context context, int strId, int time) {
        View view = View.inflate(context, R.layout.customtoast, null);
        if (strId != 0) {
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setText(strId);
        }
        Toast toast = new Toast(context);
        toast.setDuration(time);
        toast.setGravity(Gravity.CENTER, 0, 400);
        toast.setView(view);
        toast.show();
    }

    /**
     * Joins all results with single spaces, so ["call", "home"] gives "call home", and shows them
     * as a debug toast; an empty list shows nothing.
     */
    public static void showAsrResultToast(RecognitionResult recognitionResult) {
        int size = recognitionResult.results.size();
        if (size > 0) {
            StringBuilder recResults = new StringBuilder(recognitionResult.results.get(0));
            DMLog.logDebug("showAsrResultToast[0]:" + recResults);
            for (int i = 1; i < size; i++) {
                recResults.append(' ').append((String) recognitionResult.results.get(i));
                DMLog.logDebug("showAsrResultToast[" + i + "]:" + recognitionResult.results.get(i));
            }
            ToastUtil.showDebugToast(recResults.toString());
        }
    }
}
