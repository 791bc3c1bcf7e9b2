/*
 * Runs JavaScript bridge methods from tests on a thread of their own, as the web view's bridge
 * does, and can then let the UI thread catch up.
 */
package com.xw.cbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ui.Screens;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** JS bridge calls as the web view makes them: on its own bridge thread, not the UI thread. */
final class Bridge {

	private Bridge() {
	}

	static void call(Runnable call) {
		CountDownLatch done = post(call);
		// Polls until the latch opens, that is, until the call has returned on its own thread.
		Screens.waitFor(() -> done.getCount() == 0);
		// Idling the main looper then runs whatever the call posted to the UI thread, so the
		// asserts that follow see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The call alone: what it hands to the UI thread is left there unrun. */
	static void callWithoutTheUiThread(Runnable call) throws InterruptedException {
		// A call that throws never reaches countDown, so it ends in this timeout error.
		if (!post(call).await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("timed out");
		}
	}

	/** Runs the call on a bridge thread of its own, which ends after it; the latch opens then. */
	private static CountDownLatch post(Runnable call) {
		HandlerThread thread = new HandlerThread("JavaBridge");
		thread.start();
		CountDownLatch done = new CountDownLatch(1);
		new Handler(thread.getLooper()).post(() -> {
			call.run();
			thread.quit();
			done.countDown();
		});
		return done;
	}
}
