/*
 * Tests WeChat sharing and the answers that come back. Requests handed to the WeChat API are
 * recorded in WXAPIFactory.SENT, which is cleared before each test. Image sharing goes through
 * GameJNI and link sharing through WXShareUtil. The answers arrive through two entry activities,
 * whose reports to the game run on the GL thread and are read from the game log.
 */
package com.pridarel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.util.WXShareUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zendera.dbpy.R;
import com.zendera.dbpy.wxapi.WXEntryActivity;
import com.zendera.dbpy.wxapi.WXPayEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class WXTest extends GameTestBase {

    private static final String PICTURE = new File("src/main/res/drawable/icon.png").getAbsolutePath();

    @Before
    public void clearSent() {
        WXAPIFactory.SENT.clear();
    }

    private WXShareUtil share() {
        return WXShareUtil.getInstance(activity);
    }

    @Test
    public void imageShareGoesToTheTimelineWithAThumbnail() {
        installWeChat();
        GameJNI.sendImageToWX(PICTURE);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(1, WXAPIFactory.SENT.size());
        // An image share goes to the timeline, with a transaction of "appdata" plus digits, the
        // file path itself and a thumbnail 150 pixels wide.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction, req.transaction.matches("appdata\\d+"));
        assertEquals(PICTURE, ((WXImageObject) req.message.mediaObject).imagePath);
        assertEquals(150, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    @Test
    public void imageShareToastsWithoutWeChatOrPicture() {
        // Without the WeChat package the call only toasts the install hint; with it, a missing
        // file toasts its path.
        GameJNI.sendImageToWX(PICTURE);
        assertEquals(activity.getString(R.string.tips_wx_install), ShadowToast.getTextOfLatestToast());
        installWeChat();
        GameJNI.sendImageToWX("/nowhere.png");
        assertEquals("图片不存在 path = /nowhere.png", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }

    @Test
    public void appIdIsTheStoredFxIdElseTheNativeConfig() {
        // With no stored "FxId", the app id is the config value for the package name, set here as
        // a system property. Once "FxId" is stored in the Cocos2dx preferences, it takes
        // precedence.
        System.setProperty("com.zendera.dbpy", "wx_config");
        assertEquals("wx_config", ConfigMgr.getWXAppId("com.zendera.dbpy"));
        activity.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("FxId", "wx_fx").commit();
        assertEquals("wx_fx", ConfigMgr.getWXAppId("com.zendera.dbpy"));
    }

    @Test
    public void linkShareSendsAWebPageToTheChosenScene() throws Exception {
        installWeChat();
        String icon = serve(Files.readAllBytes(new File(PICTURE).toPath())) + "icon.png";
        // Scene 0 sends to a chat session and 7 to the timeline; the icon URL points at the local
        // server.
        share().SendToWX("标题", icon, "http://example.invalid/page", 0);
        share().SendToWX("标题", icon, "http://example.invalid/page", 7);
        assertEquals(2, WXAPIFactory.SENT.size());
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("标题", chat.message.title);
        assertEquals("http://example.invalid/page", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(1)).scene);
    }

    @Test
    public void linkShareToastsOnEachEmptyField() {
        installWeChat();
        // Each case empties one of title, icon and link; each must give exactly one toast and send
        // nothing.
        String[][] cases = {{"", "i", "l"}, {"t", "", "l"}, {"t", "i", ""}};
        for (String[] c : cases) {
            ShadowToast.reset();
            share().SendToWX(c[0], c[1], c[2], 0);
            assertEquals(1, ShadowToast.shownToastCount());
        }
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }

    @Test
    public void linkShareToastsWhenTheIconIsNoImage() throws Exception {
        installWeChat();
        // Makes decoding fail on bytes that are not an image, so the share toasts an IO error
        // instead of sending.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        share().SendToWX("标题", serve("not an image".getBytes()) + "icon.png", "http://example.invalid/page", 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error io !"));
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }

    private WXEntry answer(Class<? extends WXEntry> entry, int type, int errCode) {
        // Builds the intent the entry activity reads, holding a command type and an error code;
        // these tests use 5 for pay answers and 2 for share answers.
        Intent intent = new Intent().putExtra("_wxapi_command_type", type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void paidAnswerReachesTheGameOnTheGLThread() throws Exception {
        ConfigMgr.setWxPayId("wx_pay");
        // A pay answer with error 0 registers the stored pay app id, reports 1 to the game, toasts
        // and finishes the activity.
        WXEntry entry = answer(WXPayEntryActivity.class, 5, 0);
        drainGL();
        assertEquals("wx_pay", WXAPIFactory.registeredAppId);
        assertTrue(gameLog().contains("nativeOnPayResult 1 "));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareAndCancelAnswersReachTheGame() throws Exception {
        System.setProperty("com.zendera.dbpy", "wx_config");
        answer(WXEntryActivity.class, 2, 0);
        drainGL();
        assertEquals("wx_config", WXAPIFactory.registeredAppId);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // Config lookup lines are filtered out; a share answer reports 0 as a pay result and 1 as
        // a share reply.
        assertArrayEquals(new Object[] {"nativeOnPayResult 0 ", "OnWxShareReply 1 "},
                gameLog().stream().filter(l -> !l.startsWith("nativeGetMapValByKey")).toArray());

        // Error -2 is a cancel: it toasts and reports 0, which makes the second 0 in the log.
        WXEntry cancelled = answer(WXPayEntryActivity.class, 5, -2);
        drainGL();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Collections.frequency(gameLog(), "nativeOnPayResult 0 "));
        assertTrue(cancelled.isFinishing());
    }
}
