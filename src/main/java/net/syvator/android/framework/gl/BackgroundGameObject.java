/*
 * Holds only a position, with no bounds or motion, for background items.
 */
package net.syvator.android.framework.gl;

import net.syvator.android.framework.math.Vector2D;

public class BackgroundGameObject   {
  public final Vector2D position;
  

  
  public BackgroundGameObject(float x, float y)  {    
    this.position = new Vector2D(x, y);
  }
  
 
  
}
