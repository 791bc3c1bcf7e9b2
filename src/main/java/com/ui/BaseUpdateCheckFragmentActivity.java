/*
 * Shows a loading screen while checking for a newer app version, then either walks the user
 * through downloading it or continues into doAfterVersionCheck. checkUpdateVersion builds an
 * UpdateManager wired to appUpdateCb. Its callbacks post SHOW_UPDATE or UPDATE_CANCEL to
 * updateHandler: SHOW_UPDATE opens the update dialog, and a download ends with install and finish
 * or a retry prompt. UPDATE_CANCEL saves the running version name in the "version_pro" preferences
 * when it changed and then calls doAfterVersionCheck. Screen views come either from getView, which
 * builds them in code, or from initView and initAnimation, which look them up by id.
 */
package com.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dialog.DownLoadProgressDialog;
import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;
import com.dialog.UpdateMessageDialog;
import com.entity.UpdateInfo;
import com.interfaces.AfterUpdateInterface;
import com.util.App;
import com.util.BitmapUtil;
import com.util.DensityUtil;
import com.util.ProgressDialogUtil;
import com.util.ScreenCalUtil;
import com.util.UpdateManager;
import com.util.XLog;

import java.util.Locale;

/**
 * Activity base that adds the update check, the loading screen and a broadcast receiver for
 * LOADING_ACTION on top of LibBaseFragmentActiviy, and receives update results through
 * AfterUpdateInterface.
 */
public class BaseUpdateCheckFragmentActivity extends
		LibBaseFragmentActiviy implements AfterUpdateInterface {

	/**
	 * Message codes for updateHandler. Only UPDATE_CANCEL and SHOW_UPDATE have a case in
	 * handleMessage; any other code falls through the switch and does nothing.
	 */
	public static final int UPDATE_CHECKCOMPLETED = 1;
	public static final int UPDATE_DOWNLOADING = 2;

	public static final int UPDATE_TIMEOUT = 3;

	public static final int UPDATE_CANCEL = 4;

	public static final int TOUCH_OUTSIDE = 5;
	public static final int INCREASE_UPDATE_FAIL = 6;
	public static final int SHOW_UPDATE = 7;
	protected static final String TAG = BaseUpdateCheckFragmentActivity.class
			.getSimpleName();
	/**
	 * Last update description shown. A SHOW_UPDATE message with a null obj keeps this value, so
	 * the retry after a failed download reopens the same update.
	 */
	protected UpdateInfo info;
	/**
	 * Loading screen values copied into the views by initView. The logo, web, company and version
	 * values are skipped when null, so the defaults set by getView stay.
	 */
	protected Bitmap loadingLogoBitmap;
	protected String loadingAppName;
	protected String loadingWebInfo;
	protected String loadingCompanyInfo;
	protected String loadingVersion;
	protected String loadingVersionTip;

	/**
	 * View references set either by getView when it builds the layout or by initView through
	 * findViewById; later code uses whichever set came first.
	 */
	protected RelativeLayout indexLayout;
	protected ImageView loading_logo;
	protected TextView tv_loading_appName;
	protected TextView tv_loading_web_info;
	protected TextView tv_loading_company_info;
	protected TextView tv_loading_version;
	protected TextView tv_tip_version;

	// 动画控件
	protected RelativeLayout wel_rl;

	protected TextView waittingInfo;
	protected ImageView imv_ball;
	protected ImageView imv_bar;
	/**
	 * Shared by the "version_pro" and "updateTime_pro" preference files; every use assigns it
	 * before reading, so it never carries over one file's handle to the other.
	 */
	private SharedPreferences sp;
	private View root;
	/**
	 * Base64 image data that BitmapUtil.fromBase64 decodes in initAnimation into the ball and bar
	 * backgrounds.
	 */
	protected String imv_ballBase64 = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAABHNCSVQICAgIfAhkiAAAApxJREFUWIXVlllv01AQhb+bJk2homyiVCCBoBSEeOD//wjES58QIMSarirQlix2PDzMmcYNSessKGKk0XWce33OnFls+N/NzNIs52tz4FBfGAFFv7QwArLFKQAkoDFLHcyDQFPrVDaRfIo0HGAZWMVVyAE7Z5ZSMVcCAq/J43oFWNfaBQq5mVlKKdmYx01GwMwCuKYzDa2rwAZwoN+ZvK9zxVUkriRQkj2Am3jEy3j094GW/usBHVyNbhUSlxIogS8JcAWPOvwO8AjYBY6BM3kUdxevi+kIlMAj8lXgNnAXuIdH/1KgLWAfOBRggafCVBAjSVQhkERgBVjDc/4EeIpH/0yAn4H3OpfjtZDLk5kxikSVIlzSvlBgE9gGXgGPcTWuA7dE5DdworWLp6NgTBouEChNtGizyPsacFNgD6TAFp6CpvYB/ACO5D08BX28MHMzK4AL6aiXgOslj5zfEPCGgB8CL6TAhvbUtG4CzxVtE/gKfMdr4qcUCSI5kKeU8joQuYkeLlf/MXAN2MOLrAW0RXBdkTd07hB4B7wBdhh0xkkAA3+15Mga0CYzs4zB8DmVxLvAF7wbEt6K+8BH3d8Dfml/G6+DkeBjCQxZXw/oKJo9RWq4tFvAW+AT8EFkzvAayHV+6jkQ/ZwpklN87CKQQwG9xpXZxQvwTPsznR9rkxKIF1GGy3yE18AOnp5TBtMwpL/ULiWQUjK1Tl8PRNc9gXTwidjC0xPvgHgf9BmT+0oEhkjkuBox5dq6/oYr0S79F9LP/jYUicLMIh0moJhwBwyiP5//VcArExAJcXBZ4zbeCR00QwQ+cu7PRGCIRDw8w2sh0jOxTfxJXY7MzGLO96tGPGyzfhUbkE0LPg8CUKHX/6mZWWOhBGa1PyGSNs+y7420AAAAAElFTkSuQmCC";
	protected String imv_barBase64 = "iVBORw0KGgoAAAANSUhEUgAAALkAAAALCAYAAAAjrywiAAAABHNCSVQICAgIfAhkiAAAA6FJREFUWIXtmNGS5CoIhj+IvTe77/+kuzfTCudCTNCke/rMMzizVU2VhQioMT+ECG9605ve9Ka/m+T/3sAzcvexv7zPdeyKfzb2qs8Vj/7v5ezkao9fIU9dn1W/fNbv/Wf8s7FXfa743heRZa/fh778Mi4AOLgmWTkANGQ9y78FROc29LKlvvIRPiKd30K+x1hBqX2NStXdL+YQmfagAU5d9nuxb5FlLLfpHEQug/LpcR7n+hR4S3MHbBm3M5/szB07ZDfACsUou5+BG3eMG52D4d2WH6E/5mjzfLn9SnNOe3y0b6K/Pv+XA+n0AhJ4NfEVABftzxYADb4DdMgbd9nowNy4s3EberTWug17EYbf0J/kw8bKmGOxUaBgbOiiMxRhA9vYQZ/8vNvL/MxdpwgWPopgMsZkcMNyoF+ecz7yzBU1FMcSANQtZEPJ/YZhKB7AbRwAbkiAzzHQhtN2P7xhNDRsoe5+HbTtkLUCzbt/W2wm+bDxViiNglFplLC/x7zujR+0CJZ2BIpb77vBz7GHq7YGNIOvwbAffoBb4mU+AnOA548mQG8zSEK+J4DeDoDVWssFmAsHmIe+hL4kIM+2RkEp4dNBDQW3rYNYCk5BUJwiUFC2AH6f22RDUTPb16Vn/BwsOdj2IAC0B4ko7sNWYj1Jcj9bjzMfPccRHI8X1fsWesNlgCABN/WPZglg1gHrTVUrRoCGCrQOcJo7FaixXgWvOA3RYVtj7ZraAHDqawVqrF2ntZLtAv6ud2/cOMDfgW9HAO3Abwn4+fkfgb8BPsD+KJNftQcZnO0oN/QK9N3mA0XkAP0d5SYbla3ySha/yuQZ/OgSLBqBEIBO8zkKlv108hNUfM/c8/PaGJN8JmJmS4kjpzJmPWtOZYlP5cie1cECrEc2H2M6dJjL9OIjc7tFYDTQFn4dRBpg2uUcPJ4yewfz80z+NJs37t64pfk+BqAvs3kDa6nc+SyjT+1hJv83lEqaMcf6A7cGxtDlr0Tw8VUg1eUkvvZDvif5hlLDpqC11pNf1MmnGn3Zp8zjJzuSjMjpedOZ2qt1eXoh+rAWj1od5to1fbJ9/YSvte9Ug9Nr87kGP2rzuS4fNrcY+xh1+VSbp/6ox8d6Py/20bNteqYrwLL0v1SXf8vblYsg+ow/+/m9snn19iXk3zkzM+tPGTvGxs2IvHDG2Xa6UfFZn8fG+OWNy3+5Xbn66Xv5tuU737K86U1vetOb/lb6B78+mSZA7bnQAAAAAElFTkSuQmCC";

	private String cityName = null;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the activity, and the UI work below runs there whatever thread posts the message.
	 */
	public Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Ends the flow without installing. checkFirstUse must run before the write because it
			// fills currentVersion. Example: stored "1.2" and installed "1.3" saves "1.3", and the
			// next launch finds them equal and skips the write. doAfterVersionCheck always runs
			// last.
			case UPDATE_CANCEL:
				ProgressDialogUtil.endProgress();
				showMessage("正在验证版本信息…");
				if (checkFirstUse()) {
					showMessage("记录版本信息…");
					sp = getSharedPreferences("version_pro", MODE_PRIVATE);
					sp.edit().putString("version", currentVersion).commit();
				}

				doAfterVersionCheck();

				break;
			// Stores msg.obj only when present, then opens the update dialog for info.
			case SHOW_UPDATE:
				ProgressDialogUtil.endProgress();
				if (msg.obj != null)
					info = (UpdateInfo) msg.obj;
				showUpdateTip(info);
				break;
			}
		}
	};

	/**
	 * Address of the version check that checkUpdateVersion passes to UpdateManager.checkUpdate;
	 * setUrl must be called before checkUpdateVersion to take effect.
	 */
	private String url = "https://203.0.113.12/repository/CheckVersion?Name=OA.apk&VersionCode=26";

	/**
	 * Built fresh by each checkUpdateVersion call. showUpdateTip's download button and a
	 * successful download both call through it, so a check must have run first.
	 */
	private UpdateManager updateMan;
	/**
	 * A new dialog is made for each download in showUpdateTip; the callbacks below update and
	 * dismiss it.
	 */
	public DownLoadProgressDialog updateProgressDialog;
	protected String apkName;
	private String oldUpdateTime;
	/**
	 * Zero means initView keeps the layout's own background.
	 */
	protected int backgroundResId = 0;
	protected int loadingAppNameColor = Color.rgb(23, 116, 157);
	protected int loadingAppNameSize = 40;
	protected String companyUrl = "www.vendor.example";
	String copyRight = "©copyright 2013 示例科技有限公司";

	/**
	 * Receives results from updateMan and turns them into handler messages or dialogs; the dialog
	 * button handlers either post to updateHandler or end the process.
	 */
	public UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

		@Override
		// 进度返回
		public void downloadProgressChanged(int progress) {
			// Progress only reaches the dialog while it is on screen; values arriving after
			// dismissal are dropped.
			if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}

		@Override
		// 下载之后
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			updateProgressDialog.setProgress(100);

			if (updateProgressDialog != null
					&& updateProgressDialog.isShowing()) {
				updateProgressDialog.dismiss();
			}

			// On success the package is handed to updateMan.update() and this activity finishes.
			// On failure "retry" posts an empty SHOW_UPDATE, which reuses the stored info, and
			// "close" posts UPDATE_CANCEL to go on with the installed version.
			if (sucess) {
				updateMan.update();
				finish();
			} else {
				final OkCancleDialog dialog;
				if (isZh()) {
					dialog = new OkCancleDialog(BaseUpdateCheckFragmentActivity.this,
							"提示", "下载出错，是否重新下载？", "重新下载", "关闭");
				} else {
					dialog = new OkCancleDialog(BaseUpdateCheckFragmentActivity.this,
							"Warnning",
							"An error occurred during the download,would you like to try to download again?",
							"Download", "Close");
				}
				dialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						updateHandler.sendEmptyMessage(SHOW_UPDATE);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						updateHandler.sendEmptyMessage(UPDATE_CANCEL);
					}
				}).show();
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, UpdateInfo info) {
			XLog.i(TAG, "checkUpdateCompleted hasUpdate=" + hasUpdate);
			// null counts as no update
			boolean updateAvailable = false;
			// Unboxing a null Boolean throws NullPointerException; the catch leaves
			// updateAvailable false.
			try {
				updateAvailable = hasUpdate;
			} catch (Exception e) {
			}

			if (updateAvailable) {
				// The info travels as msg.obj so the handler can store it in the info field before
				// showing the dialog.
				updateHandler.sendMessage(updateHandler.obtainMessage(
						SHOW_UPDATE, info));
			} else {
				if (isZh())
					showToast(getApplicationContext(), "已经是最新版本");
				else
					showToast(getApplicationContext(),
							"This is  the latest version!");
				updateHandler.sendEmptyMessage(UPDATE_CANCEL);
			}
			System.out.println("noupdate");
		}

		@Override
		public void checkDBUpdateCompleted(String newUpdateTime) {
			XLog.i(TAG, "checkDBUpdateCompleted");
			// Compares the time stored under "time" in "updateTime_pro" with the one reported;
			// only an exact match posts UPDATE_CANCEL, and no other case here posts anything.
			// Nothing in this class writes that key.
			sp = getSharedPreferences("updateTime_pro", MODE_PRIVATE);
			oldUpdateTime = sp.getString("time", "");
			if (oldUpdateTime.equals(newUpdateTime)) {
				updateHandler.sendEmptyMessage(UPDATE_CANCEL);
			}
			System.out.println("noupdate");
		}

		@Override
		public void mergeCompleted(Boolean success, final String msg) {
			// Only failure is handled: the message is shown and OK ends the whole process. A
			// successful merge does nothing here.
			if (!success) {
				final OkDialog dialog;
				if (isZh()) {
					dialog = new OkDialog(BaseUpdateCheckFragmentActivity.this, "提示",
							msg, "确定");
				} else {
					dialog = new OkDialog(BaseUpdateCheckFragmentActivity.this,
							"Warnning", msg, "OK");
				}
				dialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
					}
				}).show();
			}
		}

		@Override
		public void checkUpdateError(String msg) {
			// Offers a retry. Retrying checks the network first and then runs checkUpdateVersion
			// again, which builds a new UpdateManager, or opens the no-network dialog. Closing
			// posts UPDATE_CANCEL.
			final OkCancleDialog dialog;
			if (isZh()) {
				dialog = new OkCancleDialog(BaseUpdateCheckFragmentActivity.this,
						"提示", "获取更新信息失败，是否重新尝试？\n" + msg, "重新尝试", "关闭");
			} else {
				dialog = new OkCancleDialog(BaseUpdateCheckFragmentActivity.this,
						"Warnning", "Failed to get updated information，Try again？\n"
								+ msg, "Do it", "Close");
			}
			dialog.setButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (checkNetwork(BaseUpdateCheckFragmentActivity.this)) {
						checkUpdateVersion();
					} else {
						noNetwork();
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					updateHandler.sendEmptyMessage(UPDATE_CANCEL);
				}
			}).show();
		}
	};

	/**
	 * Set to true when the user starts a download, and to false on skip or on back while the popup
	 * shows.
	 */
	protected boolean flag = false;
	/**
	 * onBackPressed treats back as a skip only while this popup is non-null and showing.
	 */
	private PopupWindow popup;

	/**
	 * The icon and app name are read before any view is built, so getView and initView can show
	 * them. The receiver registered here is paired with the unregister in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingLogoBitmap = App.getAppIconBitmap(this);
		loadingAppName = App.getApplicationName(this);
		registerLoginReceiver();// 注册接受登录消息的广播接受者
		XLog.i("base", BaseUpdateCheckFragmentActivity.class.getSimpleName());
	}

	/**
	 * 注册接受登录消息的广播接受者
	 */
	private void registerLoginReceiver() {
		// Listens only for LOADING_ACTION and forwards each intent to dealReceive.
		receiver = new LoadingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOADING_ACTION);
		registerReceiver(receiver, intentFilter);
	}

	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; the
		// null check plus clearing the field makes a second call skip it.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	// 如果想继承这个类要替换的广播
	public static final String LOADING_ACTION = "/LIB/src/com/ui/BaseUpdateCheckActivity.java";// 调用处理系统消息的广播接受者

	/**
	 * 接受广播，处理登录等信息
	 */
	private LoadingReceiver receiver;

	/**
	 * Loading界面接受系统信息的方法
	 * 
	 */
	class LoadingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// dealReceive is empty here, so received broadcasts have no effect unless it is
			// overridden.
			dealReceive(context, intent);
		}
	}

	/**
	 * 广播的处理方法，如果要重写父类要更换，LOADING_ACTION 广播的内容
	 * 
	 * @param context
	 * @param intent
	 */
	public void dealReceive(Context context, Intent intent) {

	}

	/**
	 * Looks views up only while indexLayout is null. After getView has run, the lookups are
	 * skipped and the code-built views are styled instead.
	 */
	protected void initView() {
		if (indexLayout == null) {
			indexLayout = (RelativeLayout) findViewById(R.id.com_lib_loading_index_layout);
			loading_logo = (ImageView) findViewById(R.id.com_lib_loaingLogo);

			tv_loading_appName = (TextView) findViewById(R.id.com_lib_loading_appName);
			tv_loading_web_info = (TextView) findViewById(R.id.com_lib_loading_web_info);
			tv_loading_company_info = (TextView) findViewById(R.id.com_lib_loading_company_info);
			tv_loading_version = (TextView) findViewById(R.id.com_lib_loading_version);
			tv_tip_version = (TextView) findViewById(R.id.com_lib_loading_version_tip);
		}
		if (backgroundResId != 0) {
			indexLayout.setBackgroundResource(backgroundResId);
		}

		if (loadingLogoBitmap != null) {
			// Makes the logo square at a third of the screen width, e.g. 1080 px wide gives 360 x
			// 360. The cast needs the logo's parent to be a LinearLayout, which holds for the
			// layout getView builds.
			int logoWidth = ScreenCalUtil.getScreenWidth(this) / 3;
			LinearLayout.LayoutParams loading_logoLayoutParams = (LinearLayout.LayoutParams) loading_logo
					.getLayoutParams();
			loading_logoLayoutParams.height = logoWidth;
			loading_logoLayoutParams.width = logoWidth;
			loading_logo.setLayoutParams(loading_logoLayoutParams);
			loading_logo.setImageBitmap(loadingLogoBitmap);
		}
		tv_loading_appName.setText(loadingAppName);
		tv_loading_appName.setTextColor(loadingAppNameColor);
		tv_loading_appName.setTextSize(loadingAppNameSize);

		if (loadingWebInfo != null) {
			tv_loading_web_info.setText(loadingWebInfo);
		}

		if (loadingCompanyInfo != null) {
			tv_loading_company_info.setText(loadingCompanyInfo);
		}

		// Applied whenever the view exists, even when loadingVersionTip is null; TextView shows a
		// null text as empty, so this replaces getView's default label.
		if (tv_tip_version != null) {
			tv_tip_version.setText(loadingVersionTip);
		}

		if (loadingVersion != null) {
			tv_loading_version.setText(loadingVersion);
		}

	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Safe before any view exists: the text is simply dropped.
	 */
	public void showMessage(String msg) {
		if (waittingInfo != null) {
			waittingInfo.setText(msg);
		}
	}

	/**
	 * Needs waittingInfo set by getView or initAnimation first; it dereferences the view with no
	 * null check.
	 */
	public String getMessage() {
		return waittingInfo.getText().toString();
	}

	/**
	 * Filled by checkFirstUse from preferences; currentVersion is read by the UPDATE_CANCEL case
	 * right after checkFirstUse sets it.
	 */
	public String oldVersion;
	protected String currentVersion;

	/**
	 * 检查是否第一次使用
	 */
	public boolean checkFirstUse() {
		// True when the stored version name differs from the installed one, including when nothing
		// is stored yet. As a side effect it refreshes oldVersion and currentVersion.
		sp = getSharedPreferences("version_pro", MODE_PRIVATE);
		oldVersion = sp.getString("version", "");
		currentVersion = getCurrentVersion();
		XLog.i(TAG, "oldVersion=" + oldVersion + " | currentVersion="
				+ getCurrentVersion());
		return !currentVersion.equals(oldVersion);
	}



	public String getOldVersion() {
		// Reads the stored version without touching the oldVersion field.
		sp = getSharedPreferences("version_pro", MODE_PRIVATE);
		return sp.getString("version", "");
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getCurrentVersion() {
		PackageInfo pinfo = null;
		try {
			// Returns the literal text "null" when the package lookup fails, so that case still
			// compares as a version change against any stored name other than "null".
			pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "null";
		}
		return pinfo.versionName;
	}

	/** 初始化动画控件 */
	public void initAnimation() {
		// The first call with wel_rl unset only looks up views by id. Later calls, or the first
		// one after getView has set wel_rl, put the decoded base64 images on the bar and ball.
		// Both paths then start the animation.
		if (wel_rl == null) {
			wel_rl = (RelativeLayout) findViewById(R.id.com_lib_loading_anim);
			imv_ball = (ImageView) findViewById(R.id.imv_ball);
			imv_bar = (ImageView) findViewById(R.id.imv_bar);
			waittingInfo = (TextView) findViewById(R.id.sync_info);
		} else {

			imv_bar.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
					.fromBase64(imv_barBase64)));
			imv_ball.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
					.fromBase64(imv_ballBase64)));
		}

		startAnimation();
	}

	/**
	 * 移动动画
	 */
	public void startAnimation() {
		// Moves the ball horizontally from 30 dp to screen width minus 60 dp. With 3 px per dp on
		// a 1080 px screen that is 90 px to 900 px, taking 5 s per pass and repeating without end.
		Animation action = new TranslateAnimation(
				DensityUtil.dp2px(this, 30),
				DensityUtil.getScreenWidth(getApplicationContext())
						- (DensityUtil.dp2px(this, 30) * 2), 0, 0);
		action.setDuration(5000);
		action.setRepeatCount(Animation.INFINITE);
		imv_ball.setAnimation(action);
		wel_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		// Hides the animation row and clears the status text; the views stay attached.
		wel_rl.setVisibility(View.INVISIBLE);
		waittingInfo.setText("");
	}

	/**
	 * 获取升级服务器配置文件路径
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getCopyRight() {
		return copyRight;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	/**
	 * 改变背景
	 * 
	 * @param resId
	 */
	public void changeIndexBackgroundRes(int resId) {
		// Takes effect the next time initView runs.
		this.backgroundResId = resId;
	}

	/**
	 * 无网络
	 */
	public void noNetwork() {
		// Settings opens the system settings and finishes this activity. Cancel ends the process.
		final OkCancleDialog networkDialog = new OkCancleDialog(this, isZh() ? "温馨提示"
				: "Warmming", isZh() ? "暂无可用网络连接，请先设置好网络后再试"
				: "No Internet connection, please try again after setting up the network!",
				isZh() ? "设置" : "Setting", isZh() ? "取消" : "Cancel");
		networkDialog.setButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Above API 10 the general settings screen opens and a failed start is ignored;
				// older systems open the wireless settings.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					try {
						startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
					} catch (Exception e) {

					}
				} else {
					startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
				finish();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				networkDialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}).show();
		// Any key event reaching the dialog, down or up, ends the process and consumes the event.
		networkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				networkDialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				return true;
			}
		});
	}

	protected View getView(Context context) {

		indexLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		indexLayout.setLayoutParams(layoutParams);

		LinearLayout com_lib_loading_app_info = new LinearLayout(context);
		// The id lets the main area's ABOVE rule refer to this block; without it getId returns
		// View.NO_ID and the rule has no anchor.
		com_lib_loading_app_info.setId(1);
		RelativeLayout.LayoutParams appInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		appInfoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		com_lib_loading_app_info.setLayoutParams(appInfoParams);
		com_lib_loading_app_info.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		centeredParams.gravity = Gravity.CENTER_HORIZONTAL;
		tv_loading_web_info = new TextView(context);
		tv_loading_web_info.setLayoutParams(centeredParams);
		tv_loading_web_info.setText(companyUrl);
		tv_loading_web_info.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_loading_web_info.setTextSize(15);
		tv_loading_web_info.setTextColor(Color.WHITE);
		com_lib_loading_app_info.addView(tv_loading_web_info);
		tv_loading_company_info = new TextView(context);
		tv_loading_company_info.setLayoutParams(centeredParams);
		tv_loading_company_info.setText(copyRight);
		tv_loading_company_info.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_loading_company_info.setTextSize(15);
		tv_loading_company_info.setTextColor(Color.WHITE);
		com_lib_loading_app_info.addView(tv_loading_company_info);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(centeredParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		tv_tip_version = new TextView(context);
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_tip_version.setLayoutParams(versionParams);
		tv_tip_version.setText("版本号:");
		tv_tip_version.setTextColor(Color.WHITE);
		tv_tip_version.setTextSize(14);
		linearLayout.addView(tv_tip_version);
		tv_loading_version = new TextView(context);
		tv_loading_version.setLayoutParams(versionParams);
		// Placeholder that initView replaces only when loadingVersion is non-null.
		tv_loading_version.setText("2.0.0.1");
		tv_loading_version.setTextColor(Color.WHITE);
		tv_loading_version.setTextSize(14);
		linearLayout.addView(tv_loading_version);
		com_lib_loading_app_info.addView(linearLayout);

		indexLayout.addView(com_lib_loading_app_info);
		RelativeLayout com_lib_layout_index_loading_main = new RelativeLayout(
				context);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainParams.addRule(RelativeLayout.ABOVE,
				com_lib_loading_app_info.getId());
		com_lib_layout_index_loading_main.setLayoutParams(mainParams);

		LinearLayout com_lib_layout_index_loading_process = new LinearLayout(
				context);
		RelativeLayout.LayoutParams processParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		processParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		com_lib_layout_index_loading_process.setLayoutParams(processParams);
		com_lib_layout_index_loading_process
				.setOrientation(LinearLayout.VERTICAL);

		LinearLayout com_lib_loaingLogo = new LinearLayout(context);
		LinearLayout.LayoutParams logoRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		com_lib_loaingLogo.setLayoutParams(logoRowParams);
		com_lib_loaingLogo.setOrientation(LinearLayout.VERTICAL);
		loading_logo = new ImageView(context);
		// Fixed 150 dp square; initView resizes it to a third of the screen width when a logo
		// bitmap is present.
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(context, 150), DensityUtil.dp2px(context, 150));
		logoParams.gravity = Gravity.CENTER_HORIZONTAL;
		logoParams.weight = 1;
		loading_logo.setLayoutParams(logoParams);
		loading_logo.setImageBitmap(loadingLogoBitmap);
		com_lib_loaingLogo.addView(loading_logo);

		tv_loading_appName = new TextView(context);
		LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		appNameParams.gravity = Gravity.CENTER_HORIZONTAL;
		tv_loading_appName.setLayoutParams(appNameParams);
		tv_loading_appName.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_loading_appName.setTextColor(Color.WHITE);
		tv_loading_appName.setText("Name");
		tv_loading_appName.setTextSize(40);
		com_lib_loaingLogo.addView(tv_loading_appName);

		com_lib_layout_index_loading_process.addView(com_lib_loaingLogo);
		wel_rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams_wel_rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		wel_rl.setLayoutParams(layoutParams_wel_rl);
		imv_bar = new ImageView(context);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// These margins are in pixels, not dp.
		barParams.setMargins(10, 0, 10, 0);
		imv_bar.setLayoutParams(barParams);
		wel_rl.addView(imv_bar);
		imv_ball = new ImageView(context);
		RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ballParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imv_ball.setLayoutParams(ballParams);
		wel_rl.addView(imv_ball);

		com_lib_layout_index_loading_process.addView(wel_rl);

		waittingInfo = new TextView(context);
		LinearLayout.LayoutParams waitingInfoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		waittingInfo.setLayoutParams(waitingInfoParams);
		waittingInfo.setGravity(Gravity.CENTER);
		waittingInfo.setTextColor(Color.WHITE);
		waittingInfo.setTextSize(16);

		if (isZh()) {
			waittingInfo.setText("正在验证版本信息...");
		} else {
			waittingInfo.setText("Checking for any update...");
		}
		com_lib_layout_index_loading_process.addView(waittingInfo);

		com_lib_layout_index_loading_main
				.addView(com_lib_layout_index_loading_process);
		indexLayout.addView(com_lib_layout_index_loading_main);

		return indexLayout;
	}

	/**
	 * Decides every bilingual text here from the current configuration locale's language code,
	 * e.g. "zh" gives true and "en" gives false.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Each call replaces updateMan, so results of the new check go to appUpdateCb through the new
	 * manager.
	 */
	public void checkUpdateVersion() {
		if (isZh())
			showMessage("正在检查更新...");
		else
			showMessage("Checking the update...");
		this.updateMan = new UpdateManager(this, appUpdateCb);
		updateMan.checkUpdate(this.url);

	}

	/**
	 * With the popup showing, back counts as a skip and continues through UPDATE_CANCEL; otherwise
	 * back ends the whole process instead of just closing the activity.
	 */
	public void onBackPressed() {
		if (popup != null && popup.isShowing()) {
			flag = false;
			popup.dismiss();
			updateHandler.sendEmptyMessage(UPDATE_CANCEL);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private void showUpdateTip(final UpdateInfo info) {
		try {
			// Download builds a non-cancelable progress dialog sized from info, starts the
			// download through updateMan and closes this dialog. Skip posts UPDATE_CANCEL.
			// Exceptions while building the dialog are logged and not rethrown, and then no
			// handler message is posted.
			final UpdateMessageDialog dialog = new UpdateMessageDialog(this,
					info, isZh());
			dialog.setButtonListener(new View.OnClickListener() {
				public void onClick(View v) {
					flag = true;
					updateProgressDialog = new DownLoadProgressDialog(
							BaseUpdateCheckFragmentActivity.this, isZh() ? "下载进度"
									: "Downloading");
					updateProgressDialog.setMax(100);
					updateProgressDialog.setFileSize(info.getSize());
					updateProgressDialog.setProgress(0);
					updateProgressDialog.setCancelable(false);
					updateProgressDialog.show();

					updateMan.downloadPackage(info.getUrl());
					dialog.dismiss();
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					flag = false;
					updateHandler.sendEmptyMessage(UPDATE_CANCEL);
					dialog.dismiss();
				}
			}).show();
		} catch (Exception e) {
			XLog.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 更新信息获取结束
	public void doAfterVersionCheck() {

	}

	public String getLoadingAppName() {
		return loadingAppName;
	}

	public void setLoadingAppName(String loadingAppName) {
		this.loadingAppName = loadingAppName;
	}

	public int getLoadingAppNameSize() {
		return loadingAppNameSize;
	}

	public void setLoadingAppNameSize(int loadingAppNameSize) {
		this.loadingAppNameSize = loadingAppNameSize;
	}

	public Bitmap getLoadingLogoBitmap() {
		return loadingLogoBitmap;
	}

	/**
	 * The new bitmap reaches the screen on the next initView call; a null bitmap leaves the logo
	 * size and image as they are.
	 */
	public void setLoadingLogoBitmap(Bitmap loadingLogoBitmap) {
		this.loadingLogoBitmap = loadingLogoBitmap;
	}

	public int getLoadingAppNameColor() {
		return loadingAppNameColor;
	}

	public void setLoadingAppNameColor(int loadingAppNameColor) {
		this.loadingAppNameColor = loadingAppNameColor;
	}

	public String getLoadingWebInfo() {
		return loadingWebInfo;
	}

	public void setLoadingWebInfo(String loading_web_info) {
		this.loadingWebInfo = loading_web_info;
	}

	public String getLoadingCompanyInfo() {
		return loadingCompanyInfo;
	}

	public void setLoadingCompanyInfo(String loading_company_info) {
		this.loadingCompanyInfo = loading_company_info;
	}

	public String getLoadingVersion() {
		return loadingVersion;
	}

	/**
	 * Shown by initView only when non-null; otherwise the default version text stays.
	 */
	public void setLoadingVersion(String loading_version) {
		this.loadingVersion = loading_version;
	}

	public String getLoadingVersionTip() {
		return loadingVersionTip;
	}

	public void setLoadingVersionTip(String loading_versionTip) {
		this.loadingVersionTip = loading_versionTip;
	}

	/**
	 * Only delegates; views from the layout are bound afterwards by initView and initAnimation
	 * through their ids.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

}
