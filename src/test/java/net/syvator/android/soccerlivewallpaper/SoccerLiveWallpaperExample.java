/*
 * Runs the wallpaper end to end in the order a user would meet it: the launcher, the settings
 * screen, then a service engine whose surface and visibility callbacks start the GL host's frame
 * thread. It prints what happens and asserts nothing.
 */
package net.syvator.android.soccerlivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the Android system's part, and prints what the wallpaper does.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerLiveWallpaperExample
{
	@Test
	public void run() throws InterruptedException
	{
		WallpaperLauncherActivity launcher = Robolectric.buildActivity(WallpaperLauncherActivity.class).setup().get();
		System.out.println("Launcher started " + shadowOf(launcher).getNextStartedActivity().getAction() + " and finished: " + launcher.isFinishing());

		SoccerLiveWallpaperSettings settings = Robolectric.buildActivity(SoccerLiveWallpaperSettings.class).setup().get();
		((ListPreference) settings.findPreference("numberofballs_option")).setValue("4");
		((CheckBoxPreference) settings.findPreference("bouncy_option")).setChecked(false);
		// The settings are saved before the engine exists, so the new engine picks them up.
		System.out.println("Settings: 4 balls, bouncy bottom off");

		// Registered before the service makes the renderer, whose AccelerometerHandler is created
		// in its constructor.
		Sensor accelerometer = SoccerLiveWallpaperServiceTest.addAccelerometer();
		WallpaperService.Engine engine = Robolectric.setupService(SoccerLiveWallpaperService.class).onCreateEngine();
		System.out.println("New engine: " + SoccerLiveWallpaperApplication.NUM_SOCCERBALLS + " balls, bouncy "
				+ SoccerLiveWallpaperApplication.bouncyBottomOn + ", rolling " + SoccerLiveWallpaperApplication.footballRollingOn);
		// 9.8 along y is gravity on an upright device.
		SoccerLiveWallpaperServiceTest.tilt(accelerometer, 0, 9.8f, 0);
		System.out.println("The device stands upright, so the balls fall");
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, (int) SoccerLiveWallpaperService.wallPaperServiceEngineWidth,
				(int) SoccerLiveWallpaperService.wallPaperServiceEngineHeight);
		// Visible with a surface, the host now calls onDrawFrame about every 16 ms on its own
		// thread.
		engine.onVisibilityChanged(true);
		System.out.println("World " + AnimationScreen.WORLD_WIDTH + " x " + AnimationScreen.WORLD_HEIGHT + ", borders "
				+ AnimationScreen.X_BORDER + " and " + AnimationScreen.Y_BORDER);

		SoccerLiveWallpaperRenderer renderer = ((SoccerLiveWallpaperService.MyEngine) engine).renderer;
		for (int i = 0; i < 4; i++)
		{
			Thread.sleep(250);
			StringBuilder line = new StringBuilder("After " + (i + 1) * 250 + " ms:");
			// The frame thread holds this same lock while it draws, so a line never mixes two
			// frames.
			synchronized (renderer)
			{
				for (SoccerBall ball : ((AnimationScreen) renderer.screen).soccerBall)
				{
					line.append(String.format(" (%.2f, %.2f)", ball.position.x, ball.position.y));
				}
			}
			System.out.println(line);
		}
		// Going invisible stops and joins the frame thread before the engine is destroyed.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		System.out.println("Engine destroyed");
	}
}
