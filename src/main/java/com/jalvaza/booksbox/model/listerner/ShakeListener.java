/*
 * Registers for accelerometer events as soon as it is built, and calls the set callback whenever
 * any one axis exceeds 17 m/s². Each sensor event that passes the check fires the callback again.
 */
package com.jalvaza.booksbox.model.listerner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建后即监听加速度传感器，任一方向的加速度超过阈值时回调onShake
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度阈值(m/s²)，静止时重力约为9.8 */
	private static final int SHAKE_THRESHOLD = 17;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 没有加速度传感器的设备不监听
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Each axis is checked on its own by absolute value, so a reading of -18 on any axis
		// counts as a shake, while gravity alone (about 9.8) does not.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			// Shakes that occur before setOnShakeListener is called are ignored.
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
