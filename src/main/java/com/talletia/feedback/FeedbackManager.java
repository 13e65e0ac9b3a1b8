/*
 * Opens a web feedback page in a browser and passes encrypted device and account information as
 * the clientinfo query parameter. Construction binds an external account service through
 * AccountServiceConnection. feedback() waits for that connection by reposting itself every 200 ms
 * through a DelayedFeedbackTask. Once connected, it builds the client info (DeviceInfo JSON plus
 * SDK version and extra data, encrypted by DesEncryptor), starts the browser and unbinds.
 * AccountServiceConnection writes accountService and connected directly, and that shared state
 * decides whether a call proceeds or retries.
 */
package com.talletia.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    private final String defaultUrl = "http://feedback.example/feedback/";
    /**
     * Weak, so the manager does not keep the activity alive; every use dereferences it again.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Set by AccountServiceConnection on connect, and cleared on disconnect or unbind.
     */
    org.auth.account.IMyService accountService = null;
    private ServiceConnection connection = null;
    /**
     * True only after onServiceConnected has stored account info. bound, by contrast, turns true
     * as soon as bindService accepts the request.
     */
    boolean connected = false;
    private boolean bound = false;
    private String feedbackUrl = null;
    private int pendingState = 0;

    private Handler handler = null;
    private Runnable delayedTask = null;

    private String extraData = null;

    public FeedbackManager(Activity activity) {

        this(activity, null);
    }

    public FeedbackManager(Activity activity, String url) {

        activityRef = new WeakReference<Activity>(activity);
        if (url == null) {
            feedbackUrl = defaultUrl;
        } else {
            feedbackUrl = url;
        }

        // bound is still false at this point, so construction always attempts a bind.
        if (bound == false) {
            bindAccountService();
        }
    }

    private void createConnection() {
        connection = new AccountServiceConnection(this);
    }

    private void bindAccountService() {
        this.createConnection();
        Intent intent = new Intent("org.zx.AuthComp.IMyService");
        intent.setPackage("org.zx.AuthComp");
        // When bindService returns false, no connection callback follows, and feedback() opens the
        // page without account info.
        bound = activityRef.get().bindService(intent, connection, Context.BIND_AUTO_CREATE);

        FeedbackLogger.logInfo("bindAccountService success? " + bound);
    }

    private void unbindAccountService() {
        if (connection != null) {
            FeedbackLogger.logInfo("unBindAccountService");
            try {
                activityRef.get().unbindService(connection);
            } catch (Exception e) {
                FeedbackLogger.logInfo("unBindAccountService exception:" + e);
            }
            // Resets all binding state, so the next feedback() call binds from scratch.
            connection = null;
            accountService = null;
            connected = false;
            bound = false;
        }
    }

    /**
     * Use default browser to open the feedback web page. 使用默认浏览器打开反馈页面
     */
    public void feedback() {
        feedback(true);
    }

    /**
     * Specifies which browser to open the feedback web page.
     *
     * @param defaultBrowser
     * if true: use default browser to open the feedback web page;
     * if false: let the system choose the browser to open the feedback web page.
     * <p/>
     * 指定使用哪个浏览器打开反馈页面
     * defaultBrowse： true 使用默认浏览器打开反馈页面
     * false 由系统选择浏览器打开反馈页面
     */
    public void feedback(boolean defaultBrowser) {
        // Three outcomes follow. If binding is refused, the page opens at once without account
        // data. If the service is bound but not yet connected, this call is reposted in 200 ms and
        // returns. If it is connected, the page opens with account data.
        if (bound == false) {
            bindAccountService();
        }

        if (bound && connected == false) {
            FeedbackLogger.logInfo("feedback() account service isn't connected! 2");

            scheduleFeedback(defaultBrowser);
            return;
        }

        // Drops any still-queued retry, so the page is not opened a second time.
        cancelPendingFeedback();

        openFeedbackPage(defaultBrowser);

        // Unbinding after each page open means the next call binds and waits for a connection
        // again.
        unbindAccountService();
    }

    protected void openFeedbackPage(boolean defaultBrowser) {
        String ret = getEncryptedClientInfo();
        String fullUrl = feedbackUrl + "?clientinfo=" + ret;
        FeedbackLogger.logInfo("fullUrl:" + fullUrl);

        Uri uri = Uri.parse(fullUrl);

        // When defaultBrowser is true, a failure to start the chosen package falls back to an
        // unrestricted VIEW intent. The toast shows only if that also fails.
        if (defaultBrowser) {
            try {
                openInDefaultBrowser(uri);
            } catch (Exception e) {
                try {
                    openInAnyBrowser(uri);
                } catch (Exception e2) {
                    FeedbackLogger.logException("start any browser to view the web page failed.", e2);
                    showFailureToast();
                }
            }

        } else {
            try {
                openInAnyBrowser(uri);
            } catch (Exception e) {
                FeedbackLogger.logException("start any browser to view the web page failed.", e);
                showFailureToast();
            }
        }
    }

    private void showFailureToast() {
        // Only the "zh" language code gets the Chinese message; every other locale gets English.
        String s = Locale.getDefault().getLanguage();
        String s2 = "Sorry,feedback failed,please installed or enabled browser app and try again!";
        if ("zh".equals(s)) {
            s2 = "对不起，意见反馈失败，请安装或启用浏览器后重试。";
        }
        Toast.makeText(activityRef.get(), s2, Toast.LENGTH_LONG).show();
    }

    private void openInDefaultBrowser(Uri uri) {
        // When no activity resolves, the stock browser package is tried. If that package is
        // absent, startActivity throws and openFeedbackPage falls back.
        String browser = getDefaultBrowser();
        if (browser == null) {
            browser = "com.android.browser";
        }
        Intent intent = new Intent();
        intent.setPackage(browser);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        activityRef.get().startActivity(intent);
    }

    private void openInAnyBrowser(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(uri);
        activityRef.get().startActivity(intent);
    }

    /**
     * Any exception along the way, including encryption errors, is logged and the method returns
     * null.
     */
    public String getEncryptedClientInfo() {
        String ret = null;
        String tmp = null;
        try {
            DeviceInfo di = new DeviceInfo(activityRef.get());
            tmp = di.toJson();
            // Re-parsed from DeviceInfo's string, so the SDK version and extra keys can be added
            // to the same object.
            JSONObject json = new JSONObject(tmp);
            json.put("sdkVer", "3.0.0");
            putExtraData(json);
            tmp = json.toString();
            FeedbackLogger.logInfo("before encrypt str length = " + tmp.length());
            ret = DesEncryptor.encrypt(tmp, "PLACEHOLDER_KEY");
        } catch (Exception e) {
            FeedbackLogger.logInfo("clientinfo==null exception:" + e);
        }
        return ret;
    }

    /**
     * Copies each top-level key of extraData into json, replacing any same-named device field. The
     * finally block then stores the raw extraData string under "extraData" in every case. Example:
     * extraData {"a":1} adds "a":1 plus "extraData" holding the original text.
     */
    private void putExtraData(JSONObject json) {
        try {
            JSONObject extraJson = new JSONObject(extraData);
            Iterator<String> iterator = extraJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = extraJson.get(key);
                json.put(key, value);
            }
        } catch (Exception e) {
            try {
                json.put("extraData", extraData);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } finally {
            try {
                json.put("extraData", extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onServiceConnected before connected is set. account takes the mobile number when
     * present, otherwise the email; e.g. a reply with only email and uid stores that email and
     * uid. A null reply sets account to "" and leaves uid unchanged. Malformed JSON or a remote
     * failure leaves both static values as they were.
     */
    final void updateAccountInfo() {
        try {
            String accountInfo = accountService.getAccountInfo();
            if (accountInfo == null) {
                DeviceInfo.setAccount("");
            } else {
                try {
                    JSONObject account = new JSONObject(accountInfo);
                    String mobile = account.has("mobile") ? account.getString("mobile") : null;
                    String email = account.has("email") ? account.getString("email") : null;
                    String uid = account.has("uid") ? account.getString("uid") : null;
                    DeviceInfo.setAccount((mobile == null) ? email : mobile);
                    DeviceInfo.setUid(uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void cancelPendingFeedback() {
        if (handler != null) {
            // Removing by the stored Runnable cancels only this manager's pending retry.
            handler.removeCallbacks(delayedTask);
            handler = null;
            delayedTask = null;
        }
    }

    private void scheduleFeedback(boolean defaultBrowser) {
        cancelPendingFeedback();
        // new Handler() attaches to the calling thread's Looper, so the retry runs on the thread
        // that called feedback().
        handler = new Handler();
        delayedTask = new DelayedFeedbackTask(this, defaultBrowser);
        handler.postDelayed(delayedTask, 200);
    }

    /**
     * Takes the package of the first activity resolved for a browsable http VIEW intent, or null
     * when nothing resolves.
     */
    private String getDefaultBrowser() {

        Context context = activityRef.get();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        final List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        String browser = null;
        if (list.size() > 0) {
            browser = list.get(0).activityInfo.packageName;
            FeedbackLogger.logInfo("Default browser is " + browser);
        }
        return browser;
    }

}
