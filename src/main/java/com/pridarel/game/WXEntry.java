/*
 * Activity that receives WeChat SDK callbacks for pay and share. onCreate picks the app id,
 * registers it and hands the launch intent to the SDK, and onNewIntent passes on later intents the
 * same way. The SDK then calls onResp, which reports to native code, shows a toast and closes the
 * activity.
 */
package com.pridarel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.util.ToastUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WXEntry extends Activity implements IWXAPIEventHandler  {

	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        // The command type extra picks the app id: pay commands use the pay app id, and everything
        // else uses the config value keyed by the package name.
        int commandType = this.getIntent().getIntExtra("_wxapi_command_type", 0);
        String wx_appid = ConfigMgr.getConfigVal(getPackageName());
        if (commandType == ConstantsAPI.COMMAND_PAY_BY_WX) {
            wx_appid = ConfigMgr.getWxPayAppId();
        }
        api = WXAPIFactory.createWXAPI(this, wx_appid, false);
        api.registerApp(wx_appid);
        api.handleIntent(this.getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
	public void onReq(BaseReq req) {
	}

    @Override
	public void onResp(BaseResp resp) {
    	// Sent for every response, and true only for a successful pay, so share responses always
    	// report false here.
    	GameJNI.onPayResult(3, resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode== BaseResp.ErrCode.ERR_OK);
    	switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				ToastUtil.showToast(this, "支付成功！");
			} else {
				ToastUtil.showToast(this, "分享成功！");
				// A successful share is also reported to native code, on the GL thread.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { 
					public void run() {
						PridaRel.OnWxShareReply(1); 
					}
				});
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.showToast(this, "用户取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.showToast(this, "签名验证错误 ");
			break;
		// The literal codes -3, -5 and -1 each get their own toast.
		case -3:
			ToastUtil.showToast(this, "发送失败");
			break;
		case -5:
			ToastUtil.showToast(this, "不支持错误");
			break;
		case -1:
			ToastUtil.showToast(this, "一般错误");
			break;
		default:
			break;
		}
		// Closes after every response, whatever its code.
		finish();
	}

}
