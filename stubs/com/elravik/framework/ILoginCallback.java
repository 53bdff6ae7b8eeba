// Stand-in for the game's plug-in framework (not part of this plug-in).
package com.elravik.framework;

public interface ILoginCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int errorno, String msg);
}
