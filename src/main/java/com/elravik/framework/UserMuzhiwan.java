package com.elravik.framework;

import android.content.Context;

import java.util.Hashtable;

public class UserMuzhiwan implements InterfaceUser
{
	private static final String LOG_TAG = "UserMuzhiwan";
	private Context mContext = null;
	private UserMuzhiwan mAdapter = null;
	
	public UserMuzhiwan(Context context) {
		this.mContext = context;
		// initSDK stores this adapter as the user adapter because it implements InterfaceUser.
		mAdapter = this;
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}
	
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Init outcome goes out as action result 0 for success and 1 for failure. If the
				// wrapper was already initialised, nothing is reported.
				ILoginCallback listener = new ILoginCallback(){

					@Override
					public void onFailed(int errorno, String msg) {
						actionResult(errorno, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(code, msg);
					}};
				if (!MuzhiwanWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
					actionResult(1, "initSDK false");
				}
			}
		});
	}
	
	protected void LogD(String msg) {
		PluginHelper.LogD(LOG_TAG, msg);
	}
	
	public void actionResult(int code, String msg) {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mAdapter, code, msg);
	}
}
