/*
 * Stand-in for the device-data back-end server, which can't be had here. It is not the real back
 * end: a small server on the JDK's com.sun.net.httpserver that keeps its state in memory and
 * answers the library's /v1/<TYPE>/<path> calls over HTTP, or HTTPS when given a keystore, so that
 * the tests and the example can run.
 *
 * Start: StandInServer <port> [<keystore> <password>]
 */
package standin;

import com.google.gson.Gson;
import com.pelronix.api.models.StatusMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/**
	 * Answers one call; a Fail becomes an error reply with its status code.
	 */
	interface Handler {
		Object handle(Request request) throws Fail;
	}

	private static final Gson GSON = new Gson();

	private final HttpServer server;
	private final String scheme;
	/**
	 * Keyed by method and type, as in "GET LIVE".
	 */
	private final Map<String, Handler> routes = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		StandInServer server = args.length > 1 ? https(port, args[1], args[2]) : http(port);
		System.out.println("Stand-in back end serving " + server.url() + "/v1/");
	}

	public static StandInServer http(int port) throws IOException {
		return new StandInServer(HttpServer.create(address(port), 0), "http");
	}

	public static StandInServer https(int port, String keystore, String password) throws Exception {
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(address(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return new StandInServer(server, "https");
	}

	private static InetSocketAddress address(int port) {
		return new InetSocketAddress("127.0.0.1", port);
	}

	private StandInServer(HttpServer server, String scheme) {
		this.server = server;
		this.scheme = scheme;
		Accounts accounts = new Accounts();
		accounts.register(routes);
		new DeviceData(accounts).register(routes);
		new MetadataTree().register(routes);
		routes.put("GET CALLS", request -> {
			Set<String> types = new LinkedHashSet<>();
			for (String route : routes.keySet()) {
				types.add(route.substring(route.indexOf(' ') + 1));
			}
			return types;
		});
		server.createContext("/", this::serve);
		server.start();
	}

	public String url() {
		return scheme + "://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int code = 200;
		Object reply;
		try {
			Request request = new Request(exchange);
			Handler handler = routes.get(request.method + " " + request.type);
			if (handler == null) {
				throw new Fail(404, "no call " + request.method + " " + request.type);
			}
			reply = handler.handle(request);
		}
		catch (Fail fail) {
			code = fail.code;
			reply = status("error", fail.getMessage());
		}
		catch (RuntimeException e) {
			// a number, JSON body or path the stand-in can't read
			code = 400;
			reply = status("error", e.toString());
		}
		byte[] body = GSON.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static StatusMessage ok(String message) {
		return status("ok", message);
	}

	private static StatusMessage status(String status, String message) {
		StatusMessage reply = new StatusMessage();
		reply.setStatus(status);
		reply.setMessage(message);
		return reply;
	}

	/**
	 * Removes the key named by the field parameter from data, or only its entry parameter's field.
	 */
	static StatusMessage removeField(Request request, Map<String, Map<String, String>> data) throws Fail {
		String field = request.need("field");
		String entry = request.query.get("entry");
		Map<String, String> values = data.get(field);
		if (values == null || entry != null && values.remove(entry) == null) {
			throw Fail.notFound(entry == null ? field : field + "/" + entry);
		}
		if (entry == null) {
			data.remove(field);
		}
		return ok(field);
	}
}
