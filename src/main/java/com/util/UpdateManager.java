/*
 * Asks a server whether a newer package exists, downloads it into the external cache and opens the
 * installer on it. checkUpdate and downloadPackage each run their network work on a new thread and
 * post every callback through a main-looper Handler, so UpdateCallback methods run on the UI
 * thread. downloadPackage sets the apkFile field that update reads, so update must follow a
 * completed download. Both network paths share open for timeouts and copy for streaming and
 * progress.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.entity.UpdateInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server whether a newer package exists, downloads it and hands it to the
 * installer. The network work runs on its own thread; the callbacks run on the UI thread.
 */
public class UpdateManager {

	/**
	 * Receives results on the UI thread; this class calls downloadProgressChanged,
	 * downloadCompleted, checkUpdateCompleted and checkUpdateError.
	 */
	public interface UpdateCallback {

		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, UpdateInfo info);

		void checkDBUpdateCompleted(String newUpdateTime);

		void mergeCompleted(Boolean success, String msg);

		void checkUpdateError(String msg);
	}

	private final Context context;
	private final UpdateCallback callback;
	/**
	 * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by downloadPackage and read by update; null until a download has begun.
	 */
	private File apkFile;

	public UpdateManager(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** Asks the server at url, which answers an UpdateInfo as JSON. */
	public void checkUpdate(final String url) {
		new Thread() {
			public void run() {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// With length -1 every computed percent is 0, never above the last one told,
					// so no progress callbacks fire while the JSON is read.
					copy(open(url).getInputStream(), body, -1);
					// Malformed JSON makes Gson throw; an empty body gives null and the next line
					// throws; both land in the catch and report checkUpdateError.
					final UpdateInfo info = new Gson().fromJson(body.toString("UTF-8"), UpdateInfo.class);
					final boolean hasUpdate = info.hasUpdate();
					handler.post(new Runnable() {
						public void run() {
							callback.checkUpdateCompleted(hasUpdate, info);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// String.valueOf turns a null message into the text "null" rather than
							// passing null.
							callback.checkUpdateError(String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	/** Downloads the package at url into the app's cache, telling the progress in percent. */
	public void downloadPackage(final String url) {
		// Named after the URL's last path segment, so .../app-2.apk is saved as app-2.apk in the
		// external cache.
		apkFile = new File(context.getExternalCacheDir(), Uri.parse(url).getLastPathSegment());
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = open(url);
					// getContentLength is -1 when the server sends none, and progress then stays
					// at 0.
					copy(connection.getInputStream(), new FileOutputStream(apkFile),
							connection.getContentLength());
					handler.post(new Runnable() {
						public void run() {
							callback.downloadCompleted(true, null);
						}
					});
				} catch (final Exception e) {
					// Removes the partly written file on any failure before reporting it.
					apkFile.delete();
					handler.post(new Runnable() {
						public void run() {
							callback.downloadCompleted(false, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	/** Hands the downloaded package to the installer. */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from any Context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 10-second connect and read timeouts make a silent server end in an exception instead of
		// blocking the thread.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}

	/** Copies in to out; with a known length, tells the progress of each new percent. */
	private void copy(InputStream in, OutputStream out, int length) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int told = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Percent of the declared length, e.g. 4096 of 8192 bytes gives 50; done is a
				// long, so done * 100 cannot overflow for large files.
				final int progress = length > 0 ? (int) (done * 100 / length) : 0;
				// Posts only when the percent rises, so at most about 100 callbacks reach the UI
				// thread rather than one per buffer.
				if (progress > told) {
					told = progress;
					handler.post(new Runnable() {
						public void run() {
							callback.downloadProgressChanged(progress);
						}
					});
				}
			}
		} finally {
			// Both streams are closed after the loop ends, whether by end of input or by an
			// exception.
			in.close();
			out.close();
		}
	}
}
