/*
 * Runs a ServerRequest through SyncRequest on a new thread for each call. When a callback is
 * given, the result is posted to the main looper, and it is null on failure. The handler is bound
 * to the main looper explicitly, so callers may come from any thread, and concurrent requests
 * finish in no fixed order.
 */
package mobi.zendanix.sdk.server;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * 在后台线程执行网络服务请求。
 * 
 */
public class AsyncRequest {

	/**
	 * 执行网络服务请求，不关心结果。
	 * 
	 * @param request
	 *            网络服务请求。
	 */
	public static void makeRequest(ServerRequest request) {
		makeRequest(request, null);
	}

	/**
	 * 执行网络服务请求，结果在主线程交给回调。
	 * 
	 * @param request
	 *            网络服务请求。
	 * @param callback
	 *            回调方法，可以为null。
	 */
	public static void makeRequest(final ServerRequest request, final ServerCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject response = SyncRequest.makeRequest(request);
				// Without a callback the request still runs; only the delivery is skipped.
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(response);
						}
					});
				}
			}
		}).start();
	}
}
