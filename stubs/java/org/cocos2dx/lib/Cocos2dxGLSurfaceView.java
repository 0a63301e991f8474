// Stand-in for the cocos2d-x engine's GL surface view: no rendering, only the "GL" thread,
// one background thread that runs the queued events in order.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView {

    /**
     * Static, so all instances share one thread, unlike GLSurfaceView's per-view render thread.
     */
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView() {
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(final Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
