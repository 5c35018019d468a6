/*
 * Static helpers that query the system afresh on each call and keep no state. They report the
 * model and OS release from Build with the pixel size from the resources' display metrics, whether
 * an active network is connected, and whether a given package is installed.
 */
package mobi.zendanix.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备工具。
 * 
 */
public class DeviceUtil {

	/**
	 * 读取设备的型号、系统版本和屏幕尺寸。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @return 设备信息。
	 */
	public static DeviceInfo getDeviceInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE, metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 检查网络是否已连接。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @return 已连接返回true，否则返回false。
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network means there is no network at all, so it gives false, as does a
		// network that exists but is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * 检查手机是否已经安装指定的软件。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @param packageName
	 *            包名。
	 * @return 已安装返回true，否则返回false。
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is the only failure caught here, and it maps to false.
			return false;
		}
	}
}
