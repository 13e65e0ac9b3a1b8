/*
 * Detects a change of system locale against the last value saved in preferences, and shows a
 * blocking notice with a single OK button.
 */
package zte.com.cn.driver.mode.utils;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Locale;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driverMode.R;

public final class LanguageUtils {
    /**
     * True only when the locale is not zh_CN and differs from the stored value, which is then
     * overwritten so the next call returns false. For example, stored zh_CN with locale en_US
     * gives true and stores en_US. Switching to zh_CN stores nothing, so a later switch back to
     * en_US gives false.
     */
    public static boolean isLanguageChanged() {
        boolean ret = false;
        Locale locale = Locale.getDefault();
        String currentLanguage = locale.toString();

        PrefsStore store = new PrefsStore(DMApplication.getInstance());
        String lastLanguage = store.getString("LAST_SYSTEM_LANGUAGE",
                "zh_CN");

        if (!"zh_CN".equals(currentLanguage)
                && !lastLanguage.equals(currentLanguage)) {
            ret = true;

            store.setString("LAST_SYSTEM_LANGUAGE", currentLanguage);
        }

        return ret;
    }

    public static void showLanguagePrompt(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(activity.getString(R.string.language_prompt_dialog_content));
        dialog.setTitle(activity.getString(R.string.language_prompt_dialog_title_tips));
        dialog.setPositiveButton(activity.getString(R.string.btn_text_ok), new DismissDialogListener());
        // With cancelling turned off, the OK button, through DismissDialogListener, is the only
        // way to close the dialog.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }
}
