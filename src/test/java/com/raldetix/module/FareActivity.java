/*
 * A minimal LntProtocolActivity that opens the serial port given in the port extra at 9600 baud
 * and charges one order.
 */
package com.raldetix.module;

import android.os.Bundle;

import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ConsumeInfo;
import com.raldetix.protocol.ModuleVersion;

/** The README's example subclass. */
public class FareActivity extends LntProtocolActivity {

	/**
	 * Kept so the test can check what pay read before charging.
	 */
	ModuleVersion version;
	CardReadInfo card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the reader's serial device and baud rate
		super.onCreate(savedInstanceState, getIntent().getStringExtra("port"), 9600);
	}

	/** Charges order sno to the card on the reader; call it off the UI thread. */
	ConsumeInfo pay(String sno) {
		version = getVersion();
		card = readCard();
		return consume(sno, false, 12, "00");
	}
}
