/*
 * Checks AndroidApiConnection over https. keytool makes a one-day RSA key for localhost in a
 * temporary keystore. The JVM's default SSL socket factory is switched to one whose trust manager
 * holds only that keystore, and the server started from the same keystore takes the requests. In
 * finally the previous factory is put back and the server is stopped, so later tests keep the
 * usual TLS setup.
 */
package com.pelronix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.connection.AndroidApiConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class HttpsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void androidConnectionWritesAndReadsOverHttps() throws Exception {
		String keystore = new File(folder.getRoot(), "standin.p12").getPath();
		// The SAN entries let the host name check pass for both localhost and 127.0.0.1.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "standin", "-keyalg", "RSA", "-validity", "1", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", keystore, "-storepass", "changeit",
				"-keypass", "changeit").inheritIO().start();
		// A non-zero exit means the keystore was not made, so the test stops here.
		assertEquals(0, keytool.waitFor());

		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keystore)) {
			trusted.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);

		StandInServer server = StandInServer.https(0, keystore, "changeit");
		SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Each HttpsURLConnection opened after this takes its socket factory from this default, so
		// the API classes need no extra setup.
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		try {
			CompanyAPI api = new CompanyAPI(new AndroidApiConnection(), server.url(), "secure", "key");

			assertEquals("secure", api.addNewCompany("sec@secure.com", "secure", "Secure Corp", "Secure").getMessage());
			assertTrue(api.getCompany("secure").getUsers().containsKey("sec@secure.com"));
			// a POST without a body
			String key = new ApiKeyAPI(new AndroidApiConnection(), server.url(), "secure", "key")
					.addNewApiKey("sec@secure.com", "secure").getMessage();
			assertEquals("ok", new InternalAPI(new AndroidApiConnection(), server.url(), "secure", key)
					.addCompanyAdminAcl(key, "secure").getStatus());
		}
		finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(previous);
			server.stop();
		}
	}
}
