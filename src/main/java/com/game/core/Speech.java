/*
 * Runs the platform speech recognizer over a recorded PCM file instead of the live microphone and
 * reports the outcome to a named Lua callback. init must run first to create the recognizer and
 * register this object as its listener. speechRecognizeFile builds an intent describing the audio
 * as mono 16-bit at AudioRecorder's current rate and starts listening on the UI thread;
 * speechRecognize first writes raw bytes to a cache file. Only one callback name is kept, so a
 * newer request replaces the one that onResults or onError will answer.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Turns PCM in AudioRecorder's format into text; Lua hears (callback, 0, text) or (callback, error, ""). */
public class Speech implements RecognitionListener {

	private static Speech instance;

	public static Speech getInstance() {
		if (instance == null) {
			instance = new Speech();
		}
		return instance;
	}

	private Activity activity;
	private SpeechRecognizer recognizer;
	private String callback;

	public void init(Activity activity) {
		this.activity = activity;
		// createSpeechRecognizer must be called on the main thread, so init is expected to run
		// there.
		recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		recognizer.setRecognitionListener(this);
	}

	public void speechRecognizeFile(String callback, String path) throws IOException {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
				.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY))
				.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
				.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
				.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, AudioRecorder.getInstance().sampleRate);
		this.callback = callback;
		// SpeechRecognizer methods must be called from the main thread, hence the hop.
		activity.runOnUiThread(() -> recognizer.startListening(intent));
	}

	public void speechRecognize(String callback, byte[] pcm) {
		// Every call reuses speech.pcm in the cache directory, overwriting the previous request's
		// audio.
		File file = new File(activity.getCacheDir(), "speech.pcm");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(pcm);
			speechRecognizeFile(callback, file.getPath());
		} catch (IOException e) {
			// A failed write or open reports ERROR_AUDIO with empty text, the same shape onError
			// uses.
			GameHelper.callLuaFunction(callback, SpeechRecognizer.ERROR_AUDIO, "");
		}
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Only the top-ranked hypothesis is passed on; an empty or absent list still reports code
		// 0, with empty text.
		GameHelper.callLuaFunction(callback, 0, texts == null || texts.isEmpty() ? "" : texts.get(0));
	}

	@Override
	public void onError(int error) {
		GameHelper.callLuaFunction(callback, error, "");
	}

	/**
	 * The remaining listener events carry nothing Lua is told about.
	 */
	@Override public void onReadyForSpeech(Bundle params) {}
	@Override public void onBeginningOfSpeech() {}
	@Override public void onRmsChanged(float rmsdB) {}
	@Override public void onBufferReceived(byte[] buffer) {}
	@Override public void onEndOfSpeech() {}
	@Override public void onPartialResults(Bundle partialResults) {}
	@Override public void onEvent(int eventType, Bundle params) {}
}
