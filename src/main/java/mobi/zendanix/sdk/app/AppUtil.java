/*
 * Looks up the calling app's own package with flags 0 and copies its package name, version name
 * and version code into an AppInfo. A failed lookup is logged through Logger and returns null, so
 * callers must check.
 */
package mobi.zendanix.sdk.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import mobi.zendanix.sdk.util.Logger;

/**
 * 读取应用信息。
 * 
 */
public class AppUtil {

	/**
	 * 读取应用自己的包名、版本名和版本号。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @return 应用信息，读取失败返回null。
	 */
	public static AppInfo getAppInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new AppInfo(info.packageName, info.versionName, info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("App info not found: " + e);
			return null;
		}
	}
}
