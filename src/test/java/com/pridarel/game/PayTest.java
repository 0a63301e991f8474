/*
 * Tests the payment path that ends in the PayReq handed to the WeChat API. The order comes either
 * as JSON given directly or from a local server. WXAPIFactory.SENT records every request sent and
 * is cleared before each test. WeChat is marked installed, and uid=42 is the only order parameter.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.pay.WXPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTestBase {

    /**
     * A state-0 order that carries every field the pay request needs.
     */
    private static final String ORDER = "{\"state\":0,\"msg\":\"ok\",\"data\":{\"appid\":\"wx_app\",\"mch_id\":\"m1\","
            + "\"prepay_id\":\"p1\",\"nonce_str\":\"n1\",\"package\":\"Sign=WXPay\",\"timestamp\":\"1700\",\"sign\":\"s1\"}}";
    private final HashMap<String, String> params = new HashMap<String, String>();

    @Before
    public void weChatInstalledAndNothingSent() {
        installWeChat();
        WXAPIFactory.SENT.clear();
        params.put("uid", "42");
    }

    private static void assertOrderSent() {
        assertEquals(1, WXAPIFactory.SENT.size());
        PayReq req = (PayReq) WXAPIFactory.SENT.get(0);
        // appid, mch_id, prepay_id, nonce_str, package, timestamp and sign map in that order onto
        // appId, partnerId, prepayId, nonceStr, packageValue, timeStamp and sign.
        String[] fields = {req.appId, req.partnerId, req.prepayId, req.nonceStr, req.packageValue, req.timeStamp, req.sign};
        assertEquals("[wx_app, m1, p1, n1, Sign=WXPay, 1700, s1]", Arrays.toString(fields));
        assertEquals("wx_app", ConfigMgr.getWxPayAppId());
    }

    private static void assertPayNotice(String msg) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付通知", shadowOf(alert).getTitle().toString());
        assertEquals(msg, shadowOf(alert).getMessage().toString());
    }

    /** Waits until the order request thread has posted its answer to the UI thread, then runs it. */
    private static void awaitOrderAnswer() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The request thread posts its answer with runOnUiThread, so the main looper stops being
        // idle once the answer arrives. The loop checks every 10 ms for at most 10 seconds, then
        // runs what is queued.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); main.isIdle() && System.nanoTime() < end; ) {
            Thread.sleep(10);
        }
        main.idle();
    }

    @Test
    public void orderJsonSendsThePayRequest() {
        GameJNI.doPayByOrder(ORDER, 3, params);
        assertOrderSent();
    }

    @Test
    public void orderJsonNoticeOrMissingFieldSendsNothing() {
        // State 100 only shows the notice, and an order without "sign" toasts the failure; neither
        // sends a request.
        GameJNI.doPayByOrder("{\"state\":100,\"msg\":\"维护中\"}", 3, params);
        assertPayNotice("维护中");
        GameJNI.doPayByOrder(ORDER.replace("\"sign\"", "\"sig\""), 3, params);
        assertEquals("订单失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }

    @Test
    public void payAsksTheOrderServerOnceWithinTwoSeconds() throws Exception {
        String url = serve(ORDER.getBytes("UTF-8")) + "order";
        GameJNI.doPay(url, 3, params);
        assertEquals("GET /order?uid=42", nextRequest()[0]);
        awaitOrderAnswer();
        assertOrderSent();

        // A second pay right after the first is refused with a toast and never reaches the server.
        GameJNI.doPay(url, 3, params);
        assertEquals("提示：连续点击了多次", ShadowToast.getTextOfLatestToast());
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void orderServerNoticeOrNoServerSendsNothing() throws Exception {
        String url = serve("{\"state\":100,\"msg\":\"余额不足\"}".getBytes("UTF-8"));
        new PayManager().requestOrder(url, params, new WXPay());
        awaitOrderAnswer();
        assertPayNotice("余额不足");

        // With the server stopped, the GET fails and PayBean keeps state -1, so nothing is sent;
        // the UI post still arrives, so awaitOrderAnswer returns.
        server.stop(0);
        new PayManager().requestOrder(url, params, new WXPay());
        awaitOrderAnswer();
        assertTrue(WXAPIFactory.SENT.isEmpty());
    }
}
