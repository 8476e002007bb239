/*
 * Bridges the game engine and Android by dispatching string-named commands to the host activity,
 * device queries and helper singletons. init must run first: it stores the activity that every
 * later call casts to GameActivity and uses, and it reads the app-id meta value. sdkCallFunc
 * serves commands that answer with an int and callFunc serves commands that answer with a string;
 * unknown string commands are handed on to the activity's own callFunc. Exceptions are caught and
 * turned into -1 or "error", and callLuaFunction sends events back to the engine through a native
 * method.
 */
package com.game.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.igexin.sdk.PushManager;
import com.lahm.library.EasyProtectorLib;

public class GameHelper {

	private static String TAG = "cocos2dx";
	private static GameHelper instance;
    /**
     * Set only by init; each dispatch branch reads it, so any call made before init fails inside
     * the catch blocks.
     */
    private static Activity sActivity;
	public static GameHelper getInstance() {
		if(instance == null){
			instance = new GameHelper();
		}
		return instance;
	}

    public static String WX_APPID = "wx_app_id_placeholder";
    /**
     * The activity must be a GameActivity, or the cast throws here, because init has no catch
     * block.
     */
    public static void init(Activity activity){
        sActivity = activity;
        WX_APPID = ((GameActivity)activity).getMetaVal("SY_WX_APPID");
        Log.d(TAG, "wx_appid====" + WX_APPID);
    }

	/**
	 * Passes straight through to the native side, keeping the argument order func, arg1, arg2.
	 */
	public static void callLuaFunction(String func,int arg1,String arg2){
		nativeCallLuaFunc(func,arg1,arg2);
	}
	
	/**
	 * Each branch returns an int only for queries: booleans map to 1 or 0, sizes and levels are
	 * returned as they are, and every plain action ends at the final return of -1.
	 */
	public static int sdkCallFunc(String func, String arg1, int arg2, float arg3, String arg4){
        Log.d(TAG, "== sdkCallFunc ==" +  func + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" +  String.valueOf(arg3) + ",arg4:" +  arg4);
		try
		{
			if(func.equals("login")){
				((GameActivity)sActivity).login();
			}else if(func.equals("sdkInit")){
				((GameActivity)sActivity).sdkInit();
			}else if(func.equals("logout")){
				((GameActivity)sActivity).logout();
			}else if(func.equals("switchAccount")){
				((GameActivity)sActivity).switchAccount();
			}else if(func.equals("isSwitchAccount")){
				return ((GameActivity)sActivity).isSwitchAccount()?1:0;
			}else if(func.equals("isShowAccountCenter")){
				return ((GameActivity)sActivity).isShowAccountCenter()?1:0;
			}else if(func.equals("showAccountCenter")){
				((GameActivity)sActivity).showAccountCenter();
			}else if(func.equals("exit")){
				((GameActivity)sActivity).exit();
			}else if(func.equals("sdkexit")){
				((GameActivity)sActivity).sdkexit();
			}else if(func.equals("submitExtraData")){
				((GameActivity)sActivity).submitExtraData(arg1);
			}else if(func.equals("pay")){
				((GameActivity)sActivity).pay(arg1);
			}else if(func.equals("TrackingIO_event")){
				((GameActivity)sActivity).trackingIOEvent(arg1, arg4);
			}else if(func.equals("freeSpace")){
				ApiForCocos2d.getInstance();
				// The long from freeSpace is cast to int; totalSpace below is handled the same
				// way.
				return (int)ApiForCocos2d.freeSpace();
			}else if(func.equals("totalSpace")){
				ApiForCocos2d.getInstance();
				return (int)ApiForCocos2d.totalSpace();
			}else if(func.equals("wifiState")){
				return ((GameActivity)sActivity).getWifiManager().getWifiState();
			}else if(func.equals("signalStrength")){
				return GameActivity.getSignalStrength();
			}else if(func.equals("batteryLevel")){
				return GameActivity.getBatteryLevel();
			}else if(func.equals("speechInit")){
				Speech.getInstance().init(sActivity);
			}else if(func.equals("speechRecognize")){
				Speech.getInstance().speechRecognizeFile(arg4,arg1);
			}else if(func.equals("audioInit")){
				return AudioRecorder.getInstance().init(arg2, arg1)?1:0;
			}else if(func.equals("audioStart")){
				return AudioRecorder.getInstance().start()?1:0;
			}else if(func.equals("audioStop")){
				AudioRecorder.getInstance().stop();
			}else if(func.equals("audioSetVolume")){
				AudioRecorder.getInstance().setVolume(arg2);
			}else if(func.equals("audioGetVolume")){
				return AudioRecorder.getInstance().getVolume();
			}else if(func.equals("audioIsRecording")){
				return AudioRecorder.getInstance().isRecording()?1:0;
			}else if (arg2 == 1 && func.equals("webcam")){
                WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "png");
            }else if (arg2 == 2 && func.equals("webcam")){
                WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "png");
            }else if (arg2 == 3 && func.equals("webcam")){
                WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "jpg");
            }else if (arg2 == 4 && func.equals("webcam")){
                WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "jpg");
            }else if(func.equals("savePhoto")){
                WebcamActivity.saveToPhoto(sActivity, arg1, arg2);
            }else if (func.equals("openUrl") || func.equals("openSyW") ){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(arg1);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                sActivity.startActivity(intent);
            }else{
				Log.i(TAG, "sdkCallFunc_todo==" + func);
			}
		}catch(Exception ex){
			Log.i(TAG, "Exception===" + func);
		}
		// Reached after actions, unknown commands and exceptions alike, so callers cannot tell
		// these apart by the value -1.
		return -1;
	}
	
	/**
	 * Starts from "" so that action commands such as bindPhone or the share calls return an empty
	 * string. Any exception, for example NameNotFoundException from getPackageInfo, makes the
	 * method return "error".
	 */
	public static String callFunc(String func, String arg1, int arg2, float arg3, String arg4){
		Log.d("gamecore", "== callFunc ==" +  func + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" +  String.valueOf(arg3) + ",arg4:" +  arg4);
		String result = "";
		try
		{
			// Uses the telephony device id, falling back to ANDROID_ID when that id is null,
			// empty or denied.
			if(func.equals("idfa")){
				TelephonyManager tm=(TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String imei=null;
				try{ imei=tm.getDeviceId(); }catch(SecurityException e){}
				if(imei == null || imei.equals("")){
					result = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				}else{
					result = imei;
				}
			}else
            if (func.equals("getuiId")) {
                result = PushManager.getInstance().getClientid(sActivity);
            }else
            if (func.equals("getDeviceName")) {
                // For brand "X", device "y" and model "Z", this gives "X_y(Z)".
                result = Build.BRAND+"_"+Build.DEVICE+"("+Build.MODEL+")";
            }else
            if (func.equals("ip")) {
                WifiInfo wifiInfo = ((GameActivity)sActivity).getWifiManager().getConnectionInfo();
                result = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            }else
            if (func.equals("app_name")) {
                result = ((GameActivity)sActivity).getApplicationName();
            }else
            if (func.equals("package_name")) {
                result = sActivity.getPackageName();
            }else
			if (func.equals("package_version")) {
				PackageManager manager = sActivity.getPackageManager();
				PackageInfo info = manager.getPackageInfo(sActivity.getPackageName(), 0);
		        String version = info.versionName;
		        result = version;
			}else
			if (func.equals("system_version")) {
				 result = "android_" + Build.VERSION.RELEASE;
			}else
            if (func.equals("carrier_name")) {
                TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getSubscriberId();
                // carrier is picked from the IMSI prefix (MCC 460 plus MNC)
                if (operator != null && !operator.equals("")){
                    if (operator.startsWith("46000") || operator.startsWith("46002")) {
                        result = "中国移动";
                    } else if (operator.startsWith("46001")) {
                        result = "中国联通";
                    } else if (operator.startsWith("46003")) {
                        result = "中国电信";
                    }else {
                        result = "其它";
                    }
                }else{
                    result = "无卡";
                }
            }else
			if (func.equals("channel")){
				result = ((GameActivity)sActivity).getChannel();
			}else
			if (func.equals("sub_channel")){
				result = ((GameActivity)sActivity).getSubChannel();
			}else
			if (func.equals("bindPhone")){
	        	((GameActivity)sActivity).bindPhone(arg1,arg4);
			}else
			if (func.equals("getBindPhone")){
				result = ((GameActivity)sActivity).getBindPhone();
			}else
			if (func.equals("wx_share_text")){
				WxShare.getInstance().shareText(arg2,arg1);
			}else
			if (func.equals("wx_share_photo")){
				// arg3 is rounded to the nearest int before it is used as the reduce factor, so
				// 2.4 gives 2 and 0.5 gives 1.
				int reduce = Math.round(arg3);
				WxShare.getInstance().sharePhoto(arg2, reduce, arg1);
			}else
			if (func.equals("wx_share_url")) {
				int reduce = Math.round(arg3);
				WxShare.getInstance().shareUrl(arg2, reduce, arg1);
			}else
			if (func.equals("hasNotchInScreen")){
				result = NotchUtil.hasNotchInScreen(sActivity.getApplicationContext())?"yes":"no";
			}else
			if (func.equals("sysTotalSize")){
				result = NotchUtil.getTotalInternalMemorySize();
			}else
			if (func.equals("getSystemModel")){
                result = getSystemModel();
			}else
			if (func.equals("getDeviceBrand")){
                result = getDeviceBrand();
			}else
			if (func.equals("inEmulator")) {
                result = EasyProtectorLib.checkIsRunningInEmulator(sActivity);
			}else
			if (func.equals("checkVoice")) {
                result = checkVoiceStatus();
			}else
			if (func.equals("checkWrite")) {
                result = checkWriteStorgeStatus();
			}else{
				// Commands not matched here reach the activity's own callFunc, which lets activity
				// subclasses add string commands without changing this dispatcher.
				result = ((GameActivity)sActivity).callFunc(func,arg1,arg2,arg3,arg4);
			}
		}catch(Exception ex){
			result = "error";
			Log.i(TAG, "Exception===" + func);
		}
		return result;
	}

	/**
	 * arg2 must be non-null, because the log line reads its length before the data is handed to
	 * Speech. arg3 is only logged.
	 */
	public static void speechRecognize(String arg1, byte[] arg2, int arg3){
        Log.v(TAG, arg1+"=="+arg2.length+"==="+arg3);
		Speech.getInstance().speechRecognize(arg1,arg2);
	}

    private static native void nativeCallLuaFunc(String arg1, int arg2, String arg3);

    /**
     * On API 23 and above, a missing RECORD_AUDIO grant starts a request with code 222 and returns
     * "false" at once. The user's answer arrives later, so the caller has to ask again. Below API
     * 23 it always returns "true".
     */
    private static String checkVoiceStatus(){
        Log.i("checkVoiceStatus",Build.VERSION.SDK_INT + "  _  " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 222);
				return "false";
            }
        }
        return "true";
    }
    /**
     * Works like checkVoiceStatus, but for WRITE_EXTERNAL_STORAGE, and it uses the same request
     * code 222.
     */
    private static String checkWriteStorgeStatus(){
    	Log.i("checkWriteStorgeStatus",Build.VERSION.SDK_INT + "  _  " + Build.VERSION.SDK_INT);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		 if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                 //获取权限
    			 	ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                 return "false";
             }
    	}
    	return "true";
    	
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
	
}
