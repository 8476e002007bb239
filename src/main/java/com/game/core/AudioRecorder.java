/*
 * Records microphone audio to a raw PCM file on a background thread while callers on other threads
 * change the gain. init must run first to create the AudioRecord and fix the path and sample rate.
 * start opens the file and launches write, which loops reading sample blocks, scaling and clamping
 * them, and appending them little-endian. stop clears the flag, waits for that loop to end and
 * close the stream, then stops the device; recording and volume are volatile so the loop sees
 * changes made elsewhere.
 */
package com.game.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Records the microphone as mono 16-bit PCM into a file, the samples scaled by the volume in percent. */
public class AudioRecorder {

	private static AudioRecorder instance;

	public static AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	/**
	 * Package-visible so Speech can describe a recorded file with the rate it was captured at; it
	 * stays 16000 until an init gets past its checks.
	 */
	int sampleRate = 16000;
	private String path;
	private int bufferSize;
	private AudioRecord record;
	private Thread thread;
	private volatile boolean recording;
	private volatile int volume = 100;

	public boolean init(int sampleRate, String path) {
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A non-positive size is an error code from getMinBufferSize; returning here leaves any
		// earlier recorder and path in place.
		if (path == null || path.isEmpty() || bufferSize <= 0) {
			return false;
		}
		if (record != null) {
			record.release();
		}
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		this.sampleRate = sampleRate;
		this.path = path;
		return record.getState() == AudioRecord.STATE_INITIALIZED;
	}

	public boolean start() throws IOException {
		if (record == null || recording) {
			return false;
		}
		FileOutputStream out = new FileOutputStream(path);
		record.startRecording();
		recording = true;
		thread = new Thread(() -> write(out));
		thread.start();
		return true;
	}

	private void write(FileOutputStream file) {
		// bufferSize counts bytes and each 16-bit sample takes two, so the short array fills the
		// ByteBuffer exactly.
		short[] samples = new short[bufferSize / 2];
		ByteBuffer bytes = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
		try (FileOutputStream out = file) {
			while (recording) {
				int n = record.read(samples, 0, samples.length);
				bytes.clear();
				for (int i = 0; i < n; i++) {
					// Gain is in percent and computed in int before the clamp: at volume 200,
					// 30000 becomes 60000 and clamps to 32767, while -200 becomes -400.
					bytes.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, samples[i] * volume / 100)));
				}
				out.write(bytes.array(), 0, bytes.position());
			}
		} catch (IOException e) {
			Log.e("AudioRecorder", "write", e);
		}
	}

	public void stop() throws InterruptedException {
		if (!recording) {
			return;
		}
		recording = false;
		// Joining first lets the loop finish its last read and write while the device is still
		// running.
		thread.join();
		record.stop();
	}

	public void setVolume(int percent) {
		volume = percent;
	}

	public int getVolume() {
		return volume;
	}

	public boolean isRecording() {
		return recording;
	}
}
