/*
 * Decides from the network state whether a download may start right away. If not, it tells the
 * user with a toast or opens a DMConfirmDialog activity for result with request code 1.
 * isDownloadStateOk returns true only on a connection that is not roaming and is either Wi-Fi or
 * not mobile data. With no network it shows a toast; on mobile data without Wi-Fi it opens the
 * mobile data dialog; while roaming it opens the roaming dialog. Each dialog receives the province
 * in its PROVINCE extra, along with a confirm type, title, text and button labels.
 */
package zte.com.cn.driver.mode.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public final class DownloadConfirmHelper {
    public static boolean isDownloadStateOk(Activity activity, String province) {
        Context context = activity.getApplicationContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            DMLog.logErrorMessage("isDownloadStateOK:network not prepared");
            Toast.makeText(activity, activity.getString(R.string.tip_download_no_network), 0).show();
            return false;
        } else if (NetworkUtil.isWifiConnected(context) || !NetworkUtil.isMobileDataConnected(context)) {
            if (!NetworkUtil.isNetworkRoaming(context)) {
                return true;
            }
            DMLog.logErrorMessage("isDownloadStateOK:network roaming");
            showRoamingDialog(activity, province);
            return false;
        } else {
            DMLog.logErrorMessage("isDownloadStateOK:wifi not connect and mobileData connect");
            showMobileDataDialog(activity, province);
            return false;
        }
    }

    public static void showMobileDataDialog(Activity activity, String province) {
        Intent intent = new Intent(activity, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 2);
        intent.putExtra("TITLE", activity.getString(R.string.dialog_title_tips));
        intent.putExtra("TEXT", activity.getString(R.string.dialog_message_use_mobiledata));
        intent.putExtra("BTN_TEXT_LEFT", activity.getString(R.string.btn_text_cancel_download));
        intent.putExtra("BTN_TEXT_MID", activity.getString(R.string.btn_text_continue_download));
        intent.putExtra("BTN_TEXT_RIGHT", activity.getString(R.string.btn_text_set_wifi));
        intent.putExtra("PROVINCE", province);
        // Only the mobile data dialog adds flag 131072; the roaming dialog starts without it.
        intent.addFlags(131072);
        activity.startActivityForResult(intent, 1);
    }

    private static void showRoamingDialog(Activity activity, String province) {
        Intent intent = new Intent(activity, DMConfirmDialog.class);
        // No BTN_TEXT_MID extra is set here, unlike the mobile data dialog, which also passes a
        // continue-download label.
        intent.putExtra("CONFIRM_TYPE", 3);
        intent.putExtra("TITLE", activity.getString(R.string.dialog_title_tips));
        intent.putExtra("TEXT", activity.getString(R.string.dialog_message_use_roaming));
        intent.putExtra("BTN_TEXT_LEFT", activity.getString(R.string.btn_text_cancel_download));
        intent.putExtra("BTN_TEXT_RIGHT", activity.getString(R.string.btn_text_set_wifi));
        intent.putExtra("PROVINCE", province);
        activity.startActivityForResult(intent, 1);
    }
}
