/*
 * Hosts the Cocos2d-x game, loads its native library, keeps the screen immersive and drives SMS
 * billing. onCreate stores the static s_instance and sets up the SMSPurchase singleton with an
 * IAPListener; onResume retries that setup a second later if purchase is still null. Native code
 * calls sendString with a command such as "pay3", which becomes pay(3) on the UI thread, shows a
 * progress dialog and orders the matching paycode. IAPListener then closes the dialog and reports
 * the ID back through paymentCompleted. The static methods rely on onCreate having set s_instance
 * first.
 */
package mobi.zendanix.smtank;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Smtank extends Cocos2dxActivity {

	private ProgressDialog mProgressDialog;
	/**
	 * Set in onCreate; every static method here dereferences it, so none may run before the
	 * activity is created.
	 */
	public static Smtank s_instance;
	public static SMSPurchase purchase;

	private String TAG = "mobi.zendanix.smtank.Smtank";

	private static IAPListener mListener;

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";

	static {
		// Loaded in the static initializer so native methods such as paymentCompleted resolve
		// before any instance exists.
		System.loadLibrary("game");
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned right after super.onCreate so listeners and the static helpers can reach this
		// activity.
		s_instance = this;

		// 友盟升级。
		UmengUpdateAgent.update(this);

		// 系统栏状态变化时重新隐藏系统栏。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 添加监听屏幕状态改变代码，
			View decorView = getWindow().getDecorView();
			// Whenever system UI visibility changes, the flags are applied again, so bars that
			// were brought back are hidden.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// 调用此方法进行状态栏隐藏。
					toggleHideyBar();
				}
			});
		}

		// 创建IAP处理的响应器
		IAPHandler iapHandler = new IAPHandler(this);
		// 我们需要重载OnSMSPurchase的client
		mListener = new IAPListener(this, iapHandler);
		// 单例模式
		purchase = SMSPurchase.getInstance();
		// If setAppInfo or smsInit throws, the exception is only printed; purchase already holds
		// the instance, so the retry in onResume does not run and pay still orders through it.
		try {
			purchase.setAppInfo(APPID, APPKEY);
			// mListener 是上面定义好的 payResultListener
			purchase.smsInit(Smtank.s_instance, mListener);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flags are applied on every resume, not only once in onCreate.
		toggleHideyBar();

		MobclickAgent.onResume(this);

		// 计费实例为空时，延迟重新初始化计费SDK。
		if (purchase == null) {
			// Retries setup one second after resume when no billing instance exists. Like
			// onCreate, this path calls smsInit; it stops at its first failure.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 创建IAP处理的响应器
					IAPHandler iapHandler = new IAPHandler(Smtank.s_instance);
					// 我们需要重载OnSMSPurchase的client
					mListener = new IAPListener(Smtank.s_instance, iapHandler);
					// 单例模式
					purchase = SMSPurchase.getInstance();
					try {
						purchase.setAppInfo(APPID, APPKEY);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						// mListener 是上面定义好的 payResultListener
						purchase.smsInit(Smtank.s_instance, mListener);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					purchase.setAppInfo(APPID, APPKEY, 2);
				}
			}, 1000);
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			// Created once and reused; the isShowing check stops a second show while an order is
			// pending.
			mProgressDialog = new ProgressDialog(Smtank.s_instance);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// This snippet hides the system bars.
	@SuppressLint("NewApi")
	public void toggleHideyBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Hide the navigation bar and the status bar, and set the
			// IMMERSIVE_STICKY flag.
			int flags = 0;
			// XOR starting from zero with three distinct single-bit flags gives the same value as
			// OR.
			flags = flags ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			flags = flags ^ View.SYSTEM_UI_FLAG_FULLSCREEN;
			flags = flags ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	public static void sendString(final String content) {
		// The command is handled on the UI thread because Toast and the progress dialog must be
		// created there.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 广告和反馈请求不做处理。
				if (content.equals("ad_list")) {
				} else if (content.equals("ad_popup")) {
				} else if (content.equals("pay1")) {
					pay(1);
				} else if (content.equals("pay2")) {
					pay(2);
				} else if (content.equals("pay3")) {
					pay(3);
				} else if (content.equals("pay4")) {
					pay(4);
				} else if (content.equals("pay6")) {
					pay(6);
				} else if (content.equals("pay7")) {
					pay(7);
				} else if (content.equals("pay8")) {
					pay(8);
				} else if (content.equals("pay9")) {
					pay(9);
				} else if (content.equals("feed_back")) {
				} else {
					// Any command not matched above is shown as a short toast; null content would
					// throw at the first equals.
					Toast.makeText(Smtank.s_instance, content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取签名
	 * 
	 * @return
	 */
	public static String getKeyId() {
		String keyId = "tSNsfmbSNMXmuG7gIENg9iv+u3I=";
		try {
			// Hashes only the first signature with SHA-1 and Base64-encodes it, stripping the line
			// breaks Base64.DEFAULT adds. If the package or algorithm lookup fails, the built-in
			// default is returned.
			PackageInfo packageInfo = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				keyId = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
				keyId = keyId.replaceAll(" ", "").replaceAll("\n", "");
				break;
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
		}

		return keyId;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565，16位深度缓冲，8位模板缓冲
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	private static void pay(int id) {
		// Does nothing when billing has not been set up. sendString passes only IDs that have a
		// case; there is no ID 5.
		// This ID-to-paycode table must match the one in IAPListener.onBillingFinish.
		if (purchase != null) {
			// The dialog is shown before ordering and is closed only by
			// IAPListener.onBillingFinish.
			s_instance.showProgressDialog();
			switch (id) {
			case 1:
				purchase.smsOrder(Smtank.s_instance, "30000825701901", mListener);
				break;
			case 2:
				purchase.smsOrder(Smtank.s_instance, "30000825701902", mListener);
				break;
			case 3:
				purchase.smsOrder(Smtank.s_instance, "30000825701903", mListener);
				break;
			case 4:
				purchase.smsOrder(Smtank.s_instance, "30000825701904", mListener);
				break;
			case 6:
				purchase.smsOrder(Smtank.s_instance, "30000825701906", mListener);
				break;
			case 7:
				purchase.smsOrder(Smtank.s_instance, "30000825701908", mListener);
				break;
			case 8:
				purchase.smsOrder(Smtank.s_instance, "30000825701909", mListener);
				break;
			case 9:
				purchase.smsOrder(Smtank.s_instance, "30000825701905", mListener);
				break;
			}
		}
	}

	/**
	 * Implemented in the native library; IAPListener calls it on the GL thread with the purchased
	 * ID.
	 */
	public static native void paymentCompleted(int id);
}
