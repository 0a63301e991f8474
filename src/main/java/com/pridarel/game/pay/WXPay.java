/*
 * Turns a server-issued order into a WeChat payment request. The order's extra JSON supplies the
 * app id and the signed fields, which are copied one-to-one into a PayReq and sent through an
 * IWXAPI registered for that app id.
 */
package com.pridarel.game.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pridarel.game.PridaRel;
import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay implements PayManager.IPayAPI {
    private static final String TAG = "WXPay";

    @Override
    public void onPayOrderIdResult(final PayBean pay_bean) {
        sendPayReq(pay_bean);
    }

    private void sendPayReq(final PayBean pay_bean) {

        JSONObject result = pay_bean.getExtraData();
        try {
            String appid = result.getString("appid");
            // The id is stored before the remaining fields are read, so it is kept even if a later
            // key is missing; any missing key aborts with a toast, and no request is sent.
            ConfigMgr.setWxPayId(appid);
            IWXAPI msgApi = WXAPIFactory.createWXAPI(PridaRel.getContext(), appid);
            msgApi.registerApp(appid);

            PayReq req = new PayReq();
            req.appId = appid;

            req.partnerId = result.getString("mch_id");
            req.prepayId = result.getString("prepay_id");
            req.nonceStr = result.getString("nonce_str");
            req.packageValue = result.getString("package");
            req.timeStamp = result.getString("timestamp");
            req.sign = result.getString("sign");
            msgApi.sendReq(req);
        } catch (JSONException e) {
            ToastUtil.showToast(PridaRel.getContext(),"订单失败！");
            e.printStackTrace();
        }

    }
}
