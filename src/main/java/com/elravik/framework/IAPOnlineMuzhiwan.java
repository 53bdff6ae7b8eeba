/*
 * Adapts the Mzw SDK to the framework's InterfaceIAP. A purchase request is checked first (SDK
 * initialised, network reachable), and a login runs if the user is not logged in. An order is then
 * requested from a server through IAPWrapper.getPayOrderId, and the returned order id and channel
 * product id are handed to MzwSdkController.doPay. Every outcome, including the init result
 * started by the constructor, is reported through payResult to IAPWrapper.onPayResult with a
 * numeric code. mOrderId and mChannelProductId are filled from the server reply and are read later
 * by payInSDK.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineMuzhiwan implements InterfaceIAP 
{
	private static final String LOG_TAG = "IAPOnlineMuzhiwan";
	private Context mContext = null;
	/**
	 * Holds this same instance, so the inner-class callbacks can pass the outer object to
	 * MuzhiwanWrapper and IAPWrapper.
	 */
	private IAPOnlineMuzhiwan mAdapter = null;
	
	private String mOrderId = "";
	private String mChannelProductId = "";
	
	public IAPOnlineMuzhiwan(Context context) {
		this.mContext = context;
		mAdapter = this;
		// Init starts here, but its outcome arrives later as payResult code 5 with the SDK message
		// on success or code 6 on failure, not as a constructor result.
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}
	
	@Override
	public String getOrderId() {
		// Stays empty until a server reply with status "ok" has been parsed in getPayOrderId.
		return mOrderId;
	}
	
	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return MuzhiwanWrapper.getInstance().getPluginId();

	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return MuzhiwanWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return MuzhiwanWrapper.getInstance().getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		// The checks run in order on the main thread: init, then network, then login, and the
		// first one that fails ends the attempt with its code.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!MuzhiwanWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
					return;
				}
				
				if (!PluginHelper.networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				
				if (MuzhiwanWrapper.getInstance().isLogined()) {
					getPayOrderId(curCPInfo);
				}
				else {
					// Not logged in yet, so the order request is deferred until the login callback
					// reports success; a failed login becomes pay code 1.
					MuzhiwanWrapper.getInstance().userLogin(new ILoginCallback(){

						@Override
						public void onFailed(int errorno, String msg) {
							payResult(1, "login fail,msg:" + msg);
						}

						@Override
						public void onSuccessed(int code, String msg) {
							getPayOrderId(curCPInfo);
						}
					});
				}

			}});
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode("+ debug + ") invoked! it is not used.");
	}
	
	
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Maps the SDK init callback onto pay results: success is code 5, failure is code
				// 6.
				ILoginCallback listener = new ILoginCallback(){

					@Override
					public void onFailed(int errorno, String msg) {
						payResult(6, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}};
				// A false return is reported as code 6 here, separately from any failure reported
				// later through the listener.
				if (!MuzhiwanWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
					payResult(6, "initSDK false");
				}
			}
		});
	}
	
	private void getPayOrderId(final Hashtable<String, String> curCPInfo) {
		// Combines the purchase info with the current user id; a null result stops the purchase
		// with code 4.
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(curCPInfo, MuzhiwanWrapper.getInstance().getUserID());
		if (orderInfo == null) {
			payResult(4, "something is null");
		}
		else {
			orderInfo.put("plugin_id", getPluginId());
			LogD("orderInfo:" + orderInfo.toString());
			IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
				
				public void onResponse(String response) {
					LogD("getPayOrderId onResponse:" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						// Only status "ok" goes on to pay; if "status" is missing, getString
						// throws and the catch reports code 1.
						if(null != status && status.equals("ok"))
						{
							JSONObject dataJsonObj = jsonObject.getJSONObject("data");

							// Both ids are stored in fields because payInSDK reads them when it
							// builds the SDK order.
							mOrderId = dataJsonObj.getString("order_id");
							mChannelProductId = dataJsonObj.getString("channel_product_id");
							payInSDK(curCPInfo);
						}
						else{
							payResult(1, "status error");
						}
					} catch (JSONException e) {
						LogE("getPayOrderId response error", e);
						payResult(1, "getPayOrderId onResponse error");
					}
					
				}

				@Override
				public void onError() {
					payResult(1, "getPayOrderId onError");
				}
			});
		}
	}
	
	private void payInSDK(Hashtable<String, String> curCPInfo) {
		try {

		final String pId = curCPInfo.get("Product_Id");
		final String pName = curCPInfo.get("Product_Name");
		final String pCount = curCPInfo.get("Product_Count");
		final String pPrice = curCPInfo.get("Product_Price");
		
		// A missing or non-numeric price or count throws here, and the catch at the end of the
		// method turns that into code 1.
		float price = Float.parseFloat(pPrice);
		int count = Integer.parseInt(pCount);
		// Total is count times unit price, with a floor of 1: for example, price 0.5 and count 1
		// gives 0.5, which is raised to 1, and price 2.5 and count 3 gives 7.5.
		double priceNum = count * price;
		if (priceNum < 1) {
			priceNum = 1;
		}
		
		LogD("pay params:" + curCPInfo);
		final double money = priceNum;
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				MzwOrder sdkOrder = new MzwOrder();
				sdkOrder.setMoney(money);
				sdkOrder.setProductname(pName);
				sdkOrder.setProductdesc(pName);
				sdkOrder.setProductid(mChannelProductId);
				// The server order id travels as the SDK order's extern value, linking the SDK
				// payment back to it.
				sdkOrder.setExtern(mOrderId);
				MzwSdkController.getInstance().doPay(sdkOrder,  
					new MzwPayCallback(){
						
						@Override
						public void onResult(int code, MzwOrder order) {
							LogD("payResult;code="+code+";order="+order.toString());
							// SDK code 1 is reported as success (0), codes -1 and 5 are only
							// logged with no result sent, and any other code is reported as
							// failure (1).
							if (code == 1) {
								LogD("CallbackCode.SUCCESS");
								payResult(0, "success");
							}
							else if (code == -1 || code == 5) {
								LogD("CallbackCode="+code);
							}
							else {
								LogD("CallbackCode="+code);
								payResult(1, "fail");
							}
						}
					});
			}
		});
		
		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		}
		else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	
	/**
	 * A failure while logging is routed to LogE instead of propagating to the caller.
	 */
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
	
    /**
     * Every outcome funnels through here, with mAdapter passed as the source adapter.
     */
    public void payResult(int ret, String msg) {
    	LogD("payResult( " + ret + ", " + msg + ") invoked!");
    	IAPWrapper.onPayResult(mAdapter, ret, msg);
    }
}
