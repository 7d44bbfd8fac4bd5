package com.ralnerel.swapps.link;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes: a jolt above 2.7 g, more than 500 ms after the
 * previous one, counts; the count starts again after 3 s without a jolt.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake(int count);
	}

	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount;

	public void setOnShakeListener(OnShakeListener listener) {
		this.mListener = listener;
	}

	public void setListener(OnShakeListener listener) {
		setOnShakeListener(listener);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener == null) return;
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce <= SHAKE_THRESHOLD_GRAVITY) return;
		long now = System.currentTimeMillis();
		if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) return;
		if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) mShakeCount = 0;
		mShakeTimestamp = now;
		mShakeCount++;
		mListener.onShake(mShakeCount);
	}
}
