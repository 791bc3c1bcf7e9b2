/*
 * Resets a six-digit numeric password for the phone number passed in the launching intent's
 * "phone" extra, using a verification code sent to that number. The user taps the code button,
 * which runs SendCodeTask against PayWS.sendFindPwdCode, then enters the code and the new password
 * twice. submit() checks those fields and runs SubmitTask against PayWS.findBackWalletPwd. Each
 * task shows a progress dialog in onPreExecute and closes it in onPostExecute. One instance of
 * each task is kept in a field, and a running one is cancelled before a new one starts, so a
 * repeated tap replaces the earlier request.
 */
package com.belrero.upay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.pay.R;
import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.MD5Helper;
import com.belrero.upay.webservice.PayWS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPwdActivity extends Activity {
	private TextView textview_title;
	private Button button_back;

	private String phone;
	private Button btnSubmit, btnGetAuthCode;
	private EditText txtNewPwd, txtNewPwdAg, txtPhone, txtAuthcode;
	/**
	 * Held so that a submission still running can be cancelled when the user submits again;
	 * replaced on every accepted submit.
	 */
	private SubmitTask submitTask;
	private SendCodeTask codeTask;
	/**
	 * Static and never assigned in this class; SubmitTask.onPostExecute calls it on both outcomes,
	 * so it must be set from outside before a reset completes.
	 */
	public static IForgotPwdCallbackInterface callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpwd);

		init();
	}

	private void init() {
		phone = getIntent().getStringExtra("phone");

		textview_title = (TextView) findViewById(R.id.textview_title);
		button_back = (Button) findViewById(R.id.button_back);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);

		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
		txtNewPwdAg = (EditText) findViewById(R.id.txtNewPwdAg);
		txtAuthcode = (EditText) findViewById(R.id.txtAuthcode);

		button_back.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
		btnGetAuthCode.setOnClickListener(clickListener);

		textview_title.setText("忘记密码");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button_back) {
				onBackPressed();
			} else if (v.getId() == R.id.btnSubmit) {
				submit();
			} else if (v.getId() == R.id.btnGetAuthCode) {
				sendCode();
			}
		}
	};

	private boolean PwdAuth(String txt) {
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(txt);
		if (txt.length() == 6 && m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void submit() {
		String newpwd, newpwdag, phonecode;
		newpwd = txtNewPwd.getText().toString();
		newpwdag = txtNewPwdAg.getText().toString();
		phonecode = txtAuthcode.getText().toString();

		// Checks stop at the first failure: the code must be non-empty, the new password must be
		// six digits per PwdAuth, and the repeat must match it exactly.
		if (TextUtils.isEmpty(phonecode)) {
			txtAuthcode.setError("请输入验证码");
		} else if (!PwdAuth(newpwd)) {
			txtNewPwd.setError("密码请输入6位数字");
		} else if (!newpwd.equals(newpwdag)) {
			txtNewPwdAg.setError("新旧密码输入不一样");
		} else {
			// Only the password is reversed before MD5Helper.GetMD5, and the code goes to GetMD5
			// as typed; a password "123456" is sent as the GetMD5 result of "654321", while a code
			// "123456" is sent as that of "123456".
			newpwd = new StringBuilder(newpwd).reverse().toString();
			newpwd = MD5Helper.GetMD5(newpwd);
			phonecode = MD5Helper.GetMD5(phonecode);
			// cancel(true) on a RUNNING task means AsyncTask calls onCancelled instead of
			// onPostExecute, so only the newest submission updates the screen and the callback; a
			// FINISHED task is left alone.
			if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
				submitTask.cancel(true);
			}
			submitTask = new SubmitTask();
			// Order matters because doInBackground reads phone, hashed new password and hashed
			// code by position.
			submitTask.execute(phone, newpwd, phonecode);
		}
	}

	private void sendCode() {
		// Follows the same replace-the-running-task rule as submit(), so after repeated taps on
		// the code button only the latest request reports back.
		if (codeTask != null && codeTask.getStatus() == AsyncTask.Status.RUNNING) {
			codeTask.cancel(true);
		}
		codeTask = new SendCodeTask();
		codeTask.execute(phone);
	}

	public boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}

	class SendCodeTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			PayWS ws = new PayWS(ForgotPwdActivity.this);
			return ws.sendFindPwdCode(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A successful send only shows a notice and stores nothing; the code the user then
			// types is sent later by SubmitTask.
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showDialog(ForgotPwdActivity.this, "验证码已发送，请注意查收");
			} else {
				DialogHelper.showTost(ForgotPwdActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ForgotPwdActivity.this, "正在获取...");
		}
	}

	class SubmitTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			PayWS ws = new PayWS(ForgotPwdActivity.this);
			return ws.findBackWalletPwd(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Success notifies the callback first, then shows a dialog that finishes the activity
			// when it is either confirmed or cancelled.
			if (JsonUtil.GetJsonStatu(result)) {
				callback.onSuccess("设置密码成功");
				try {
					new AlertDialog.Builder(ForgotPwdActivity.this).setTitle("").setMessage("设置密码成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							finish();
						}
					}).show();
				} catch (Exception e) {

				}
			} else {
				// On failure the response's "msg" value goes to the callback and to a toast, and
				// the form stays open.
				callback.onFail(JsonUtil.GetString(result, "msg"));
				DialogHelper.showTost(ForgotPwdActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ForgotPwdActivity.this, "正在提交...");
		}
	}
}
