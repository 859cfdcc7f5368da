/* Stand-in for the LeCloud player SDK's surface view interface. */
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
