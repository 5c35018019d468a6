/*
 * Handler for billing messages. It shows msg.obj as a short toast when the message is INIT_FINISH
 * and ignores every other code.
 */
package mobi.zendanix.smtank;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	// 计费SDK初始化结果
	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		// Binding to the activity's main looper means handleMessage and its toast run on the UI
		// thread, whatever thread builds the handler.
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the billing start result is shown to the player.
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
