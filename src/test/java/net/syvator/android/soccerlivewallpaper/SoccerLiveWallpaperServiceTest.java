/*
 * Runs the wallpaper through the service and engine callbacks the system would call, then checks
 * the screen: what one frame draws, how the balls move under tilt, what destroy releases and how a
 * landscape surface changes the world size. The static helpers are shared with the other test
 * classes; startEngine stops short of visibility, so no frame thread runs and each test drives
 * frames itself unless it makes the engine visible.
 */
package net.syvator.android.soccerlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import net.syvator.android.framework.gl.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Each test goes in where the system does: the service's onCreateEngine and the engine's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerLiveWallpaperServiceTest
{
	static SoccerLiveWallpaperService.MyEngine startEngine()
	{
		SoccerLiveWallpaperService.MyEngine engine = (SoccerLiveWallpaperService.MyEngine) Robolectric.setupService(SoccerLiveWallpaperService.class).onCreateEngine();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// With a surface but not yet visible, the host starts no frame thread.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 320, 470);
		return engine;
	}

	static AnimationScreen screen(SoccerLiveWallpaperService.MyEngine engine)
	{
		return (AnimationScreen) engine.renderer.screen;
	}

	/**
	 * Adds an accelerometer, which the renderer's AccelerometerHandler listens to once it is made.
	 */
	static Sensor addAccelerometer()
	{
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	static void tilt(Sensor sensor, float x, float y, float z)
	{
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).build());
	}

	private static SensorManager sensorManager()
	{
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Each ball must lie inside the borders inset by its radius, the edges themselves included.
	 */
	static void assertInside(AnimationScreen screen)
	{
		for (SoccerBall ball : screen.soccerBall)
		{
			assertTrue(ball.position.x >= AnimationScreen.X_BORDER + ball.bounds.radius && ball.position.x <= AnimationScreen.WORLD_WIDTH - AnimationScreen.X_BORDER - ball.bounds.radius);
			assertTrue(ball.position.y >= AnimationScreen.Y_BORDER + ball.bounds.radius && ball.position.y <= AnimationScreen.WORLD_HEIGHT - AnimationScreen.Y_BORDER - ball.bounds.radius);
		}
	}

	@Test
	public void drawsFourPitchCornersAndEachBallAtItsKeyFrame()
	{
		SoccerLiveWallpaperService.MyEngine engine = startEngine();
		AnimationScreen screen = screen(engine);
		assertEquals(8, screen.soccerBall.length);
		assertInside(screen);

		// Play the GL host with a GL that records its calls.
		final List<Object[]> calls = new ArrayList<Object[]>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			calls.add(new Object[] { method.getName(), args });
			return null;
		});
		// Re-created with the recording GL so the screen's resume uses it, then the list is
		// cleared to keep one frame's calls.
		engine.renderer.onSurfaceCreated(gl, null);
		calls.clear();
		engine.renderer.onDrawFrame(gl);

		List<Integer> drawn = new ArrayList<Integer>();
		FloatBuffer vertices = null;
		// args[1] of glDrawElements is the index count and args[3] of glTexCoordPointer the vertex
		// buffer; the last buffer seen holds the last batch, the balls.
		for (Object[] call : calls)
		{
			Object[] args = (Object[]) call[1];
			if (call[0].equals("glDrawElements"))
				drawn.add((Integer) args[1]);
			else if (call[0].equals("glTexCoordPointer"))
				vertices = (FloatBuffer) args[3];
		}
		// Two batches: four quads, then eight, at six indices each.
		assertEquals(List.of(4 * 6, 8 * 6), drawn);
		for (int i = 0; i < 8; i++)
		{
			TextureRegion keyFrame = screen.rollAnim.getKeyFrame(screen.soccerBall[i].rollingTime, 0);
			// Each sprite takes 16 floats and its first vertex, the bottom-left, holds u1 and v2
			// at offsets 2 and 3; the absolute get ignores the buffer's position.
			assertEquals(keyFrame.u1, vertices.get(i * 16 + 2), 0);
			assertEquals(keyFrame.v2, vertices.get(i * 16 + 3), 0);
		}
	}

	@Test
	public void ballsFallBounceAndRollInsideTheBorders() throws InterruptedException
	{
		// Added before startEngine because the renderer's constructor makes the
		// AccelerometerHandler.
		Sensor sensor = addAccelerometer();
		SoccerLiveWallpaperService.MyEngine engine = startEngine();
		tilt(sensor, 0, 9.8f, 0);
		AnimationScreen screen = screen(engine);
		float[] startY = new float[8];
		float[] startRollingTime = new float[8];
		for (int i = 0; i < 8; i++)
		{
			startY[i] = screen.soccerBall[i].position.y;
			startRollingTime[i] = screen.soccerBall[i].rollingTime;
		}

		engine.onVisibilityChanged(true);
		// Half a second of frames on the host's thread; going invisible joins that thread before
		// the positions are read.
		Thread.sleep(500);
		engine.onVisibilityChanged(false);

		for (int i = 0; i < 8; i++)
		{
			assertNotEquals(startY[i], screen.soccerBall[i].position.y);
			assertTrue(screen.soccerBall[i].rollingTime > startRollingTime[i]);
		}
		assertInside(screen);
	}

	@Test
	public void tiltPullsTheBalls()
	{
		Sensor sensor = addAccelerometer();
		AnimationScreen screen = screen(startEngine());
		SoccerBall ball = screen.soccerBall[0];
		// Only this ball, in the middle and at rest, so no wall or other ball changes its speed.
		screen.soccerBall = new SoccerBall[] { ball };
		ball.position.set(AnimationScreen.WORLD_WIDTH / 2, AnimationScreen.WORLD_HEIGHT / 2);
		ball.velocity.set(0, 0);

		// The device's right side tipped down pulls the balls to the right.
		tilt(sensor, -5, 0, 0);
		screen.update(0.1f);

		// 2.0 after 0.1 s is a pull of 20 units per second squared along x.
		assertEquals(2.0f, ball.velocity.x, 1e-5f);
		assertEquals(0.0f, ball.velocity.y, 1e-5f);
	}

	@Test
	public void destroyReleasesTheRendererOnce()
	{
		SoccerLiveWallpaperService.MyEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		AnimationScreen screen = screen(engine);

		// Destroy releases the renderer: the screen drops its balls and the engine its renderer,
		// and a second destroy must not fail.
		engine.onDestroy();
		assertNull(screen.soccerBall);
		assertNull(engine.renderer);
		engine.onDestroy();
	}

	@Test
	public void landscapeGivesAWorldThirtyWideOnResume()
	{
		SoccerLiveWallpaperService.MyEngine engine = startEngine();
		// A portrait 320 by 470 surface gives a world 30 high.
		assertEquals(30, AnimationScreen.WORLD_HEIGHT, 0);
		assertEquals(1.7f, AnimationScreen.Y_BORDER, 0);

		RuntimeEnvironment.setQualifiers("+land");
		// A second onSurfaceCreated resumes the screen, which recomputes the world for the
		// landscape configuration; the borders swap axes.
		engine.onSurfaceCreated(engine.getSurfaceHolder());

		assertEquals(30, AnimationScreen.WORLD_WIDTH, 0);
		assertTrue(AnimationScreen.WORLD_HEIGHT < 30);
		assertEquals(1.7f, AnimationScreen.X_BORDER, 0);
		assertEquals(0.3f, AnimationScreen.Y_BORDER, 0);
		assertInside(screen(engine));
	}
}
