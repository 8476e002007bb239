/*
 * Singleton adapter between the game activity and the channel SDK: calls go out to ChannelSdk's
 * static methods, and answers come back through the Listener methods, each calling a fixed Lua
 * function with a code and text. setActivity must run before initSDK, showAccountCenter, exit or
 * pay, which pass the stored activity. For sdkBackInit and sdkBackPay, 0 means success and 1
 * failure, while a JSON parse error on outgoing data reports -1 with the exception message.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.channel.sdk.ChannelSdk;
import com.game.core.GameHelper;
import com.velderel.gp.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the activity's lifecycle and calls on to the channel SDK and tells Lua each result. */
public class QuickSDKManager implements ChannelSdk.Listener {

	private static QuickSDKManager instance;
	private Activity activity;

	public static QuickSDKManager getInstance() {
		if (instance == null) {
			instance = new QuickSDKManager();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each lifecycle method forwards just its event name to the SDK.
	 */
	public void onCreate(Bundle savedInstanceState) { ChannelSdk.lifecycle("onCreate"); }
	public void onStart() { ChannelSdk.lifecycle("onStart"); }
	public void onResume() { ChannelSdk.lifecycle("onResume"); }
	public void onRestart() { ChannelSdk.lifecycle("onRestart"); }
	public void onPause() { ChannelSdk.lifecycle("onPause"); }
	public void onStop() { ChannelSdk.lifecycle("onStop"); }
	public void onDestroy() { ChannelSdk.lifecycle("onDestroy"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { ChannelSdk.lifecycle("onActivityResult"); }

	public void initSDK() {
		// Product code and key come from string resources; the SDK answers through onInit on this
		// listener.
		ChannelSdk.init(activity, activity.getString(R.string.quick_product_code), activity.getString(R.string.quick_product_key), this);
	}

	public void login() {
		ChannelSdk.login();
	}

	public void logout() {
		ChannelSdk.logout();
	}

	public boolean isSwitchAccount() {
		return ChannelSdk.canSwitchAccount();
	}

	public boolean isShowAccountCenter() {
		return ChannelSdk.hasUserCenter();
	}

	public void showAccountCenter() {
		ChannelSdk.showUserCenter(activity);
	}

	public void exit() {
		ChannelSdk.exit(activity);
	}

	public void submitExtraData(String json) {
		try {
			ChannelSdk.setRole(new JSONObject(json));
		} catch (JSONException e) {
			GameHelper.callLuaFunction("sdkBackSubmitExtraData", -1, e.getMessage());
		}
	}

	public void pay(String json) {
		try {
			JSONObject order = new JSONObject(json);
			// The order JSON needs orderId, productName and a numeric price; a missing or mistyped
			// field throws JSONException and reports sdkBackPay -1, just like unparseable text.
			ChannelSdk.pay(activity, order.getString("orderId"), order.getString("productName"), order.getDouble("price"));
		} catch (JSONException e) {
			GameHelper.callLuaFunction("sdkBackPay", -1, e.getMessage());
		}
	}

	@Override
	public void onInit(boolean ok) {
		GameHelper.callLuaFunction("sdkBackInit", ok ? 0 : 1, "");
	}

	@Override
	public void onLogin(String uid, String name, String token) {
		// JSONObject.quote wraps and escapes each value, so quotes or backslashes inside a name
		// still give valid JSON.
		GameHelper.callLuaFunction("sdkBackLogin", 0, "{\"uid\":" + JSONObject.quote(uid) + ",\"name\":" + JSONObject.quote(name) + ",\"token\":" + JSONObject.quote(token) + "}");
	}

	@Override
	public void onLogout() {
		GameHelper.callLuaFunction("sdkBackLogout", 0, "");
	}

	@Override
	public void onPay(boolean paid, String orderId) {
		// The order id comes back in both outcomes so Lua can match the answer to its request.
		GameHelper.callLuaFunction("sdkBackPay", paid ? 0 : 1, orderId);
	}
}
