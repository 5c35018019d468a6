/*
 * Static debug log with an on/off switch. Nothing is written until enable is called; after that,
 * messages go to Log.d under the tag. The tag stays "ZendaNixSDK" unless enable got a non-null
 * context, in which case it becomes that app's package name.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 手盟SDK的日志。
 * 
 */
public class Logger {

	/**
	 * 日志标签，应用的包名。
	 */
	private static String tag = "ZendaNixSDK";

	/**
	 * 是否启用日志。
	 */
	private static boolean enabled;

	/**
	 * 启用日志。
	 * 
	 * @param context
	 *            应用的上下文，可以为null。
	 */
	public static void enable(Context context) {
		if (context != null) {
			tag = context.getPackageName();
		}
		enabled = true;
	}

	/**
	 * 写日志，日志未启用时不写。
	 * 
	 * @param message
	 *            日志内容。
	 */
	public static void log(String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
