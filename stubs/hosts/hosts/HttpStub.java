package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/** What the stand-in servers share: binding on loopback, reading a form, answering. */
public final class HttpStub {

	private HttpStub() {
	}

	/** Starts a server on 127.0.0.1:port with one handler per path prefix. */
	public static HttpServer serve(int port, Map<String, HttpHandler> handlers) {
		try {
			return start(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), handlers);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The same over TLS, with the key that the build makes (target/stub-tls.p12, given to the
	 * test JVM as javax.net.ssl.keyStore and trustStore).
	 */
	public static HttpServer serveTls(int port, Map<String, HttpHandler> handlers) {
		try {
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			return start(server, handlers);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static HttpServer start(HttpServer server, Map<String, HttpHandler> handlers) {
		for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
			server.createContext(e.getKey(), e.getValue());
		}
		server.start();
		return server;
	}

	/** The query string and a url-encoded body, merged (the body wins). */
	public static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), values);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), values);
		return values;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void answer(HttpExchange exchange, String contentType, String body) throws IOException {
		answer(exchange, 200, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
