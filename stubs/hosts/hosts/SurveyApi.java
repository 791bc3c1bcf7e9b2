package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the survey API at api.bus-service.example:8090: /wp2/index.html/rest with
 * method=post and table=demand keeps the demand (the "data" field, JSON) and answers its number;
 * anything else is refused.
 */
public final class SurveyApi {
	public static final int PORT = 8090;

	/** The demands received, as the JSON text each was sent in. */
	public static final List<String> demands = new CopyOnWriteArrayList<String>();

	private SurveyApi() {
	}

	static void start() {
		HttpStub.serve(PORT, Collections.<String, HttpHandler>singletonMap("/wp2/index.html/rest", SurveyApi::rest));
	}

	private static void rest(HttpExchange exchange) throws IOException {
		Map<String, String> form = HttpStub.form(exchange);
		if (!"post".equals(form.get("method")) || !"demand".equals(form.get("table")) || form.get("data") == null) {
			HttpStub.answer(exchange, 400, "application/json", "{\"status\":\"0\",\"msg\":\"bad request\"}".getBytes());
			return;
		}
		demands.add(form.get("data"));
		HttpStub.answer(exchange, "application/json", "{\"status\":\"1\",\"id\":" + demands.size() + "}");
	}
}
