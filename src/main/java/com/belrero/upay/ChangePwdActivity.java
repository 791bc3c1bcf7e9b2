/*
 * Lets a user change a six-digit numeric password by checking the form, transforming the values
 * and sending them to PayWS.changeWalletPwd on a background task. The phone number comes from the
 * launching intent's "phone" extra and is sent with the request unchanged. submit() validates the
 * fields and starts SubmitTask. SubmitTask's onPreExecute shows a progress dialog, and its
 * onPostExecute closes that dialog before reporting the outcome. The outcome goes both to the
 * static callback and to the screen, where success closes the activity once its message dialog is
 * confirmed or cancelled.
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

public class ChangePwdActivity extends Activity {
	private TextView textview_title;
	private Button button_back;

	private String phone;
	private Button btnSubmit;
	private EditText txtOldPwd, txtNewPwd, txtNewPwdAg, txtPhone;
	/**
	 * Static and never assigned in this class; SubmitTask.onPostExecute calls it on both success
	 * and failure, so it must be set from outside before a submission completes.
	 */
	public static IChangePwdCallbackInterface callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);

		init();
	}

	private void init() {
		phone = getIntent().getStringExtra("phone");

		textview_title = (TextView) findViewById(R.id.textview_title);
		button_back = (Button) findViewById(R.id.button_back);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtOldPwd = (EditText) findViewById(R.id.txtOldPwd);
		txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
		txtNewPwdAg = (EditText) findViewById(R.id.txtNewPwdAg);

		button_back.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);

		textview_title.setText("修改密码");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button_back) {
				onBackPressed();
			} else if (v.getId() == R.id.btnSubmit) {
				submit();
			}
		}
	};

	public boolean isMobileNO(String mobiles) {

		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}

	/**
	 * True only for exactly six characters that are all digits; matches() applies the pattern to
	 * the whole string, so "123456" passes, "12345" fails on length and "12a456" fails the
	 * pattern.
	 */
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
		String oldpwd, newpwd, newpwdag;
		oldpwd = txtOldPwd.getText().toString();
		newpwd = txtNewPwd.getText().toString();
		newpwdag = txtNewPwdAg.getText().toString();

		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time; the old password only has to be non-empty, while the new one must pass PwdAuth and
		// equal its repeat.
		if (TextUtils.isEmpty(oldpwd)) {
			txtOldPwd.setError("请输入旧密码");
		} else if (!PwdAuth(newpwd)) {
			txtNewPwd.setError("密码请输入6位数字");
		} else if (!newpwd.equals(newpwdag)) {
			txtNewPwdAg.setError("新旧密码输入不一样");
		} else {
			// Both passwords are reversed before MD5Helper.GetMD5, so an entry of "123456" is sent
			// as the GetMD5 result of "654321" and the raw input is never sent.
			oldpwd = new StringBuilder(oldpwd).reverse().toString();
			newpwd = new StringBuilder(newpwd).reverse().toString();
			oldpwd = MD5Helper.GetMD5(oldpwd);
			newpwd = MD5Helper.GetMD5(newpwd);
			// Arguments are positional: doInBackground reads them back as phone, old password and
			// new password.
			new SubmitTask().execute(phone, oldpwd, newpwd);
		}
	}

	class SubmitTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			PayWS ws = new PayWS(ChangePwdActivity.this);
			return ws.changeWalletPwd(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// JsonUtil.GetJsonStatu on the response decides the outcome; the callback is notified
			// before the dialog is built, so it hears of success even if showing the dialog
			// throws.
			if (JsonUtil.GetJsonStatu(result)) {
				callback.onSuccess("修改密码成功");
				try {
					// Both the positive button and cancelling the dialog call finish(), so the
					// screen closes however the user dismisses the message.
					new AlertDialog.Builder(ChangePwdActivity.this).setTitle("").setMessage("修改密码成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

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
				// On failure the response's "msg" value goes to the callback and is also shown as
				// a toast, and the activity stays open for another attempt.
				callback.onFail(JsonUtil.GetString(result, "msg"));
				DialogHelper.showTost(ChangePwdActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ChangePwdActivity.this, "正在提交...");
		}
	}
}
