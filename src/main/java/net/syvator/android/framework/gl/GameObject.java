/*
 * Pairs a position with a circular bound that starts centered on the same point.
 */
package net.syvator.android.framework.gl;

import net.syvator.android.framework.math.Circle;
import net.syvator.android.framework.math.Vector2D;

public class GameObject {
  public final Vector2D position;
  public final Circle bounds;
  
  public GameObject(float x, float y, float radius)  {    
    this.position = new Vector2D(x, y);
    this.bounds = new Circle(x,y,radius);
  }
  
  /**
   * Bounds do not follow position on their own, so call this after moving position so that
   * collision checks see the new center.
   */
  public void updateBounds() {  
    bounds.center.x = position.x;
    bounds.center.y = position.y;  
  }
  
}
