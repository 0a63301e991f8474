/*
 * Hosts the game activity and the Java side of its native calls. onCreate keeps the activity in a
 * static field that the static helpers here and in the pay and util code read, so none of them can
 * run before it. openWebView lays a full-screen page over the game and passes cppPointRef on to
 * GameWebView. onActivityResult takes the picture AvatarUtil asked for and posts it as PNG to
 * GameWebView's upload URL.
 */
package com.pridarel.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.ImageUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.zendera.game.lib.R;

import java.io.FileNotFoundException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PridaRel extends Cocos2dxActivity {

	private static PridaRel instance;

	public static native boolean onNotifyOpenUrlStart(final int cppPointRef, final String url);
	public static native void onNotifyOpenUrlComplete(final int cppPointRef);
	public static native void onNotifyOpenUrlError(final int cppPointRef, final String description);
	public static native void OnWxShareReply(final int result);

	public static PridaRel getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static void openWebView(final String url, final int cppPointRef) {
		// Callers may be off the UI thread, so all view work is posted to it.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				final View page = LayoutInflater.from(instance).inflate(R.layout.webview, null);
				instance.addContentView(page, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				final GameWebView webView = page.findViewById(R.id.gameWebView);
				final TextView title = page.findViewById(R.id.webview_title);
				final Button btnExt = page.findViewById(R.id.webview_btn_ext);
				webView.setProgressBar(page.findViewById(R.id.webview_progress));
				// The JS callback may come off the UI thread, so it posts its view updates there;
				// the button's tag keeps ext_url for its click.
				webView.setOnJsListener(new GameWebView.JSListener() {
					public void onJsCallBack(final String hd_title, final String ext_title, final String ext_url) {
						instance.runOnUiThread(new Runnable() {
							public void run() {
								title.setText(hd_title);
								btnExt.setText(ext_title);
								btnExt.setTag(ext_url);
							}
						});
					}
				});
				btnExt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getTag() != null) {
							webView.loadUrl((String) v.getTag());
						}
					}
				});
				page.findViewById(R.id.webview_btn_back).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// When the page has no history to go back to, the whole overlay is
						// removed, which closes the page.
						if (!webView.doGoback()) {
							((ViewGroup) page.getParent()).removeView(page);
						}
					}
				});
				webView.loadUrl(url, cppPointRef);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bmp = null;
		// The camera answers with a small bitmap in the "data" extra; the gallery answers with a
		// content URI that is decoded here.
		if (requestCode == AvatarUtil.REQUEST_CAMERA && data.getExtras() != null) {
			bmp = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == AvatarUtil.REQUEST_DCIM && data.getData() != null) {
			try {
				bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (bmp == null) {
			return;
		}
		// bmpToByteArray recycles bmp, so it must not be used after this; the upload runs on its
		// own thread because network calls are not allowed on the UI thread.
		final byte[] bytes = ImageUtil.bmpToByteArray(bmp, true);
		final String url = GameWebView.getuploadUrl();
		new Thread(new Runnable() {
			public void run() {
				NativeHttpUtil.post(url, bytes);
			}
		}).start();
	}
}
