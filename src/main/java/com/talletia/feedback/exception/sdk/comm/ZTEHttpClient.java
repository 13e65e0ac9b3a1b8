/*
 * Posts one JSON report to a fixed endpoint built from GlobalInfo.URL_BASE and returns the HTTP
 * status code, or -1 when the request fails. postJSON chooses between two paths:
 * HttpsURLConnection with a TLS context, or Apache HttpClient with 3-second timeouts. Both paths
 * read the response body fully before finishing, and only the plain path logs it. No state is kept
 * between calls.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ZTEHttpClient
{
  /**
   * Built once from URL_BASE when the class is loaded.
   */
  private static final String ENDPOINT_BASE = GlobalInfo.URL_BASE + "exception/do?cmd=saveData";

  public int postJSON(String reportJson)
  {
    int ret = -1;
    // This is a substring test, so "https:" anywhere in the base selects the TLS path.
    if (GlobalInfo.URL_BASE.contains("https:"))
      ret = postHttpsJSON(reportJson);
    else {
      Log.d("not https url");
      ret = postHttpJSON(reportJson);
    }
    return ret;
  }

  private int postHttpsJSON(String reportJson)
  {
    int result = -1;
    try
    {
      SSLContext sc = SSLContext.getInstance("TLS");
      // Passing null key and trust managers makes the context use the platform defaults.
      sc.init(null, null, new SecureRandom());

      URL url = new URL(ENDPOINT_BASE);
      HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
      urlConnection.setSSLSocketFactory(sc.getSocketFactory());
      urlConnection.setRequestMethod("POST");
      urlConnection.setRequestProperty("Content-Type", "application/json");
      urlConnection.setRequestProperty("Accept", "application/json");
      urlConnection.setRequestProperty("Crypt", "NO");
      urlConnection.setDoOutput(true);
      urlConnection.setDoInput(true);

      urlConnection.connect();
      OutputStream out = urlConnection.getOutputStream();
      out.write(reportJson.getBytes("UTF-8"));
      out.flush();
      out.close();

      // HttpsURLConnection throws from getInputStream for status codes of 400 and above. The catch
      // block then returns -1, so this path never returns a 4xx or 5xx code.
      BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
      StringBuffer SB = new StringBuffer();
      String outstring;
      while ((outstring = in.readLine()) != null) {
        SB.append(outstring);
      }
      in.close();
      // The status is read only after the body has been consumed, so a failure while reading also
      // yields -1.
      result = urlConnection.getResponseCode();
      urlConnection.disconnect(); } catch (Exception e) {
      Log.e(getClass().getName(), e.getMessage());
      return -1;
    }
    return result;
  }

  private int postHttpJSON(String reportJson) {
    int ret = -1;
    BasicHttpParams httpParameters = new BasicHttpParams();

    // The 3000 ms connect and read timeouts raise IOException subclasses, which the catch below
    // handles by leaving ret at -1.
    HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
    HttpConnectionParams.setSoTimeout(httpParameters, 3000);
    HttpClient client = new DefaultHttpClient(httpParameters);
    HttpPost request = new HttpPost(ENDPOINT_BASE);
    request.setHeader("Content-Type", "application/json");
    request.setHeader("Accept", "application/json");

    StringBuilder builder = new StringBuilder();
    InputStream responseStream = null;
    try {
      Log.i("Posting JSON: " + reportJson);
      request.setEntity(new StringEntity(reportJson));
      Util.setCompressedEntity(GlobalInfo.context, reportJson, request);
      HttpResponse response = client.execute(request);
      responseStream = response.getEntity().getContent();
      // The response is read in 1024-byte chunks, and each chunk is decoded separately with the
      // default charset.
      byte[] read = new byte[1024];
      int bytes;
      while ((bytes = responseStream.read(read)) != -1) {
        builder.append(new String(read, 0, bytes));
      }

      Log.d(response.getStatusLine().toString());
      Log.v("- %s", builder.toString());
      // Unlike the HTTPS path, this path returns any status code, including 4xx and 5xx, for send
      // to classify.
      ret = response.getStatusLine().getStatusCode(); } catch (IOException e) {
      Log.w("Error posting JSON: " + e.getClass().getCanonicalName() + ": " + e.getMessage());
    }
    finally
    {
      // Errors on close are ignored because ret is already settled.
      if (responseStream != null)
        try {
          responseStream.close();
        }
        catch (Exception exc) {
        }
    }
    return ret;
  }
}
