/*
 * Fetches a payment order from the order server and hands it on. requestOrder does the HTTP GET on
 * a new thread and parses the reply with PayBean. It then posts the outcome to the UI thread
 * through PridaRel's instance, so the activity must exist. The static flag is shared state: the
 * tests show hideLoading reading it and resetting it.
 */
package com.pridarel.game.pay;

import android.net.Uri;

import com.pridarel.game.PridaRel;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    public interface IPayAPI {
        void onPayOrderIdResult(PayBean pay_bean);
    }

    // -1: 空闲; 1: 支付成功, 等待 GameJNI.hideLoading 提示
    private static int flag = -1;

    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    /**
     * Asks the order server at url, with params in the query, off the UI thread; the reply goes
     * to api on the UI thread when its state is 0, and to the "支付通知" alert when it is 100.
     */
    public void requestOrder(final String url, final HashMap<String, String> params, final IPayAPI api) {
        new Thread(new Runnable() {
            public void run() {
                final PayBean pay_bean = PayBean.create(NativeHttpUtil.get(withQuery(url, params)), params);
                PridaRel.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        // Any other state, including -1 from a failed request, is dropped without
                        // notice.
                        if (pay_bean.getState() == 0) {
                            api.onPayOrderIdResult(pay_bean);
                        } else if (pay_bean.getState() == 100) {
                            DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", pay_bean.getMsg());
                        }
                    }
                });
            }
        }).start();
    }

    private static String withQuery(String url, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
