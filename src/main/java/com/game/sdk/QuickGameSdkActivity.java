/*
 * A game activity that forwards lifecycle callbacks, login, logout, payment and extra-data calls
 * to the QuickSDKManager singleton. It reads the channel code from a string resource and returns
 * that code as both channel and sub-channel. It turns the back key into a request to the Lua side
 * to show its exit dialog. It also answers the callFunc commands for the current language and an
 * app restart.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.game.core.GameHelper;
import com.velderel.gp.R;

import java.util.Locale;

public class QuickGameSdkActivity extends MyGameActivity {

	/**
	 * Static and defaulting to "1001" until onCreate replaces it with the resource value, so
	 * getChannel called earlier returns the default.
	 */
	public static String PCode = "1001";
	
    private Activity mActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity= this;
        Log.d(TAG,"QuickGameSdkActivity onCreate");
        PCode = getResources().getString(R.string.p_code);
        Log.d(TAG,PCode);
        //初始化相关的参数
        QuickSDKManager.getInstance().setActivity(this);
        QuickSDKManager.getInstance().onCreate(savedInstanceState);
        QuickSDKManager.getInstance().initSDK();
    }
    
	@Override
    protected void onStart() {
        super.onStart();
        QuickSDKManager.getInstance().onStart();
    }
    
    @Override
	public void login(){
    	Log.d(TAG, "#### login");
    	QuickSDKManager.getInstance().login();
	}
    
	public void logout() {
        Log.d(TAG, "#### logout");
    	QuickSDKManager.getInstance().logout();
	}
	
    @Override
	public void submitExtraData(String data) {
        Log.d(TAG, "submitExtraData: " + data);
    	QuickSDKManager.getInstance().submitExtraData(data);
	}
        
    @Override
    public void pay(String data) {
        Log.d(TAG, "pay: " + data);
        QuickSDKManager.getInstance().pay(data);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        QuickSDKManager.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuickSDKManager.getInstance().onRestart();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        QuickSDKManager.getInstance().onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        QuickSDKManager.getInstance().onStop();
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickSDKManager.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        systemExit();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QuickSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                	systemExit();
                    return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("sygame", "dispatchKeyEvent-----" + event.getKeyCode());
        // Only the first ACTION_DOWN of a back press is consumed here, and returning true stops
        // the usual back handling. Repeats are passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            systemExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    // asks the Lua side to show its exit dialog
    private void systemExit(){
        GameHelper.callLuaFunction("sdkBackGamePopExitDialog", 0,"退出游戏");
    }

    @Override
    public String callFunc(String func, String arg1, int arg2, float arg3, String arg4){
        Log.i("alex ==> Java ","callFunc-----" + func);
        if (func.equals("getCurrentLanguage")){
            return getCurrentLanguage();
        } else if (func.equals("restart")) {
            restart();
        }
        return "";
    }

    /**
     * Relaunches the app's own launch intent in a new, cleared task, then kills the current
     * process. If the package has no launch intent, nothing happens and callFunc returns "".
     */
    public void restart() {
        Context ctx = getContext();
        PackageManager pm = ctx.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(ctx.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            ctx.startActivity(launchIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Joins language and country with a dash, for example "zh-CN"; a locale without a country
     * gives "en-".
     */
    public String getCurrentLanguage() {
        Locale locale=Locale.getDefault();
        String language=locale.getLanguage();
        String country =locale.getCountry();
        Log.i("getCurrentLanguage", language + "-" + country);
        return language + "-" + country;
    }

    @Override
	public String getChannel(){
		return PCode;
	}
	
	@Override
	public String getSubChannel(){
		return PCode;
	}
	

}
