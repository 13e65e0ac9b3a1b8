/*
 * Sets up HTTP Basic authentication before the server asks for it. When the context's target auth
 * state has no scheme yet, the interceptor looks up credentials for the target host and port. If
 * it finds any, it sets a BasicScheme with them, so the request goes out already carrying an
 * Authorization header.
 */
package com.daldatec.netcontrol.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class PreemptiveAuthInterceptor implements HttpRequestInterceptor {
	@Override
	public void process(final HttpRequest request, final HttpContext context) {
		AuthState authState = (AuthState) context
				.getAttribute(ClientContext.TARGET_AUTH_STATE);
		
		CredentialsProvider credsProvider = (CredentialsProvider) context
				.getAttribute(ClientContext.CREDS_PROVIDER);
		
		HttpHost targetHost = (HttpHost) context
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

		// Only an empty auth state is filled in, so a scheme already set is left alone. The
		// context must hold the auth state, the credentials provider and the target host, because
		// all three are used directly.
		if (authState.getAuthScheme() == null) {
			AuthScope authScope  = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			Credentials creds = credsProvider.getCredentials(authScope);
			if (creds != null) {
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		}

	}
}
