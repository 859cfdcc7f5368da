/* Stand-in for the LeCloud player SDK's video view interface. */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface IMediaDataVideoView {

	void setVideoViewListener(VideoViewListener listener);

	void setDataSource(Bundle bundle);

	void onStart();

	void onPause();

	void stopAndRelease();

	long getDuration();

	long getCurrentPosition();
}
