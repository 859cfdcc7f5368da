/* Stand-in for the LeCloud player SDK's event listener. */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface VideoViewListener {

	void onStateResult(int event, Bundle bundle);
}
