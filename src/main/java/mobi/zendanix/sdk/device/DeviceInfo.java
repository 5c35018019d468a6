/*
 * Holds a device model, an OS version string and the screen width and height in pixels, set only
 * by the constructor; DeviceUtil fills it from Build and the display metrics.
 */
package mobi.zendanix.sdk.device;

/**
 * 设备信息。
 * 
 */
public class DeviceInfo {

	private String model;

	private String osVersion;

	private int screenWidth;

	private int screenHeight;

	public DeviceInfo(String model, String osVersion, int screenWidth, int screenHeight) {
		this.model = model;
		this.osVersion = osVersion;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public String getModel() {
		return model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
