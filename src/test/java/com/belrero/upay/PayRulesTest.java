/*
 * Drives PayUtil's screens and checks the outcomes recorded by PayTestSupport's callbacks. Invalid
 * password forms stop at the field, back-end errors reach onFail, record paging ends with a toast,
 * and each pay SDK's result code maps to a success or failure text.
 */
package com.belrero.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.android.pay.BaiduPay;
import com.belrero.pay.R;
import com.belrero.upay.util.PayUtil;
import com.ui.Screens;
import com.unionpay.uppay.PayActivity;

import garvonex.pulltorefreshlistview.widget.RefreshableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The rules the pay jobs rest on: form checks, failures, paging, and the pay SDKs' result codes. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestSupport {

	@Test
	public void passwordFormsAreChecked() {
		// Both screens share the same password form rules and differ only in their first field and
		// its error.
		PayUtil.changePwd(caller, "13800138000", passwordCallback);
		checkForm(open(ChangePwdActivity.class), R.id.txtOldPwd, "请输入旧密码");
		PayUtil.forgotPwd(caller, "13900139000", passwordCallback);
		checkForm(open(ForgotPwdActivity.class), R.id.txtAuthcode, "请输入验证码");
		// Form errors are shown on the fields without any callback.
		assertTrue(results.isEmpty());
	}

	@Test
	public void backEndFailuresReachOnFail() {
		PayUtil.queryBalance(caller, "13700000000", reason -> results.add("fail " + reason));
		assertEquals("fail 用户不存在", awaitResult());

		// awaitResult reads the first entry, so the list is emptied before the next job.
		results.clear();
		assertEquals("fail 原密码错误", changePassword("000000"));
	}

	@Test
	public void pagingStopsAfterTheLastPage() {
		PayUtil.QueryTransactionRecord(caller, "13800138000");
		RecordActivity records = open(RecordActivity.class);
		RefreshableListView list = records.findViewById(R.id.lvRecord);
		records.findViewById(R.id.btnQuery).performClick();
		// The first page shows 10 rows and the second brings 12 in all. Each round scrolls to the
		// last row and drags up 200 px to ask for more.
		for (int loaded : new int[] { 10, 12 }) {
			Screens.waitFor(() -> list.getCount() == loaded);
			list.setSelection(loaded - 1);
			Screens.waitFor(() -> list.getLastVisiblePosition() == loaded - 1);
			drag(list, 300, 100);
		}
		// The pull-up after 12 rows finds no more pages, shows this toast and adds no rows.
		Screens.waitFor(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());
	}

	@Test
	public void alipayResultCodesReachTheCallback() {
		String[][] cases = { { "9000", "success U\\d+ 支付成功" }, { "4000", "fail 系统异常" }, { "4001", "fail 订单参数错误" },
				{ "6001", "fail 用户取消支付" }, { "6002", "fail 网络连接异常" } };
		for (String[] c : cases) {
			results.clear();
			// The result status is set before the pay starts; pay type 1 selects this SDK.
			AliPay.resultStatus = c[0];
			UPayActivity upay = payWith("1");
			assertTrue(c[0], awaitResult().matches(c[1]));
			// The pay screen finishes itself after reporting, whatever the status.
			assertTrue(upay.isFinishing());
		}
	}

	@Test
	public void baiduWalletOtherStateCodesReachOnFail() {
		// A state code other than the 0 used in baiduWalletPay gives 未支付.
		BaiduPay.stateCode = 1;
		UPayActivity upay = payWith("3");
		assertEquals("fail 未支付", awaitResult());
		assertTrue(upay.isFinishing());
	}

	@Test
	public void unionPayResultsReachTheCallback() {
		String[][] cases = { { "success", "success U\\d+ 支付成功" }, { "fail", "fail 支付失败" }, { "cancel", "fail 支付取消" } };
		for (String[] c : cases) {
			results.clear();
			PayActivity.payResult = c[0];
			UPayActivity upay = payWith("2");
			// The UnionPay screen is started for a result. The test builds it from that request
			// and hands its result code and intent back to the pay screen, as the system would.
			Intent request = awaitStarted();
			PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, request).setup().get();
			Shadows.shadowOf(upay).receiveResult(request, Shadows.shadowOf(unionPay).getResultCode(),
					Shadows.shadowOf(unionPay).getResultIntent());
			assertTrue(c[0], awaitResult().matches(c[1]));
		}
	}

	/** An empty first field, a new password not of six digits, a repeat that differs: each stops at its field. */
	private static void checkForm(Activity screen, int firstField, String firstError) {
		submitPasswords(screen, firstField, "", "654321", "654321");
		assertEquals(firstError, error(screen, firstField));
		submitPasswords(screen, firstField, "123456", "65432", "65432");
		assertEquals("密码请输入6位数字", error(screen, R.id.txtNewPwd));
		submitPasswords(screen, firstField, "123456", "654321", "654320");
		assertEquals("新旧密码输入不一样", error(screen, R.id.txtNewPwdAg));
	}

	private static String error(Activity screen, int field) {
		CharSequence error = ((EditText) screen.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}
}
