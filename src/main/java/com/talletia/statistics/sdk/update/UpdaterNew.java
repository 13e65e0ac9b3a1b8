/*
 * Asks the update server whether a newer package exists and turns its reply into an UpdateApkInfo.
 * getUpdateApkInfo runs three steps in order. It builds a JSON array holding one request object
 * filled from GlobalInfo, POSTs it as a Java-serialized String, then parses the serialized String
 * that comes back. Network, status and parse failures yield null rather than an exception. The
 * call blocks on network I/O, so callers such as GetUpdateInfoThread run it on a worker thread.
 */
package com.talletia.statistics.sdk.update;

import android.os.Build;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 经由服务器交互解析升级信息
 */
public class UpdaterNew {

	private static final String HOST_url = "http://upgrade.example:10003/appupgrade/multiupdate";

	private static final String DOWNLOAD_SOURCE = "&from=";
	private static final String IMEI = "&imei=";

	private static final String FIELD_hasUpdate = "hasUpdate";
	private static final String FIELD_versionName = "versionName";
	private static final String FIELD_versionCode = "versionCode";
	private static final String FIELD_ZTE_AutoUpdate_Url = "ZTE_AutoUpdate_Url";
	private static final String FIELD_size = "size";
	private static final String FIELD_summary = "summary";


	/**
	 * A non-numeric GlobalInfo.versionCode makes getRequestStr throw NumberFormatException, which
	 * is not caught here.
	 */
	public UpdateApkInfo getUpdateApkInfo() {
		String inputJson = getRequestStr();
		String outputJson = getRespondStr(inputJson);
		UpdateApkInfo uai = parseRespondStr(outputJson);
		return uai;
	}

	/**
	 * Both the body and the reply are Java object streams, not plain JSON text: the request goes
	 * out through writeObject and the reply comes back through readObject. Returns null for any
	 * status other than 200 and for any exception.
	 */
	private String getRespondStr(String inputJson) {
		String outputJson = null;
		HttpURLConnection urlConn = null;
		ObjectInputStream ois = null;
		InputStream is = null;
		try {
			URL url = new URL(HOST_url);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-type", "application/json");
			urlConn.setRequestMethod("POST");
			urlConn.connect();

			ObjectOutputStream oos = new ObjectOutputStream(
					urlConn.getOutputStream());
			oos.writeObject(inputJson);
			oos.flush();
			oos.close();

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				is = urlConn.getInputStream();
				// Only String resolves and proxies are refused, so a reply holding any other
				// serialized type fails with InvalidClassException and the method returns null.
				ois = new ObjectInputStream(is) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!String.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in response");
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces)
							throws IOException, ClassNotFoundException {
						throw new InvalidClassException("proxy", "unexpected class in response");
					}
				};
				outputJson = ois.readObject().toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(e.getMessage());
		} finally {
			// Closing ois also closes the underlying stream is, and disconnect then releases the
			// connection.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return outputJson;
	}

	private String getRequestStr() {
		ZTEJSONObject zjo = new ZTEJSONObject();
		zjo.parseAppDescription(GlobalInfo.msg, GlobalInfo.versionName,Integer.parseInt(GlobalInfo.versionCode));
		JSONArray jsonA = new JSONArray();
		jsonA.put(zjo);
		return jsonA.toString();
	}

	/**
	 * Reads only the first array element, and every field is required. A missing or mistyped field
	 * raises JSONException, the partly filled object is dropped, and null is returned.
	 */
	private UpdateApkInfo parseRespondStr(String respondStr) {
		UpdateApkInfo uai = null;
		if (respondStr != null) {
			try {
				// only handed out once every field has been parsed
				UpdateApkInfo parsed = new UpdateApkInfo();
				JSONArray json = new JSONArray(respondStr);
				JSONObject jo = json.getJSONObject(0);

				parsed.setHasUpdate(jo.getBoolean(FIELD_hasUpdate));
				parsed.setVersionName(jo.getString(FIELD_versionName));
				parsed.setVersionCode(jo.getString(FIELD_versionCode));
				String orginUrl = jo.getString(FIELD_ZTE_AutoUpdate_Url);
				parsed.setUrl(generateNewUrl(orginUrl));
				parsed.setSize(jo.getLong(FIELD_size));
				parsed.setFeature(jo.getString(FIELD_summary));
				uai = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(e.getMessage());
			}
		}
		return uai;
	}

	/**
	 * Appends the device name and GlobalInfo.did as query parameters, each starting with '&'. For
	 * an original URL U on device D with did I, the result is U&from=D&imei=I.
	 */
	private String generateNewUrl(String orginUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append(orginUrl);
		sb.append(DOWNLOAD_SOURCE);
		String device = Build.DEVICE;
		sb.append(device);
		sb.append(IMEI);
		String imei = GlobalInfo.did;
		sb.append(imei);
		return sb.toString();
	}
}
