/*
 * Builds TLS socket factories, and the trust and key managers behind them, from several sources:
 * the JVM default trust store, a file of X.509 CA certificates, a truststore or keystore file, or
 * parameter objects that wrap those paths. Most getSSLSocketFactory overloads gather managers
 * through a getTrustManagers or getKeyManagers helper. They then initialise a fresh TLS SSLContext
 * with those managers and return its socket factory. Store files are checked for existence,
 * non-zero size and readability before loading, and each opened stream is closed in a finally
 * block. A missing TLS implementation is rethrown as an unchecked RuntimeException.
 */
package com.g1.e2.vault;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLUtils {
    /**
     * Protocol name passed to SSLContext.getInstance by every factory method in this class.
     */
    private static final String ALGORITHM_SSL = "TLS";
    /**
     * Throwing here also blocks instantiation through reflection, since every member is static.
     */
    private SSLUtils() {
        throw new UnsupportedOperationException("Instantiation of static, utility class not allowed");
    }

    /**
     * Wraps the JVM default trust manager in a delegating X509TrustManager, so client checks,
     * server checks and the accepted-issuer list all come from the default trust store, then
     * builds a TLS factory on it.
     */
    public static SSLSocketFactory getTrustAllSSLSocketFactory() throws IOException, GeneralSecurityException {
        SSLSocketFactory sslf = null;
        // Create a trust manager that validates certificate chains against the JVM's default trust store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the JVM's default trust store.
        tmf.init((KeyStore) null);
        // Only the first manager is used, and it must be an X509TrustManager or the cast throws
        // ClassCastException.
        final X509TrustManager trusted = (X509TrustManager) tmf.getTrustManagers()[0];
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                String authType) throws CertificateException {
                trusted.checkClientTrusted(chain, authType);
            }
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                String authType) throws CertificateException {
                // Because of the delegation, a chain the default store rejects still throws
                // CertificateException here.
                trusted.checkServerTrusted(chain, authType);
            }
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return trusted.getAcceptedIssuers();
            }
        };
        TrustManager[] trustManagers = new TrustManager[] { trustAll };
        sslf = getSSLSocketFactory(trustManagers);
        return sslf;
    }

    /**
     * Trusts only the CA certificates read from the file at sslCaCert; getTrustManagers(String)
     * throws IllegalArgumentException if the file holds none.
     */
    public static SSLSocketFactory getSSLSocketFactory(String sslCaCert)
            throws IOException, GeneralSecurityException {
        TrustManager[] tms = getTrustManagers(sslCaCert);
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance(SSLUtils.ALGORITHM_SSL);
            // Null key managers and a null SecureRandom let the installed providers supply their
            // defaults.
            sslContext.init(null, tms, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(String.format("FATAL ERROR: SSL protocol [%s] is not available", SSLUtils.ALGORITHM_SSL), nsae);
        }
    }

    /**
     * Uses the caller's trust managers as given; a null array also makes SSLContext.init fall back
     * to provider defaults.
     */
    public static SSLSocketFactory getSSLSocketFactory(TrustManager[] tms)
            throws IOException, GeneralSecurityException {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance(ALGORITHM_SSL);
            sslContext.init(null, tms, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(String.format("FATAL ERROR: SSL protocol [%s] is not available", ALGORITHM_SSL), nsae);
        }
    }

    /**
     * Both parameter objects are optional: a null ksParams gives no explicit key managers, and a
     * null truststore, or one whose path is null or blank, gives no explicit trust managers, so
     * init uses provider defaults for that side.
     */
    public static SSLSocketFactory getSSLSocketFactory(KeystoreParams ksParams, TruststoreParams truststoreParams)
            throws IOException, GeneralSecurityException {
        KeyManager[] kms = null;
        if(ksParams != null) {
            kms = getKeyManagers(ksParams);
        }

        TrustManager[] tms = null;
        // The path is trimmed only for this emptiness test, and the untrimmed path is what gets
        // opened; for example, a path of three spaces skips the truststore entirely.
        if(truststoreParams != null && truststoreParams.truststoreFilePath() != null && !truststoreParams.truststoreFilePath().trim().isEmpty()) {
            tms = getTrustManagers(truststoreParams);
        }

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance(ALGORITHM_SSL);
            sslContext.init(kms, tms, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(String.format("FATAL ERROR: SSL protocol [%s] is not available", ALGORITHM_SSL), nsae);
        }
    }

    /**
     * Package-private variant that builds on a typed, password-protected truststore file, with the
     * checks and loading of getTrustManagers(String,String,char[]).
     */
    static SSLSocketFactory getSSLSocketFactory(String trustStorePath, String truststoreType, char[] trustStorePasswd)
            throws IOException, GeneralSecurityException {
        TrustManager[] tms = getTrustManagers(trustStorePath, truststoreType, trustStorePasswd);
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance(SSLUtils.ALGORITHM_SSL);
            sslContext.init(null, tms, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(String.format("FATAL ERROR: SSL protocol [%s] is not available", SSLUtils.ALGORITHM_SSL), nsae);
        }
    }

    public static TrustManager[] getTrustManagers(TruststoreParams tsParams) throws IOException, GeneralSecurityException {
        // A null parameter object is reported as KeyStoreException, a GeneralSecurityException, so
        // callers see it on the same checked path as store errors.
        if(tsParams == null) throw new KeyStoreException("null point of TruststoreParams");
        String file = tsParams.truststoreFilePath();
        String type = tsParams.truststoreType();
        char[] pw = tsParams.truststorePassword();
        return getTrustManagers(file, type, pw);
    }


    /**
     * Checks the file in this order: existence, then non-zero length, then that it is a regular
     * readable file; a missing path therefore yields FileNotFoundException rather than the generic
     * IOException.
     */
    static TrustManager[] getTrustManagers(String trustStorePath, String truststoreType, char[] trustStorePasswd)
            throws IOException, GeneralSecurityException {
        TrustManagerFactory tmf = null;
        FileInputStream fis = null;
        try {
            File trustStoreFile = new File(trustStorePath);
            if (!trustStoreFile.exists()) throw new FileNotFoundException("truststore file not found");
            if (trustStoreFile.length() == 0) throw new IOException("truststore is a 0-byte file");
            if (!trustStoreFile.isFile() || !trustStoreFile.canRead()) throw new IOException("invalid truststore file");

            fis = new FileInputStream(trustStorePath);
            KeyStore ks = KeyStore.getInstance(truststoreType);
            ks.load(fis, trustStorePasswd);
            // An empty store is refused, because trust managers built on it would accept no
            // certificate.
            if (ks.size() == 0) throw new KeyStoreException("truststore must be non-empty");
            String algo = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(algo);
            tmf.init(ks);
            return tmf.getTrustManagers();
        }
        catch (NoSuchAlgorithmException nsae) {
            // Only NoSuchAlgorithmException becomes unchecked here; other
            // GeneralSecurityExceptions, such as a bad store type, pass through to the caller.
            throw new RuntimeException(nsae);
        } finally {
            if (fis != null) {
                try {
                    // Close failures are swallowed so they cannot replace the result or the
                    // exception already in flight.
                    fis.close();
                } catch (IOException ioe) { // Ignore
                }
            }
        }
    }

    /**
     * Loads a client keystore with the same file checks as the truststore path, then builds key
     * managers for the default KeyManagerFactory algorithm; a NoSuchAlgorithmException is not
     * wrapped here and reaches the caller as a GeneralSecurityException.
     */
    public static KeyManager[] getKeyManagers(KeystoreParams ksParams) throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = null;
        FileInputStream fis = null;
        try {
            File keystoreFile = new File(ksParams.keystoreFilePath());
            if (!keystoreFile.exists()) throw new FileNotFoundException("keystore file not found");
            if (keystoreFile.length() == 0) throw new IOException("keystore is a 0-byte file");
            if (!keystoreFile.isFile() || !keystoreFile.canRead()) throw new IOException("invalid keystore file");

            fis = new FileInputStream(ksParams.keystoreFilePath());
            KeyStore ks = KeyStore.getInstance(ksParams.keystoreType());
            ks.load(fis, ksParams.keystorePassword());
            if (ks.size() == 0) throw new KeyStoreException("keystore must be non-empty");
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            char[] keyRecoveryPasswd = ksParams.keystorePassword();
            // Private keys are recovered with keyPassword when it is non-empty and otherwise with
            // the keystore password; for example, an empty keyPassword array means the key and
            // store share one password.
            if(ksParams.keyPassword().length > 0) keyRecoveryPasswd = ksParams.keyPassword();
            kmf.init(ks, keyRecoveryPasswd);
            return kmf.getKeyManagers();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) { // Ignore
                }
            }
        }
    }

    /**
     * Build Trust Managers from the CA certificates in the given file.
     */
    public static TrustManager[] getTrustManagers(String sslCaCert) throws IOException, GeneralSecurityException {
        // The in-memory CA store gets no password, as it is only built and handed to the trust
        // manager factory.
        final char[] password = null;

		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		FileInputStream fis = null;
        TrustManager[] tms = null;
		try {
			fis = new FileInputStream(sslCaCert);
			Collection<? extends Certificate> certificates =
				certificateFactory.generateCertificates(fis);
			if (certificates.isEmpty()) {
				throw new IllegalArgumentException("expected non-empty set of trusted certificates");
			}

             // Load new (empty) CA key store
			KeyStore caKeyStore = newEmptyKeyStore(password);
			int index = 0;
			for (Certificate certificate : certificates) {
				// Aliases are numbered by position to keep them unique: three certificates become
				// ca0, ca1 and ca2.
				String certificateAlias = "ca" + Integer.toString(index++);
				caKeyStore.setCertificateEntry(certificateAlias, certificate);
			}
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caKeyStore);
            tms = trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {  // Ignore
                }
            }
        }
        return tms;
	}

    /**
     * Creates an empty store of the platform default type for holding certificate entries.
     */
    private static KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key store.
	        keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
	        // Loading from a null stream reads nothing, so an IOException is not expected and is
	        // reported as an AssertionError rather than added to the signature.
	        throw new AssertionError(e);
        }
	}

}
