// One short example that plays the game's part, with Robolectric as Android's host: it starts the
// game's server stand-in, hands the framework its Activity and the channel parameters, creates the
// adapters as the framework does and pays for the product given as -D properties, printing every
// result. It is the start of the program, not a test; see the README for its command.
package com.elravik.example;

import android.app.Activity;
import android.os.Looper;

import com.elravik.framework.IAPOnlineMuzhiwan;
import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserMuzhiwan;
import com.elravik.server.GameServer;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	private int payResults = 0;

	@Test
	public void play() throws Exception {
		GameServer server = new GameServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Is32bit", "false");
		params.put("Server_Url", server.getUrl());
		PluginWrapper.init(activity, params, false, new PluginWrapper.ResultListener() {
			@Override
			public void onResult(Object adapter, int code, String msg) {
				boolean pay = adapter instanceof InterfaceIAP;
				payResults += pay ? 1 : 0;
				System.out.println((pay ? "pay result " : "action result ") + code + ": " + msg);
			}
		});
		new UserMuzhiwan(activity);
		IAPOnlineMuzhiwan iap = new IAPOnlineMuzhiwan(activity);
		Hashtable<String, String> product = new Hashtable<String, String>();
		for (String key : new String[] {"Product_Id", "Product_Name", "Product_Price", "Product_Count"}) {
			product.put(key, System.getProperty(key, ""));
		}
		iap.payForProduct(product);
		for (long end = System.currentTimeMillis() + 10000; payResults == 0
				&& System.currentTimeMillis() < end; Thread.sleep(10)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("order id: " + iap.getOrderId());
		PluginWrapper.onDestroy();
		server.stop();
	}
}
