package com.ralnerel.swapps.link;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes. A reading above 2.7 g, at least 500 ms after the
 * last one, is a shake; shakes less than 3 s apart are counted together, and the listener gets
 * the count so far.
 */
public class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount;

	public interface OnShakeListener {
		void onShake(int count);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.mListener = listener;
	}

	/** The same as setOnShakeListener, for screens whose handler is an OnShakeListener. */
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
