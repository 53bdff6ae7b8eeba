package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elravik.server.GameServer;
import com.muzhiwan.sdk.core.MzwSdkController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Drives the adapters the way the game and its framework do, on a Robolectric Activity. */
@RunWith(RobolectricTestRunner.class)
public class MuzhiwanPluginTest {
	/**
	 * Entries start with "pay", "action" or "login", then the code and message; callbacks add them
	 * on the main looper while await idles it.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * The same singleton the adapters call, so an answer set here is what they get next.
	 */
	private final MzwSdkController sdk = MzwSdkController.getInstance();
	/**
	 * Success and failure write the same format, so tests compare only the code and message.
	 */
	private final ILoginCallback loginCallback = new ILoginCallback() {
		@Override
		public void onSuccessed(int code, String msg) {
			results.add("login " + code + " " + msg);
		}

		@Override
		public void onFailed(int errorno, String msg) {
			results.add("login " + errorno + " " + msg);
		}
	};
	private Activity activity;
	private GameServer server;

	@Before
	public void startGame() throws Exception {
		// Reset because the singleton keeps the last test's answers; the expected strings show
		// init code 1 as "init success" and 0 as "init fail".
		sdk.answerInit(1);
		sdk.answerLogin(1, null);
		sdk.answerPay(MzwSdkController.UNPAID);
		server = new GameServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Is32bit", "false");
		params.put("Server_Url", server.getUrl());
		// Results from an InterfaceIAP adapter are labelled "pay", all others "action".
		PluginWrapper.init(activity, params, false, new PluginWrapper.ResultListener() {
			@Override
			public void onResult(Object adapter, int code, String msg) {
				results.add((adapter instanceof InterfaceIAP ? "pay " : "action ") + code + " " + msg);
			}
		});
	}

	@After
	public void destroyActivity() {
		// Forwarding onDestroy lets the wrapper drop its init, as destroyedActivityStartsInitAgain
		// checks, so the next test initialises again.
		PluginWrapper.onDestroy();
		server.stop();
	}

	/** Runs the main looper until the results number count, then gives them and starts anew. */
	private List<String> await(int count) throws InterruptedException {
		// The deadline is 10000 ms; each pass runs the posted runnables, including those
		// PluginWrapper.post sends back from its thread, then sleeps 10 ms. On timeout it returns
		// fewer entries, so the assertion fails and shows what did arrive.
		for (long end = System.currentTimeMillis() + 10000; results.size() < count
				&& System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Copied before clearing, so the returned list survives the reset.
		List<String> got = new ArrayList<String>(results);
		results.clear();
		return got;
	}

	private String pay(IAPOnlineMuzhiwan iap, String id, String price, String count)
			throws InterruptedException {
		Hashtable<String, String> product = new Hashtable<String, String>();
		product.put("Product_Id", id);
		product.put("Product_Name", "Gem pack");
		product.put("Product_Price", price);
		product.put("Product_Count", count);
		iap.payForProduct(product);
		return await(1).toString();
	}

	/** Logs in with the SDK answering code and msg (null: a new token), as a payment would. */
	private String logIn(int code, String msg) throws InterruptedException {
		// Set before the call, so the wrapper's SDK log-in gets this answer.
		sdk.answerLogin(code, msg);
		MuzhiwanWrapper.getInstance().userLogin(loginCallback);
		return await(1).toString();
	}

	@Test
	@Config(qualifiers = "land")
	public void initReportsOnceThroughTheFirstAdapter() throws Exception {
		IAPOnlineMuzhiwan iap = new IAPOnlineMuzhiwan(activity);
		new UserMuzhiwan(activity);
		// The "land" qualifier gives orientation=2. The IAP adapter came first, so the report is
		// "pay 5". The user adapter finds the wrapper already initialised and reports nothing.
		assertEquals(Arrays.asList("pay 5 init success;code=1;msg=orientation=2;is32bit=false"), await(1));
		// The same id comes back as plugin_id in the log-in check and as the "29." prefix of the
		// product id.
		assertEquals("29", iap.getPluginId());
		assertEquals("2.2.3_3.2.1.7", iap.getPluginVersion());
		assertEquals("3.2.1.7", iap.getSDKVersion());
	}

	@Test
	public void failedInitReportsThroughTheFirstAdapter() throws Exception {
		sdk.answerInit(0);
		new UserMuzhiwan(activity);
		IAPOnlineMuzhiwan iap = new IAPOnlineMuzhiwan(activity);
		// With the user adapter first, failure is "action 1"; the default portrait gives
		// orientation=1.
		assertEquals(Arrays.asList("action 1 init fail;code=0;msg=orientation=1;is32bit=false"), await(1));
		assertEquals("[pay 1 init fail]", pay(iap, "gem", "1", "1"));
		PluginWrapper.onDestroy();
		new IAPOnlineMuzhiwan(activity);
		// After onDestroy a fresh IAP adapter initialises again and reports its failure as code 6,
		// against 5 for success.
		assertEquals(Arrays.asList("pay 6 init fail;code=0;msg=orientation=1;is32bit=false"), await(1));
	}

	@Test
	public void destroyedActivityStartsInitAgain() throws Exception {
		new UserMuzhiwan(activity);
		assertEquals(Arrays.asList("action 0 init success;code=1;msg=orientation=1;is32bit=false"), await(1));
		PluginWrapper.onDestroy();
		assertFalse(MuzhiwanWrapper.getInstance().isInited());
		new IAPOnlineMuzhiwan(activity);
		assertEquals(Arrays.asList("pay 5 init success;code=1;msg=orientation=1;is32bit=false"), await(1));
	}

	@Test
	public void logoutNoticeReportsActionResult7() throws Exception {
		new UserMuzhiwan(activity);
		await(1);
		logIn(1, null);
		assertTrue(MuzhiwanWrapper.getInstance().isLogined());
		// SDK code 6 with an empty message is expected to act as a log-out notice, giving action
		// result 7 and clearing the log-in.
		assertEquals("[action 7 logout success]", logIn(6, ""));
		assertFalse(MuzhiwanWrapper.getInstance().isLogined());
	}

	@Test
	public void logInIsCheckedByTheServer() throws Exception {
		new UserMuzhiwan(activity);
		await(1);
		// Code 2 carries the server's ext string as the message.
		assertEquals("[login 2 channel=mzw;plugin_id=29]", logIn(1, "token-7"));
		assertTrue(MuzhiwanWrapper.getInstance().isLogined());
		assertEquals(GameServer.uidFor("token-7"), MuzhiwanWrapper.getInstance().getUserID());
	}

	@Test
	public void failedLogInsReportTheirCodes() throws Exception {
		new UserMuzhiwan(activity);
		await(1);
		assertEquals("[login 6 login cancel]", logIn(4, ""));
		// SDK code 1 with an empty token reaches the server, whose refusal 1001 comes back joined
		// as "error_no=1001error=empty token" with code 5.
		assertEquals("[login 5 error_no=1001error=empty token]", logIn(1, ""));
		assertFalse(MuzhiwanWrapper.getInstance().isLogined());
	}

	@Test
	public void paidPaymentLogsInAndAsksTheSdkForTheServersOrder() throws Exception {
		IAPOnlineMuzhiwan iap = new IAPOnlineMuzhiwan(activity);
		await(1);
		sdk.answerPay(1);
		// The price is 2.5 and the count 3, so money is 2.5 × 3 = 7.5. The productid is the
		// server's "29.gem", and extern is its order id, "uid-n".
		assertEquals("[pay 0 success]", pay(iap, "gem", "2.5", "3"));
		String orderId = iap.getOrderId();
		assertTrue(orderId.startsWith(MuzhiwanWrapper.getInstance().getUserID() + "-"));
		assertEquals("MzwOrder[money=7.5, productname=Gem pack, productdesc=Gem pack, productid=29.gem, extern="
				+ orderId + "]", sdk.getLastOrder().toString());
		assertEquals("[pay 0 success]", pay(iap, "gem", "0.25", "2"));
		// 0.25 × 2 = 1.0; the server's counter moves on, so the order id differs.
		assertTrue(sdk.getLastOrder().toString().startsWith("MzwOrder[money=1.0,"));
		assertFalse(orderId.equals(iap.getOrderId()));
	}

	@Test
	public void failedPaymentsReportTheirCodes() throws Exception {
		IAPOnlineMuzhiwan iap = new IAPOnlineMuzhiwan(activity);
		await(1);
		PluginWrapper.onDestroy();
		assertEquals("[pay 1 init fail]", pay(iap, "gem", "1", "1"));
		iap = new IAPOnlineMuzhiwan(activity);
		await(1);
		ConnectivityManager connectivity =
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the payment stops with code 3.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("[pay 3 Network not available!]", pay(iap, "gem", "1", "1"));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		sdk.answerLogin(4, "");
		assertEquals("[pay 1 login fail,msg:login cancel]", pay(iap, "gem", "1", "1"));
		sdk.answerLogin(1, null);
		// The pay answer is still UNPAID from startGame, which gives "pay 1 fail".
		assertEquals("[pay 1 fail]", pay(iap, "gem", "1", "1"));
		// An empty Product_Id makes getOrderInfo return null.
		assertEquals("[pay 4 something is null]", pay(iap, "", "1", "1"));
		// A price of 0 draws the server's refusal 2001.
		assertEquals("[pay 1 status error]", pay(iap, "gem", "0", "1"));
		assertEquals("[pay 1 payInSDK error]", pay(iap, "gem", "1", "x"));
		server.stop();
		// With the server stopped, post finds no answer and calls onError; @After stops it again.
		assertEquals("[pay 1 getPayOrderId onError]", pay(iap, "gem", "1", "1"));
	}
}
