/*
 * Builds a WeChat media message for text, a local image file or a web page and sends it through an
 * OpenSDK API object that is created and registered anew on every call. Image and web shares
 * attach a thumbnail shrunk by an integer divisor. Web shares take their title from the game
 * activity's app name and their thumbnail from the launcher icon, so the current context must be a
 * GameActivity.
 */
package com.game.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velderel.gp.R;

/** Shares through WeChat's OpenSDK; scene 0 is a chat, 1 moments; thumbnails are scaled down by reduce. */
public class WxShare {

	private static WxShare instance;

	public static WxShare getInstance() {
		if (instance == null) {
			instance = new WxShare();
		}
		return instance;
	}

	public void shareText(int scene, String text) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		send(scene, msg);
	}

	public void sharePhoto(int scene, int reduce, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		msg.setThumbImage(scale(bitmap, reduce));
		send(scene, msg);
	}

	public void shareUrl(int scene, int reduce, String url) {
		GameActivity activity = (GameActivity) GameActivity.getContext();
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = activity.getApplicationName();
		msg.setThumbImage(scale(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher), reduce));
		send(scene, msg);
	}

	private static Bitmap scale(Bitmap bitmap, int reduce) {
		// Both sides are integer-divided, so reduce 2 turns a 200x150 bitmap into 100x75; reduce 0
		// throws ArithmeticException, and a divisor larger than a side gives a width or height of
		// 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / reduce, bitmap.getHeight() / reduce, true);
	}

	private void send(int scene, WXMediaMessage msg) {
		IWXAPI api = WXAPIFactory.createWXAPI(GameActivity.getContext(), GameHelper.WX_APPID, false);
		api.registerApp(GameHelper.WX_APPID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current time in milliseconds, so two sends within the same
		// millisecond share one.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
