package hosts;

import com.raldetix.app.util.AppUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card module's back end on amount.example:8180: the amount of an order by its
 * sno, the blacklist check of a card, the upload of consume records (each signed
 * MD5(MD5(text + key))), and the plain amount exchange at /MyAccept/AmountRequest. Key, orders
 * and cards come from card_backend.txt beside this file.
 */
public final class CardBackEnd {

	private static final String DATA = "stubs/hosts/hosts/card_backend.txt";

	private static final Map<String, String> orders = new HashMap<String, String>();
	private static final Map<String, String> cards = new HashMap<String, String>();
	private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private static String key;

	/** For runs and tests: this path answers HTTP 503, or that path answers late. */
	public static volatile String failingPath;
	public static volatile String latePath;
	public static volatile long lateMillis;

	private CardBackEnd() {
	}

	public static void start() {
		try {
			for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
				String[] fields = line.trim().split("\\s+");
				if (fields[0].equals("key")) {
					key = fields[1];
				} else if (fields[0].equals("order")) {
					orders.put(fields[1], fields[2]);
				} else if (fields[0].equals("card")) {
					cards.put(fields[1], fields[2]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();
		handlers.put("/module/AmountRequest", exchange -> answer(exchange, plain -> {
			// the sno followed by a 13-digit time stamp
			String sno = plain.substring(0, Math.max(0, plain.length() - 13));
			String amount = orders.get(sno);
			return signed(amount == null ? "0&" + sno + "&0" : "1&" + sno + "&" + amount);
		}));
		handlers.put("/module/BlackCheck", exchange -> answer(exchange, plain -> {
			// fno=../lno=../randomNum=../termCode=../tranAmt=../tranType=..
			String lno = plain.replaceAll(".*lno=([^/]*).*", "$1");
			String status = cards.get(lno);
			return signed(status == null ? "0&" + lno + "&00" : "1&" + lno + "&" + status);
		}));
		handlers.put("/module/ConsumeRecord", exchange -> answer(exchange, plain -> {
			Collections.addAll(records, plain.split(";"));
			return signed("1&" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		}));
		handlers.put("/MyAccept/AmountRequest", exchange -> {
			Map<String, String> form = HttpStub.form(exchange);
			String sno = form.get("plain");
			String amount = orders.get(sno);
			String body = "0";
			if (amount != null && sign(sno).equals(form.get("sign"))) {
				body = sno + "/" + amount + "/" + sign(sno + amount);
			}
			HttpStub.answer(exchange, "text/plain", body);
		});
		HttpStub.serve(8180, handlers);
	}

	/** Records uploaded so far, newest last. */
	public static List<String> records() {
		return new ArrayList<String>(records);
	}

	private interface Reply {
		String to(String plain);
	}

	/** Checks the request's signature, then answers the reply's text (status 0 for a bad sign). */
	private static void answer(HttpExchange exchange, Reply reply) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = HttpStub.form(exchange);
		if (path.equals(latePath)) {
			try {
				Thread.sleep(lateMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (path.equals(failingPath)) {
			HttpStub.answer(exchange, 503, "text/plain", new byte[0]);
			return;
		}
		String plain = form.get("plain");
		String body = plain != null && sign(plain).equals(form.get("sign")) ? reply.to(plain) : signed("0&&");
		HttpStub.answer(exchange, "text/plain", body);
	}

	private static String signed(String text) {
		return text + "&" + sign(text);
	}

	private static String sign(String text) {
		return AppUtil.MD5(AppUtil.MD5(text + key));
	}
}
