package mobi.zendanix.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查。
 * 
 */
public class PermissionUtil {

	/**
	 * 检查应用是否有指定的权限。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @param permission
	 *            权限。
	 * @return 有权限返回true，否则返回false。
	 */
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
