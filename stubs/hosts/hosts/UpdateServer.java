package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the update server at https://update.example:8087 (the UI library's UpdateManager). It
 * holds one release of RentBus.apk: /repository/CheckVersion?Name=…&Type=…&VersionCode=n answers
 * whether that release is newer than n, and /repository/RentBus.apk serves a small package.
 */
final class UpdateServer {

	static final int PORT = 8087;
	static final String APK_NAME = "RentBus.apk";
	static final int VERSION_CODE = 1;
	static final String VERSION_NAME = "1.0";

	/**
	 * The served bytes are a zip holding only release.txt, with no AndroidManifest.xml or code, so
	 * Android's package installer cannot install it, unlike a real release package; only its size
	 * and its download path agree with what CheckVersion announces.
	 */
	private static final byte[] APK = placeholderPackage();

	private UpdateServer() {
	}

	static void start() {
		Map<String, HttpHandler> handlers = new LinkedHashMap<String, HttpHandler>();
		handlers.put("/repository/CheckVersion", UpdateServer::check);
		handlers.put("/repository/", UpdateServer::download);
		HttpStub.serveTls(PORT, handlers);
	}

	private static void check(HttpExchange exchange) throws IOException {
		int versionCode;
		try {
			versionCode = Integer.parseInt(HttpStub.form(exchange).get("VersionCode"));
		} catch (NumberFormatException e) {
			HttpStub.answer(exchange, 400, "text/plain", "VersionCode missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String json = versionCode >= VERSION_CODE ? "{\"update\":false}"
				: "{\"update\":true,\"versionName\":\"" + VERSION_NAME
						+ "\",\"url\":\"https://update.example:" + PORT + "/repository/" + APK_NAME
						+ "\",\"size\":" + APK.length + ",\"description\":\"Bug fixes.\"}";
		HttpStub.answer(exchange, "application/json", json);
	}

	private static void download(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/repository/" + APK_NAME)) {
			HttpStub.answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		HttpStub.answer(exchange, 200, "application/vnd.android.package-archive", APK);
	}

	/** A zip that names the release; the installer is not run here. */
	private static byte[] placeholderPackage() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write(("RentBus " + VERSION_NAME + " (" + VERSION_CODE + ")\n").getBytes(StandardCharsets.UTF_8));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
