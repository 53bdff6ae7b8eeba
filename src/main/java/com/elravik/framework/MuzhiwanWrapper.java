/*
 * A process-wide singleton that owns the Mzw SDK session shared by the user and IAP adapters.
 * initSDK records whichever adapter called it, starts MzwSdkController.init on the main thread
 * unless init has already started, and installs an activity callback that tears the session down
 * when the activity is destroyed. userLogin runs the SDK login, then exchanges the returned token
 * with a server through UserWrapper.getAccessToken, which sets the logged-in flag and the user id.
 * The adapters read isInited and isLogined before they proceed.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;

import java.util.Hashtable;

import org.json.JSONObject;

public class MuzhiwanWrapper {
	private static final String PLUGIN_VERSION = "2.2.3" + "_"
			+ MuzhiwanWrapper.SDK_VERSION;
	private static final String SDK_VERSION = "3.2.1.7";
	private static final String PLUGIN_ID = "29";
	private static final String CHANNEL = "mzw";
	private static final String LOG_TAG = "MuzhiwanWrapper";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MuzhiwanWrapper mInstance = null;
	private UserMuzhiwan mUserAdapter = null;
	private IAPOnlineMuzhiwan mIAPAdapter = null;
	private boolean mDebug = false;
	private Context mContext = null;
	private  boolean isLogined = false;
	private  boolean isInited = false;
	/**
	 * Starts as true and changes only when cpInfo's "Is32bit" is exactly "true" or "false"; any
	 * other value keeps the current setting.
	 */
	private boolean is32bit = true;
	/**
	 * Set from "common.uid" in a successful access-token reply, and empty until then.
	 */
	private String sUid = "";
	private String token = "";
	
	/**
	 * 单例
	 */
	public static MuzhiwanWrapper getInstance(){
		if(mInstance == null){
			mInstance = new MuzhiwanWrapper();
		}
		return mInstance;
	}
	
	public boolean initSDK(Context context, final Hashtable<String, String> cpInfo, Object obj, 
			final ILoginCallback listener){
		// The adapter is recorded even when init has already started, so the user and IAP adapters
		// can each register through separate calls; the casts assume each interface is implemented
		// by the Mzw adapter class.
		if(obj instanceof InterfaceUser)
		{
			mUserAdapter = (UserMuzhiwan) obj;
		}else if(obj instanceof InterfaceIAP){
			mIAPAdapter = (IAPOnlineMuzhiwan) obj;
		}
		
		// Repeat calls return true without starting the SDK init again.
		if(isInited){
			return isInited;
		}
		// The flag is set before the SDK answers, so it means init has started. A failed init
		// callback clears it, so the next caller starts init again; onDestroy resets it too.
		isInited = true;
		mContext = context;
		
		//测试debug
		mDebug = PluginHelper.getDebugModeStatus();
	
		
		if ("true".equals(cpInfo.get("Is32bit"))) {
			is32bit = true;
		}
		else if ("false".equals(cpInfo.get("Is32bit"))) {
			is32bit = false;
		}
		
		setActivityCallback();
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				int orientation;
				// "landscape" maps to orientation 2; any other value, including null, maps to 1.
				if ("landscape".equals(PluginHelper.getApplicationOrientation())) {
					orientation = 2;
				}
				else {
					orientation = 1;
				}
				MzwSdkController.getInstance().init((Activity) mContext, orientation, is32bit,
						new MzwInitCallback() {

							@Override
							public void onResult(int code, String msg) {
								
								// Only SDK code 1 counts as success; any other code clears the
								// flag so a later initSDK call starts init again.
								if(code == 1) {
									listener.onSuccessed(0, "init success;code="+code+";msg="+msg);
								}else {
									isInited = false;
									listener.onFailed(1, "init fail;code="+code+";msg="+msg);
								}
								
							}});
			}
		});
		return isInited;
	}
	
	public void userLogin(final ILoginCallback listener){
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				MzwSdkController.getInstance().doLogin(new MzwLoignCallback(){
					
					@Override
					public void onResult(int code, String msg) {
						
						// Code 1 carries the login token and goes on to the server exchange, code
						// 4 is a cancel (6), code 6 is a logout reported to the user adapter as 7
						// rather than to the listener, and anything else fails with 5.
						if (code == 1){
							token = msg;
							getAccessToken(listener);
						}
						else if (code == 4) {
							listener.onFailed(6, "login cancel");
						}
						else if (code == 6) {
							MuzhiwanWrapper.getInstance().setLogined(false);
							mUserAdapter.actionResult(7, "logout success");
						}
						else{
							MuzhiwanWrapper.getInstance().setLogined(false);
							listener.onFailed(5, "login fail;code="+code+";msg="+msg);
						}
					}
				});
			}
		});
	}
	
	public void getAccessToken(final ILoginCallback listener) {
		
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
		// The token from doLogin is sent with plugin id "29" and channel "mzw".
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("token", token);
		// the login token is left out of the log
		LogD("getAccessTokenParams:plugin_id=" + codeInfo.get("plugin_id") + ", channel=" + codeInfo.get("channel"));
		
		UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener(){

			@Override
			public void onResponse(String rsp) {
				LogD("getAccessToken response:" + rsp);
				try{
					JSONObject jsonObj = new JSONObject(rsp);
					// optString gives "" rather than null when "status" is absent, so a missing
					// status takes the failure branch.
					String status = jsonObj.optString("status");
					if(status != null && status.equals("ok"))
					{	
						MuzhiwanWrapper.getInstance().setLogined(true);
						// The flag is set before "common" is read; if "common" is missing,
						// getJSONObject throws and the catch sets the flag back to false.
						sUid = jsonObj.getJSONObject("common").optString("uid");
						
						// "ext" is optional; when it is absent the listener receives an empty
						// string with code 2.
						String ext = jsonObj.optString("ext");
						if (ext == null) {
							ext = "";
						}
					
						listener.onSuccessed(2, ext);
					}else{
						MuzhiwanWrapper.getInstance().setLogined(false);
						// A reply without a "data" object throws here and ends in the catch, which
						// also reports code 5.
						String errorCode = jsonObj.getJSONObject("data").optString("error_no");
						String error = jsonObj.getJSONObject("data").optString("error");
						listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
					}
				}catch (Exception e) {
					LogE("getAccessToken response error", e);
					MuzhiwanWrapper.getInstance().setLogined(false);
					listener.onFailed(5, "getAccessToken error");
				}
				
			}

			@Override
			public void onError() {
				MuzhiwanWrapper.getInstance().setLogined(false);
				listener.onFailed(5, "getAccessToken onError");
			}});
	}
	
	public String getPluginVersion(){
		return PLUGIN_VERSION;
	}
	
	public String getSDKVersion()
	{
		return SDK_VERSION;
	}
	
	public String getPluginId(){
		return PLUGIN_ID;
	}
	
	public String getUserID(){
		return sUid;
	}
	
	public boolean isLogined(){
		return isLogined;
	}
	
	public void setLogined(boolean logined){
		isLogined = logined;
	}
	
	public boolean isInited(){
		return isInited;
	}
	
	
	/**
	 * Only onDestroy acts: it clears both flags and destroys the SDK session, so the next initSDK
	 * call runs the full init again.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback(){

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
			}

			@Override
			public void onDestroy() {
				MuzhiwanWrapper.getInstance().isInited = false;
				MuzhiwanWrapper.getInstance().setLogined(false);
				MzwSdkController.getInstance().destory();
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onStop() {
			}});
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
	
}
