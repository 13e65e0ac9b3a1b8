/*
 * Supplies TLS sockets to HttpClient's connection layer, either new ones or ones layered over an
 * existing plain socket. All of them come from one SSLContext that is built on first use. Every
 * socket returned has passed a browser-compatible host name check, and if the check fails the
 * socket is closed and the IOException propagates.
 */
package com.daldatec.netcontrol.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This socket factory will create ssl socket that validates the server
 * certificate against the platform's default trust store
 */
class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Built on first use by getSslContext and reused for every later socket.
	 */
	private SSLContext sslContext = null;

	/*
	 * create a SSL context that uses the platform's default TrustManager to
	 * validate the certificate chain
	 */

	private static SSLContext createTlsContext() throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null arguments make the context use the platform's default key managers and random
			// source as well.
			ctx.init(null, null, null);
			return ctx;
		} catch (Exception e) {
			// Any failure becomes an IOException that keeps the original message but not the
			// cause.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createTlsContext();
		}
		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddr, int localPort, HttpParams params)
			throws IOException {

		// Both timeouts come from the request params. The connect timeout bounds the connect call,
		// and the read timeout is set only once the socket is connected.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
		// A socket passed in by the caller is reused and must be an SSLSocket; otherwise a new one
		// is made from the context.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock
				: createSocket());

		// Binds a local endpoint only when an address or a positive port is given. For example, an
		// address with port -1 binds to that address with port 0, and the system picks the port.
		if ((localAddr != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddr, localPort);
			sslsock.bind(isa);
		}

		sslsock.connect(remoteAddr, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		return verifyHost(host, sslsock);
	}

	/** Closes the socket and throws when its certificate is not for the given host. */
	private static SSLSocket verifyHost(String host, SSLSocket sslsock) throws IOException {
		try {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e) {
			sslsock.close();
			throw e;
		}
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	/**
	 * Reports every socket from this factory as secure.
	 */
	@Override
	public boolean isSecure(Socket socket) {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket. autoClose decides whether closing the TLS
		// socket also closes the one underneath.
		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket,
				host, port, autoClose);
		return verifyHost(host, sslsock);
	}

	/**
	 * Any two instances compare equal and share one hash code, since the only field is the context
	 * that is built on demand.
	 */
	@Override
	public boolean equals(Object other) {
		return (other != null && other.getClass().equals(TlsSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
