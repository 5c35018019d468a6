package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update service (stubs/): there is no update server here, so it only logs
 * that no update was looked for.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "stand-in: no update server, no update for " + context.getPackageName());
	}
}
