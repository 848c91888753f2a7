/*
 * Checks that preferences changed on the settings screen reach an engine created afterwards, while
 * an engine already running keeps what it started with.
 */
package net.syvator.android.soccerlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoccerLiveWallpaperSettingsTest
{
	@Test
	public void aNewEngineRunsWithTheSettingsChangedOnTheScreen()
	{
		SoccerLiveWallpaperService.MyEngine running = SoccerLiveWallpaperServiceTest.startEngine();

		SoccerLiveWallpaperSettings settings = Robolectric.buildActivity(SoccerLiveWallpaperSettings.class).setup().get();
		((ListPreference) settings.findPreference("numberofballs_option")).setValue("12");
		((CheckBoxPreference) settings.findPreference("bouncy_option")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("roll_footballs_option")).setChecked(false);

		SoccerLiveWallpaperService.MyEngine engine = SoccerLiveWallpaperServiceTest.startEngine();
		// One frame with a null GL; the renderer's onDrawFrame never reads its argument.
		engine.renderer.onDrawFrame(null);
		assertEquals(12, SoccerLiveWallpaperServiceTest.screen(engine).soccerBall.length);
		// These flags are static, so one value serves every engine in the process.
		assertFalse(SoccerLiveWallpaperApplication.bouncyBottomOn);
		assertFalse(SoccerLiveWallpaperApplication.footballRollingOn);

		// The engine that was already running goes on with its own eight balls.
		running.renderer.onDrawFrame(null);
		assertEquals(8, SoccerLiveWallpaperServiceTest.screen(running).soccerBall.length);
	}
}
