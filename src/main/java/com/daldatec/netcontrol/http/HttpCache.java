/*
 * Keeps a map from URL strings to parsed BaseObject results, created with maxSize entries, behind
 * synchronized put, get and clear so threads share one map. The class also holds static helpers
 * that build an Apache HttpClient with timeouts and redirect settings and run GET or POST
 * requests. Each helper returns the response body decoded as UTF-8, or null when any step throws.
 */
package com.daldatec.netcontrol.http;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.net.LruMap;
import com.daldatec.netcontrol.utils.StringUtils;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpCache<T extends BaseObject> {
	public int maxSize;
	public LruMap<String, T> cache;

	/**
	 * Creates the map; the public no-argument constructor makes it with 20 entries, as ObjectCache
	 * does.
	 */
	private HttpCache(int maxSize) {
		this.maxSize = maxSize;
		cache = new LruMap<String, T>(this.maxSize);
	}

	public HttpCache() {
		this(20);
	}

	/**
	 * The timeout is in seconds. The connect timeout is timeout*1000 ms and the read timeout is
	 * half of that, so 10 gives 10000 ms to connect and 5000 ms between reads. Stale checking is
	 * turned off, which saves a check before each request on a pooled connection.
	 */
	private static DefaultHttpClient newConfiguredClient(int timeout,
			boolean redirectable) {

		HttpClientFactory client = HttpClientFactory.create();

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

		HttpConnectionParams.setConnectionTimeout(httpParams, timeout * 1000);

		HttpConnectionParams.setSoTimeout(httpParams, timeout * 1000 / 2);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpClientParams.setRedirecting(httpParams, redirectable);
		client.setParams(httpParams);

		return client;
	}

	/**
	 * The default client waits 10 seconds to connect, 5 seconds per read, and follows redirects.
	 */
	private static DefaultHttpClient newDefaultClient() {

		return newConfiguredClient(10, true);
	}

	private static DefaultHttpClient newClient(int timeout) {

		return newConfiguredClient(timeout, true);
	}

	@SuppressWarnings("unused")
	private static String postText(String url, String text, int timeout) {
		String ret = null;
		try {
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(text, HTTP.UTF_8);
			post.setEntity(entity);
			// This client is built with redirects off, unlike the default client the other helpers
			// use.
			DefaultHttpClient httpClient = newConfiguredClient(timeout, false);
			HttpResponse resp = httpClient.execute(post);
			ret = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private static String postForm(String url, List<NameValuePair> formData) {
		String ret = null;
		try {
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formData,
					HTTP.UTF_8);
			post.setEntity(entity);
			HttpClient client = newDefaultClient();
			HttpResponse resp = client.execute(post);
			ret = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);

		} catch (Exception e) {
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private static String postJson(String url, String text) {
		String ret = null;
		try {
			HttpClient client = newDefaultClient();
			HttpPost post = new HttpPost(url);
			post.addHeader("Content-Type", "application/json");
			StringEntity entity = new StringEntity(text, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			ret = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {

		}
		return ret;
	}

	@SuppressWarnings("unused")
	private static String getText(String url) {
		String ret = null;
		try {
			HttpClient client = newDefaultClient();
			HttpGet get = new HttpGet(url);
			HttpResponse resp = client.execute(get);
			ret = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
		}
		return ret;
	}

	public synchronized void put(String url, T httpDatas) {
		cache.put(url, httpDatas);
	}

	/**
	 * Returns null for an empty url or an empty map without touching the map, so a null url never
	 * reaches the lookup.
	 */
	public synchronized T get(String url) {
		if(StringUtils.isEmpty(url) || (cache == null) || (cache.size() <= 0)){
			return null;
		}
		return cache.get(url);
	}

	@SuppressWarnings("unused")
	private static String getWithParams(String getUrl,
			List<NameValuePair> params) {
		try {

			DefaultHttpClient client = newDefaultClient();
			// Joins the pairs as name=value separated by '&', with no '&' after the last pair.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				sb.append(params.get(i).getName());
				sb.append("=");
				sb.append(params.get(i).getValue());
				if (i != (params.size() - 1)) {
					sb.append("&");
				}
			}
			URI uri = new URI(getUrl);
			String query = uri.getQuery();
			URI uri2 = null;
			if (query != null) {
				query = query + "&" + sb.toString();
				uri2 = new URI(uri.getScheme(), uri.getAuthority(),
						uri.getPath(), query, uri.getFragment());
			} else {
				uri2 = new URI(uri.getScheme(), uri.getAuthority(),
						uri.getPath(), sb.toString(), uri.getFragment());
			}
			HttpGet get = new HttpGet(uri2);
			HttpResponse resp = client.execute(get);
			return EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
		} catch (ClientProtocolException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void clear() {
		cache.clear();
	}

}
