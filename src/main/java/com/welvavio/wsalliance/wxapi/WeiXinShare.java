/*
 * Shares a bitmap to WeChat as an image message. The constructor binds an SDK handle to the
 * activity, and wechatShareImg builds the message with a thumbnail, wraps it in a request and
 * sends it.
 */
package com.welvavio.wsalliance.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信图片分享
 */
public class WeiXinShare {
    private static final int THUMB_SIZE = 150;
    private final IWXAPI api;

    public WeiXinShare(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
    }

    /**
     * scene 0 微信好友, 1 朋友圈
     */
    public void wechatShareImg(int scene, Bitmap bmp) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // The thumbnail is 150 px wide and keeps the aspect ratio using integer math: a 600x900
        // bitmap gives a 150x225 thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE * bmp.getHeight() / bmp.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction tag distinct for calls made in different
        // milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene value other than 1 is sent to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
