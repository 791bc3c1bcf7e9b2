package hosts;

import com.raldetix.app.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card reader on the serial port: a socat pty pair, the app opens one end
 * ({@link #port()}), this reader serves the other. It holds one card and answers 60, B4, B5, B6
 * and B7 in the module's frames (reply: BD, length, command, status, data, XOR); 12, the exit,
 * gets no reply. A run can ask it for another status or silence ({@link #answer}), to split a
 * reply across reads and to cut a reply short.
 */
public final class CardReader {

	private static final String VERSION = "LNT stand-in 1.0";
	private static final String TERMINAL = "000000000001";
	private static CardReader shared;

	private final Process socat;
	private final File port;
	private final OutputStream out;
	private final Map<String, LinkedList<String>> answers = new HashMap<String, LinkedList<String>>();
	private final List<String> received = new ArrayList<String>();
	private int[] cuts = new int[0];
	private int cutOff;

	// the card on the reader
	private String physicsNo;
	private String logicNo;
	private int balance;
	private int tranSno;
	private int consumeCount;
	private String lastTerm;
	private String lastTime;
	/** Pre-consumed and not yet confirmed; the last confirmed one. Each: sno, amount, balance after, time, tac. */
	private String[] pending;
	private String[] last;

	/** Starts the shared reader (once) with a card holding 50.00. */
	public static synchronized void start() {
		if (shared == null) {
			shared = new CardReader();
		}
	}

	public static CardReader get() {
		return shared;
	}

	private CardReader() {
		try {
			File dir = Files.createTempDirectory("card-reader").toFile();
			port = new File(dir, "app");
			File own = new File(dir, "reader");
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + own)
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
			for (int i = 0; i < 100 && !(port.exists() && own.exists()); i++) {
				Thread.sleep(50);
			}
			insert("A1B2C3D4", "5100000000000001", 5000);
			out = new FileOutputStream(own);
			InputStream in = new FileInputStream(own);
			Thread serving = new Thread(() -> serve(in), "card-reader");
			serving.setDaemon(true);
			serving.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device path the app opens. */
	public String port() {
		return port.getPath();
	}

	/** Puts a fresh card on the reader and forgets forced answers and received commands. */
	public synchronized void insert(String physicsNo, String logicNo, int balance) {
		this.physicsNo = physicsNo;
		this.logicNo = logicNo;
		this.balance = balance;
		tranSno = 0;
		consumeCount = 0;
		lastTerm = "000000000000";
		lastTime = "00000000000000";
		pending = null;
		last = null;
		answers.clear();
		received.clear();
		cuts = new int[0];
		cutOff = 0;
	}

	/**
	 * The next reply to this command carries this status (null: no reply). B0 keeps the work and
	 * the data (the reader is unsure it finished); other statuses skip the work and carry no data.
	 */
	public synchronized void answer(String command, String status) {
		answers.computeIfAbsent(command, k -> new LinkedList<String>()).add(status);
	}

	/** The next reply is written in pieces cut at these byte offsets, a pause between them. */
	public synchronized void split(int... offsets) {
		cuts = offsets;
	}

	/** The next reply stops after this many bytes; the rest is never sent. */
	public synchronized void cutOff(int bytes) {
		cutOff = bytes;
	}

	public synchronized int balance() {
		return balance;
	}

	/** Commands received since the card was inserted. */
	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	private void serve(InputStream in) {
		byte[] buffer = new byte[512];
		int length = 0;
		try {
			for (int n; (n = in.read(buffer, length, buffer.length - length)) > 0;) {
				length += n;
				while (length > 0 && (buffer[0] & 0xFF) != 0xBA) {
					System.arraycopy(buffer, 1, buffer, 0, --length);
				}
				int size = length < 2 ? Integer.MAX_VALUE : 2 + (buffer[1] & 0xFF);
				if (length >= size) {
					byte[] frame = Arrays.copyOf(buffer, size);
					System.arraycopy(buffer, size, buffer, 0, length -= size);
					reply(frame);
				}
			}
		} catch (IOException e) {
			// socat ended
		}
	}

	private synchronized void reply(byte[] frame) throws IOException {
		String hex = hex(frame);
		String command = hex.substring(4, 6);
		received.add(command);
		if (command.equals("12")) {
			// leaving the module's mode: no reply, so none waits in the pty for the next opening
			return;
		}
		LinkedList<String> forced = answers.get(command);
		String status = "00";
		if (forced != null && !forced.isEmpty()) {
			status = forced.removeFirst();
			if (status == null) {
				return;
			}
		}
		String data = "";
		if (xor(frame, frame.length - 1) != frame[frame.length - 1]) {
			status = "E1";
		} else if (status.equals("00") || status.equals("B0")) {
			String[] result = work(command, hex.substring(6, hex.length() - 2));
			status = status.equals("00") ? result[0] : status;
			data = result[1];
		}
		String body = command + status + data;
		byte[] reply = bytes("BD" + String.format("%02X", body.length() / 2 + 1) + body + "00");
		reply[reply.length - 1] = xor(reply, reply.length - 1);
		if (cutOff > 0) {
			reply = Arrays.copyOf(reply, cutOff);
			cutOff = 0;
		}
		int from = 0;
		for (int cut : cuts) {
			out.write(reply, from, cut - from);
			out.flush();
			from = cut;
			pause();
		}
		cuts = new int[0];
		out.write(reply, from, reply.length - from);
		out.flush();
	}

	/** Does what the command asks of the card: {status, data}. */
	private String[] work(String command, String data) {
		switch (command) {
		case "60":
			return new String[] { "00", hex(VERSION.getBytes()) };
		case "B4":
			return new String[] { "00", physicsNo + logicNo + String.format("%08X", balance) };
		case "B5":
			// receivable amount, amount, date, time, offline flag, months, attached type
			int amount = Integer.parseInt(data.substring(8, 16), 16);
			if (amount > balance) {
				return new String[] { "A1", "" };
			}
			pending = new String[] { String.format("%04X", tranSno + 1), String.format("%08X", amount),
					String.format("%08X", balance - amount), data.substring(16, 30), null };
			return new String[] { "00", "02" + "0001" + "01" + "01" + "0001" + TERMINAL + pending[0] + pending[3]
					+ physicsNo + logicNo + pending[1] + data.substring(0, 8) + pending[2] + "06" + data.substring(34, 36)
					+ "0000" + String.format("%04X", consumeCount + 1) + lastTerm + lastTime + "00000000"
					+ "0000000000000000000000000000" };
		case "B6":
			return pending == null ? new String[] { "E1", "" } : new String[] { "00", confirm() };
		case "B7":
			// logical number, physical number, transaction count, amount, balance after
			String key = logicNo + physicsNo;
			if (pending != null && data.equals(key + pending[0] + pending[1] + pending[2])) {
				return new String[] { "00", confirm() };
			} else if (last != null && data.equals(key + last[0] + last[1] + last[2])) {
				return new String[] { "00", last[4] };
			}
			return new String[] { "D4", "" };
		default:
			return new String[] { "E1", "" };
		}
	}

	/** Debits the pending transaction and gives its TAC. */
	private String confirm() {
		balance = Integer.parseInt(pending[2], 16);
		tranSno++;
		consumeCount++;
		lastTerm = TERMINAL;
		lastTime = pending[3];
		pending[4] = AppUtil.MD5(logicNo + pending[0] + pending[1] + pending[3]).substring(0, 8).toUpperCase();
		last = pending;
		pending = null;
		return last[4];
	}

	private static byte xor(byte[] bytes, int length) {
		byte x = 0;
		for (int i = 0; i < length; i++) {
			x ^= bytes[i];
		}
		return x;
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	private static byte[] bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static void pause() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
