/*
 * Tests GameJNI's static entry points against the running PridaRel: config values, toasts, the
 * loading dialog, orientation, storage, APK install and a background request. Each check reads
 * what the call leaves behind, whether on the activity, its window, the toast and dialog shadows
 * or the local server.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.pay.PayManager;
import com.zendera.dbpy.R;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameJNITest extends GameTestBase {

    @Test
    public void configMapCarriesVersionAndManifestMetaData() {
        @SuppressWarnings("unchecked")
        HashMap<String, String> config = (HashMap<String, String>) GameJNI.getConfigMap();
        assertEquals("2.8.6", config.get("app_version"));
        assertEquals("1001", config.get("app_id"));
        assertEquals("dbpy_key", config.get("app_key"));
        assertEquals("12", config.get("app_channel"));
        assertEquals("PridarelApp:yes PridarelVersion:2.8.6 UIVersion:4 PridarelChannel:12",
                ConfigMgr.getUserAgent(activity));
    }

    @Test
    public void toastsFromAnyThread() throws Exception {
        // A plain thread acts as the GL thread; the toast appears only after the main looper runs
        // what was posted.
        Thread gl = new Thread(() -> GameJNI.showToast("来自游戏"));
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShowsMessageAndHidingReportsAPaidOrderOnce() {
        GameJNI.showLoading("加载中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.prob_txv_msg)).getText().toString());

        // Flag 1 means a paid order is waiting. hideLoading reports it once with a toast and
        // resets the flag to -1, so the second hide shows nothing.
        PayManager.setFlag(1);
        GameJNI.hideLoading();
        assertFalse(dialog.isShowing());
        assertEquals(-1, PayManager.getFlag());
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        GameJNI.hideLoading();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void orientationSetsTheFullscreenFlag() {
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Orientation 1 leaves the fullscreen flag clear; orientation 0 sets it.
        GameJNI.setScreenOrientation(1);
        assertEquals(1, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);

        GameJNI.setScreenOrientation(0);
        assertEquals(0, activity.getRequestedOrientation());
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void externalDirectoryIsMade() throws Exception {
        // The path is the external storage root plus "jxGameSnap/", and the call also creates the
        // directory.
        String path = (String) GameJNI.getExternalDirectory();
        assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath() + "/jxGameSnap/", path);
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void installApkOpensThePackageInstaller() {
        // The started intent must match the one UpdateHelper.installApk builds.
        GameJNI.doInstallApk("/sdcard/update.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void reopenRequestGetsTheUrlOffTheUiThread() throws Exception {
        String base = serve("ok".getBytes());
        // The GET runs on another thread, so nextRequest waits up to 10 seconds for it.
        GameJNI.doReopenRequest(base + "reopen?id=7");
        String[] request = nextRequest();
        assertNotNull(request);
        assertEquals("GET /reopen?id=7", request[0]);
    }
}
