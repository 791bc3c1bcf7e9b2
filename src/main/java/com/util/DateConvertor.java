/*
 * Formats the current local time as text; Locale.US keeps the digits ASCII whatever the device
 * locale.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateConvertor {

	private DateConvertor() {
	}

	/** The time now as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimestampString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
