/*
 * Passes accelerometer readings to InputHandler.setTilt, which ORs the tilt bits with the key and
 * touch bits before sending them to the core. disable also clears the tilt bits so no direction
 * stays held.
 */
package com.valranex.mame.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tilt steering: while enabled, tilting the phone past TILT presses the pad's left or right.
 */
public class TiltSensor implements SensorEventListener {

	protected static final float TILT = 2.5f;

	protected final SensorManager sensorManager;
	protected final InputHandler inputHandler;

	public TiltSensor(Context context, InputHandler handler) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		inputHandler = handler;
	}

	public void enable() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void disable() {
		sensorManager.unregisterListener(this);
		inputHandler.setTilt(0);
	}

	public void onSensorChanged(SensorEvent event) {
		// Y acceleration in m/s²: -3.0 gives LEFT, 3.0 gives RIGHT, and anything within ±2.5 gives
		// neither.
		float y = event.values[1];
		inputHandler.setTilt(y < -TILT ? IController.LEFT_VALUE : y > TILT ? IController.RIGHT_VALUE : 0);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
