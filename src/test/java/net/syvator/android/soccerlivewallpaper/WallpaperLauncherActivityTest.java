/*
 * Checks that the launcher activity opens the live wallpaper chooser and finishes itself.
 */
package net.syvator.android.soccerlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLauncherActivityTest
{
	@Test
	public void opensTheLiveWallpaperChooserAndFinishes()
	{
		// setup() runs the activity through create, start and resume, so its launch work is done.
		WallpaperLauncherActivity activity = Robolectric.buildActivity(WallpaperLauncherActivity.class).setup().get();

		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
