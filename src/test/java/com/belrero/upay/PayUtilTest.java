/*
 * Runs each PayUtil entry point from the caller activity and checks what the user would see or
 * what the callback gets. It covers WeChat, Baidu wallet and wallet payments, the balance screen,
 * record queries with dates, paging and refresh, password change and reset, and the QR-code page.
 */
package com.belrero.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.BaiduPay;
import com.belrero.pay.R;
import com.belrero.upay.util.PayUtil;
import com.tallalor.RentBus.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ui.Screens;

import garvonex.pulltorefreshlistview.widget.RefreshableListView;
import hosts.PayBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each job of the pay SDK, started through PayUtil as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest extends PayTestSupport {

	@Test
	public void weChatPayEndsInWXPayEntryActivity() {
		// An error code of 0 lets the WeChat flow report success.
		WXAPIFactory.payErrCode = 0;
		UPayActivity upay = payWith(null);
		// The WeChat result arrives through WXPayEntryActivity, so that screen is opened before
		// the callback result is awaited.
		open(WXPayEntryActivity.class);
		assertTrue(awaitResult().matches("success U\\d+ 支付成功"));
		assertTrue(upay.isFinishing());
	}

	@Test
	public void weChatPayButtonAfterOtherPayTypes() {
		// WeChat is listed second, yet its button comes first, because buttons are built for the
		// 微信支付 description.
		PayBackEnd.payTypes = "[{\"paytype\":\"1\",\"desc\":\"支付宝\"},{\"paytype\":\"0\",\"desc\":\"微信支付\"}]";
		PayUtil.pay(caller, "P100", callback);
		LinearLayout buttons = open(UPayActivity.class).findViewById(R.id.btnll);
		Screens.waitFor(() -> buttons.getChildCount() > 0);
		assertEquals("微信支付", text(buttons.getChildAt(0)));
	}

	@Test
	public void baiduWalletPay() {
		BaiduPay.stateCode = 0;
		payWith("3");
		assertTrue(awaitResult().matches("success U\\d+ 支付成功"));
	}

	@Test
	public void setOnlinPayUserPaysFromTheWalletWithoutLogin() {
		// With the order reported paid, a stored user lets the wallet pay finish without a login
		// dialog.
		PayBackEnd.paid = true;
		PayUtil.setOnlinPayUser("13800138000", "123456");
		payWith("4");
		assertTrue(awaitResult().matches("success U\\d+ 支付成功"));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.AccountEditText));
	}

	@Test
	public void walletPayAsksForLoginWithoutStoredUser() {
		PayBackEnd.paid = true;
		payWith("4");
		// Without a stored user, a login dialog with account and password fields appears first.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.AccountEditText) != null);
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.AccountEditText)).setText("13800138000");
		((EditText) login.findViewById(R.id.PasswordEidtText1)).setText("123456");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(awaitResult().matches("success U\\d+ 支付成功"));
	}

	@Test
	public void queryBalanceShowsTheWallet() {
		// No callback is passed; the test checks only the balance screen.
		PayUtil.queryBalance(caller, "13800138000", null);
		UserBalanceActivity balance = open(UserBalanceActivity.class);
		assertEquals("账户余额：100.00", text(balance.findViewById(R.id.tvBalance)));
		assertEquals("可用余额：80.00", text(balance.findViewById(R.id.tvBalance1)));
	}

	@Test
	public void transactionRecordsByDateRefreshedAndPaged() {
		PayUtil.QueryTransactionRecord(caller, "13800138000");
		RecordActivity records = open(RecordActivity.class);
		RefreshableListView list = records.findViewById(R.id.lvRecord);

		// Month 0 shows as 1 in the field, so January 5 reads 2024-1-5.
		pickDate(records.findViewById(R.id.tvFrom), 2024, 0, 5);
		pickDate(records.findViewById(R.id.tvTo), 2024, 0, 6);
		records.findViewById(R.id.btnQuery).performClick();
		// Two records fall in 5 to 6 January.
		Screens.waitFor(() -> list.getCount() == 2);
		assertEquals("2024-1-5", text(records.findViewById(R.id.tvFrom)));

		((TextView) records.findViewById(R.id.tvFrom)).setText("");
		((TextView) records.findViewById(R.id.tvTo)).setText("");
		// With both dates cleared, a pull-down from y 100 to 400 reloads from the first page of 10
		// rows.
		drag(list, 100, 400);
		Screens.waitFor(() -> list.getCount() == 10);
		// Scrolling to row 9 puts the list at its bottom, so the pull-up loads the next page,
		// bringing 12 rows.
		list.setSelection(9);
		Screens.waitFor(() -> list.getLastVisiblePosition() == 9);
		drag(list, 300, 100);
		Screens.waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void changePwd() {
		assertEquals("success 修改密码成功", changePassword("123456"));
	}

	@Test
	public void forgotPwdSendsACodeAndSetsThePassword() {
		PayUtil.forgotPwd(caller, "13900139000", passwordCallback);
		ForgotPwdActivity screen = open(ForgotPwdActivity.class);
		screen.findViewById(R.id.btnGetAuthCode).performClick();
		// sentCodes records the code sent to each phone, and the test submits it as the auth code.
		Screens.waitFor(() -> PayBackEnd.sentCodes.containsKey("13900139000"));
		submitPasswords(screen, R.id.txtAuthcode, PayBackEnd.sentCodes.get("13900139000"), "246810", "246810");
		assertEquals("success 设置密码成功", awaitResult());
	}

	@Test
	public void fetchPayQRCodeLoadsTheOrdersPage() {
		PayUtil.fetchPayQRCode(caller, "P100");
		WebViewActivity page = open(WebViewActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webtrafficnews)).getLastLoadedUrl();
		// The page URL carries the order number and ends with the SDK version from getSDKVer.
		assertTrue(url, url.startsWith("http://qr-test.example:7443/upay/qrcode.html?order=P100&syscode=YZC&appcode=com.tallalor.RentBus"));
		assertTrue(url, url.endsWith("&sdkversion=" + PayUtil.getSDKVer()));
	}
}
