/*
 * Opens the system live-wallpaper picker and finishes at once, so launching the app only leads the
 * user to choosing the wallpaper.
 */
package net.syvator.android.soccerlivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WallpaperLauncherActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
		
		finish();

	}
}
