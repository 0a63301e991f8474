/*
 * WebView subclass that lets native game code vet and follow page loads. A caller sets
 * mCPPPointerRef through loadUrl(String, int), and each navigation, page finish and error is then
 * reported to PridaRel with that reference. A false answer from onNotifyOpenUrlStart stops or
 * skips the load. Pages call back through JSObject, registered as "android", to fill the top bar,
 * store a go-back URL for doGoback, or start an avatar upload whose URL is kept in a static field.
 * The constructor runs init except inside the layout editor.
 */
package com.pridarel.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pridarel.game.model.ConfigMgr;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.DialogUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GameWebView extends WebView{
	
	private WebViewClientBase mWebViewClientBase = new WebViewClientBase();
	private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();
	private ProgressBar progressBar=null;
	private JSListener jsCallBack;
	/**
	 * Set by callbackTopBar and used up by one doGoback call.
	 */
	private String goBackUrl;
	/**
	 * Reference handed back to every PridaRel callback; it stays zero until loadUrl(String, int)
	 * sets it.
	 */
	private int mCPPPointerRef;
	private Context mContext;

	/**
	 * Static, so getuploadUrl can read the last upload URL without a view instance; each
	 * uploadAvatar call overwrites it.
	 */
	private static String uploadUrl;
	
	/**
     * 网页顶栏回调
     */
    public interface JSListener {
        void onJsCallBack(String hd_title, String ext_title, String ext_url );
    }    
    
    public void setOnJsListener(JSListener jsListener) {  
        jsCallBack = jsListener; 
    }
    
	public void setProgressBar(ProgressBar bar){
		progressBar = bar;
	}
	private void setProgressVisibility(int v){
		if(progressBar!=null){
			progressBar.setVisibility(v);
		}
	}
	
	
	public static String getuploadUrl(){
		return uploadUrl;
	}

	public class JSObject {
		public JSObject(){}

        /**
         * Expects JSON such as {"back":"u1","title":"T","menus":{"title":"M","url":"u2"}}.
         * getString throws on any missing key, which skips the listener. goBackUrl may still keep
         * the "back" value, because it is read first.
         */
        public void callbackTopBar(final String json_str){
			try {
				JSONObject jso = new JSONObject(json_str);
				goBackUrl = jso.getString("back");
				String hd_title = jso.getString("title");
				JSONObject jso_menu = jso.getJSONObject("menus");
				String ext_title = jso_menu.getString("title");
				String ext_url = jso_menu.getString("url");
				if(jsCallBack!=null){
					jsCallBack.onJsCallBack(hd_title, ext_title, ext_url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        /**
         * Lets a page report a URL to native code directly; the boolean answer is not used here.
         */
        public void callback(final String url){
        	PridaRel.onNotifyOpenUrlStart(mCPPPointerRef,url);
        }

		public void uploadAvatar(final String url){
			uploadUrl = url;
			openSelectADialog(url);
		}
    }
	
	private class WebViewClientBase extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// URLs starting with about: show no progress bar; if native code rejects the URL, the
			// load is stopped and the bar hidden again.
			if(!url.startsWith("about:")){
				setProgressVisibility(View.VISIBLE);
			}
			if (!PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)) {
				view.stopLoading();
				setProgressVisibility(View.GONE);
			}
		}
		@SuppressLint("HandlerLeak") 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Created on the thread running this callback, the WebView's UI thread, so the loadUrl
			// it triggers runs there rather than on the GL thread.
			final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                	view.loadUrl(url);  
                }
            };
            
            // Approval is asked on the GL thread. The URL is loaded only if native code accepts it
            // and it is not a pridarel share action.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                	boolean isok = (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url));
                	boolean isnotshare = !url.startsWith("pridarel://action?do=share&to=");
                	if (isok && isnotshare) {
                		handler.sendEmptyMessage(0);
                	}
				}
			});
			// Always true, so the WebView never follows a link itself; loading happens only
			// through the handler above.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			setProgressVisibility(View.GONE);
			// The start check is repeated as a gate, so completion is reported only for URLs
			// native code accepts.
			if (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)) {
				PridaRel.onNotifyOpenUrlComplete(mCPPPointerRef);
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			setProgressVisibility(View.GONE);
			// As in onPageFinished, errors are forwarded with their description only for URLs
			// native code accepts.
			if (PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, failingUrl)) {
				PridaRel.onNotifyOpenUrlError(mCPPPointerRef, description);
			}
		}
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}
	private class WebChromeClientBase extends WebChromeClient { 
	    public void onProgressChanged(WebView view, int newProgress) { 
	    	((Activity)mContext).setProgress(newProgress * 1000); 
	    } 
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once lets the page's script continue, and returning true stops the
			// WebView from showing its own dialog, so only DialogUtil's alert appears.
			result.confirm();
			DialogUtil.showAlertDialog(mContext, "提示",message);
			return true;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	} 
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(Context context) {
		
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);// 开启js脚本
		webSettings.setSupportZoom(true);// 设置可以支持缩放
		webSettings.setBlockNetworkImage(false);// 解决图片不显示
		
		webSettings.setBuiltInZoomControls(false);// 设置出现缩放工具 是否显示缩放按钮，默认false
		webSettings.setUseWideViewPort(false);// 大视图模式
		webSettings.setLoadWithOverviewMode(true);// 设置webview推荐使用的窗口
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置webview加载的页面的模式
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// Appends ConfigMgr's user agent value with no separator, so any spacing must come from
		// that value.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ConfigMgr.getUserAgent(context));
		
		// The view does not handle downloads itself: the URL is opened with ACTION_VIEW so another
		// app can take it.
		this.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				//url是下载app的地址 调转到系统浏览器
				
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				
			}
		});
		
		// Pages reach JSObject's methods through the name "android".
		this.addJavascriptInterface(new JSObject(), "android");
		setWebViewClient(mWebViewClientBase);
		setWebChromeClient(mWebChromeClientBase);		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onResume();
		}
	}
	
	/**
	 * The reference is stored before loading so the callbacks for this load already report to the
	 * right native object.
	 */
	public void loadUrl(String url, int cppPointRef) {
		mCPPPointerRef = cppPointRef;
		setProgressVisibility(View.VISIBLE);
		loadUrl(url);
	}
	
	/**
	 * One-shot: after loading goBackUrl it clears it, so a second call returns false until a page
	 * sets a new one through callbackTopBar.
	 */
	public boolean doGoback() {
		boolean b = false;
		if (!TextUtils.isEmpty(goBackUrl)) {
			loadUrl(goBackUrl);
			goBackUrl = null;
			b = true;
		}
		return b;
	}
	
	public String getUploadUrl() {
		return uploadUrl;
	}

	public GameWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// isInEditMode is true in layout editors, where init and its settings are skipped.
		if (!isInEditMode()) {
			init(context);
			goBackUrl = null;
		}
	}
	
	protected void openSelectADialog(final String uploadUrl){
		AlertDialog.Builder alert = new AlertDialog.Builder(this.mContext);
		// 指定下拉列表的显示数据
		final CharSequence[] items = { "拍照", "相册" };
		// 设置一个下拉的列表选择项
		alert.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				AvatarUtil au = new AvatarUtil(mContext);
				// Index 0 is the camera entry and 1 the album entry, matching the order in items.
				if (whichButton == 0) {
					au.openCamera();
				} else if (whichButton == 1) {
					au.openDCIM();
				}
			}
		});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}
	
}
