/*
 * Opens an HttpURLConnection for the given URL and method, with a 10 second connect and read
 * timeout, Basic authorization and, for a POST, the params written as a UTF-8 body. The caller
 * gets the connection back with any body already sent and reads the reply from it.
 */
package com.pelronix.api.connection;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

/**
 * The default connection: a plain HttpURLConnection for http and https URLs.
 */
public class StandardAPIConnection implements APIConnection {

	@Override
	public HttpURLConnection getAPIConnection(URL URLSource, String method, String params,
			String username, String password) throws IOException {

		HttpURLConnection conn = (HttpURLConnection) URLSource.openConnection();

		conn.setReadTimeout(10000);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod(method);

		// The header is set only when both username and password are non-null. For example, user
		// "a" and password "b" give "a:b", which Base64 turns into "YTpi" and sends as "Basic
		// YTpi".
		if (username != null && password != null) {
			String userAuth = new StringBuilder(username).append(":").append(password).toString();
			String encodedAuthorization = new String(Base64.encodeBase64(userAuth.getBytes("UTF-8")), "UTF-8");

			conn.setRequestProperty("Authorization", new StringBuilder("Basic ")
					.append(encodedAuthorization).toString());
		}

		// A POST without params, such as InternalAPI.addCompanyAdminAcl, goes out with no body.
		if (method.equals("POST") && params != null) {
			// setDoOutput(true) must come before getOutputStream, which otherwise throws a
			// ProtocolException.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			wr.write(params);
			wr.close();
		}

		return conn;
	}
}
