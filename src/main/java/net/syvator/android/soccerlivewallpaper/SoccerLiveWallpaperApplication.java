/*
 * Holds process-wide settings in static fields, which the wallpaper engine fills from preferences
 * and the balls read every frame.
 */
package net.syvator.android.soccerlivewallpaper;

import android.app.Application;

public class SoccerLiveWallpaperApplication extends Application
{
	public static int NUM_SOCCERBALLS = 8;
	public static boolean accelerometerOn = true;
	public static boolean bouncyBottomOn = true;
	public static boolean footballRollingOn = true;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
