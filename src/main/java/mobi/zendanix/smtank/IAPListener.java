/*
 * Receives results from the SMS purchase SDK for the Smtank activity. Init results are turned into
 * reason text and posted to an IAPHandler as an INIT_FINISH message. A successful billing result
 * is traced from its paycode back to a product ID, which goes to the native paymentCompleted on
 * the GL thread. Every billing result then closes the activity's progress dialog.
 */
package mobi.zendanix.smtank;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {
	private final String TAG = "IAPListener";
	private Smtank context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast throws ClassCastException unless the context is a Smtank, which onBillingFinish
		// needs for dismissProgressDialog.
		this.context = (Smtank) context;
		this.iapHandler = iapHandler;
	}

	// 初始化结果
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	// 计费的结果
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";

		Message message = iapHandler.obtainMessage(10001);
		// Only code 1001 counts as success; any other code replaces the text with the SDK's
		// reason.
		if (code == 1001) {
			if (arg1 != null) {
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
					// 计费代码对应的商品编号
					int ID = 0;
					// Reverses the ID-to-paycode table in Smtank.pay; for example "30000825701908"
					// gives ID 7. An unmatched paycode leaves ID at 0, so no completion is
					// reported.
					if (paycode.equals("30000825701901"))
						ID = 1;
					else if (paycode.equals("30000825701902"))
						ID = 2;
					else if (paycode.equals("30000825701903"))
						ID = 3;
					else if (paycode.equals("30000825701904"))
						ID = 4;
					else if (paycode.equals("30000825701906"))
						ID = 6;
					else if (paycode.equals("30000825701908"))
						ID = 7;
					else if (paycode.equals("30000825701909"))
						ID = 8;
					else if (paycode.equals("30000825701905"))
						ID = 9;
												
					if(ID > 0) {
						final int fID = ID;
						// The native callback is posted to the GL thread rather than called
						// directly from this listener.
						Smtank.s_instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Smtank.paymentCompleted(fID);
							}
						});
					}
					
				}
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeid:" + tradeID;
				}
			}
		} else {
			result = "订购结果：" + SMSPurchase.getReason(code);
		}
		context.dismissProgressDialog();
		System.out.println(result);
	}
}
