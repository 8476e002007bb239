package com.channel.sdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the channel SDK, a sign-in and billing service that is not rebuilt: a guest
 * sign-in, orders answered unpaid unless a test sets paid, role data kept. This channel can
 * switch accounts and has no user centre.
 */
public class ChannelSdk {

	public interface Listener {
		void onInit(boolean ok);
		void onLogin(String uid, String name, String token);
		void onLogout();
		void onPay(boolean paid, String orderId);
	}

	/** Only a test's own call sets this. */
	public static boolean paid;
	public static JSONObject role;
	private static Listener listener;
	private static String uid;

	public static void init(Activity activity, String productCode, String productKey, Listener l) {
		listener = l;
		l.onInit(!productCode.isEmpty() && !productKey.isEmpty());
	}

	public static void lifecycle(String name) {
	}

	public static void login() {
		if (uid == null) uid = "guest-" + UUID.randomUUID();
		listener.onLogin(uid, "Guest", UUID.randomUUID().toString());
	}

	public static void logout() {
		uid = null;
		listener.onLogout();
	}

	public static void pay(Activity activity, String orderId, String productName, double price) {
		listener.onPay(paid, orderId);
	}

	public static void setRole(JSONObject data) {
		role = data;
	}

	public static boolean canSwitchAccount() {
		return true;
	}

	public static boolean hasUserCenter() {
		return false;
	}

	public static void showUserCenter(Activity activity) {
	}

	public static void exit(Activity activity) {
		uid = null;
		listener = null;
	}
}
