/*
 * Robolectric tests that drive the Java side through GameHelper's string-dispatched entry points
 * and check what reaches Lua, the channel SDK, tracking, system services and started activities.
 * ShadowGameHelper records each Lua call as callback|code|text in a shared list that is cleared
 * before every test, and ChannelSdk's static paid flag is reset so orders default to unpaid. Each
 * test builds a fresh QuickGameSdkActivity whose startup already initialises the SDK; sdk returns
 * GameHelper's int results and call its string results.
 */
package com.game.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.net.Uri;
import android.net.wifi.*;
import android.os.*;
import android.provider.*;
import android.speech.*;
import android.telephony.*;
import android.view.*;
import com.channel.sdk.ChannelSdk;
import com.game.sdk.QuickGameSdkActivity;
import com.trackingio.TrackingIO;
import java.io.*;
import java.net.InetAddress;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameHelper.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHelperTest {

	/**
	 * Read straight from the source tree, so the tests need the module directory as their working
	 * directory.
	 */
	private static final String ICON = "src/main/res/drawable/ic_launcher.png";
	private QuickGameSdkActivity activity;
	private final List<String> lua = ShadowGameHelper.lua;

	@Before
	public void launch() {
		lua.clear();
		ChannelSdk.paid = false;
		// setup runs create, start and resume, so the activity can take key events and calls right
		// away.
		activity = Robolectric.buildActivity(QuickGameSdkActivity.class).setup().get();
	}

	private static int sdk(String func, String arg1, int arg2, String arg4) {
		return GameHelper.sdkCallFunc(func, arg1, arg2, 0f, arg4);
	}

	private static String call(String func) {
		return GameHelper.callFunc(func, "", 0, 0f, "");
	}

	private String last() {
		// Throws when Lua has not been called yet, so use it only after a call known to report.
		return lua.get(lua.size() - 1);
	}

	private File file(String name) {
		return new File(activity.getCacheDir(), name);
	}

	@Test
	public void startReadsChannelAndAppIdAndBackKeyAsksLuaToExit() {
		assertEquals("3002", call("channel"));
		assertEquals("3002", call("sub_channel"));
		assertEquals("wx_app_id_from_manifest", GameHelper.WX_APPID);
		// Index 0 comes from the activity's own startup, not from a test call.
		assertEquals("sdkBackInit|0|", lua.get(0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key is passed to Lua to show an exit dialog instead of closing the activity.
		assertEquals("sdkBackGamePopExitDialog|0|退出游戏", last());
	}

	@Test
	public void signInSwitchAndAccountCenter() {
		sdk("sdkInit", "", 0, "");
		sdk("login", "", 0, "");
		sdk("switchAccount", "", 0, "");
		// Startup filled index 0, so the explicit sdkInit lands at 1, login at 2, and
		// switchAccount's logout and login at 3 and 4.
		assertEquals("sdkBackInit|0|", lua.get(1));
		assertTrue(lua.get(2).startsWith("sdkBackLogin|0|{\"uid\":\"guest-"));
		assertEquals("sdkBackLogout|0|", lua.get(3));
		// The logout in between cleared the guest uid, so this login gets a new one.
		assertTrue(lua.get(4).startsWith("sdkBackLogin|0|"));
		sdk("logout", "", 0, "");
		assertEquals("sdkBackLogout|0|", last());
		// Booleans come back as 1 and 0: this channel can switch accounts but has no user centre.
		assertEquals(1, sdk("isSwitchAccount", "", 0, ""));
		assertEquals(0, sdk("isShowAccountCenter", "", 0, ""));
	}

	@Test
	public void payIsUnpaidUnlessSetAndBadOrderFails() {
		String order = "{\"orderId\":\"o1\",\"productName\":\"gems\",\"price\":6}";
		sdk("pay", order, 0, "");
		// Code 1 is unpaid, 0 paid, and -1 a parse error whose message follows the second bar.
		assertEquals("sdkBackPay|1|o1", last());
		ChannelSdk.paid = true;
		sdk("pay", order, 0, "");
		assertEquals("sdkBackPay|0|o1", last());
		sdk("pay", "not json", 0, "");
		assertTrue(last().startsWith("sdkBackPay|-1|"));
	}

	@Test
	public void roleDataAndTrackingEventsReachTheSdks() throws Exception {
		sdk("submitExtraData", "{\"roleName\":\"hero\"}", 0, "");
		assertEquals("hero", ChannelSdk.role.getString("roleName"));
		// TrackingIO_event takes the event name in arg1 and its JSON parameters in arg4.
		sdk("TrackingIO_event", "buy", 0, "{\"count\":3}");
		Object[] event = TrackingIO.events.get(TrackingIO.events.size() - 1);
		assertEquals("buy", event[0]);
		assertEquals(3, ((JSONObject) event[1]).getInt("count"));
	}

	@Test
	public void sdkexitAndExitFinish() {
		sdk("sdkexit", "", 0, "");
		assertTrue(activity.isFinishing());
		// The first activity is already finishing, so exit is checked on a new one.
		activity = Robolectric.buildActivity(QuickGameSdkActivity.class).setup().get();
		sdk("exit", "", 0, "");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceStateAndStorage() throws Exception {
		// StatFs blocks here are 4096 bytes: 512 available blocks make 2097152 bytes, which is 2
		// MB, and 2560 total blocks make 10485760 bytes, 10 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 768, 512);
		// 100 blocks of 4096 bytes give the 409600 that sysTotalSize reports in bytes, not MB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
		WifiManager wifi = activity.getWifiManager();
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(activity.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Arrays.asList(new CellSignalStrengthLte(-60, -90, -10, 100, 10, 1))).build());
		assertEquals(2, sdk("freeSpace", "", 0, ""));
		assertEquals(10, sdk("totalSpace", "", 0, ""));
		assertEquals("409600", call("sysTotalSize"));
		assertEquals(WifiManager.WIFI_STATE_ENABLED, sdk("wifiState", "", 0, ""));
		assertEquals("127.0.0.9", call("ip"));
		assertEquals(42, sdk("batteryLevel", "", 0, ""));
		// The LTE readings given above work out to level 3.
		assertEquals(3, sdk("signalStrength", "", 0, ""));
	}

	@Test
	public void deviceFacts() {
		ShadowBuild.setBrand("acme");
		ShadowBuild.setDevice("dev");
		ShadowBuild.setModel("m1");
		// Built as brand_device(model) from the three Build fields set above.
		assertEquals("acme_dev(m1)", call("getDeviceName"));
		assertEquals("m1", call("getSystemModel"));
		assertEquals("acme", call("getDeviceBrand"));
		assertEquals("Game", call("app_name"));
		assertEquals("com.quick.lzmd2", call("package_name"));
		assertEquals("1.25", call("package_version"));
		assertEquals("android_15", call("system_version"));
		assertEquals("en-US", call("getCurrentLanguage"));
		ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Without phone-state permission idfa falls back to ANDROID_ID; once granted, the device
		// id is used instead.
		tm.setReadPhoneStatePermission(false);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		assertEquals("android-id", call("idfa"));
		tm.setReadPhoneStatePermission(true);
		tm.setDeviceId("imei-1");
		assertEquals("imei-1", call("idfa"));
		// Pairs of subscriber id and expected carrier name; the last two pairs check that an empty
		// and a null id give the same answer.
		String[] carriers = {"460001", "中国移动", "460021", "中国移动", "460011", "中国联通", "460031", "中国电信", "310260", "其它", "", "无卡", null, "无卡"};
		for (int i = 0; i < carriers.length; i += 2) {
			tm.setSubscriberId(carriers[i]);
			assertEquals(carriers[i + 1], call("carrier_name"));
		}
	}

	@Test
	public void notchEmulatorAndPushId() {
		assertEquals("no", call("hasNotchInScreen"));
		// A cutout with a 40-pixel top inset on the default display turns the answer from no to
		// yes.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, new Rect(0, 0, 80, 40), null, null));
		assertEquals("yes", call("hasNotchInScreen"));
		assertEquals("false", call("inEmulator"));
		ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/user/release-keys");
		assertEquals("true", call("inEmulator"));
		String id = call("getuiId");
		assertFalse(id.isEmpty());
		// The push id must stay the same across calls.
		assertEquals(id, call("getuiId"));
	}

	@Test
	public void permissionsAreRequestedWith222ThenGranted() {
		// Pairs of check name and the permission it asks for; each check answers false and
		// requests with code 222, then true once granted.
		String[] checks = {"checkVoice", Manifest.permission.RECORD_AUDIO, "checkWrite", Manifest.permission.WRITE_EXTERNAL_STORAGE};
		for (int i = 0; i < 4; i += 2) {
			assertEquals("false", call(checks[i]));
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertEquals(222, request.requestCode);
			assertEquals(checks[i + 1], request.requestedPermissions[0]);
			shadowOf(activity.getApplication()).grantPermissions(checks[i + 1]);
			assertEquals("true", call(checks[i]));
		}
	}

	@Test
	public void bindPhoneOpenUrlRestartAndUnknownCalls() {
		assertEquals("", call("getBindPhone"));
		GameHelper.callFunc("bindPhone", "13800000000", 0, 0f, "cb");
		assertEquals("13800000000", call("getBindPhone"));
		for (String name : new String[]{"openUrl", "openSyW"}) {
			sdk(name, "https://example.com/a", 0, "");
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("https://example.com/a"), view.getData());
		}
		// With the launch activity removed, restart has nothing to start, so it returns empty text
		// and starts no activity.
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, QuickGameSdkActivity.class));
		assertEquals("", call("restart"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Unknown names give -1 from the int entry and empty text from the string one; a null name
		// gives -1 and the text error.
		assertEquals(-1, sdk("nope", "", 0, ""));
		assertEquals("", call("nope"));
		assertEquals(-1, sdk(null, "", 0, ""));
		assertEquals("error", call(null));
	}

	@Test
	public void recordingWritesScaledSamples() throws Exception {
		// Every read returns the same three samples, so the file grows in 6-byte blocks.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				System.arraycopy(new short[]{100, -200, 30000}, 0, buffer, offset, 3);
				return 3;
			}
		});
		File file = file("rec.pcm");
		// An empty path makes init fail and report 0; a real path gives 1.
		assertEquals(0, sdk("audioInit", "", 16000, ""));
		assertEquals(1, sdk("audioInit", file.getPath(), 16000, ""));
		sdk("audioSetVolume", "", 200, "");
		assertEquals(200, sdk("audioGetVolume", "", 0, ""));
		assertEquals(1, sdk("audioStart", "", 0, ""));
		assertEquals(1, sdk("audioIsRecording", "", 0, ""));
		// Waits up to about 5 seconds for the recorder thread to write its first block of three
		// samples.
		for (int i = 0; i < 500 && file.length() < 6; i++) Thread.sleep(10);
		sdk("audioStop", "", 0, "");
		assertEquals(0, sdk("audioIsRecording", "", 0, ""));
		ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		// Volume 200 doubles each sample: 100 to 200, -200 to -400, and 30000 to 60000, clamped to
		// 32767.
		assertEquals(200, samples.get());
		assertEquals(-400, samples.get());
		assertEquals(Short.MAX_VALUE, samples.get());
	}

	private static byte[] audioSource(ShadowSpeechRecognizer recognizer) throws IOException {
		// Reads back the audio the recognizer actually received through the intent's file
		// descriptor.
		ParcelFileDescriptor pfd = recognizer.getLastRecognizerIntent().getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE);
		return new ParcelFileDescriptor.AutoCloseInputStream(pfd).readAllBytes();
	}

	@Test
	public void speechFromFileAndBytesReachesLua() throws Exception {
		sdk("speechInit", "", 0, "");
		Files.write(file("s.pcm").toPath(), new byte[]{1, 2});
		sdk("speechRecognize", file("s.pcm").getPath(), 0, "onText");
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		assertArrayEquals(new byte[]{1, 2}, audioSource(recognizer));
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
		recognizer.triggerOnResults(results);
		assertEquals("onText|0|hello", last());
		// The byte form writes a cache file and reuses the same recognizer, so its latest intent
		// carries the new bytes.
		GameHelper.speechRecognize("onBytes", new byte[]{3, 4}, 2);
		assertArrayEquals(new byte[]{3, 4}, audioSource(recognizer));
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		// ERROR_NO_MATCH, whose value is 7, passes through as the code with empty text.
		assertEquals("onBytes|7|", last());
	}

	@Test
	public void webcamWritesThePictureAndTellsLua() throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(ICON);
		// Mode 0 is a cancelled camera shot sent as arg2 1; modes 1 to 4 succeed, odd ones taking
		// a photo and even ones picking from the gallery, with 1 and 2 writing PNG and 3 and 4
		// JPEG.
		for (int mode = 0; mode <= 4; mode++) {
			String path = file("photo" + mode).getPath();
			sdk("webcam", path, Math.max(mode, 1), "onPhoto");
			WebcamActivity webcam = Robolectric.buildActivity(WebcamActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			Intent pick = shadowOf(webcam).getNextStartedActivityForResult().intent;
			boolean camera = mode % 2 == 1 || mode == 0;
			assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
			Intent result = new Intent().putExtra("data", bitmap);
			if (!camera) {
				// A picked image arrives as a content URI whose stream is served from the icon
				// file.
				result.setData(Uri.parse("content://media/external/images/media/" + mode));
				shadowOf(activity.getContentResolver()).registerInputStream(result.getData(), new FileInputStream(ICON));
			}
			shadowOf(webcam).receiveResult(pick, mode == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
			assertTrue(webcam.isFinishing());
			assertEquals(mode == 0 ? "onPhoto|-1|" : "onPhoto|0|" + path, last());
			// The first byte tells the format: 0x89 starts a PNG file and 0xFF a JPEG.
			if (mode > 0) assertEquals(mode <= 2 ? (byte) 0x89 : (byte) 0xFF, Files.readAllBytes(file("photo" + mode).toPath())[0]);
		}
		sdk("savePhoto", file("photo1").getPath(), 0, "");
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void wxShareReachesWeChat() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// A package named com.tencent.mm lets the OpenSDK find WeChat and start its activity,
		// whose extras are then checked.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		GameHelper.callFunc("wx_share_text", "hi", 1, 0f, "");
		Bundle sent = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals("hi", sent.getString("_wxtextobject_text"));
		// arg2 becomes the scene: 1 here, 0 for the photo below.
		assertEquals(1, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		GameHelper.callFunc("wx_share_photo", ICON, 0, 2.4f, "");
		sent = shadowOf(activity).getNextStartedActivity().getExtras();
		assertNotNull(sent.getByteArray("_wximageobject_imageData"));
		assertNotNull(sent.getByteArray("_wxobject_thumbdata"));
		assertEquals(0, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		GameHelper.callFunc("wx_share_url", "https://example.com/s", 1, 2f, "");
		sent = shadowOf(activity).getNextStartedActivity().getExtras();
		assertEquals("https://example.com/s", sent.getString("_wxwebpageobject_webpageUrl"));
		// The title is the app label, the same Game that app_name returns.
		assertEquals("Game", sent.getString("_wxobject_title"));
	}
}
