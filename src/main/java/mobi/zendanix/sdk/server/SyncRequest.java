/*
 * Sends one blocking HTTP POST. The parameter map becomes a form-encoded UTF-8 body, and the
 * scheme is read from ZendaNixSDK.ENABLE_SSL at call time. A 200 reply is read whole and parsed as
 * a JSON object. Any failure, whether a bad status, a null parameter map or a network or parse
 * error, is logged once and gives null.
 */
package mobi.zendanix.sdk.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.util.Logger;

/**
 * 同步执行网络服务请求。
 * 
 */
public class SyncRequest {

	/**
	 * 以表单POST请求参数，返回JSON响应。
	 * 
	 * @param request
	 *            网络服务请求。
	 * @return 响应数据，请求失败时返回null。
	 */
	public static JSONObject makeRequest(ServerRequest request) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are encoded separately, so user="tank one", score="42" becomes
				// user=tank+one&score=42.
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			String scheme = ZendaNixSDK.ENABLE_SSL ? "https://" : "http://";
			connection = (HttpURLConnection) new URL(scheme + request.getUrl()).openConnection();
			connection.setRequestMethod("POST");
			// This must be set before getOutputStream so the body can be written.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			// Only exactly 200 counts; any other status, even another 2xx, returns null without
			// reading the body.
			if (status != HttpURLConnection.HTTP_OK) {
				Logger.log("Request to " + request.getUrl() + " failed with status " + status);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(data.toString("UTF-8"));
		} catch (Exception e) {
			Logger.log("Request to " + request.getUrl() + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				// This runs on every path, including the early returns, so the connection is
				// always released.
				connection.disconnect();
			}
		}
	}
}
