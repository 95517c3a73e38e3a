/*
 * Delegates X509 certificate checks to the platform's default trust manager, which the constructor
 * looks up once and keeps in a field. If the lookup throws, the field stays null and each method
 * handles that case in its own way.
 */
package com.evrovan.udp.httprequest.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {

	X509TrustManager systemTrustManager = null;

	SystemTrustManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			trustManagerFactory.init((KeyStore) null);
			for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					systemTrustManager = (X509TrustManager) tm;
					// Only the first X509TrustManager the factory returns is kept.
					break;
				}
			}
		} catch (NoSuchAlgorithmException e) {
		} catch (KeyStoreException e) {
		}

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns null rather than an empty array when no system manager was found.
		return (systemTrustManager != null) ? systemTrustManager.getAcceptedIssuers() : null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Without a system trust manager no server can be verified, so reject it
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException{
		if (systemTrustManager != null) {
			systemTrustManager.checkClientTrusted(chain, authType);
		}
	}

}
