package hosts;

import com.belrero.upay.util.MD5Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the pay back end (a billing service) at qr-test.example:7443/upay/: every PayWS
 * method, data in memory. Wallet payment answers unpaid unless a test sets {@link #paid}; the
 * pay-type list is {@link #payTypes}; verification codes "sent" by SMS lie in {@link #sentCodes}.
 */
public final class PayBackEnd {

	public static final int PORT = 7443;
	public static volatile boolean paid;
	public static volatile String payTypes = "[{\"paytype\":\"0\",\"desc\":\"微信支付\"},{\"paytype\":\"1\",\"desc\":\"支付宝\"},"
			+ "{\"paytype\":\"2\",\"desc\":\"银联支付\"},{\"paytype\":\"3\",\"desc\":\"百度钱包\"},{\"paytype\":\"4\",\"desc\":\"余额支付\"}]";
	public static final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<String, String>());

	/** user → wallet, available money, pay password (as ChangePwdActivity sends it) */
	private static final Map<String, String[]> users = new HashMap<String, String[]>();
	private static final List<JSONObject> records = new ArrayList<JSONObject>();
	private static final AtomicInteger orders = new AtomicInteger();
	private static final Random random = new Random();

	private PayBackEnd() {
	}

	static void start() {
		users.put("13800138000", new String[] { "100.00", "80.00", password("123456") });
		users.put("13900139000", new String[] { "20.00", "20.00", password("123456") });
		for (int day = 1; day <= 12; day++) {
			records.add(record("13800138000", day));
		}
		Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();
		handlers.put("/upay/", PayBackEnd::handle);
		HttpStub.serve(PORT, handlers);
	}

	private static String password(String digits) {
		return MD5Helper.GetMD5(new StringBuilder(digits).reverse().toString());
	}

	private static JSONObject record(String user, int day) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("userid", user);
		r.put("partnerordernum", String.format("YZC202401%02d", day));
		r.put("partnersequence", "S" + day);
		r.put("intime", String.format("2024-01-%02d 08:00:00", day));
		r.put("paytime", String.format("2024-01-%02d 08:01:00", day));
		r.put("price", day + ".00");
		r.put("paytype", String.valueOf(day % 5));
		r.put("syscode", "YZC");
		return new JSONObject(r);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/upay/".length());
		Map<String, String> form = HttpStub.form(exchange);
		if (path.equals("qrcode.html")) {
			HttpStub.answer(exchange, "text/html", "<html><body><p>订单 " + form.get("order") + "</p></body></html>");
			return;
		}
		JSONObject answer;
		try {
			synchronized (PayBackEnd.class) {
				answer = answer(path, form);
			}
		} catch (JSONException | ParseException e) {
			answer = fail(e.getMessage());
		}
		HttpStub.answer(exchange, "application/json", answer.toString());
	}

	private static JSONObject answer(String path, Map<String, String> form) throws JSONException, ParseException {
		String ordernum = "U" + orders.incrementAndGet();
		switch (path) {
		case "pay/fetchPayTypeList":
			return ok(new JSONArray(payTypes));
		case "pay/fetchWechatpayPrepayid":
			return ok(new JSONObject().put("ordernum", ordernum).put("prepayid", "wx" + ordernum).put("partnerid", "1000000000")
					.put("noncestr", Long.toHexString(random.nextLong())).put("timestampnow", String.valueOf(System.currentTimeMillis() / 1000))
					.put("package", "Sign=WXPay").put("signforandroid", MD5Helper.GetMD5(ordernum + form.get("appid"))));
		case "pay/fetchAlipayCallInfo":
		case "pay/fetchBaiduPayInfo":
			return ok(new JSONObject().put("ordernum", ordernum).put("callinfo", "out_trade_no=\"" + ordernum + "\"&payno=\"" + form.get("payno") + "\""));
		case "pay/fetchUnionPayTn":
			return ok(new JSONObject().put("ordernum", ordernum).put("tn", "TN" + ordernum));
		case "pay/fetchWalletPayNo":
			return ok(new JSONObject().put("ordernum", ordernum));
		case "pay/payByWallet":
		case "pay/payByWalletWithoutUserID":
			return paid ? ok(new JSONObject().put("ordernum", form.get("ordernum"))) : fail("支付未完成");
		case "pay/queryBalance": {
			String[] user = users.get(form.get("userid"));
			return user == null ? fail("用户不存在") : ok(new JSONObject().put("wallet", user[0]).put("availablemoney", user[1]));
		}
		case "pay/queryPayList":
			return ok(payList(form));
		case "pay/changeWalletPwd": {
			String[] user = users.get(form.get("userno"));
			if (user == null || !user[2].equals(form.get("oldpasswd"))) {
				return fail("原密码错误");
			}
			user[2] = form.get("newpasswd");
			return ok(null);
		}
		case "message/sendFindPwdCode": {
			if (!users.containsKey(form.get("userno"))) {
				return fail("用户不存在");
			}
			sentCodes.put(form.get("userno"), String.format("%06d", random.nextInt(1000000)));
			return ok(null);
		}
		case "pay/findBackWalletPwd": {
			String code = sentCodes.get(form.get("userno"));
			if (code == null || !MD5Helper.GetMD5(code).equals(form.get("phonecode"))) {
				return fail("验证码错误");
			}
			sentCodes.remove(form.get("userno"));
			users.get(form.get("userno"))[2] = form.get("newpasswd");
			return ok(null);
		}
		default:
			return fail("未知方法 " + path);
		}
	}

	/** The user's records within the dates (yyyy-M-d, either may be empty), one page of them. */
	private static JSONObject payList(Map<String, String> form) throws JSONException, ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
		String start = form.getOrDefault("startdate", ""), end = form.getOrDefault("enddate", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : records) {
			Date paytime = day.parse(r.getString("paytime"));
			if (r.getString("userid").equals(form.get("userid")) && (start.isEmpty() || !paytime.before(day.parse(start)))
					&& (end.isEmpty() || !paytime.after(day.parse(end)))) {
				found.add(r);
			}
		}
		int size = Integer.parseInt(form.get("pagesize")), from = (Integer.parseInt(form.get("pageindex")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + size, found.size()); i++) {
			page.put(found.get(i));
		}
		return new JSONObject().put("count", String.valueOf(found.size())).put("resultlist", page);
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("status", "success").put("msg", "成功").put("data", data == null ? JSONObject.NULL : data);
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("status", "fail").put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
