/*
 * Tests the page that PridaRel.openWebView lays over the game: its reports to the game under
 * reference 7, the top bar the page's JavaScript drives, the back button, downloads and avatar
 * upload. openPage runs before each test and keeps the view, its shadow and the "android"
 * JavaScript interface.
 */
package com.pridarel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridarel.game.model.ConfigMgr;
import com.zendera.dbpy.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class GameWebViewTest extends GameTestBase {

    private GameWebView webView;
    private ShadowWebView page;
    private GameWebView.JSObject js;

    @Before
    public void openPage() {
        // On the main thread runOnUiThread runs at once, so the views exist by the next line.
        PridaRel.openWebView("http://example.invalid/home", 7);
        webView = activity.findViewById(R.id.gameWebView);
        page = shadowOf(webView);
        js = (GameWebView.JSObject) page.getJavascriptInterface("android");
    }

    @Test
    public void pageLoadsAndReportsToTheGame() throws Exception {
        assertEquals("http://example.invalid/home", page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(ConfigMgr.getUserAgent(activity)));
        View progress = activity.findViewById(R.id.webview_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The client callbacks are called by hand, in the order a load, an error, a JavaScript
        // report and two navigations would give.
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(webView, "http://example.invalid/home", null);
        client.onPageFinished(webView, "http://example.invalid/home");
        client.onReceivedError(webView, -2, "offline", "http://example.invalid/home");
        js.callback("http://example.invalid/js");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.invalid/next"));
        client.shouldOverrideUrlLoading(webView, "pridarel://action?do=share&to=1");
        // The reports to native code run on the GL thread, so the test waits for them before
        // reading the log.
        drainGL();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("http://example.invalid/next", page.getLastLoadedUrl());
        assertArrayEquals(new Object[] {"onNotifyOpenUrlStart 7 http://example.invalid/home",
                "onNotifyOpenUrlStart 7 http://example.invalid/home", "onNotifyOpenUrlComplete 7 ",
                "onNotifyOpenUrlStart 7 http://example.invalid/home", "onNotifyOpenUrlError 7 offline",
                "onNotifyOpenUrlStart 7 http://example.invalid/js", "onNotifyOpenUrlStart 7 http://example.invalid/next",
                "onNotifyOpenUrlStart 7 pridarel://action?do=share&to=1"}, gameLog().toArray());

        // A download is handed to an ACTION_VIEW intent for its URL rather than fetched by the
        // page.
        page.getDownloadListener().onDownloadStart("http://example.invalid/game.apk", "", "", "", 0);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://example.invalid/game.apk", download.getDataString());
    }

    @Test
    public void topBarSetsTitleExtraAndBackThenBackClosesThePage() {
        js.callbackTopBar("{\"back\":\"http://example.invalid/back\",\"title\":\"排行\","
                + "\"menus\":{\"title\":\"规则\",\"url\":\"http://example.invalid/rules\"}}");
        // Text that is not JSON must leave the top bar as the first call set it.
        js.callbackTopBar("not json");
        assertEquals("排行", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        TextView ext = activity.findViewById(R.id.webview_btn_ext);
        assertEquals("规则", ext.getText().toString());
        ext.performClick();
        assertEquals("http://example.invalid/rules", page.getLastLoadedUrl());

        // The first back goes to the page's "back" URL; the second finds nothing to go back to and
        // removes the overlay, so its views are gone.
        activity.findViewById(R.id.webview_btn_back).performClick();
        assertEquals("http://example.invalid/back", page.getLastLoadedUrl());
        activity.findViewById(R.id.webview_btn_back).performClick();
        assertNull(activity.findViewById(R.id.gameWebView));
    }

    /** Chooses item in the 拍照/相册 list, answers the started intent with data and returns that intent. */
    private Intent pick(String uploadUrl, int item, int resultCode, Intent data) {
        js.uploadAvatar(uploadUrl);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[] {"拍照", "相册"}, list.getItems());
        list.clickOnItem(item);
        // receiveResult passes the answer to PridaRel.onActivityResult under the started intent's
        // request code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    @Test
    public void avatarFromCameraOrGalleryIsUploaded() throws Exception {
        String url = serve("ok".getBytes()) + "avatar";
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(url, 0, Activity.RESULT_OK, camera).getAction());
        String[] upload = nextRequest();
        assertEquals("POST /avatar", upload[0]);
        // The body is the PNG bytes read as UTF-8, so the test checks only its length.
        assertTrue(upload[1].length() > 0);

        Intent gallery = new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/icon.png").getAbsoluteFile()));
        Intent request = pick(url, 1, Activity.RESULT_OK, gallery);
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        assertEquals("POST /avatar", nextRequest()[0]);

        // A cancelled pick must make no request; the test waits 300 ms for one.
        pick(url, 1, Activity.RESULT_CANCELED, null);
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
