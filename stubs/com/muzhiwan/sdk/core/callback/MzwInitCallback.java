// Stand-in for the Muzhiwan SDK (not here): the answer to init.
package com.muzhiwan.sdk.core.callback;

public interface MzwInitCallback {
	void onResult(int code, String msg);
}
