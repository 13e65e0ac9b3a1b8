/*
 * Builds Apache DefaultHttpClient instances whose connections come from a
 * ThreadSafeClientConnManager pool that knows two schemes: http on port 80 and https on port 443.
 * create builds a new client with its own pool on every call. getInstance builds one on first use
 * and then keeps handing out that same client.
 */
package com.daldatec.netcontrol.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * HttpClient with a thread-safe connection pool: http plain, https through TlsSocketFactory.
 * getInstance shares one client; create makes a new one.
 */
public class HttpClientFactory extends DefaultHttpClient {

	/**
	 * Set by the first getInstance call and never cleared, so every later caller shares one client
	 * and its connection pool.
	 */
	private static HttpClientFactory INSTANCE;

	private HttpClientFactory(ClientConnectionManager manager) {
		super(manager, new BasicHttpParams());
	}

	public static HttpClientFactory create() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https sockets come from TlsSocketFactory. A URL with any scheme other than http or https
		// has no entry in this registry.
		registry.register(new Scheme("https", new TlsSocketFactory(), 443));
		return new HttpClientFactory(new ThreadSafeClientConnManager(new BasicHttpParams(), registry));
	}

	/**
	 * The method is synchronized, so two threads that call it at the same time for the first time
	 * cannot build two separate pools.
	 */
	public static synchronized HttpClientFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = create();
		}
		return INSTANCE;
	}
}
