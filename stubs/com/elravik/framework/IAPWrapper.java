// Stand-in for the game's plug-in framework (not part of this plug-in): the payment side.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		PluginWrapper.onResult(adapter, code, msg);
	}

	/** The product info with the user id, or null when Product_Id or the user id is missing. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo,
			String userId) {
		String productId = productInfo.get("Product_Id");
		if (productId == null || productId.isEmpty() || userId == null || userId.isEmpty()) {
			return null;
		}
		Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
		orderInfo.put("uid", userId);
		return orderInfo;
	}

	/** Asks the game's order server for an order id. */
	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo,
			SdkHttpListener listener) {
		PluginWrapper.post("/order", orderInfo, listener);
	}
}
