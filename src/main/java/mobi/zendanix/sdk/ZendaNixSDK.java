package mobi.zendanix.sdk;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.app.AppUtil;
import mobi.zendanix.sdk.app.PermissionUtil;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.device.DeviceUtil;
import mobi.zendanix.sdk.server.AsyncRequest;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.server.SyncRequest;
import mobi.zendanix.sdk.util.LocalStorage;
import mobi.zendanix.sdk.util.Logger;

/**
 * 手盟SDK封装类。
 * 
 */
public class ZendaNixSDK {

	public static boolean ENABLE_SSL = true;

	/**
	 * 应用的上下文。
	 */
	private Context context;

	/**
	 * 应用信息。
	 */
	private AppInfo appInfo;

	/**
	 * 设备信息。
	 */
	private DeviceInfo deviceInfo;

	/**
	 * 手盟SDK实例。
	 */
	private static ZendaNixSDK instance;

	/**
	 * 手盟SDK的构造方法。
	 * 
	 * @param context
	 *            应用的上下文。
	 */
	private ZendaNixSDK(Context context) {
		if (context != null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an Activity. A null context leaves the field null.
			this.context = context.getApplicationContext();
		}
	}

	/**
	 * 获取手盟SDK的实例。
	 * 
	 * @return 手盟SDK的实例。
	 */
	public static ZendaNixSDK getInstance(Context context) {
		// Only the first call uses its context argument and turns on logging. Later calls return
		// the existing instance and ignore the argument.
		if (instance == null) {
			instance = new ZendaNixSDK(context);

			// 启用日志
			Logger.enable(context);

		}

		return instance;
	}

	/**
	 * 获取应用信息。
	 * 
	 * @return 应用信息。
	 */
	public AppInfo getAppInfo() {
		// Built on the first call and cached for the lifetime of the singleton. Later calls never
		// re-read it.
		if (appInfo == null) {
			appInfo = AppUtil.getAppInfo(context);
		}

		return appInfo;
	}

	/**
	 * 获取设备信息。
	 * 
	 * @return 设备信息。
	 */
	public DeviceInfo getDeviceInfo() {
		// Cached the same way as getAppInfo.
		if (deviceInfo == null) {
			deviceInfo = DeviceUtil.getDeviceInfo(context);
		}

		return deviceInfo;
	}

	public LocalStorage getStorage() {
		return LocalStorage.getInstance(context);
	}

	/**
	 * 检查权限。
	 * 
	 * @param permission
	 *            权限。
	 * @return 有权限返回true，否则返回false
	 */
	public boolean hasPermission(String permission) {
		return PermissionUtil.hasPermission(context, permission);
	}

	/**
	 * 获得assets目录下的指定的文件输入流。
	 * 
	 * @param name
	 *            文件名。
	 * @return 文件输入流。
	 * @throws IOException
	 */
	public InputStream getAsset(String name) throws IOException {
		return context.getAssets().open(name);
	}

	/**
	 * 检查网络是否正常。
	 * 
	 * @return 网络正常返回true，否则返回false。
	 */
	public boolean isNetworkAvaliable() {
		return DeviceUtil.isNetworkAvailable(context);
	}
	
	
	/**
	 * This checks whether or not the provided APK is already installed on the device.
	 * 检查手机是否已经安装指定的软件。
	 * @param packageName
	 * @return True if the apk is installed on the device.
	 */
	public boolean isApkInstalled(String packageName) {
		return DeviceUtil.isApkInstalled(context, packageName);
	}

	/**
	 * 执行网络服务请求。
	 * 
	 * @param request
	 *            网络服务请求。
	 */
	public void makeRequest(ServerRequest request) {
		AsyncRequest.makeRequest(request);
	}

	/**
	 * 执行网络服务请求。
	 * 
	 * @param request
	 *            网络服务请求。
	 * @param callback
	 *            回调方法。
	 */
	public void makeRequest(ServerRequest request, ServerCallback callback) {
		AsyncRequest.makeRequest(request, callback);
	}
	
	/**
	 * 执行网络服务同步请求。
	 * 
	 * @param request
	 *            网络服务请求。
	 * @return 响应数据。
	 */
	public Object makeSyncRequest(ServerRequest request){
		return SyncRequest.makeRequest(request);
	}

	/**
	 * 显示Toast。
	 * 
	 * @param toast
	 *            文本。
	 */
	public void makeToast(String toast) {
		// Skips the toast when the singleton was created with a null context.
		if (context != null) {
			Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
		}
	}
}
