// Stand-in for the game's plug-in framework (not part of this plug-in): what it tells a plug-in
// of the game, the device and its log.
package com.elravik.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

public class PluginHelper {
	public static Hashtable<String, String> getParamsInfo() {
		return PluginWrapper.sParams;
	}

	public static boolean getDebugModeStatus() {
		return PluginWrapper.sDebug;
	}

	public static String getApplicationOrientation() {
		int orientation = PluginWrapper.sActivity.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager manager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
