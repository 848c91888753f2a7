/*
 * Background object placed at the given world point; the constructor sets its position to that
 * point.
 */
package net.syvator.android.soccerlivewallpaper;

import net.syvator.android.framework.gl.BackgroundGameObject;

public class Pitch extends BackgroundGameObject {
	
	
	public Pitch (float x, float y) {
		super(x,y);
		position.set(x, y);
	}
		
}
