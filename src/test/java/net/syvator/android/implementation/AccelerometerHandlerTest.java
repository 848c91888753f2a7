/*
 * Feeds AccelerometerHandler readings through Robolectric's shadow sensor manager and display: one
 * test sends the same reading under each display rotation and checks the axes it reports, the
 * other builds the handler with no sensor registered.
 */
package net.syvator.android.implementation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerHandlerTest {

    @Test
    public void mapsTheReadingToScreenAxesByDisplayRotation() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(sensor);
        AccelerometerHandler handler = new AccelerometerHandler(context);

        // X and Y of the reading (1, 2, 0) at rotations 0 to 3.
        float[][] expected = { { 8, -4 }, { 4, 8 }, { -8, 4 }, { -4, -8 } };
        // Each expected pair is the previous one turned a quarter counterclockwise, (8, -4) to (4,
        // 8) and so on, and each is four times the length of the reading's (1, 2).
        for (int rotation = 0; rotation < 4; rotation++) {
            // Rotations 0 to 3 are the values of Surface.ROTATION_0 to ROTATION_270.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
            // A new event follows each rotation change, and the expected values follow the
            // rotation in effect at that event.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 1, 2, 0 }).build());
            assertEquals(expected[rotation][0], handler.getAccelX(), 0);
            assertEquals(expected[rotation][1], handler.getAccelY(), 0);
        }
    }

    @Test
    public void withoutAnAccelerometerThereIsNoTilt() {
        AccelerometerHandler handler = new AccelerometerHandler(RuntimeEnvironment.getApplication());

        assertEquals(0, handler.getAccelX(), 0);
        assertEquals(0, handler.getAccelY(), 0);
    }
}
