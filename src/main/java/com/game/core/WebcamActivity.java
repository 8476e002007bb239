/*
 * Short-lived activity that opens either the camera or the gallery picker, receives the bitmap,
 * writes it to a caller-chosen path and then finishes. startService packs the action, path,
 * callback name and extension into intent extras, which onCreate, onActivityResult and save all
 * read back from getIntent, so each instance serves one request. saveToPhoto separately copies an
 * existing image file into the device's media store.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes or picks a picture, writes it to path as png or jpg, and tells Lua (callback, 0, path) or (callback, -1, ""). */
public class WebcamActivity extends Activity {

	public static void startService(Activity activity, String action, String path, String callback, String ext) {
		activity.startActivity(new Intent(activity, WebcamActivity.class).putExtra("action", action)
				.putExtra("path", path).putExtra("callback", callback).putExtra("ext", ext));
	}

	public static void saveToPhoto(Activity activity, String path, int arg2) throws FileNotFoundException {
		MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, new File(path).getName(), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact action TakePhoto opens the camera; any other value, including null, opens
		// the picker.
		startActivityForResult(isCamera() ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	private boolean isCamera() {
		return "TakePhoto".equals(getIntent().getStringExtra("action"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = getIntent().getStringExtra("path");
		boolean saved;
		try {
			// Short-circuiting keeps save from running on a cancelled or empty result; an
			// IOException from decoding or writing counts as not saved.
			saved = resultCode == RESULT_OK && data != null && save(data, path);
		} catch (IOException e) {
			saved = false;
		}
		GameHelper.callLuaFunction(getIntent().getStringExtra("callback"), saved ? 0 : -1, saved ? path : "");
		finish();
	}

	private boolean save(Intent data, String path) throws IOException {
		// A camera intent without an output URI returns only a small thumbnail in the data extra,
		// while a picked image is decoded in full from its content URI.
		Bitmap bitmap = isCamera() ? (Bitmap) data.getParcelableExtra("data")
				: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
		if (bitmap == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Only an ext of exactly png gives PNG; anything else, null included, gives JPEG, and
			// the quality of 100 matters only to JPEG.
			return bitmap.compress("png".equals(getIntent().getStringExtra("ext")) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
	}
}
