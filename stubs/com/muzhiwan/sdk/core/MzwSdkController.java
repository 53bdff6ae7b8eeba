// Stand-in for the Muzhiwan SDK, the store's sign-in and billing service, which is not here.
// Init answers 1, log-in answers 1 with a new token, payment answers unpaid; only a test's own
// call to one of the answer methods sets another answer.
package com.muzhiwan.sdk.core;

import android.app.Activity;

import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;

import java.util.UUID;

public class MzwSdkController {
	/** What a payment answers when nothing is paid. */
	public static final int UNPAID = 0;
	private static MzwSdkController sInstance;
	private int mInitCode = 1;
	private int mLoginCode = 1;
	private String mLoginMsg = null;
	private int mPayCode = UNPAID;
	private MzwOrder mLastOrder;

	public static MzwSdkController getInstance() {
		if (sInstance == null) {
			sInstance = new MzwSdkController();
		}
		return sInstance;
	}

	/** For tests: the code that init answers from now on. */
	public void answerInit(int code) {
		mInitCode = code;
	}

	/** For tests: what log-in answers from now on; a null message gives a new token each time. */
	public void answerLogin(int code, String msg) {
		mLoginCode = code;
		mLoginMsg = msg;
	}

	/** For tests: the code that a payment answers from now on. */
	public void answerPay(int code) {
		mPayCode = code;
	}

	/** For tests: the order the last payment was handed. */
	public MzwOrder getLastOrder() {
		return mLastOrder;
	}

	public void init(Activity activity, int orientation, boolean is32bit, MzwInitCallback callback) {
		callback.onResult(mInitCode, "orientation=" + orientation + ";is32bit=" + is32bit);
	}

	public void doLogin(MzwLoignCallback callback) {
		callback.onResult(mLoginCode, mLoginMsg != null ? mLoginMsg : UUID.randomUUID().toString());
	}

	public void doPay(MzwOrder order, MzwPayCallback callback) {
		mLastOrder = order;
		callback.onResult(mPayCode, order);
	}

	public void destory() {
	}
}
