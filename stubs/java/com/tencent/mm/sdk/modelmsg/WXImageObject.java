// Stand-in for the WeChat SDK (not served): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
    public String imageUrl;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
