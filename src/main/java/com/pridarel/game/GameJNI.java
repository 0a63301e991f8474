/*
 * Static bridge between native game code and Android. Calls that touch views or dialogs are
 * reposted to the UI thread, and results for native code go to the GL thread. Payment starts in
 * doPay or doPayByOrder, which for pay type 3 hand work to WXPay; the outcome comes back through
 * onPayResult to nativeOnPayResult. lastPayTime is the only state the class keeps, and it
 * throttles repeated payment taps.
 */
package com.pridarel.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.pay.PayBean;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.pay.WXPay;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;
import com.pridarel.game.util.WXShareUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameJNI {

    public GameJNI() {}
    
    /**
     * Time in milliseconds of the last doPay tap, written only inside doPay's UI-thread runnable;
     * zero lets the first tap through.
     */
    private static long lastPayTime = 0;
    
	public static native String nativeGetMapValByKey(final String key);
	private static native void nativeOnPayResult(final boolean result);
	private static native void nativeOnSizeChanged(final int width, final int height);
	
	
    /**
     * Reposts to the GL thread so nativeOnPayResult runs on the thread the game engine uses.
     */
    public static void onPayResult(final int pay_type, final boolean result) {
    	PridaRel.getInstance().runOnGLThread(new Runnable() {
            public void run() {
            	nativeOnPayResult(result);
            }
    	});
    	
    }
    
	public static Object getConfigMap() {
		return ConfigMgr.getConfigMap(PridaRel.getContext());
	}
	
	public static void doInstallApk(String path) {
        UpdateHelper.installApk(Cocos2dxActivity.getContext(), new File(path));
	}
	
	/**
	 * Runs the GET on a new thread so the caller returns at once; the result of get is discarded.
	 */
	public static void doReopenRequest(final String url) {
		new Thread(new Runnable() { //这里应该是一个异步线程
		   public void run(){
			   NativeHttpUtil.get(url);
		   }
		}).start();  
	}

	/**
	 * Portrait drops fullscreen and, on KitKat and later, makes the status bar translucent; any
	 * other orientation forces fullscreen.
	 */
	public static void setScreenOrientation(final int orientation) {
		final Activity activity = PridaRel.getInstance();
		activity.setRequestedOrientation(orientation);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation){
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					}
				}else{
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});
	}
    
    @SuppressWarnings("deprecation")
    public static Object getExternalDirectory() {
    	String path = "";
 		// Either branch builds the external storage root plus jxGameSnap/; only the mounted state
 		// resolves the canonical path, and if that throws, path keeps its initial value.
 		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                path = Environment.getExternalStorageDirectory().getCanonicalPath()
                        + File.separator
                        + "jxGameSnap/";
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "jxGameSnap/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        Log.e("path", path);
        return path; 
	} 
    
    public static void sendImageToWX(final String imagePath) {
    	PridaRel.getInstance().runOnUiThread(new Runnable() {
            public void run() {
            	WXShareUtil.getInstance(PridaRel.getInstance()).SendImgToWX(imagePath);
            }
    	});
    }
	
    public static void showToast(final String message) {
    	ToastUtil.showToastS(PridaRel.getInstance(), message);
    }  
	
	public static void showLoading(final String message) {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
		    public void run() {
		    	DialogUtil.showLoading(PridaRel.getContext(), message);
            }
    	});
	}
    
	public static void hideLoading() {
		PridaRel.getInstance().runOnUiThread(new Runnable() {
		    public void run() {
		    	DialogUtil.hideLoading();
		    	// A flag of 1 shows the success toast once: it is reset to -1 first, so later
		    	// hideLoading calls stay silent until the flag is set to 1 again.
		    	if(PayManager.getFlag()==1){
		    		PayManager.setFlag(-1);
		    		ToastUtil.showToast(PridaRel.getContext(),"支付成功!");
		    	}
		    }
		});
	}	
	
	public static void doPayByOrder(final String  json_str,final int payType,final HashMap<String, String> params) {
    	PridaRel.getInstance().runOnUiThread(new Runnable() {
            public void run() {
            	PayBean pay_bean = PayBean.create(json_str, params);
				// State 0 with pay type 3 hands the parsed order to WXPay, and state 100 shows the
				// bean's message in an alert; any other state or pay type does nothing.
				if(pay_bean.getState()==0){
					if(payType==3){
						WXPay pay = new WXPay();
	        			pay.onPayOrderIdResult(pay_bean);
					}
				}else if(pay_bean.getState()==100){
					DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知",pay_bean.getMsg());
				}
			}
		});
    }
    public static void doPay(final String  url,final int payType,final HashMap<String, String> params) {
    	PridaRel.getInstance().runOnUiThread(new Runnable() {
            public void run() {
            	 // Every tap moves lastPayTime, even a refused one. A tap at 0 ms pays. One at
            	 // 1500 ms is refused and resets the mark. One at 3000 ms is then refused too,
            	 // being only 1500 ms after the last.
            	 if(System.currentTimeMillis() - lastPayTime < 2000){//2秒内
            		 lastPayTime = System.currentTimeMillis();
            		 ToastUtil.showToast(PridaRel.getContext(),"提示：连续点击了多次");
            	 }else{
            		 lastPayTime = System.currentTimeMillis();
					 	// Only pay type 3 requests an order, passing a new WXPay to requestOrder.
					 	if(payType==3){
					 		PayManager pm = new PayManager();
							WXPay pay = new WXPay();
							pm.requestOrder(url, params, pay);
					 	}
            	 }
			}
    	});
    }
}
