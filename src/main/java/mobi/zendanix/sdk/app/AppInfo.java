/*
 * Holds a package name, version name and version code, set only by the constructor and read back
 * through getters; AppUtil fills it from the package manager.
 */
package mobi.zendanix.sdk.app;

/**
 * 应用信息。
 * 
 */
public class AppInfo {

	private String packageName;

	private String versionName;

	private int versionCode;

	public AppInfo(String packageName, String versionName, int versionCode) {
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
