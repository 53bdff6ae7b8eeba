// Stand-in for the game's plug-in framework (not part of this plug-in): the game hands it its
// Activity and the channel parameters, hears the adapters' results through it and forwards its
// Activity's onDestroy to it.
package com.elravik.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elravik.Util.SdkHttpListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class PluginWrapper {
	/** What the game hears: pay results from an InterfaceIAP, action results from an InterfaceUser. */
	public interface ResultListener {
		void onResult(Object adapter, int code, String msg);
	}

	static Activity sActivity;
	static Hashtable<String, String> sParams = new Hashtable<String, String>();
	static boolean sDebug;
	private static ResultListener sListener;
	private static IActivityCallback sActivityCallback;

	/** Called by the game before it creates the adapters. */
	public static void init(Activity activity, Hashtable<String, String> params, boolean debug,
			ResultListener listener) {
		sActivity = activity;
		sParams = params;
		sDebug = debug;
		sListener = listener;
	}

	/** Called by the game's Activity from its own onDestroy. */
	public static void onDestroy() {
		if (sActivityCallback != null) {
			sActivityCallback.onDestroy();
		}
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	/**
	 * Posts the form to the game's server at Server_Url from the channel parameters plus path, off
	 * the main thread; the body, or the lack of an answer, goes to the listener on the main thread.
	 */
	static void post(String path, final Hashtable<String, String> form, final SdkHttpListener listener) {
		final String url = sParams.get("Server_Url") + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> entry : form.entrySet()) {
						query.append(query.length() == 0 ? "" : "&")
								.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(query.toString().getBytes("UTF-8"));
					}
					try (InputStream in = connection.getInputStream()) {
						body = new String(in.readAllBytes(), "UTF-8");
					}
				} catch (Exception e) {
					PluginHelper.LogE("PluginWrapper", "no answer from " + url, e);
				}
				final String response = body;
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}

	static void onResult(Object adapter, int code, String msg) {
		if (sListener != null) {
			sListener.onResult(adapter, code, msg);
		}
	}
}
