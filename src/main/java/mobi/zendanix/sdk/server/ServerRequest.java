/*
 * Pairs an address that has no scheme with form parameters. SyncRequest adds http or https and
 * encodes the map, so the map's iteration order sets the order of the body.
 */
package mobi.zendanix.sdk.server;

import java.util.Map;

/**
 * 网络服务请求。
 * 
 */
public class ServerRequest {

	/**
	 * 服务地址，不含协议（如 "host:port/path"），协议由ZendaNixSDK.ENABLE_SSL决定。
	 */
	private String url;

	/**
	 * 请求参数。
	 */
	private Map<String, String> params;

	public ServerRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
