package com.pelvenor.sdk.services;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory whose sockets come from the given {@link SSLContext}.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	/** The SSL context the sockets come from. */
	private final SSLContext mSslContext;

	/**
	 * Constructor.
	 * 
	 * @param pSslContext an initialised SSL context, giving the sockets
	 * @throws GeneralSecurityException if the parent factory cannot be set up
	 * @throws IOException if the empty key store cannot be loaded
	 */
	public MySSLSocketFactory(SSLContext pSslContext) throws GeneralSecurityException, IOException {
		// The parent constructor needs a key store. This empty one only satisfies it, because
		// every socket comes from mSslContext instead.
		super(buildEmptyKeyStore());
		mSslContext = pSslContext;
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket() throws IOException {
		// An unconnected socket with no host to check yet. The host is checked in the layered
		// overload below.
		return mSslContext.getSocketFactory().createSocket();
	}

	/** {@inheritDoc} */
	@Override
	public Socket createSocket(Socket pSocket, String pHost, int pPort, boolean pAutoClose)
			throws IOException, UnknownHostException {
		// Layers TLS from the context over the given plain socket. The cast holds because an
		// SSLContext factory makes SSLSockets.
		SSLSocket lSocket = (SSLSocket) mSslContext.getSocketFactory().createSocket(pSocket, pHost, pPort, pAutoClose);
		// Throws an IOException when the certificate does not match pHost, so a mismatched socket
		// is never returned.
		getHostnameVerifier().verify(pHost, lSocket);
		return lSocket;
	}

	/**
	 * Build an empty key store, only there to set up the parent factory.
	 * 
	 * @return an empty, loaded key store
	 * @throws GeneralSecurityException if the key store cannot be built
	 * @throws IOException if the key store cannot be loaded
	 */
	private static KeyStore buildEmptyKeyStore() throws GeneralSecurityException, IOException {
		KeyStore lKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null input and null password gives an empty store. Without a load, the
		// KeyStore is uninitialised and using it throws.
		lKeyStore.load(null, null);
		return lKeyStore;
	}

}
