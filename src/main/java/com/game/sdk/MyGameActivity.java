/*
 * Fills in GameActivity's account hooks by delegating to the QuickSDKManager singleton; login,
 * logout, payment and the channel names are left to a further subclass.
 */
package com.game.sdk;

import com.game.core.GameActivity;

/** The account hooks, answered through QuickSDKManager. */
public abstract class MyGameActivity extends GameActivity {

	@Override
	public void sdkInit() {
		QuickSDKManager.getInstance().initSDK();
	}

	@Override
	public void switchAccount() {
		// Switching is a logout followed by a fresh login, in that order.
		logout();
		login();
	}

	@Override
	public boolean isSwitchAccount() {
		return QuickSDKManager.getInstance().isSwitchAccount();
	}

	@Override
	public boolean isShowAccountCenter() {
		return QuickSDKManager.getInstance().isShowAccountCenter();
	}

	@Override
	public void showAccountCenter() {
		QuickSDKManager.getInstance().showAccountCenter();
	}

	@Override
	public void sdkexit() {
		QuickSDKManager.getInstance().exit();
		exit();
	}
}
