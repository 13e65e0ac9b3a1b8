/*
 * Checks a remote server for a newer app build. fetchUpdateInfo builds the request parameters,
 * requestUpdate posts them as a one-element JSON array over HTTP with device headers and a signed
 * token, and parseUpdateInfo turns the reply into an UpdateInfo. Network outcomes travel as
 * resultCode: -1 for a timeout, 0 for a non-200 reply and -2 for other I/O errors. When a body was
 * read, the status is 1 on success, 0 when the server reports another resultCode, or -2 if the
 * JSON cannot be read.
 */
package zte.com.cn.driver.mode.update;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zte.com.cn.driver.mode.engine.ClientInfo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.sign.AppupTokenSigner;

public class ZtemsUpdater extends UpdateChecker {

    private static final String SERVICE_HOST="upgrade-server.example";
    private static final String SERVICE_API_SINGLE="/AppUpgradeServer/api/singleUpdate";

    public ZtemsUpdater(DMApplication application) {
        super(application);
        DMLog.logDebug("UpdaterZtems Create");
    }

    @Override
    public UpdateInfo fetchUpdateInfo() {
        DMLog.logDebug("getUpdateApkInfo");
        UpdateResponse ret = requestUpdate(buildUpdateParams());
        return parseUpdateInfo(ret);
    }

    @Override
    protected UpdateInfo parseUpdateInfo(UpdateResponse up) {
        UpdateInfo info=new UpdateInfo();

        DMLog.logDebug(
                "info.resultString:" + up.resultString);
        // No body means the request failed, so the transport code from requestUpdate becomes the
        // status unchanged.
        if (up.resultString == null) {
            info.status= up.resultCode;
            return info;
        }

        try {
            JSONObject retJObj=new JSONObject(up.resultString);
            JSONObject ret = retJObj.getJSONObject("result");
            // status is set to 1 before the data fields are read. A missing array or field throws
            // and the handler overwrites it with -2, so 1 comes back only when all five fields
            // were read.
            if(ret.getInt("resultCode")==1){
                info.status=1;
            }
            else{
                info.status=0;
                return info;
            }

            // Only the first entry of the data array is used. An empty array throws and yields
            // status -2.
            retJObj=retJObj.getJSONArray("data").getJSONObject(0);
            info.versionName = retJObj.getString("version");
            info.versionCode = retJObj.getString("versionCode");
            info.downloadUrl = retJObj.getString("downloadURL");
            info.size = retJObj.getLong("apkSize");
            info.summary= retJObj.getString("releaseNotes");
        } catch (JSONException e) {
            info.status= -2;
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
        return info;
    }

    private UpdateResponse requestUpdate(JSONObject params) {
        UpdateResponse out = new UpdateResponse();

        HttpURLConnection client = null;

        // -2 stays for any failure not caught more specifically, such as a malformed URL or a
        // refused connection.
        out.resultCode = -2;
        int responseCode;
        try {
            // The timestamp is made once because the same value goes into both the signed token
            // and the timestamp header.
            String timestamp = currentTimestamp();
            byte[] postData = buildRequestBody(params);

            // The server is a setting (preference UPDATE_SERVER_URL) so a run can point it elsewhere.
            final URL url = new URL(new PrefsStore(app).getString("UPDATE_SERVER_URL", "https://" + SERVICE_HOST)
                    + SERVICE_API_SINGLE);
            client = (HttpURLConnection) url.openConnection();

            // Content-Length uses the UTF-8 byte count, which exceeds the character count when
            // parameters hold non-ASCII text.
            client.setRequestProperty("Content-Length", String.valueOf(postData.length));
            configureConnection(client, timestamp);

            // configureConnection has already run, so POST and output are enabled, which
            // getOutputStream needs.
            OutputStream o = client.getOutputStream();
            o.write(postData);
            o.flush();
            o.close();
            //response code
            responseCode = client.getResponseCode();
            DMLog.logDebug("responseCode:" + responseCode);
            if (responseCode == 200) {
                // On a 200 reply resultCode stays -2. parseUpdateInfo ignores it because
                // resultString is non-null.
                out.resultString = ServiceUtils.readStream(client.getInputStream());
            } else
                out.resultCode = 0;
        } catch (SocketTimeoutException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            out.resultCode = -1;
        } catch (IOException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            // Runs on every path, including after exceptions, so the connection is released
            // however the request ends.
            closeQuietly(client, null, null);

        }
        return out;
    }

    private void configureConnection(HttpURLConnection conn,String timestamp) throws ProtocolException{
        // The token signs the device name, IMEI, both version strings and the timestamp. The same
        // values are also sent as separate headers.
        String imei=getDeviceImei();
        String apiVersion="0.0.0", codeVersion="0";
        String token= AppupTokenSigner.signAppupToken(Build.DEVICE, imei, apiVersion, codeVersion, timestamp);

        conn.setRequestMethod("POST");
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setRequestProperty("version", apiVersion);
        conn.setRequestProperty("versioncode", codeVersion);
        conn.setRequestProperty("imsi", "");
        conn.setRequestProperty("imei", imei);
        conn.setRequestProperty("systemVersion", Build.VERSION.RELEASE);
        conn.setRequestProperty("device", Build.DEVICE);
        conn.setRequestProperty("externalDevice", Build.MODEL);
        conn.setRequestProperty("dpi", "1280*720");
        conn.setRequestProperty("clientLocale", Locale.getDefault().getLanguage());
        conn.setRequestProperty("timestamp", timestamp);
        conn.setRequestProperty("token", token);
        conn.setDoOutput(true);
        conn.setDoInput(true);
    }

    private String getDeviceImei(){
        String imei;
        try{
            imei=((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch(SecurityException ex){
            DMLog.logDebug("getDeviceId:"+ex.getMessage());
            // Without permission to read the device id, the IMEI falls back to "0", which then
            // goes into both the header and the token.
            imei ="0";
        }
        return imei;
    }

    private byte[] buildRequestBody(JSONObject params) throws UnsupportedEncodingException{
        // The server is sent an array, so the single parameter object is wrapped as its only
        // element.
        JSONArray jArray = new JSONArray();
        jArray.put(params);

        String jsonstr= jArray.toString();
        DMLog.logDebug("jsonstr:" + jsonstr);
        return jsonstr.getBytes("utf-8");
    }

    private String currentTimestamp(){
        // Produces a 17-digit string: four year digits, then two digits each for month, day, hour,
        // minute and second, then three millisecond digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    private JSONObject buildUpdateParams(){
        // The version name and code given here repeat the "version" entry put below, so they must
        // be changed together.
        String submail = app.getString(R.string.UpdateParam);
        ClientInfo cInfo = new ClientInfo();
        cInfo.applyAppInfo(submail, "4.7.02", 4702);
        cInfo.putString("pkgName", "talletia.com.cn.driverMode");
        cInfo.putString("version", "4.7.02");
        cInfo.putString("aliveUpdateChannel", "default");
        cInfo.putString("extraAttributes", "");
        return cInfo;
    }

}
