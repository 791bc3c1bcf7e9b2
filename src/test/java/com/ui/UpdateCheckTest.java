/*
 * Drives the update check under Robolectric in three cases: a launch where the installed version
 * is low enough to be offered an update, a launch with no active network, and a check the server
 * rejects. Each test presses dialog buttons by their label through Screens.click. Screens.waitFor
 * polls for the results because the check and the download finish off the main thread.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dialog.UpdateMessageDialog;
import com.ui.demo.LoadingCheckActivity;

import hosts.Hosts;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void splashWithUpdateDownloadsAndHandsThePackageToTheInstaller() {
		Hosts.startAll();
		Application app = RuntimeEnvironment.getApplication();
		// Setting the installed versionCode to 0 before the activity is built puts it below the
		// version the check returns, so the update dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		LoadingCheckActivity splash = Robolectric.buildActivity(LoadingCheckActivity.class).setup().get();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateMessageDialog);
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update");
		// The test waits for finishing rather than for progress, because the assertions below need
		// both the full progress and the installer intent to be in place.
		Screens.waitFor(splash::isFinishing);

		assertEquals(100, splash.updateProgressDialog.getProgress());
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved package must be exactly as long as the size the check reported, so a truncated
		// download fails here.
		assertEquals(splash.info.getSize(), new File(install.getData().getPath()).length());
	}

	@Test
	public void splashWithoutNetworkOffersTheSettings() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With a null active network, the dialog is clicked right after setup with no wait, so the
		// splash must already be showing its no-network dialog by then.
		LoadingCheckActivity splash = Robolectric.buildActivity(LoadingCheckActivity.class).setup().get();
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Setting");

		assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedCheckOffersRetryAndGoesOnWhenClosed() {
		Hosts.startAll();
		BaseUpdateCheckFragmentActivity screen = Robolectric.buildActivity(BaseUpdateCheckFragmentActivity.class)
				.setup().get();
		// the server refuses a check that names no VersionCode
		screen.setUrl("https://update.example:8087/repository/CheckVersion?Name=RentBus.apk");
		screen.checkUpdateVersion();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog failed = ShadowDialog.getLatestDialog();
		// The status code 400 must appear somewhere among the failure dialog's texts.
		assertTrue(Screens.texts(failed.getWindow().getDecorView()).toString().contains("400"));

		Screens.click(failed.getWindow().getDecorView(), "Do it");
		// The retry shows a new dialog, found by waiting until the latest dialog is no longer the
		// first one.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != failed);
		Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
		// After the dialog is closed, the screen still reports the version it started with, 1.0.
		assertEquals("1.0", screen.getOldVersion());
	}
}
