/*
 * Shows the wallpaper's preference screen, stored in the service's named preferences file.
 */
package net.syvator.android.soccerlivewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SoccerLiveWallpaperSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The engine reads these preferences when it is created.
		getPreferenceManager().setSharedPreferencesName(SoccerLiveWallpaperService.SHARED_PREFS_NAME);
		// Comes after the name is set so the preferences bind to that file.
		addPreferencesFromResource(R.xml.soccer_settings);
	}
}
