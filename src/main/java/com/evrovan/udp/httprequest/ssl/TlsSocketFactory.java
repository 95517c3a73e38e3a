/*
 * SSLSocketFactory that owns a TLS SSLContext initialised with a SystemTrustManager. It forwards
 * every cipher-suite query and every socket creation to that context's own socket factory.
 * createDefault creates an empty key store of the default type and hands it to the constructor.
 * getTrustManager returns the same trust manager the context uses, so a caller can pair the
 * factory with it.
 */
package com.evrovan.udp.httprequest.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * This initialiser runs before the constructor body, so a missing TLS provider surfaces as the
	 * constructor's NoSuchAlgorithmException.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");
	private TrustManager trustManager;


	public static TlsSocketFactory createDefault() throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException, KeyManagementException, UnrecoverableKeyException {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream and a null password leaves the store empty but initialised.
		trustStore.load(null, null);
		return new TlsSocketFactory(trustStore);
	}



	public TlsSocketFactory(KeyStore truststore)
			throws KeyManagementException, NoSuchAlgorithmException {
		trustManager = new SystemTrustManager();
		// No key managers are given, so no client certificate is offered. A null SecureRandom lets
		// the context pick its default source.
		sslContext.init(null, new TrustManager[] {trustManager}, null);
	}


	public X509TrustManager getTrustManager() {
		// The cast holds because the constructor stores a SystemTrustManager in this field.
		return (X509TrustManager) trustManager;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return sslContext.getSocketFactory().getDefaultCipherSuites();
	}


	@Override
	public String[] getSupportedCipherSuites() {
		return sslContext.getSocketFactory().getSupportedCipherSuites();
	}


	@Override
	public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}


	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
			throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
	}


	@Override
	public Socket createSocket(final InetAddress host, final int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}


	@Override
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort)
			throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}


	@Override
	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
			throws IOException {
		// Layers TLS over an already connected socket. With autoClose true, closing the TLS socket
		// also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
