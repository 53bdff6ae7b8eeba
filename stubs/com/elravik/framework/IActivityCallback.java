// Stand-in for the game's plug-in framework (not part of this plug-in): what the game's Activity
// forwards to a plug-in.
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onStop();
}
