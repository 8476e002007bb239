/*
 * Base activity for the game: onCreate keeps the instance in a static so static helpers and other
 * classes can reach a Context, then hands it to GameHelper. Account, payment and channel queries
 * are abstract and answered by subclasses. The remaining methods answer device questions from
 * system services, manifest metadata and a private preferences file named game, and exit ends the
 * whole process.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.trackingio.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

/** The game's activity: GameHelper's calls land here; what only a channel can answer is left to the subclasses. */
public abstract class GameActivity extends Activity {

	protected static final String TAG = "cocos2dx";
	private static GameActivity sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before GameHelper.init so anything init does through getContext already sees this
		// activity; the static getters below need this to have run.
		sContext = this;
		GameHelper.init(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public String getMetaVal(String name) {
		try {
			// A key absent from the application's manifest meta-data yields null from getString.
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public abstract void login();
	public abstract void logout();
	public abstract void sdkInit();
	public abstract void switchAccount();
	public abstract boolean isSwitchAccount();
	public abstract boolean isShowAccountCenter();
	public abstract void showAccountCenter();
	public abstract void sdkexit();
	public abstract void submitExtraData(String str);
	public abstract void pay(String str);
	public abstract String callFunc(String func, String arg1, int arg2, float arg3, String arg4);
	public abstract String getChannel();
	public abstract String getSubChannel();

	public void exit() {
		finish();
		// finish alone would leave the process alive; killing it ends the game outright, so
		// nothing after this call should be relied on.
		Process.killProcess(Process.myPid());
	}

	public void trackingIOEvent(String event, String params) throws JSONException {
		// params must be a JSON object string; malformed text throws JSONException to the caller
		// before any event is recorded.
		TrackingIO.setEvent(event, new JSONObject(params));
	}

	public WifiManager getWifiManager() {
		return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The mobile signal's level, 0 to 4. */
	public static int getSignalStrength() {
		SignalStrength signal = sContext.getSystemService(TelephonyManager.class).getSignalStrength();
		// A null reading maps to level 0, the same as the weakest level.
		return signal == null ? 0 : signal.getLevel();
	}

	public static int getBatteryLevel() {
		// Battery charge as a whole percentage, 0 to 100.
		return sContext.getSystemService(BatteryManager.class).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

	public String getApplicationName() {
		return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
	}

	public void bindPhone(String phone, String arg4) {
		// Stored under bindPhone in the private game preferences; apply writes in the background,
		// though later reads in this process already see the value.
		getSharedPreferences("game", MODE_PRIVATE).edit().putString("bindPhone", phone).apply();
	}

	public String getBindPhone() {
		// Gives an empty string, never null, when no phone has been bound.
		return getSharedPreferences("game", MODE_PRIVATE).getString("bindPhone", "");
	}
}
