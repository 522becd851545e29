/*
 * Stand-in for Android's TLS sockets, for the tests' and the start's JVM. On Android,
 * android.net.SSLCertificateSocketFactory layers the platform's own TLS socket over a connection;
 * Robolectric has no such socket, so every HTTPS request of the app's HTTP client would fail. This
 * Robolectric shadow layers the JVM's TLS socket, from its default context, instead;
 * robolectric.properties names it.
 */
package sslstub;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import javax.net.ssl.SSLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

	@Implementation
	protected Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		try {
			return SSLContext.getDefault().getSocketFactory().createSocket(socket, host, port, autoClose);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
