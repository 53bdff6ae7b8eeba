// Stand-in for the game's plug-in framework (not part of this plug-in): the user side.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {
	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		PluginWrapper.onResult(adapter, code, msg);
	}

	/** Asks the game's log-in server to check the channel's token. */
	public static void getAccessToken(Context context, Hashtable<String, String> tokenInfo,
			SdkHttpListener listener) {
		PluginWrapper.post("/login", tokenInfo, listener);
	}
}
