package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the SMS billing SDK (stubs/): it sends no SMS and charges nothing. Every order answers
 * unpaid unless a test's own call to setPaidForTest(true) says otherwise. Answers come on the main
 * looper, after the call that asked for them.
 */
public class SMSPurchase {
	public static final int INIT_DONE = 100;
	public static final int ORDER_PAID = 1001;
	public static final int ORDER_UNPAID = 1201;
	public static final int NOT_STARTED = 1202;

	private static SMSPurchase instance;
	private static boolean paid;
	private static int tradeCount;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private boolean started;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	/** Only a test may call this: no start, setting or other code makes an order paid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_DONE:
			return "billing stand-in started, no billing service here";
		case ORDER_PAID:
			return "paid";
		case ORDER_UNPAID:
			return "not paid: the billing stand-in charges nothing";
		case NOT_STARTED:
			return "billing not started";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void setAppInfo(String appId, String appKey, int flag) {
		setAppInfo(appId, appKey);
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		started = appId != null;
		final int code = started ? INIT_DONE : NOT_STARTED;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void smsOrder(Context context, String paycode, final OnSMSPurchaseListener listener) {
		final int code = !started ? NOT_STARTED : paid ? ORDER_PAID : ORDER_UNPAID;
		final HashMap<String, String> result = new HashMap<String, String>();
		if (code == ORDER_PAID) {
			result.put("Paycode", paycode);
			result.put("TradeID", appId + "-" + (++tradeCount));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, code == ORDER_PAID ? result : null);
			}
		});
	}
}
