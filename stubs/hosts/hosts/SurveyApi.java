package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the survey API at https://api.bus-service.example:8090: /wp2/index.html/rest with
 * method=post and table=demand (in the query string or a form body) keeps the demand (the "data"
 * field, JSON) and answers its number; anything else is refused. While {@link #failing} is set it
 * answers every request with a server error.
 */
public final class SurveyApi {
	public static final int PORT = 8090;

	/** The demands received, as the JSON text each was sent in. */
	public static final List<String> demands = new CopyOnWriteArrayList<String>();

	/** The query string of every request received ("" when it had none). */
	public static final List<String> queries = new CopyOnWriteArrayList<String>();

	/** Set by a test to make the API fail. */
	public static volatile boolean failing;

	private SurveyApi() {
	}

	static void start() {
		HttpStub.serveTls(PORT, Collections.<String, HttpHandler>singletonMap("/wp2/index.html/rest", SurveyApi::rest));
	}

	private static void rest(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		queries.add(query == null ? "" : query);
		Map<String, String> form = HttpStub.form(exchange);
		if (failing) {
			HttpStub.answer(exchange, 500, "application/json", "{\"status\":\"0\",\"msg\":\"server error\"}".getBytes());
			return;
		}
		if (!"post".equals(form.get("method")) || !"demand".equals(form.get("table")) || form.get("data") == null) {
			HttpStub.answer(exchange, 400, "application/json", "{\"status\":\"0\",\"msg\":\"bad request\"}".getBytes());
			return;
		}
		demands.add(form.get("data"));
		HttpStub.answer(exchange, "application/json", "{\"status\":\"1\",\"id\":" + demands.size() + "}");
	}
}
