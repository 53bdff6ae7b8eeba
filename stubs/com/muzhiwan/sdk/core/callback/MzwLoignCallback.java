// Stand-in for the Muzhiwan SDK (not here): the answer to a log-in, and later a log-out notice.
package com.muzhiwan.sdk.core.callback;

public interface MzwLoignCallback {
	void onResult(int code, String msg);
}
