/*
 * Base for a game screen that holds the renderer it belongs to; subclasses supply per-frame update
 * and drawing plus pause, resume and dispose hooks.
 */
package net.syvator.android.framework;

import net.syvator.android.soccerlivewallpaper.SoccerLiveWallpaperRenderer;

public abstract class Screen {
    protected final SoccerLiveWallpaperRenderer game;
    
    public Screen(SoccerLiveWallpaperRenderer game) {
        this.game = game;
    }
    
    public abstract void update(float deltaTime);
    public abstract void present(float deltaTime);        
    public abstract void pause();
    public abstract void resume();
    public abstract void dispose();
}
