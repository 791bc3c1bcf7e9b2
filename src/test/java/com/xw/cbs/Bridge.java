package com.xw.cbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ui.Screens;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** JS bridge calls as the web view makes them: on its own bridge thread, not the UI thread. */
final class Bridge {

	private Bridge() {
	}

	static void call(Runnable call) {
		HandlerThread thread = new HandlerThread("JavaBridge");
		thread.start();
		AtomicBoolean done = new AtomicBoolean();
		new Handler(thread.getLooper()).post(() -> {
			call.run();
			done.set(true);
		});
		Screens.waitFor(done::get);
		thread.quit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The call alone: what it hands to the UI thread is left there unrun. */
	static void callWithoutTheUiThread(Runnable call) throws InterruptedException {
		HandlerThread thread = new HandlerThread("JavaBridge");
		thread.start();
		CountDownLatch done = new CountDownLatch(1);
		new Handler(thread.getLooper()).post(() -> {
			call.run();
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("timed out");
		}
		thread.quit();
	}
}
