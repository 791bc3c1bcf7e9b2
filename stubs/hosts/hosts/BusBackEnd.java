package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RentBus bus back end (GPSApplication.serverLoc; runs set it to ROOT):
 * car/car.asmx/GetCarDevNumByMid answers a line's buses (bus_cars.txt) as JSON inside a
 * <string> element; user/dreg.ashx records position uploads (form field "json") and push
 * bindings (uid, tp, did) and answers {"success":…}.
 */
public final class BusBackEnd {
	public static final int PORT = 8066;
	public static final String ROOT = "http://127.0.0.1:" + PORT + "/";

	/** The position uploads received, each the upload's JSON fields. */
	public static final List<Map<String, Object>> uploads = new CopyOnWriteArrayList<Map<String, Object>>();
	/** The push bindings received, each the form's fields. */
	public static final List<Map<String, String>> bindings = new CopyOnWriteArrayList<Map<String, String>>();

	private static final Gson GSON = new Gson();

	private BusBackEnd() {
	}

	static void start() {
		Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();
		handlers.put("/car/car.asmx/GetCarDevNumByMid", BusBackEnd::cars);
		handlers.put("/user/dreg.ashx", BusBackEnd::dreg);
		HttpStub.serve(PORT, handlers);
	}

	private static void cars(HttpExchange exchange) throws IOException {
		JsonObject query = GSON.fromJson(HttpStub.form(exchange).get("json"), JsonObject.class);
		String mid = query == null || !query.has("mid") ? "" : query.get("mid").getAsString();
		List<Map<String, String>> cars = new ArrayList<Map<String, String>>();
		for (String[] car : BusCars.all()) {
			if (car[BusCars.MID].equals(mid)) {
				Map<String, String> c = new LinkedHashMap<String, String>();
				c.put("cId", car[BusCars.CAR_ID]);
				c.put("carNo", car[BusCars.PLATE]);
				c.put("lat", car[BusCars.LAT]);
				c.put("lng", car[BusCars.LNG]);
				cars.add(c);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("success", true);
		answer.put("result", cars);
		HttpStub.answer(exchange, "text/xml", BusCars.asmxString(GSON.toJson(answer)));
	}

	@SuppressWarnings("unchecked")
	private static void dreg(HttpExchange exchange) throws IOException {
		Map<String, String> form = HttpStub.form(exchange);
		boolean success;
		if (form.containsKey("json")) {
			Map<String, Object> upload = GSON.fromJson(form.get("json"), Map.class);
			success = upload != null && upload.get("uid") != null && upload.get("lat") != null && upload.get("lng") != null;
			if (success) {
				uploads.add(upload);
			}
		} else {
			success = form.get("uid") != null && !form.get("uid").isEmpty() && form.get("did") != null;
			if (success) {
				bindings.add(form);
			}
		}
		HttpStub.answer(exchange, "application/json", "{\"success\":" + success + "}");
	}
}
