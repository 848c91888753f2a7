/*
 * Supplies the GL live-wallpaper engine. Each engine copies the ball count and mode flags from the
 * "soccer_settings" preferences into the statics of SoccerLiveWallpaperApplication. It then
 * records the display size in static fields and creates a renderer that draws continuously.
 * Settings are read only while an engine is constructed, because the change listener has an empty
 * body. Destroying the engine releases its renderer.
 */
package net.syvator.android.soccerlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class SoccerLiveWallpaperService extends GLWallpaperService
{	
	/**
	 * Written by every engine constructor, so the last engine created sets the stored size.
	 */
	public static float wallPaperServiceEngineWidth;
	public static float wallPaperServiceEngineHeight;
	
	public static final String SHARED_PREFS_NAME="soccer_settings";

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		return new MyEngine();
	}

	class MyEngine extends GLWallpaperService.GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
	{

		/**
		 * Field initialisers run before the constructor body, so these are ready when the renderer
		 * is built.
		 */
		Context appContext = getApplicationContext();
		AssetManager assetManager = getResources().getAssets();

		private SharedPreferences mPrefs;
		
		SoccerLiveWallpaperRenderer renderer;// save a handle so that we can release

		public MyEngine()
		{

			super();

			mPrefs = SoccerLiveWallpaperService.this.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
		    mPrefs.registerOnSharedPreferenceChangeListener(this);
		    // Called once with a null key, but the listener body is empty, so this has no effect.
		    onSharedPreferenceChanged(mPrefs, null);
		    
		    // The ball count is stored as a string; a value that is not an integer makes parseInt
		    // throw and the engine fails to build.
		    SoccerLiveWallpaperApplication.NUM_SOCCERBALLS = Integer.parseInt(mPrefs.getString("numberofballs_option", "8"));
		    SoccerLiveWallpaperApplication.bouncyBottomOn = mPrefs.getBoolean("bouncy_option", true);
		    SoccerLiveWallpaperApplication.footballRollingOn = mPrefs.getBoolean("roll_footballs_option", true);
		    
		    
		    wallPaperServiceEngineHeight = ((WindowManager) SoccerLiveWallpaperService.this
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight();
		    
		    wallPaperServiceEngineWidth = ((WindowManager) SoccerLiveWallpaperService.this
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();

			// pass in the asset manager
			renderer = new SoccerLiveWallpaperRenderer(assetManager,appContext);

			setRenderer(renderer);
			setRenderMode(RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Guards against the renderer having already been cleared.
			if (renderer != null)
			{
				renderer.release();
			}
			renderer = null;
		}

		
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
						
		}
	}
}
