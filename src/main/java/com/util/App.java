/*
 * Static helpers that read the running app's package info, label and icon from the PackageManager
 * through any Context. Version code and name come from the package's own info; the icon is
 * returned as a Bitmap, drawn onto a new one when it is not already bitmap-backed.
 */
package com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The running app's version, name and icon. */
public final class App {

	private App() {
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the running app's own package name; the checked failure is
			// rethrown unchecked so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static String getApplicationName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static Bitmap getAppIconBitmap(Context context) {
		Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// A drawable with no intrinsic size reports -1; clamping to 1 keeps createBitmap from
		// refusing a zero or negative size.
		int width = Math.max(1, icon.getIntrinsicWidth());
		int height = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Bounds must be set before draw, or the drawable paints into its default empty bounds.
		icon.setBounds(0, 0, width, height);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
}
