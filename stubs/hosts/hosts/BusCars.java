package hosts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The buses of bus_cars.txt, which the bus back end and the vehicle tracker answer from. */
final class BusCars {
	static final int MID = 0, CAR_ID = 1, PLATE = 2, LAT = 3, LNG = 4, DIRECTION = 5;

	private BusCars() {
	}

	static List<String[]> all() {
		List<String[]> cars = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				BusCars.class.getResourceAsStream("bus_cars.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.isEmpty()) {
					cars.add(line.split("\t"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bus_cars.txt", e);
		}
		return cars;
	}

	/** The text of a .NET web service answer: the JSON inside a <string> element. */
	static String asmxString(String json) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
				+ json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
	}
}
