/*
 * Runs FareActivity against a card reader reached through the port extra and against the card back
 * end. It covers a full payment, back-end failures and time-outs, blacklist checks, recovery of
 * uncompleted transactions, retries, cut, silent and split replies, the console amount query and
 * preference arrays. Each test inserts a card with balance 5000 and builds a fresh activity. The
 * back end's record list persists, so tests count it before acting.
 */
package com.raldetix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.raldetix.exception.ModuleTimeOutException;
import com.raldetix.protocol.ConsumeInfo;
import com.raldetix.util.ServerRequestEnum;

import hosts.CardBackEnd;
import hosts.CardReader;
import hosts.Hosts;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The card module through the example subclass, the pty to the reader stand-in and the back end. */
@RunWith(RobolectricTestRunner.class)
public class CardModuleTest {

	// orders of card_backend.txt: 2.00 and 1.50
	private static final String SNO = "2015081200000001";
	/**
	 * The second order, 1.50, is read back as 150.
	 */
	private static final String SNO_2 = "2015081200000002";
	private static final String CARD = "5100000000000001";

	private CardReader reader;
	private ActivityController<FareActivity> controller;
	private FareActivity activity;

	@Before
	public void openReader() {
		Hosts.startAll();
		reader = CardReader.get();
		// The balance is in cents: the 2.00 order charges 200 and leaves 4800.
		reader.insert("A1B2C3D4", CARD, 5000);
		controller = Robolectric.buildActivity(FareActivity.class,
				new Intent().putExtra("port", reader.port())).setup();
		activity = controller.get();
	}

	@After
	public void closeReader() {
		// These statics outlive the test, so they are reset for the next one.
		CardBackEnd.failingPath = null;
		CardBackEnd.latePath = null;
		controller.pause().stop().destroy();
	}

	@Test
	public void paysAnOrderAndUploadsTheRecord() throws Exception {
		int uploaded = CardBackEnd.records().size();

		ConsumeInfo info = activity.pay(SNO);

		assertEquals("LNT stand-in 1.0", activity.version.getVersion());
		assertEquals(CARD, activity.card.getLogicNo());
		assertEquals(5000, activity.card.getBalance());
		assertEquals("00", info.getCode());
		assertEquals(200, info.getTranAmt());
		assertEquals(4800, info.getBalance());
		assertEquals(4800, reader.balance());
		assertEquals(8, info.getTac().length());
		assertNotEquals("00000000", info.getTac());
		// The record is uploaded in the background, so this polls for it up to 100 times at 50 ms,
		// five seconds in all.
		for (int i = 0; i < 100 && CardBackEnd.records().size() == uploaded; i++) {
			Thread.sleep(50);
		}
		List<String> records = CardBackEnd.records();
		assertEquals(uploaded + 1, records.size());
		String record = records.get(uploaded);
		// The card number sits at characters 52 to 67 of the uploaded record, and the order number
		// ends it.
		assertEquals(CARD, record.substring(52, 68));
		assertTrue(record.endsWith(SNO));
		// Nothing stays cached once the upload has gone through.
		assertNull(activity.queryCacheConsumeRecord());
	}

	@Test
	public void amountRequestFailuresStopBeforeTheCard() {
		// An unknown order gives y1, a failing amount request y2, and a request answered 3300 ms
		// late y3.
		assertEquals("y1", activity.consume("2015081299999999", false, 12, "00").getCode());
		CardBackEnd.failingPath = "/module/AmountRequest";
		assertEquals("y2", activity.consume(SNO, false, 12, "00").getCode());
		CardBackEnd.failingPath = null;
		CardBackEnd.latePath = "/module/AmountRequest";
		CardBackEnd.lateMillis = 3300;
		assertEquals("y3", activity.consume(SNO, false, 12, "00").getCode());
		// The reader got only B4 each time, so no other command followed a failed amount request.
		assertEquals(Arrays.asList("B4", "B4", "B4"), reader.received());
	}

	@Test
	public void blacklistCheckStopsTheCharge() {
		reader.insert("A1B2C3D4", "5100000000000002", 5000);
		// Card …002 gives x4 and card …009 gives x1. After that, a back-end failure gives x2 and
		// an answer 3300 ms late gives x3.
		assertEquals("x4", activity.consume(SNO, false, 12, "00").getCode());
		reader.insert("A1B2C3D4", "5100000000000009", 5000);
		assertEquals("x1", activity.consume(SNO, false, 12, "00").getCode());
		reader.insert("A1B2C3D4", CARD, 5000);
		CardBackEnd.failingPath = "/module/BlackCheck";
		assertEquals("x2", activity.consume(SNO, false, 12, "00").getCode());
		CardBackEnd.failingPath = null;
		CardBackEnd.latePath = "/module/BlackCheck";
		CardBackEnd.lateMillis = 3300;
		assertEquals("x3", activity.consume(SNO, false, 12, "00").getCode());
		// After any blacklist failure, no B6 was sent and the balance is untouched.
		assertFalse(reader.received().contains("B6"));
		assertEquals(5000, reader.balance());
	}

	@Test
	public void aLateAnswerDoesNotReachTheNextRequest() {
		// the back end answers one request at a time: each timed-out answer arrives while the next
		// request still waits for its own
		RecordService records = new RecordService(activity);
		CardBackEnd.latePath = "/module/AmountRequest";
		CardBackEnd.lateMillis = 3600;
		assertEquals(ServerRequestEnum.AMOUNT_REQUEST_TIME_OUT.getCode(),
				records.requestAmountBySno(SNO));
		CardBackEnd.lateMillis = 600;
		// The late 200 for SNO arrives during this request, so getting 150 shows the reply was
		// matched to SNO_2.
		assertEquals(150, records.requestAmountBySno(SNO_2));
		CardBackEnd.latePath = "/module/BlackCheck";
		CardBackEnd.lateMillis = 3600;
		assertEquals(ServerRequestEnum.BLACK_CHECK_TIME_OUT.getCode(),
				records.checkBlack("A1B2C3D4", CARD, "000000000001", 200, "06"));
		CardBackEnd.lateMillis = 600;
		assertEquals(ServerRequestEnum.BLACK_CHECK_IS_BLACK.getCode(),
				records.checkBlack("A1B2C3D4", "5100000000000002", "000000000001", 200, "06"));
	}

	@Test
	public void b0LeavesAnUncompletedRecordThatB7Finishes() {
		reader.answer("B6", "B0");
		reader.answer("B7", "01");
		// With B6 answered B0 and B7 answered 01, the charge stops at 01 and leaves one
		// uncompleted record for SNO.
		assertEquals("01", activity.consume(SNO, false, 12, "00").getCode());
		String[] uncompleted = activity.queryUnCompleteTranRecord();
		assertEquals(1, uncompleted.length);
		assertTrue(uncompleted[0].endsWith(SNO));

		// The next consume completes the stored record instead of charging SNO_2, so it reports
		// 200 rather than 150.
		ConsumeInfo info = activity.consume(SNO_2, false, 12, "00");

		assertEquals("00", info.getCode());
		assertEquals(200, info.getTranAmt());
		assertEquals(8, info.getTac().length());
		assertNull(activity.queryUnCompleteTranRecord());
		// Only one charge of 200 shows on the card, from 5000 to 4800.
		assertEquals(4800, reader.balance());
		List<String> received = reader.received();
		assertEquals(Arrays.asList("B4", "B7"), received.subList(received.size() - 2, received.size()));
	}

	@Test
	public void d4RestartsThePurchaseUpToTheLimit() {
		reader.answer("B5", "B0");
		reader.answer("B7", "D4");
		// One B0 and D4 pair makes consume send B5 a second time, and that attempt succeeds.
		assertEquals("00", activity.consume(SNO, false, 12, "00").getCode());
		assertEquals(2, Collections.frequency(reader.received(), "B5"));
		assertEquals(4800, reader.balance());

		for (int i = 0; i < 3; i++) {
			reader.answer("B5", "B0");
			reader.answer("B7", "D4");
		}
		// Three more failing rounds make this consume send B5 three times, 5 in all, then give up
		// with y4 and charge nothing.
		assertEquals("y4", activity.consume(SNO_2, false, 12, "00").getCode());
		assertEquals(5, Collections.frequency(reader.received(), "B5"));
		assertNull(activity.queryUnCompleteTranRecord());
		assertEquals(4800, reader.balance());
	}

	@Test
	public void b0FromB7KeepsTheRecordThatLaterGoesToItsOwnOrder() throws Exception {
		int uploaded = CardBackEnd.records().size();
		reader.answer("B6", "B0");
		reader.answer("B7", "B0");
		// When B7 also answers B0, the code B0 is returned and the uncompleted record is kept.
		assertEquals("B0", activity.consume(SNO, false, 12, "00").getCode());
		assertEquals(1, activity.queryUnCompleteTranRecord().length);

		assertEquals("00", activity.consume(SNO_2, false, 12, "00").getCode());
		for (int i = 0; i < 100 && CardBackEnd.records().size() == uploaded; i++) {
			Thread.sleep(50);
		}
		// The first record uploaded after that is for SNO, not SNO_2.
		assertTrue(CardBackEnd.records().get(uploaded).endsWith(SNO));
	}

	@Test
	public void aReplyCutShortDoesNotSpoilTheNext() {
		// The version reply is cut short, so the call times out, and readCard afterwards must
		// still parse its own reply.
		reader.cutOff(3);
		try {
			activity.getVersion();
			fail("no time-out");
		} catch (ModuleTimeOutException expected) {
		}
		assertEquals(CARD, activity.readCard().getLogicNo());
	}

	@Test
	public void aSilentReaderTimesOut() {
		assertEquals("00", activity.getVersion().getCode());
		// A null answer leaves B4 unanswered, so readCard times out.
		reader.answer("B4", null);
		try {
			activity.readCard();
			fail("no time-out");
		} catch (ModuleTimeOutException expected) {
		}
	}

	@Test
	public void aReplySplitAcrossReadsIsJoined() {
		// The reply arrives over several reads, which must be joined.
		reader.split(1, 4);
		assertEquals(CARD, activity.readCard().getLogicNo());
	}

	@Test
	public void consoleAmountRequestReadsTheSignedAnswer() {
		// Returns 200 for the 2.00 order and -1 for an unknown one.
		assertEquals(200d, com.raldetix.module.Test.requestAmountBySno(SNO), 0);
		assertEquals(-1d, com.raldetix.module.Test.requestAmountBySno("2015081299999999"), 0);
	}

	@Test
	public void preferenceArraysKeepTheNewestAndDropValues() {
		PreferenceService ps = new PreferenceService(RuntimeEnvironment.getApplication());
		for (String value : "1 2 3 4 5".split(" ")) {
			// A limit of 3 keeps the newest values and drops 1; -1 sets no limit.
			ps.addArrayValue("limited", value, 3);
			ps.addArrayValue("open", value, -1);
		}
		List<String> limited = Arrays.asList(ps.findArray("limited"));
		assertFalse(limited.contains("1"));
		assertEquals("5", limited.get(limited.size() - 1));

		ps.reduceArrayValue("open", "1");
		ps.reduceArrayValue("open", "3");
		ps.reduceArrayValue("open", "5");
		// Values are joined with semicolons, and popArrayStr returns the string and removes the
		// key.
		assertEquals("2;4", ps.findArrayStr("open"));
		assertEquals("2;4", ps.popArrayStr("open"));
		assertNull(ps.findArray("open"));
		for (String value : "15 7 5".split(" ")) {
			ps.addArrayValue("ids", value, -1);
		}
		ps.reduceArrayValue("ids", "5");
		// Removing 5 leaves 15 intact, so matching is by whole value.
		assertEquals("15;7", ps.findArrayStr("ids"));
		ps.addArrayValue("one", "x", 3);
		ps.reduceArrayValue("one", "x");
		// Removing the only value removes the array.
		assertNull(ps.findArrayStr("one"));
	}
}
