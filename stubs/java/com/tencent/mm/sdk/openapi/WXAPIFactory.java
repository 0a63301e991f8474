// Stand-in for the WeChat SDK (not served): only the members this app calls. WeChat counts as
// installed when the package manager knows com.tencent.mm; the last registered app id is kept in
// registeredAppId and a sent request in SENT (there is no WeChat to take it); an answer comes only
// from an intent that someone else sends.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    public static final String EXTRA_ERR_CODE = "_stub_wxapi_err_code";
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();
    public static volatile String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, unlike the SDK, which then checks the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled() && SENT.add(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                // The response is always a plain BaseResp, with the error code taken from this
                // stub's own extra (-1 if absent), while the SDK builds type-specific responses
                // such as PayResp.
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra(EXTRA_ERR_CODE, -1)));
                return true;
            }
        };
    }
}
