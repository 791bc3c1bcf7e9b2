package hosts;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vehicle tracker at tracker.example:80: GetVehicleAlarmMessage_Android answers the
 * latest position of the vehicle named by the form field "para" (its car id or plate, from
 * bus_cars.txt) as {"result":[{LONGITUDE, LATITUDE, DIRECTION}]} inside a <string> element; an
 * unknown vehicle gets an empty result.
 */
public final class VehicleTracker {
	public static final int PORT = 80;

	private VehicleTracker() {
	}

	static void start() {
		HttpStub.serve(PORT, Collections.<String, HttpHandler>singletonMap(
				"/WebService/WebServiceAndroid.asmx/GetVehicleAlarmMessage_Android", VehicleTracker::position));
	}

	private static void position(HttpExchange exchange) throws IOException {
		String vehicle = HttpStub.form(exchange).get("para");
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (String[] car : BusCars.all()) {
			if (car[BusCars.CAR_ID].equals(vehicle) || car[BusCars.PLATE].equals(vehicle)) {
				Map<String, String> p = new LinkedHashMap<String, String>();
				p.put("LONGITUDE", car[BusCars.LNG]);
				p.put("LATITUDE", car[BusCars.LAT]);
				p.put("DIRECTION", car[BusCars.DIRECTION]);
				result.add(p);
			}
		}
		HttpStub.answer(exchange, "text/xml",
				BusCars.asmxString(new Gson().toJson(Collections.singletonMap("result", result))));
	}
}
