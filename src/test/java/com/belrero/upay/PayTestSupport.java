/*
 * Gives the pay tests a caller activity, a shared results list and helpers that drive the started
 * screens. The @Before method resets the static back-end and SDK fields before each test, because
 * those statics outlive a single test. open turns the intent PayUtil started into a live activity,
 * and awaitResult and Screens.waitFor pump the UI thread until the expected state appears.
 */
package com.belrero.upay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.android.pay.BaiduPay;
import com.belrero.pay.R;
import com.belrero.upay.util.PayUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ui.Screens;
import com.unionpay.uppay.PayActivity;

import hosts.Hosts;
import hosts.PayBackEnd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A caller of PayUtil with the stand-ins running; every test starts unpaid and without a stored user. */
public abstract class PayTestSupport {
	/**
	 * Read once at class load, before any test changes it, so each test can restore the back end's
	 * default pay-type list.
	 */
	private static final String DEFAULT_PAY_TYPES = PayBackEnd.payTypes;

	protected Activity caller;
	/** What the callbacks got: "success <result> <dealResult>" or "fail <reason>". */
	protected final List<String> results = new ArrayList<String>();
	protected final IUPayTransferCallbackInterface callback = new IUPayTransferCallbackInterface() {
		@Override
		public void onSuccess(String result, String strDealResult) {
			results.add("success " + result + " " + strDealResult);
		}

		@Override
		public void onFail(String result) {
			results.add("fail " + result);
		}
	};

	@Before
	public void startStandIns() {
		Hosts.startAll();
		PayBackEnd.paid = false;
		PayBackEnd.payTypes = DEFAULT_PAY_TYPES;
		// Every SDK result is reset to a fixed default, and each test sets the one it exercises.
		WXAPIFactory.payErrCode = -2;
		AliPay.resultStatus = "6001";
		BaiduPay.stateCode = 2;
		PayActivity.payResult = "cancel";
		PayUtil.setOnlinPayUser("", "");
		// setup runs the caller through create, start and resume, so PayUtil can start screens
		// from it.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	protected static Intent awaitStarted() {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the lambda stores it in a
		// one-element array, which is the only way a lambda can hand back a value it assigns.
		Screens.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Brings up the screen the code just started, as the system would. */
	protected static <T extends Activity> T open(Class<T> type) {
		Intent intent = awaitStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected String awaitResult() {
		Screens.waitFor(() -> !results.isEmpty());
		// Only the first result is returned, so tests that run several jobs clear the list in
		// between.
		return results.get(0);
	}

	/**
	 * PayUtil.pay, then a tap on the first pay button. With a pay type given, the back end lists just
	 * that type, under the description 微信支付 (addPayButtons builds buttons for that description alone).
	 */
	protected UPayActivity payWith(String payType) {
		if (payType != null) {
			// For pay type 3, the list holds one entry with paytype 3 and desc 微信支付.
			PayBackEnd.payTypes = "[{\"paytype\":\"" + payType + "\",\"desc\":\"微信支付\"}]";
		}
		PayUtil.pay(caller, "P100", callback);
		UPayActivity upay = open(UPayActivity.class);
		LinearLayout buttons = upay.findViewById(R.id.btnll);
		// Pay buttons are added after the pay types arrive, so the tap waits for the first one.
		Screens.waitFor(() -> buttons.getChildCount() > 0);
		buttons.getChildAt(0).performClick();
		return upay;
	}

	/** The change- and find-password screens' callback, in the same record as the pay callback. */
	protected final PasswordCallback passwordCallback = new PasswordCallback();

	/**
	 * One object serves both screens, so change-password and forgot-password outcomes both land in
	 * results.
	 */
	class PasswordCallback implements IChangePwdCallbackInterface, IForgotPwdCallbackInterface {
		@Override
		public void onSuccess(String result) {
			results.add("success " + result);
		}

		@Override
		public void onFail(String result) {
			results.add("fail " + result);
		}
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Changes 13800138000's wallet password from old to 654321; gives what the callback got. */
	protected String changePassword(String old) {
		PayUtil.changePwd(caller, "13800138000", passwordCallback);
		submitPasswords(open(ChangePwdActivity.class), R.id.txtOldPwd, old, "654321", "654321");
		return awaitResult();
	}

	/** Fills the first field (old password or code) and the new password twice, then submits. */
	static void submitPasswords(Activity screen, int firstField, String first, String pwd, String again) {
		((EditText) screen.findViewById(firstField)).setText(first);
		((EditText) screen.findViewById(R.id.txtNewPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.txtNewPwdAg)).setText(again);
		screen.findViewById(R.id.btnSubmit).performClick();
	}

	static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, so 0 is January.
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> !picker.isShowing());
	}

	/** A finger dragged down (fromY < toY) or up the list. */
	static void drag(View list, float fromY, float toY) {
		// RefreshableListView reads only the down and up y values. The move at the midpoint, 10 ms
		// apart, lets ListView see a drag between them.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
