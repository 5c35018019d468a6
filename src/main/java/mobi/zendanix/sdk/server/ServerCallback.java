package mobi.zendanix.sdk.server;

import org.json.JSONObject;

/**
 * 网络服务请求的回调。
 * 
 */
public interface ServerCallback {

	/**
	 * 收到响应，在主线程调用。
	 * 
	 * @param response
	 *            响应数据，请求失败时为null。
	 */
	void onResponse(JSONObject response);
}
