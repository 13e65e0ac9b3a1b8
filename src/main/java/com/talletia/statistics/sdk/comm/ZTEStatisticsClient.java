package com.talletia.statistics.sdk.comm;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.util.Util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts the statistics payloads as JSON to the collector at GlobalInfo.URL_BASE (the statistics
 * twin of the exception SDK's ZTEHttpClient).
 */
public class ZTEStatisticsClient {

	/**
	 * Returns the HTTP status, or -1 when the post failed.
	 */
	public int postJSON(String json) {
		// 3 s to connect and 3 s between reads; a timeout is an IOException and gives -1.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);
		HttpPost request = new HttpPost(GlobalInfo.URL_BASE);
		request.setHeader("Content-Type", "application/json");
		request.setHeader("Accept", "application/json");
		Util.setCompressedEntity(GlobalInfo.context, json, request);
		try {
			// A new client per post. Any HTTP status, errors included, is returned as is; only
			// failed I/O gives -1.
			HttpResponse response = new DefaultHttpClient(params).execute(request);
			Log.i("response: " + Util.getIfCompressed(response));
			return response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			Log.w("Error posting JSON: " + e);
			return -1;
		}
	}
}
