/*
 * Shares content to WeChat through a single IWXAPI instance: SendImgToWX posts a local image file
 * to the timeline, and SendToWX posts a web link with a downloaded icon to either a chat or the
 * timeline. Both paths first check that WeChat is installed, then build a 150x150 thumbnail from
 * the full bitmap and recycle the original. Failures are reported as toasts instead of being
 * thrown. The app id comes from ConfigMgr.getWXAppId, keyed by the package name.
 */
package com.pridarel.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendera.game.lib.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pridarel.game.model.ConfigMgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareUtil {
    /**
     * Thumbnail width and height in pixels; images are scaled to this square regardless of their
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;
    private Context context;

    private static WXShareUtil instance;
    /**
     * Lazily created on the first call; the context passed then is kept for all later toasts and
     * calls, and contexts passed afterwards are ignored.
     */
    public static WXShareUtil getInstance(Context context){
        if (instance == null){
            instance = new WXShareUtil(context);
        }
        return instance;
    }

    private WXShareUtil(Context context){
        this.context = context;
        String wx_appid = ConfigMgr.getWXAppId(context.getPackageName());
        // Registered once here, so the share methods send without registering again.
        api = WXAPIFactory.createWXAPI(context, wx_appid, false);
        api.registerApp(wx_appid);
    }

    public void SendImgToWX(String path){
        if (!api.isWXAppInstalled()){
            Toast.makeText(context,R.string.tips_wx_install,Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(context, "图片不存在 path = "+path, Toast.LENGTH_LONG).show();
            } else {
                try {
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(path);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    // If the file cannot be decoded, decodeFile returns null and the scaling call
                    // throws, which the catch below turns into an error toast.
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
                    msg.description = "我在吉祥刨幺中闯关成功了，小伙伴们一起来吧！";
                    msg.title = "我在吉祥刨幺中闯关成功了，小伙伴们一起来吧！";

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Produces "appdata" followed by the current time in milliseconds.
                    req.transaction = buildTransaction("appdata");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);

                } catch (Exception e){
                    Toast.makeText(context, "error image !" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    public void SendToWX(String title, String iconUrl, String linkUrl, int scene){
        if (!api.isWXAppInstalled()){
            Toast.makeText(context,R.string.tips_wx_install,Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(title)){
            Toast.makeText(context, String.format("title invalid：%s",title), Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(iconUrl)){
            Toast.makeText(context, String.format("icon url invalid：%s",iconUrl), Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(linkUrl)){
            Toast.makeText(context, String.format("link url invalid：%s",linkUrl), Toast.LENGTH_LONG).show();
        } else {
            WXImageObject imgObj = new WXImageObject();
            imgObj.imageUrl = iconUrl;
            WXMediaMessage wxmsg = new WXMediaMessage();
            wxmsg.description = title;
            wxmsg.title = title;

            try {
                // Downloads the icon synchronously on the calling thread before anything is sent.
                InputStream in = new URL(iconUrl).openStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for data that is not an image; rethrowing it as an
                // IOException routes it to the same error toast as a failed download.
                if (bmp == null) {
                    throw new IOException("icon is not an image");
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                wxmsg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

                WXWebpageObject webp = new WXWebpageObject();
                webp.webpageUrl = linkUrl;
                wxmsg.mediaObject = webp;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxmsg;

                // Only 0 selects a private chat; any other value, including negatives, posts to
                // the timeline.
                if(scene == 0){
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else{
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }

                api.sendReq(req);
            } catch (MalformedURLException e) {
                Toast.makeText(context, "error url!" + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(context, "error io !" + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * A null type yields just the millisecond timestamp; otherwise the type is followed by it.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
