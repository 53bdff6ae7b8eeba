// Stand-in for the game's plug-in framework (not part of this plug-in): the answer of a request
// to the game's servers.
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
