package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，保存在应用的SharedPreferences中。
 * 
 */
public class LocalStorage {

	private static final String NAME = "zendanix_sdk";

	private SharedPreferences preferences;

	private LocalStorage(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 获取应用的本地存储。
	 * 
	 * @param context
	 *            应用的上下文。
	 * @return 本地存储。
	 */
	public static LocalStorage getInstance(Context context) {
		return new LocalStorage(context);
	}

	/**
	 * 读取字符串。
	 * 
	 * @param key
	 *            键。
	 * @param defaultValue
	 *            没有该键时返回的值。
	 * @return 字符串。
	 */
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 保存字符串。
	 * 
	 * @param key
	 *            键。
	 * @param value
	 *            值。
	 */
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
