/*
 * Shared Robolectric setup for the game tests. Each test gets a freshly created PridaRel, so
 * PridaRel.getInstance points at it. A test may start one local HTTP server, which records every
 * request into a queue and is stopped after the test. drainGL waits for work put on the GL and UI
 * threads, and gameLog then reads the lines logged under the tag "game".
 */
package com.pridarel.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts PridaRel as the launcher does; helpers for the GL thread, the game's log and a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected PridaRel activity;
    protected HttpServer server;
    /** Each request the local server got: "METHOD uri" then the body. */
    protected final LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<String[]>();

    @Before
    public void startGame() {
        // setup runs the create, start and resume steps, so onCreate has already stored the static
        // instance.
        activity = Robolectric.buildActivity(PridaRel.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected void installWeChat() {
        // Registers the package name the share and pay code checks for, so that code treats WeChat
        // as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** Serves reply at http://127.0.0.1:port/ and answers that base URL. */
    protected String serve(final byte[] reply) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read before the reply is sent. The request is queued only after the
            // exchange closes, so a test that finds it in the queue knows the reply went out.
            in.transferTo(body);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
            requests.add(new String[] {ex.getRequestMethod() + " " + ex.getRequestURI(), body.toString("UTF-8")});
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected String[] nextRequest() throws InterruptedException {
        // Answers null when no request arrives within 10 seconds.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    /** Waits for the work queued on the GL thread so far, then runs what it posted to the UI thread. */
    protected static void drainGL() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the native game stand-in logged. */
    protected static List<String> gameLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
