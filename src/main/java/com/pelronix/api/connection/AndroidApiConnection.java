/*
 * Opens an HTTPS connection for one request and returns it for the caller to read. It sets the
 * timeouts and the method, adds Basic authorization when credentials are given, and writes the
 * POST body.
 */
package com.pelronix.api.connection;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.binary.Base64;

public class AndroidApiConnection implements APIConnection {

	@Override
	public HttpURLConnection getAPIConnection(URL URLSource, String method, String params,
			String username, String password) throws IOException {

		try {
			// The cast needs an https URL. An http URL gives a plain HttpURLConnection and throws
			// ClassCastException, which the catch below does not handle.
			HttpsURLConnection conn = (HttpsURLConnection) URLSource
					.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod(method);
			// Output is enabled only for POST, the one method that writes a body.
			conn.setDoOutput(method.equals("POST"));

			// Credentials are sent only when both are non-null. For example, user "a" and password
			// "b" encode "a:b" into the header "Basic YTpi".
			if (username != null && password != null) {
				String userAuth = new StringBuilder(username).append(":")
						.append(password).toString();
				byte[] encoded = Base64.encodeBase64(userAuth.getBytes());
				String encodedAuthorization = new String(encoded);

				conn.setRequestProperty("Authorization", new StringBuilder(
						"Basic ").append(encodedAuthorization).toString());
			}

			OutputStreamWriter wr = null;
			// A POST without params, such as InternalAPI.addCompanyAdminAcl, goes out with no body.
			if (method.equals("POST") && params != null) {
				wr = new OutputStreamWriter(conn.getOutputStream());
				if (method.equals("POST")) {
					wr.write(params);
					wr.flush();
				}
			}

			return conn;
		} catch (IOException e) {
			// On IOException the stack trace is printed and null is returned, so callers must
			// check the result for null.
			e.printStackTrace();
		}

		return null;
	}
}
