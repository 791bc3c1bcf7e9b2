/*
 * Static helpers for toasts, message boxes, one shared progress dialog, and the wallet login
 * dialog, which hashes the password before the caller sees it.
 */
package com.belrero.upay.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrero.pay.R;
import com.belrero.upay.IUPayLoginCallbackInterface;

public class DialogHelper {
	/**
	 * At most one progress dialog is kept: showing another first dismisses the current one.
	 * Closing clears the reference, so a second close does nothing.
	 */
	private static ProgressDialog progressDialog;

	/** Shows the one shared progress dialog with this message. */
	public static void showProgressDialog(Context context, String message) {
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, "", message);
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showTost(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(Context context, String message) {
		// A single button with no listener, which only closes the box.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** Asks for the wallet user and pay password; onLogin gets the password as setOnlinPayUser stores it. */
	public static void showLoginDialog(Context context, String payno, final IUPayLoginCallbackInterface callback) {
		// The view is built on each call, so every dialog gets fresh fields.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_login, null);
		final EditText account = (EditText) view.findViewById(R.id.AccountEditText);
		final EditText password = (EditText) view.findViewById(R.id.PasswordEidtText1);
		new AlertDialog.Builder(context).setTitle("余额支付 " + payno).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed password goes through SHA-1 as lower-case hex; the plain text
						// never reaches the callback. The account is passed as typed.
						callback.onLogin(account.getText().toString(), MD5Helper.GetSha1(password.getText().toString()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
